package com.github.kr328.clash.util

import android.content.Context

/**
 * Implementers supply a Context and the name of their preference file.
 */
interface PreferenceProvider {
    val context: Context

    fun getPreferenceName(): String
}
