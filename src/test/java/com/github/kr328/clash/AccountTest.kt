/*
 * Drives AccountActivity under Robolectric after logging in against the test API server. It checks
 * the listed services, traffic and email prompts, email changes, password change, refreshing,
 * switching services, logging out and browser links. Helpers find views by walking the hierarchy
 * and force the RecyclerView through a fixed-size layout so its rows exist. Other helpers advance
 * the main looper until snackbars or started activities appear. Several actions restart the
 * account screen, so those tests pick up the new instance with reopened and go on asserting on it.
 */
package com.github.kr328.clash

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.creamdata.clash.R
import com.github.kr328.clash.service.ProfileManager
import java.time.Duration
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class AccountTest : AppTest() {
    /**
     * A seeded user whose address is already taken. It is used both to log in and to trigger the
     * duplicate-email error.
     */
    private val alice = "alice@mail.example"

    // Logs in as MainActivity's update does, then opens the account screen.
    private fun account(user: String, pass: String, service: String? = null): AccountActivity {
        // All of these steps finish before the activity is created, so the screen starts with the
        // token, email and optional service already set on the connector.
        api.login(user, pass)
        api.refreshToken()
        api.refreshUserEmail()
        service?.let { api.selectProfile(it) }
        api.userDataLoaded = true
        return start(AccountActivity::class.java)
    }

    /**
     * Depth-first search: returns the view itself if it matches, else the first match among its
     * children in order, or null when nothing matches.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = if (type.isInstance(view)) type.cast(view)
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

    // The rows of the first list under root, all laid out.
    private fun rows(root: View): List<View> {
        val list = find(root, RecyclerView::class.java)!!
        // Without a measure and layout pass the RecyclerView creates no child rows. The 20000
        // height limit lets every row be bound, not only a screen's worth.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Matches on a row's first text only, so a title that appears as a value in another row is not
     * picked. Throws NoSuchElementException when no row matches.
     */
    private fun row(root: View, title: String) = rows(root).first { texts(it).firstOrNull() == title }
    private fun click(a: Activity, title: Int) = row(a.window.decorView, a.getString(title)).performClick()
    /**
     * Returns the latest dialog shown anywhere in the test and casts it without a null check, so
     * it may only be called after a dialog has opened.
     */
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    // Snackbars follow one another as the clock moves on.
    private fun shows(a: Activity, text: String) = idleUntil {
        // Advancing the clock 100 ms per poll, not just idling, lets the previous snackbar expire.
        // Without it a later message would never reach the screen before the timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        texts(a.window.decorView).any { text in it }
    }

    private fun reopened(a: Activity): AccountActivity {
        // Waits for the restart intent, then builds the new AccountActivity from it. next fails if
        // some other activity was started.
        idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        return next(a, AccountActivity::class.java)
    }

    @Test
    fun listsServicesWithTrafficAndPrompts() {
        val a = account(alice, "alice-pass", "Standard 100G")
        // The texts of all rows are flattened, so each expected value only has to appear in some
        // row.
        val all = rows(a.window.decorView).flatMap { texts(it) }
        for (text in listOf("Standard 100G", a.getString(R.string.traffic_format, "75.00 GiB", "100.00 GiB"), "2027-01-05",
                a.getString(R.string.email_verified, alice)))
            assertTrue(text, text in all)
        val traffic = row(a.window.decorView, a.getString(R.string.traffic))
        // 75.00 GiB of 100.00 GiB is shown, while the bar and the prompt both give 25, which is
        // 100 minus 75.
        assertEquals(25, find(traffic, ProgressBar::class.java)!!.progress)
        // Days are counted from today and clamped at 0, so the expected prompt matches whatever
        // day the test runs.
        fun days(date: String) = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date)).coerceAtLeast(0)
        val prompt = a.getString(R.string.traffic_message_prompt, "25.00 GiB", days("2027-01-05"), days("2027-06-30"))
        // The traffic row and the next-reset row open the same prompt, so one expected message
        // serves both.
        for (entry in listOf(R.string.traffic, R.string.next_traffic_reset)) {
            click(a, entry)
            assertEquals(prompt, shadowOf(dialog()).message.toString())
            dialog().dismiss()
        }
        click(a, R.string.email_status)
        assertEquals(a.getString(R.string.verified_email_prompt, alice), shadowOf(dialog()).message.toString())
    }

    @Test
    fun setEmailThenResendActivation() {
        // Logs in without selecting a service.
        val a = account("bob", "bob-pass")
        fun setEmail(email: String) {
            click(a, R.string.email_status)
            find(dialog().window!!.decorView, EditText::class.java)!!.setText(email)
            // The neutral button submits the typed address.
            dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        }
        setEmail(alice)
        // The address already held by the first user is refused with this server error as a
        // snackbar.
        shows(a, "The e-mail address is used by another account")
        setEmail("bob@mail.example")
        // A successful change restarts the screen. The success message appears on the new
        // instance, and the email row's second text now marks the address unverified.
        val b = reopened(a)
        shows(b, b.getString(R.string.set_email_success))
        assertEquals(b.getString(R.string.email_not_verified, "bob@mail.example"), texts(row(b.window.decorView, b.getString(R.string.email_status)))[1])
        click(b, R.string.email_status)
        // For an unverified address, the dialog's positive button sends the activation mail; the
        // server then counts exactly one mail for this user.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shows(b, b.getString(R.string.send_active_email_success))
        assertEquals(1, server.mailsSent("bob"))
    }

    @Test
    fun changePasswordIsCheckedAndChangesIt() {
        val a = account(alice, "alice-pass", "Standard 100G")
        fun open(): ChangePasswordActivity {
            click(a, R.string.update_user_password)
            idleUntil { shadowOf(a).peekNextStartedActivity() != null }
            return next(a, ChangePasswordActivity::class.java)
        }
        // Robolectric does not deliver activity results by itself, so the closed screen's result
        // code and data are passed back to the account activity by hand.
        fun done(c: Activity) = shadowOf(a).receiveResult(c.intent, shadowOf(c).resultCode, shadowOf(c).resultIntent)
        val cancelled = open()
        // Cancel closes the screen; its result is still delivered before the screen is opened
        // again.
        cancelled.design!!.binding.btnCancel.performClick()
        assertTrue(cancelled.isFinishing)
        done(cancelled)
        val c = open()
        val b = c.design!!.binding
        fun submit(new: String, repeat: String) {
            b.inputOldPass.setText("alice-pass")
            b.inputNewPass.setText(new)
            b.inputRepeatPass.setText(repeat)
            b.btnConfirm.performClick()
        }
        // Three characters is below the 6 to 200 limit. The error sits on the new-password field
        // and the screen stays open.
        submit("abc", "abc")
        assertEquals(c.getString(R.string.length_limit_format, 6, 200), b.layoutNewPass.error.toString())
        // The lengths are valid but the two entries differ; that error also lands on the
        // new-password field.
        submit("new-pass-1", "new-pass-2")
        assertEquals(c.getString(R.string.two_input_does_not_match), b.layoutNewPass.error.toString())
        assertFalse(c.isFinishing)
        // Only a valid, matching pair finishes the screen. The account activity then shows success
        // and the connector holds the new password.
        submit("new-pass-1", "new-pass-1")
        assertTrue(c.isFinishing)
        done(c)
        shows(a, a.getString(R.string.change_password_success))
        assertEquals("new-pass-1", api.password)
        // A fresh token is given for the new password only.
        api.lastTokenUpdateTime = 0
        // No assertion follows, so the test passes only if this call returns without throwing.
        api.refreshToken()
    }

    @Test
    fun refreshServicesRereadsThemAfterAFailure() {
        val a = account(alice, "alice-pass", "Standard 100G")
        // A wrong stored password makes the refresh fail with the login error. The retry waits
        // until the activity has cleared its refreshing flag.
        api.password = "wrong"
        click(a, R.string.refresh_services)
        shows(a, "Wrong user name or password")
        idleUntil { !a.refreshing }
        api.password = "alice-pass"
        // Emptying the list shows that the second refresh reads the services again. Afterwards two
        // services are present, in this order.
        api.allProfiles.clear()
        click(a, R.string.refresh_services)
        val b = reopened(a)
        shows(b, b.getString(R.string.refresh_services_complete))
        assertEquals(listOf("Standard 100G", "Premium 300G"), api.allProfiles.map { it.profileName })
    }

    @Test
    fun switchServiceUpdatesOffersRenewAndLogoutDeletesProfile() {
        val a = account(alice, "alice-pass", "Standard 100G")
        // While a download is running, an update request is refused with a message and the
        // activity never enters its updating state.
        api.downloading = true
        click(a, R.string.update_profile)
        shows(a, a.getString(R.string.update_already_in_progress))
        assertFalse(a.updating)
        api.downloading = false
        click(a, R.string.selected_service)
        // Picking a service in the selection dialog updates the profile and restarts the screen.
        // The new instance reports completion, and the active profile carries the chosen name.
        row(dialog().window!!.decorView, "Premium 300G").performClick()
        shows(a, a.getString(R.string.updating_profile))
        val b = reopened(a)
        shows(b, b.getString(R.string.update_profile_completed))
        assertEquals("Premium 300G", ProfileManager(b).active()?.name)
        // The renewal dialog for the new service follows, and its positive button starts an
        // activity with service extra 102.
        assertTrue(shadowOf(dialog()).message.startsWith("Premium 300G ends on"))
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { shadowOf(b).peekNextStartedActivity() != null }
        assertEquals(102, shadowOf(b).nextStartedActivity.getIntExtra("service", 0))
        // Logout opens the login screen, removes the active profile and leaves the connector
        // logged out.
        b.design!!.binding.buttonLogout.performClick()
        idleUntil { shadowOf(b).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(b).nextStartedActivity.component?.className)
        assertNull(ProfileManager(b).active())
        assertFalse(api.isLoggedIn)
    }

    @Test
    fun myServicesAndUserCenterOpenTheBrowserWithToken() {
        val a = account(alice, "alice-pass", "Standard 100G")
        // Each entry opens the browser on its own page, with the current token appended as a query
        // parameter.
        for ((entry, page) in listOf(R.string.my_services to "MemberService", R.string.user_center to "Main")) {
            click(a, entry)
            idleUntil { shadowOf(a).peekNextStartedActivity() != null }
            val intent = shadowOf(a).nextStartedActivity
            assertEquals(BrowserActivity::class.java.name, intent.component?.className)
            assertEquals("https://portal.example/User/$page?token=${api.lastToken}", intent.getStringExtra("url"))
        }
    }
}
