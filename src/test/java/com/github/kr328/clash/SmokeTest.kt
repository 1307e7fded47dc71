package com.github.kr328.clash

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.github.kr328.clash.api.CreamConnector

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun start() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for (i in 0 until 100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        println("DEVICE " + CreamConnector.instance.currentDeviceId)
        println("NEXT " + shadowOf(a).nextStartedActivity)
    }
}
