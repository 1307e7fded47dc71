/*
 * Checks the login screen under Robolectric. The cases are a fresh launch reaching login with a
 * device id, typed and remembered logins reaching the main screen, a wrong password keeping the
 * user on the screen, and a purchase page whose callback logs the new account in. login builds the
 * activity and waits until its design is set. assertOpensMain waits for login to finish and checks
 * that exactly one activity, MainActivity, was started.
 */
package com.github.kr328.clash

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LoginTest : AppTest() {
    private fun login(intent: Intent? = null): LoginActivity =
        Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get().also { a -> idleUntil { a.design != null } }

    private fun assertOpensMain(login: Activity) {
        idleUntil { login.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
        // Fails if a second activity was started, so login must open main exactly once.
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun launcherOpensLoginWithDeviceCode() {
        val main = start(MainActivity::class.java)
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        assertNotNull(api.currentDeviceId)
        // The launch leaves a 32-character device id on the connector before login is opened.
        assertEquals(32, api.currentDeviceId!!.length)
        val login = next(main, LoginActivity::class.java)
        // Waits for the trial card, which login shows on this launch.
        idleUntil { login.design?.binding?.cardTrial?.visibility == View.VISIBLE }
    }

    @Test
    fun typedLoginOpensMainAndIsRemembered() {
        val b = login().design!!.binding
        b.textUsername.setText("alice@mail.example")
        b.textPassword.setText("alice-pass")
        // With remember checked, the connector keeps both the username and the password after
        // success.
        b.checkRemember.isChecked = true
        b.buttonLogin.performClick()
        assertOpensMain(b.root.context as Activity)
        assertEquals("alice@mail.example" to "alice-pass", api.savedUsername to api.savedPassword)
        // Already logged in: straight on to the main screen, nothing else runs
        val again = login()
        assertOpensMain(again)
        // The empty username field is how the test sees that the logged-in path skipped everything
        // else.
        assertEquals("", again.design!!.binding.textUsername.text.toString())
    }

    @Test
    fun wrongPasswordShowsMessageAndStays() {
        val login = login()
        val b = login.design!!.binding
        b.textUsername.setText("alice@mail.example")
        b.textPassword.setText("nope")
        b.buttonLogin.performClick()
        idleUntil { "Wrong user name or password" in texts(login.window.decorView) }
        // After the failure the spinner is hidden and the button is enabled again. Nothing is
        // started and no credentials are saved.
        assertEquals(View.GONE, b.loading.visibility)
        assertTrue(b.buttonLogin.isEnabled)
        assertFalse(login.isFinishing)
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals("" to "", api.savedUsername to api.savedPassword)
    }

    @Test
    fun rememberedUserLogsInUnlessLoggedOut() {
        api.remember = true
        api.savedUsername = "bob"
        api.savedPassword = "bob-pass"
        // init reloads the connector from the values just set, as a restarted app would.
        api.init()
        // The Logout extra stops the automatic sign-in, so the fields are only prefilled.
        val out = login(Intent().putExtra("Logout", true))
        val b = out.design!!.binding
        assertEquals("bob" to "bob-pass", b.textUsername.text.toString() to b.textPassword.text.toString())
        assertTrue(b.checkRemember.isChecked)
        assertEquals(View.GONE, b.loading.visibility)
        // Editing the prefilled name clears the password, only once
        b.textUsername.append("x")
        // Idles the main looper so that any work queued by the edit runs before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", b.textPassword.text.toString())
        b.textPassword.setText("typed")
        b.textUsername.append("y")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("typed", b.textPassword.text.toString())
        // Without the Logout extra, the remembered user is signed in and main opens.
        assertOpensMain(login())
    }

    @Test
    fun buyThenLoginFromPageCallback() {
        val login = login()
        val b = login.design!!.binding
        // Register opens the purchase page for a result.
        b.buttonRegister.performClick()
        idleUntil { shadowOf(login).peekNextStartedActivityForResult() != null }
        val request = shadowOf(login).peekNextStartedActivityForResult().intent
        assertEquals("https://service.example/User/ConfirmUnLoginAddServiceNew?isapp=1", request.getStringExtra("url"))
        val browser = next(login, BrowserActivity::class.java)
        // Calls the page's JavaScript bridge directly with the new account's JSON. The browser
        // finishes with that account as its result.
        browser.design!!.JsObject().callback("""{"account":"bob","pwd":"bob-pass"}""")
        assertTrue(browser.isFinishing)
        // The result is delivered by hand. Login then fills the fields, signs in and saves the
        // user.
        shadowOf(login).receiveResult(request, shadowOf(browser).resultCode, shadowOf(browser).resultIntent)
        assertOpensMain(login)
        assertEquals("bob" to "bob-pass", b.textUsername.text.toString() to b.textPassword.text.toString())
        assertEquals("bob", api.savedUsername)
    }
}
