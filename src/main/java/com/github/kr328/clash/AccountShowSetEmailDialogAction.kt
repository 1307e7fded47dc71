/*
 * Builds an outlined e-mail field inside a padded frame and shows it in an AlertDialog. On OK,
 * inside activity.tryRunThread, it sends the refresh token and address to the account endpoint,
 * reloads the stored e-mail, records "email" as the last state on the intent, then recreates the
 * activity.
 */
package com.github.kr328.clash

import android.app.AlertDialog
import android.text.InputType
import android.widget.FrameLayout
import com.creamdata.clash.R
import com.github.kr328.clash.api.CreamConnector
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/** Asks for an e-mail address and stores it for the account. */
class AccountShowSetEmailDialogAction(
    private val api: CreamConnector,
    private val activity: AccountActivity
) : () -> Unit {
    override fun invoke() {
        val onEmail: (String) -> Unit = { email ->
            activity.tryRunThread {
                // If simpleGet throws, the refresh, state and recreate steps below are skipped.
                api.simpleGet(
                    "/User/CCompleteEmail",
                    mapOf("token" to api.refreshToken(), "email" to email),
                    R.string.set_email_failed
                )
                api.refreshUserEmail()
                // The state is put on the current intent before recreate() runs.
                activity.putLastState(activity.intent, "email")
                // recreate must run on the UI thread, hence runOnUiThread from within the
                // tryRunThread block.
                activity.runOnUiThread { activity.recreate() }
            }
        }

        val emailInput = TextInputEditText(activity, null)
        // Ors the text class with the e-mail variation flag so the field uses e-mail input.
        emailInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        val emailLayout = TextInputLayout(activity, null)
        emailLayout.boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_OUTLINE
        emailLayout.addView(emailInput)
        val container = FrameLayout(activity)
        // setPadding takes raw pixels, so this is 16 pixels per side.
        container.setPadding(16, 16, 16, 16)
        container.addView(emailLayout)
        // OK passes the text on with no validation, turning null into an empty string; Cancel only
        // closes the dialog.
        AlertDialog.Builder(activity)
            .setTitle(R.string.enter_email)
            .setView(container)
            .setNeutralButton(R.string.ok) { _, _ -> onEmail(emailInput.text?.toString() ?: "") }
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .create()
            .show()
    }
}
