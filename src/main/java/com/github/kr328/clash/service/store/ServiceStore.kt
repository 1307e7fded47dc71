/*
 * Keeps the traffic display flag in the private "service" preferences. It reads true when unset,
 * and writes go out through apply.
 */
package com.github.kr328.clash.service.store

import android.content.Context

class ServiceStore(context: Context) {
    private val prefs = context.getSharedPreferences("service", Context.MODE_PRIVATE)

    var showTraffic: Boolean
        get() = prefs.getBoolean("show_traffic", true)
        set(value) = prefs.edit().putBoolean("show_traffic", value).apply()
}
