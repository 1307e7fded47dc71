/*
 * Forwards every window-insets callback to the handler in BrowserActivity.insetsHandler, which is
 * read once when the listener is created.
 */
package com.github.kr328.clash.design

import android.view.View
import android.view.WindowInsets
import com.github.kr328.clash.BrowserActivity

class InsetsListener: View.OnApplyWindowInsetsListener {
    private val handler: (View, WindowInsets) -> WindowInsets = BrowserActivity.insetsHandler

    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        return handler(v, insets)
    }
}
