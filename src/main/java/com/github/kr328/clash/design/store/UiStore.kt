/*
 * Keeps the dark-mode choice in the private "ui" preferences under its enum name.
 */
package com.github.kr328.clash.design.store

import android.content.Context
import com.github.kr328.clash.design.model.DarkMode

class UiStore(context: Context) {
    private val prefs = context.getSharedPreferences("ui", Context.MODE_PRIVATE)

    /**
     * A missing key reads as Auto; writes use apply, so they are saved asynchronously.
     */
    var darkMode: DarkMode
        get() = DarkMode.valueOf(prefs.getString("dark_mode", null) ?: DarkMode.Auto.name)
        set(value) = prefs.edit().putString("dark_mode", value.name).apply()
}
