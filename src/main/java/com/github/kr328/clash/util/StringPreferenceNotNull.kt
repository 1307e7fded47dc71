/*
 * String preference under key Addresses. A missing or empty stored value falls back to the
 * comma-separated default host list.
 */
package com.github.kr328.clash.util

class StringPreferenceNotNull : BasePreference<String>("api.host-a.example,api.host-b.example",
    { preferences, key, defaultValue -> preferences.getString(key, null)?.takeUnless(String::isEmpty) ?: defaultValue },
    { editor, key, value -> editor.putString(key, value)} ,
    "Addresses")
