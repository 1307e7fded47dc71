/*
 * Shows a dialog confirming that the account email is verified, with the address from
 * api.userEmail placed into the prompt string.
 */
package com.github.kr328.clash

import android.app.AlertDialog
import com.creamdata.clash.R
import com.github.kr328.clash.api.CreamConnector

class VerifiedEmailDialogAction(
    private val api: CreamConnector,
    private val activity: AccountActivity,
): () -> Unit {
    override fun invoke() {
        // The single OK button has a null listener, so pressing it only dismisses the dialog and
        // nothing else runs.
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.verified_email))
            .setMessage(
                activity.getString(
                    R.string.verified_email_prompt,
                    api.userEmail.email
                )
            )
            .setPositiveButton(R.string.ok, null).create().show()
    }
}
