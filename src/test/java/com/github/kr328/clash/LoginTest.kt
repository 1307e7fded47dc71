package com.github.kr328.clash

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LoginTest : AppTest() {
    @Test
    fun launcherOpensLoginWithDeviceCode() {
        val main = start(MainActivity::class.java)
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        assertNotNull(api.currentDeviceId)
        assertEquals(32, api.currentDeviceId!!.length)
        val login = next(main, LoginActivity::class.java)
        idleUntil { login.design?.binding?.cardTrial?.visibility == View.VISIBLE }
    }
}
