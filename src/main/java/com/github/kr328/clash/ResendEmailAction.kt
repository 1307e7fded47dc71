package com.github.kr328.clash

import com.github.kr328.clash.api.CreamConnector
import com.github.kr328.clash.design.AccountDesign

class ResendEmailAction(
    private val activity: AccountActivity,
    private val api: CreamConnector,
    private val design: AccountDesign
): () -> Unit {
    /**
     * Runs the resend through activity.tryRunThread, since it is triggered from a dialog button.
     */
    override fun invoke() {
        activity.tryRunThread (
            content = { resendVerifyEmail(api, design) }
        )
    }
}
