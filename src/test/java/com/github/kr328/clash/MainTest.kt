/*
 * Exercises MainActivity under Robolectric. It covers the start-up update that imports the
 * selected service, starting and stopping the VPN service, missing or expired profiles, the
 * save-password picture and the entry points. remembered seeds the connector as a restarted app
 * would read it. laterMain marks the application as already run, so no update starts. The dialog
 * and started helpers poll for whatever the activity opened. Service lifecycle and activity
 * results are driven by hand, since Robolectric records them without running them.
 */
package com.github.kr328.clash

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentUris
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.kr328.clash.service.ClashService
import com.github.kr328.clash.util.withProfile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowVpnService
import stub.api.ApiServer

class MainTest : AppTest() {
    // The saved login (and service) that a restarted app reads
    private fun remembered(user: String, pwd: String, service: String = "") {
        api.savedUsername = user
        api.savedPassword = pwd
        // With an empty service, main asks the user to pick one, as the first test shows.
        api.selectedProfile = service
        api.init()
    }

    // A main screen that is not the first of the process: no update on start
    private fun laterMain(): MainActivity {
        (RuntimeEnvironment.getApplication() as MainApplication).runOnce = true
        // Set before start, so the activity already sees the flag when it is created.
        return start(MainActivity::class.java)
    }

    /**
     * Returns the latest dialog or null; unlike AccountTest's helper, it does not assume a dialog
     * is open.
     */
    private fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()

    /**
     * Matches a whole text exactly, not a substring.
     */
    private fun shows(activity: Activity, text: String) = text in texts(activity.window.decorView)

