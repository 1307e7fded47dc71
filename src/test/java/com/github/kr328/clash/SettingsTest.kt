/*
 * These tests drive the settings screens under Robolectric by tapping rows found by their visible
 * text, then check what each tap changed: the stored setting, a component's enabled state, the
 * global night mode, or the activities left open. appSettings walks from the hub through network
 * settings to app settings, and several tests build on it. Each test starts from the state that
 * AppTest's @Before sets, but the night mode and ActivityStack persist across the shared sandbox,
 * so the tests that touch them restore or clear them first.
 */
package com.github.kr328.clash

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.creamdata.clash.R
import com.github.kr328.clash.design.dialog.withModelProgressBar
import com.github.kr328.clash.design.model.DarkMode
import com.github.kr328.clash.design.store.UiStore
import com.github.kr328.clash.service.ClashManager
import com.github.kr328.clash.service.ClashService
import com.github.kr328.clash.service.store.ServiceStore
import com.google.android.material.R as MR
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService

class SettingsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Depth-first search for the first TextView whose text equals the string exactly; children are
     * visited in order, so the earliest match in view order wins, and null means no match.
     */
    private fun find(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    // Taps the view or preference row labelled with the string
    private fun tap(activity: Activity, res: Int) {
        // A missing label fails the test here. When the label has no click listener of its own,
        // its grandparent is clicked instead, which is the preference row that holds the label.
        val label = find(activity.window.decorView, activity.getString(res))!!
        (if (label.hasOnClickListeners()) label else label.parent.parent as View).performClick()
        // Running the main looper lets work posted by the click, such as starting an activity or
        // showing a dialog, finish before the caller checks it.
        shadowOf(activity.mainLooper).idle()
    }

    /**
     * Order matters: next() takes the next started activity from the hub's queue, so each tap must
     * be followed by its own next(). Tapping twice first would make the second next() return the
     * network intent and fail the class check.
     */
    private fun appSettings(): AppSettingsActivity {
        val hub = start(SettingsActivity::class.java)
        tap(hub, R.string.network_settings)
        assertEquals(app.getString(R.string.network_settings), next(hub, NetworkSettingsActivity::class.java).title)
        tap(hub, R.string.app_settings)
        return next(hub, AppSettingsActivity::class.java)
    }

    @Test
    fun autoRestartFlipsTheBootReceiverThatStartsTheService() {
        val settings = appSettings()
        val receiver = ComponentName(app, RestartReceiver::class.java)
        // The first tap turns auto-restart on, which enables RestartReceiver in the package
        // manager.
        tap(settings, R.string.auto_restart)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.packageManager.getComponentEnabledSetting(receiver))

        // A null prepare result means VpnService.prepare needs no consent, which RestartReceiver
        // takes as permission already granted.
        ShadowVpnService.setPrepareResult(null) // the VPN permission is granted
        RestartReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // The boot broadcast must have started ClashService, as Robolectric records it.
        assertEquals(ClashService::class.java.name, shadowOf(app).nextStartedService.component?.className)

        // A second tap disables the receiver again, so the row toggles the setting rather than
        // only turning it on.
        tap(settings, R.string.auto_restart)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.packageManager.getComponentEnabledSetting(receiver))
    }

    @Test
    fun darkModeIsKeptAppliedAndRecreatesOpenActivities() {
        // Activities that earlier tests left in this shared sandbox would be recreated too: retire them
        ActivityStack.forEach { (it as? AppCompatActivity)?.delegate?.onDestroy(); ActivityStack.onActivityDestroyed(it) }
        val settings = appSettings()
        // These are the three activities appSettings started: the hub, network settings and app
        // settings.
        val open = ActivityStack.toList()
        tap(settings, R.string.dark_mode)
        // The item index is the enum's ordinal, so this relies on the dialog listing modes in
        // DarkMode's declaration order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(DarkMode.ForceDark.ordinal)
        shadowOf(settings.mainLooper).idle()
        // Read before the reset below, which changes the same global value.
        val nightMode = AppCompatDelegate.getDefaultNightMode()
        applyDarkMode(DarkMode.Auto) // the night mode is global to the sandbox
        shadowOf(settings.mainLooper).idle()

        assertEquals(DarkMode.ForceDark, UiStore(app).darkMode)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, nightMode)
        // Applying the mode must have destroyed every open activity so that it could be recreated.
        assertTrue(open.size == 3 && open.all { it.isDestroyed })
        // ActivityStack now holds the recreated instances in the same class order as before.
        assertEquals(open.map { it.javaClass }, ActivityStack.map { it.javaClass })
    }

    @Test
    fun showTrafficIsKeptButLockedWhileTheServiceRuns() {
        val store = ServiceStore(app)
        val before = store.showTraffic
        // Each start() builds a fresh AppSettingsActivity, and this first tap flips the stored
        // value.
        tap(start(AppSettingsActivity::class.java), R.string.show_traffic)
        assertEquals(!before, store.showTraffic)

        // @Before resets this flag for each test, so setting it here affects only this test.
        ClashService.running = true
        tap(start(AppSettingsActivity::class.java), R.string.show_traffic)
        // While the service runs, the tap leaves the stored value as the first tap set it.
        assertEquals(!before, store.showTraffic)
    }

    @Test
    fun resetOverrideClearsItAndSaysSo() {
        // apply returns the File, so file points at the override that the screen should delete.
        val file = ClashManager.overrideFile(app).apply { writeText("mode: direct\n") }
        val activity = start(OverrideSettingsActivity::class.java)
        activity.design!!.binding.clearView.performClick()
        val done = activity.getString(R.string.reset_override_done)
        // The main looper is polled because the reset completes asynchronously and the snackbar
        // appears only afterwards.
        idleUntil { (activity.window.decorView.findViewById<TextView>(MR.id.snackbar_text))?.text == done }
        assertFalse(file.exists())
    }

    @Test
    fun progressDialogIsDismissedWhenTheBlockThrows() {
        val activity = start(SettingsActivity::class.java)
        var shown = false
        var error: Throwable? = null
        activity.launch {
            try {
                // The block throws while the dialog is up, so the check below is whether
                // withModelProgressBar hides the dialog on failure.
                withModelProgressBar(activity) {
                    configure { text = "working" }
                    shown = ShadowDialog.getLatestDialog().isShowing
                    // Kotlin's error() throws IllegalStateException, which passes out of
                    // withModelProgressBar to the catch below.
                    error("failed")
                }
            } catch (e: IllegalStateException) {
                error = e
            }
        }
        // Wait until the coroutine has reached the catch.
        idleUntil { error != null }
        assertTrue(shown)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun uncaughtExceptionShowsTheCrashScreen() {
        // The thread is joined so that the default handler installed by MainApplication has run
        // before the check. That handler starts AppCrashedActivity with the stack trace in the
        // "logs" extra.
        Thread { throw RuntimeException("broken on purpose") }.apply { start(); join() }
        val intent = shadowOf(app).nextStartedActivity
        // The crash screen is rebuilt from the recorded intent, and its log view must contain the
        // thrown message.
        val crashed = Robolectric.buildActivity(AppCrashedActivity::class.java, intent).setup().get()
        assertTrue(crashed.design!!.binding.logs.text.contains("broken on purpose"))
    }
}
