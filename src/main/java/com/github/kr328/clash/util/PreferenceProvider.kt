package com.github.kr328.clash.util

import android.content.Context

/**
 * Implementers supply a Context and a getPreferenceName that returns nothing.
 */
interface PreferenceProvider {
    val context: Context

    fun getPreferenceName()
}
