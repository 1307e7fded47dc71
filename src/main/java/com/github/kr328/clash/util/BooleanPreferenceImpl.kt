/*
 * A Boolean preference delegate under the given key that reads false while unset.
 */
package com.github.kr328.clash.util

import android.content.SharedPreferences

class BooleanPreferenceImpl(key: String) : BasePreference<Boolean>(false, SharedPreferences::getBoolean, SharedPreferences.Editor::putBoolean, key)
