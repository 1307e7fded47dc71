/*
 * A property delegate that keeps one typed value under a fixed key in the owning provider's
 * private preference file. Subclasses only supply the default, the matching getter and the editor
 * putter. Each read returns the default while the key is absent, and each write commits through
 * apply without waiting for the disk.
 */
package com.github.kr328.clash.util

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property stored under key in the provider's preference file.
 */
open class BasePreference<T>(
    private val default: T,
    private val get: (SharedPreferences, String, T) -> T,
    private val put: (SharedPreferences.Editor, String, T) -> SharedPreferences.Editor,
    private val key: String,
) : ReadWriteProperty<PreferenceProvider, T> {
    /**
     * Looked up again on every get and set, so the file name is whatever the provider returns at
     * that moment.
     */
    private fun preferences(provider: PreferenceProvider) =
        provider.context.getSharedPreferences(provider.getPreferenceName(), Context.MODE_PRIVATE)

    override fun getValue(thisRef: PreferenceProvider, property: KProperty<*>): T =
        get(preferences(thisRef), key, default)

    override fun setValue(thisRef: PreferenceProvider, property: KProperty<*>, value: T) {
        put(preferences(thisRef).edit(), key, value).apply()
    }
}