    /**
     * Returns the first TextView in depth-first order whose text equals the given one, or null.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    private fun started(from: Activity): Intent {
        idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        // Takes the intent off the queue, so the next call waits for a newer one.
        return shadowOf(from).nextStartedActivity
    }

    @Test
    fun updateImportsSelectedServiceAndShowsItsMode() {
        remembered("alice@mail.example", "alice-pass")
        val main = start(MainActivity::class.java)
        val b = main.design!!.binding
        idleUntil { dialog()?.isShowing == true }
        assertEquals("Select a service", shadowOf(dialog()).title)
        (dialog()!!.window!!.decorView.withText("Premium 300G")!!.parent as View).performClick()
        // Both the mode and the snackbar must be showing; this service runs in global mode.
        idleUntil { b.modeText.text.toString() == "Mode: global" && shows(main, "Profile updated") }
        assertEquals("Profile: Premium 300G", b.profileText.text.toString())
        assertEquals("No proxy providers", b.providersText.text.toString())
        // withProfile moves to Dispatchers.IO, and runBlocking waits for it to return the active
        // profile.
        val active = runBlocking { withProfile { queryActive() } }!!
        assertTrue(active.imported)
        assertEquals("Premium 300G", active.name)
        assertEquals("Premium 300G", api.selectedProfile)
        assertNull(api.localServer)
        // The renewal notice of service 102
        assertEquals("Renewal notice", shadowOf(dialog()).title)
        // The positive button starts an activity with state_str set to renew.
        dialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("renew", started(main).getStringExtra("state_str"))
    }

    @Test
    fun startAndStopFlipStatus() {
        remembered("alice@mail.example", "alice-pass", "Standard 100G")
        val main = start(MainActivity::class.java)
        val b = main.design!!.binding
        idleUntil { shows(main, "Profile updated") && b.modeText.text.toString() == "Mode: rule" }
        // This service, unlike the previous one, has proxy providers and rule mode.
        assertEquals("Has proxy providers", b.providersText.text.toString())
        val permission = Intent("vpn.permission")
        // A non-null prepare result makes the status tap launch consent for a result instead of
        // starting the service.
        ShadowVpnService.setPrepareResult(permission)
        b.statusCard.performClick()
        idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        assertEquals(permission, shadowOf(main).nextStartedActivityForResult.intent)
        // Consent is granted: prepare now returns null, and RESULT_OK leads main to start
        // ClashService.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(main).receiveResult(permission, Activity.RESULT_OK, null)
        idleUntil { shadowOf(main).peekNextStartedService() != null }
        assertEquals(ClashService::class.java.name, shadowOf(main).nextStartedService.component?.className)
        // Robolectric only records the start, so the service is created and started by hand; after
        // that the status reads Running.
        val service = Robolectric.buildService(ClashService::class.java).create().startCommand(0, 0)
        idleUntil { b.statusText.text.toString() == "Running" }
        b.statusCard.performClick()
        // A second tap stops the service. Destroying it by hand lets the status go back to
        // Stopped.
        idleUntil { shadowOf(main).nextStoppedService != null }
        service.destroy()
        idleUntil { b.statusText.text.toString() == "Stopped, tap to start" }
    }

    @Test
    fun startWithoutImportedProfileShowsSnackbar() {
        val main = laterMain()
        // With no imported profile, the tap only shows a snackbar whose action opens the account
        // screen, and no service is started.
        main.design!!.binding.statusCard.performClick()
        idleUntil { shows(main, "No profile selected") }
        main.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action)!!.performClick()
        assertEquals(AccountActivity::class.java.name, started(main).component?.className)
        assertNull(shadowOf(main).nextStartedService)
    }

    @Test
    fun failedDownloadReturnsToLogin() {
        api.login("alice@mail.example", "alice-pass")
        api.selectProfile("Standard 100G")
        // A restarted stand-in: the subscription keys from that login no longer work
        server.stop()
        // The same port lets the app reach the new server with the keys from the earlier login.
        server = ApiServer.start(server.port())
        try {
            val main = start(MainActivity::class.java)
            // The failed download shows the error, sends the user to login and leaves no active
            // profile.
            idleUntil { shows(main, "Downloading the profile failed: Login expired") }
            assertEquals(LoginActivity::class.java.name, started(main).component?.className)
            assertNull(runBlocking { withProfile { queryActive() } })
        } finally {
            // The replacement server is not recorded in running, so the next setup would not stop
            // it; stopping it here frees the port.
            server.stop()
        }
    }

    @Test
    fun savePasswordDialogSavesPicture() {
        // After this user's update, main offers to save the login as a picture showing the name
        // and password.
        remembered("bob", "bob-pass", "Trial 50G")
        val main = start(MainActivity::class.java)
        idleUntil { shows(main, "Profile updated") }
        val d = dialog()!!
        assertEquals("Save your password", shadowOf(d).title)
        assertTrue(texts(d.window!!.decorView).containsAll(listOf("bob", "bob-pass")))
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { texts(main.window.decorView).any { it.startsWith("Saved as SavedLogin_") } }
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // The saved picture is the first MediaStore image, and its display name without .jpg
        // appears in the confirmation.
        val (id, name) = main.contentResolver.query(images, arrayOf("_id", "_display_name"), null, null, null)!!
            .use { assertTrue(it.moveToFirst()); it.getLong(0) to it.getString(1) }
        assertTrue(shows(main, "Saved as " + name.removeSuffix(".jpg")))
        val jpeg = main.contentResolver.openInputStream(ContentUris.withAppendedId(images, id))!!.use { it.readBytes() }
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the stored bytes form a JPEG.
        assertEquals(0xFF.toByte() to 0xD8.toByte(), jpeg[0] to jpeg[1])
        // A store that takes no picture: the failure is shown and the app stays up
        ShadowContentResolver.registerProviderInternal("media", null)
        // The same dialog is shown again and its button is reused.
        d.show()
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The snackbar carries the resolver's missing-provider message.
        idleUntil { texts(main.window.decorView).any { it.startsWith("No content provider") } }
    }

    @Test
    fun entriesOpenTheirScreensAndDialogs() {
        val main = laterMain()
        val b = main.design!!.binding
        // Each entry must start its own activity; started removes each intent, so every entry is
        // checked on its own.
        mapOf(
            b.proxyEntry to ProxyActivity::class.java, b.accountEntry to AccountActivity::class.java,
            b.profilesEntry to ProvidersActivity::class.java, b.logsEntry to LogsActivity::class.java,
            b.settingsEntry to SettingsActivity::class.java, b.helpEntry to HelpActivity::class.java,
        ).forEach { (view, type) ->
            view.performClick()
            assertEquals(type.name, started(main).component?.className)
        }
        b.aboutEntry.performClick()
        idleUntil { dialog()?.isShowing == true }
        assertEquals("1.1.8", shadowOf(dialog()).message)
        // Both cart buttons open the account screen: negative with state renew, positive with
        // state buy.
        for ((button, state) in listOf(AlertDialog.BUTTON_NEGATIVE to "renew", AlertDialog.BUTTON_POSITIVE to "buy")) {
            b.fabCart.performClick()
            idleUntil { shadowOf(dialog()).title == "Shopping cart" && dialog()!!.isShowing }
            dialog()!!.getButton(button).performClick()
            val intent = started(main)
            assertEquals(AccountActivity::class.java.name to state, intent.component?.className to intent.getStringExtra("state_str"))
        }
    }
}
