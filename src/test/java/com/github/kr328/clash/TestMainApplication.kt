package com.github.kr328.clash

import android.provider.Settings

// Robolectric's device has no ANDROID_ID; a real one always has: give it one before the app starts.
class TestMainApplication : MainApplication() {
    override fun onCreate() {
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "5f2a9c0d1e3b4a76")
        super.onCreate()
    }
}
