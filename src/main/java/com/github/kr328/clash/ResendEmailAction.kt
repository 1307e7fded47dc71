/*
 * Resends the account activation mail by handing a blocking portal request to the activity's
 * tryRunThread, then signals the design that the mail went out.
 */
package com.github.kr328.clash

import com.github.kr328.clash.api.CreamConnector
import com.creamdata.clash.R
import com.github.kr328.clash.design.AccountDesign

class ResendEmailAction(
    private val activity: AccountActivity,
    private val api: CreamConnector,
    private val design: AccountDesign
): () -> Unit {
    override fun invoke() {
        // invoke returns as soon as the work has been handed over, so dialog button listeners can
        // call it directly.
        activity.tryRunThread (
            content = { resendVerifyEmail(api, design) }
        )
    }
}

// Sends the account activation mail again; blocking, so it runs off the main thread
fun resendVerifyEmail(api: CreamConnector, design: AccountDesign) {
    // The query carries isapp=1 and the current refresh token, and the string resource is supplied
    // for the failure case.
    api.simpleGet(
        "/User/SendAccountActiveEmail",
        mapOf(
            "isapp" to "1",
            "token" to api.refreshToken()
        ),
        R.string.send_active_email_failed
    )
    // SEND_EMAIL is requested only after simpleGet returns.
    design.request(AccountDesign.Request.SEND_EMAIL)
}
