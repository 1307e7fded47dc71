/*
 * Shows a dialog asking the user to verify the email from api.userEmail. The dialog offers three
 * choices: resend the activation mail, change the address through the supplied showSetEmail
 * callback, or cancel.
 */
package com.github.kr328.clash

import android.app.AlertDialog
import com.creamdata.clash.R
import com.github.kr328.clash.api.CreamConnector
import com.github.kr328.clash.design.AccountDesign

class VerifyEmailDialogAction(
    private val api: CreamConnector,
    private val activity: AccountActivity,
    private val showSetEmail: () -> Unit,
    private val design: AccountDesign,
): () -> Unit {
    override fun invoke() {
        // The resend action is built before the dialog so the positive button's listener can
        // capture it.
        val resend = ResendEmailAction(activity, api, design)
        // The neutral button defers to the caller's showSetEmail, and cancel has no listener, so
        // cancelling only dismisses the dialog.
        AlertDialog.Builder(activity)
            .setTitle(R.string.verify_email)
            .setMessage(
                activity.getString(
                    R.string.verify_email_prompt,
                    api.userEmail.email
                )
            )
            .setPositiveButton(R.string.resend_activate) { _, _ -> resend() }
            .setNeutralButton(R.string.change_email) { _, _ -> showSetEmail() }
            .setNegativeButton(R.string.cancel, null).create().show()
    }
}
