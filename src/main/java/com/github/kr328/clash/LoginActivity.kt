/*
 * Runs the login screen. If a session already exists it goes straight to MainActivity; otherwise
 * it fills saved credentials, binds the remember checkbox to the connector, may auto-submit a
 * login, and checks in the background whether a trial card should show. It then loops, dispatching
 * the design's requests: login, buying or trying a service, and resetting a password. Both
 * purchase flows open a browser whose result fills the form and sends the same login request.
 */
package com.github.kr328.clash

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.creamdata.clash.R
import com.github.kr328.clash.api.CreamConnector
import com.github.kr328.clash.common.util.intent
import com.github.kr328.clash.design.LoginDesign
import java.util.Collections
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import okhttp3.internal.closeQuietly
import org.json.JSONObject

class LoginActivity : BaseActivity<LoginDesign>() {
    val api = CreamConnector.getInstance()

    override suspend fun main() {
        val design = LoginDesign(this)
        setContentDesign(design)

        // Returning here skips all listener setup, so nothing below runs for a logged-in user.
        if (api.isLoggedIn) {
            finish()
            startActivity(MainActivity::class.intent)
            return
        }

        (application as MainApplication).runOnce = false

        design.binding.textUsername.setText(api.username)
        design.binding.setPassword(api.password)
        // When both fields are prefilled, the first edit to the username clears the stored
        // password. The watcher then removes itself, so later edits keep whatever password the
        // user typed.
        if(!api.username.isBlank() && !api.password.isBlank()) {
            with(design.binding.textUsername) {
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        design.binding.setPassword("")
                        removeTextChangedListener(this)
                    }

                })
            }
        }

        with(design.binding.checkRemember) {
            isChecked = api.remember
            setOnCheckedChangeListener { _, checked ->
                api.remember = checked
            }
        }
        // Auto-login runs unless the intent carries "Logout" set to true. It is posted to the
        // button, so it runs on a later UI-thread pass and only if remember is still checked.
        if (!intent.getBooleanExtra("Logout", false)) {
            design.binding.buttonLogin.post {
                if (design.binding.checkRemember.isChecked) {
                    design.request(LoginDesign.Request.DoLogin)
                }
            }
        }

        val doLogin = {
            val username = design.binding.mUsername
            val password = design.binding.mPassword
            if (username != null && password != null) {
                // The remember flag decides what is kept: true stores the typed credentials, false
                // overwrites them with empty strings.
                val remember = api.remember
                if (remember) {
                    api.savedUsername = username
                    api.savedPassword = password
                } else {
                    api.savedUsername = ""
                    api.savedPassword = ""
                }
                launch {
                    design.onLoading = true
                    // The first lambda clears the loading flag. A null result returns without
                    // navigating, so the user stays on this screen.
                    if (tryGetResult({design.onLoading = false}, { api.login(username, password) }) == null) return@launch
                    this@LoginActivity.finish()
                    this@LoginActivity.startActivity(MainActivity::class.intent)
                }
            }
        }

        tryRunThread {
            // Runs off the UI thread. A null response or a failed status quietly abandons the
            // check, and a failed response is closed here. Only a true "rt" field reveals the
            // trial card, and that change goes through runOnUiThread because it touches a view.
            val resp = api.trySendRequest("/User/CIsDevCodeUsed", Collections.singletonMap("devcode", api.currentDeviceId)) ?: return@tryRunThread
            if (!resp.isSuccessful) { resp.closeQuietly(); return@tryRunThread }
            val json = api.getJsonAndDispose(resp)
            if (json.optBoolean("rt")) {
                runOnUiThread {
                    design.binding.cardTrial.visibility = View.VISIBLE
                }
            }
        }

        while (isActive) {
            select<Unit> {
                // Activity events are received and ignored, so they never block the select.
                events.onReceive {
                }
                design.requests.onReceive {
                    when (it) {
                        LoginDesign.Request.DoLogin -> doLogin()
                        LoginDesign.Request.BuyService -> {
                            launch {
                                startBuyService(false)
                            }
                        }
                        LoginDesign.Request.ForgetPassword -> launchBrowser(CreamConnector.getInstance().forgetUrl)
                        LoginDesign.Request.TryFor5Minutes -> {
                            launch {
                                startBuyService(true)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A trial uses the trial title and a URL carrying the device id; otherwise the new-service URL
     * is used. The callback parses the browser result as JSON. Missing "account" or "pwd" keys
     * become empty strings. It then checks remember and requests a login, and it does nothing if
     * design is null.
     */
    private suspend fun startBuyService(trial: Boolean) {
        val url: String
        val title : String
        if (trial) {
            title = this@LoginActivity.getString(R.string.text_trial)
            url = "https://service.example" +  "/User/ConfirmUnLoginAddServiceForNewUser?isapp=1&t=5&l=5" +  "&devcode=" + api.currentDeviceId
        } else {
            url = "https://service.example/User/ConfirmUnLoginAddServiceNew?isapp=1"
            title = this@LoginActivity.getString(R.string.buy_new_service)
        }
        startBrowser(
            url = url,
            title = title,
            callback = {
                val json = JSONObject(it)
                val d = design
                if (d != null) {
                    d.binding.textUsername.setText(json.optString("account"))
                    d.binding.textPassword.setText(json.optString("pwd"))
                    d.binding.checkRemember.isChecked = true
                    d.request(LoginDesign.Request.DoLogin)
                }
            },
            onClose = {
            }
        )
    }
}
