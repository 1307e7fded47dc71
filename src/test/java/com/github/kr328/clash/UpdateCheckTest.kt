package com.github.kr328.clash

import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import com.allenliu.versionchecklib.core.http.AllenHttp
import com.creamdata.clash.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class UpdateCheckTest : AppTest() {
    // Starts the launcher and waits until the version answer has reached the app's listener
    private fun checkVersion(): MainActivity {
        val main = start(MainActivity::class.java)
        val http = AllenHttp.getHttpClient().dispatcher
        idleUntil { (main.application as MainApplication).runOnce && http.runningCallsCount() + http.queuedCallsCount() == 0 }
        shadowOf(main.mainLooper).idle()
        return main
    }

    @Test
    fun newerVersionOffersDownloadThatEndsInFinishedNotification() {
        server.setClientVersion("1.2.0")
        val main = checkVersion()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(main.getString(R.string.new_version, "1.2.0"), shadowOf(dialog).title)
        assertSame(main, (dialog.context as ContextWrapper).baseContext) // a window needs an activity's token on a device

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val notifications = shadowOf(main.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val finished = main.getString(R.string.versionchecklib_download_finish)
        idleUntil { notifications.getNotification(1)?.extras?.getString(Notification.EXTRA_TEXT) == finished }
        // The install intent reaches the downloaded APK through the app's FileProvider
        val install = shadowOf(notifications.getNotification(1).contentIntent).savedIntent
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals(22, main.contentResolver.openInputStream(install.data!!)!!.use { it.readBytes() }.size)
    }

    @Test
    fun sameVersionOffersNothingAndMalformedAnswerSaysFailed() {
        server.setClientVersion("1.1.8")
        val app = checkVersion().application as MainApplication
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertNull(ShadowToast.getTextOfLatestToast())

        server.setClientVersionBody("<html>")
        app.runOnce = false // as in a new process
        val main = checkVersion()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(main.getString(R.string.fetch_update_failed), ShadowToast.getTextOfLatestToast())
    }
}
