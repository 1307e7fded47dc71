/*
 * Loads the URL from the "url" extra into a WebView and returns a string to the caller. When the
 * design's callback fires, the activity finishes with RESULT_OK and puts the string under
 * "result". Back press finishes with RESULT_CANCELED. The event loop discards every event and
 * request, and only keeps the coroutine alive until it is cancelled, which then runs the WebView
 * teardown.
 */
package com.github.kr328.clash

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.core.view.WindowCompat
import androidx.core.view.updateLayoutParams
import com.github.kr328.clash.design.BrowserDesign
import com.github.kr328.clash.design.InsetsListener
import kotlinx.coroutines.isActive
import kotlinx.coroutines.selects.select

class BrowserActivity : BaseActivity<BrowserDesign>() {
    override suspend fun main() {
        // Without a url extra the screen finishes at once and loads nothing, while the title extra
        // is optional.
        val url = intent.getStringExtra("url") ?: return finish()
        intent.getStringExtra("title")?.let { title = it }

        val design = BrowserDesign(this)

        setContentDesign(design)

        design.onCallback = {
            setResult(Activity.RESULT_OK, Intent().putExtra("result", it))
            finish()
        }
        design.binding.webview.loadUrl(url)
        // Keep the page above the soft keyboard
        design.binding.root.setOnApplyWindowInsetsListener(InsetsListener())
        // Turning off decor fitting lets the window pass the raw insets, including the keyboard
        // inset, on to the root's listener.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // The finally block runs whether the loop stops by cancellation or by an exception, so the
        // WebView is always torn down.
        try {
            while (isActive) {
                select<Unit> {
                    events.onReceive {
                    }
                    design.requests.onReceive {
                    }
                }
            }
        } finally {
            // Stop and destroy the WebView when the screen ends, removing the "interface" bridge first.
            design.binding.webview.apply {
                stopLoading()
                removeJavascriptInterface("interface")
                destroy()
            }
        }
    }

    companion object {
        /**
         * Sets the view's bottom margin to the keyboard's bottom inset, so a 300px keyboard gives
         * bottomMargin 300 and a hidden one gives 0. It returns CONSUMED so no child view receives
         * these insets.
         */
        val insetsHandler: (View, WindowInsets) -> WindowInsets = { v, insets ->
            val bottomInsets = insets.getInsets(WindowInsets.Type.ime())

            v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = bottomInsets.bottom
            }

            WindowInsets.CONSUMED
        }
    }

    override fun onBackPressed() {
        // The cancelled result is set before super finishes the activity, so the caller receives
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }
}
