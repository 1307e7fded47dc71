package com.github.kr328.clash

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.kr328.clash.api.CreamConnector
import com.github.kr328.clash.service.ClashService
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.api.ApiServer

// Runs the app under Robolectric against the API stand-in on this machine.
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        private var running: ApiServer? = null
    }

    lateinit var server: ApiServer
    val api: CreamConnector get() = CreamConnector.instance

    // Each test gets the stand-in's seeded state and an app that is logged out.
    @Before
    fun pointAtStandIn() {
        running?.stop()
        server = ApiServer.start(Integer.getInteger("stub.api.port", 443))
        running = server
        ClashService.running = false
        api.clearLoginStatus()
        api.logout = false
        api.mHostAddresses = "127.0.0.1:${server.port()}"
    }

    // Runs the main looper until the condition holds; the app's network work runs on other threads.
    fun idleUntil(timeoutMs: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("condition not met in $timeoutMs ms")
    }

    fun <T : Activity> start(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    // The activity that the given one started last, brought up
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity ?: error("nothing started")
        if (intent.component?.className != type.name) error("started ${intent.component}")
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }.filter { it.isNotBlank() }
}
