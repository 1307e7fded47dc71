/*
 * A string preference read and written with getString and putString, defaulting to null.
 */
package com.github.kr328.clash.util

import android.content.SharedPreferences

class StringPreferenceNullable(key: String) : BasePreference<String?>(null, SharedPreferences::getString, SharedPreferences.Editor::putString, key)
