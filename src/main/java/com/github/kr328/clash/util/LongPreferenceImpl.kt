/*
 * Long preference under key LastUpdateTime, defaulting to -1 when unset.
 */
package com.github.kr328.clash.util

import android.content.SharedPreferences

class LongPreferenceImpl : BasePreference<Long>(-1L, SharedPreferences::getLong, SharedPreferences.Editor::putLong, "LastUpdateTime")
