/*
 * Same body as AccountMainTrafficPromptHandlerA: each service click asks CreamConnector to show
 * the traffic prompt over the activity.
 */
package com.github.kr328.clash

import com.github.kr328.clash.api.CreamConnector
import com.github.kr328.clash.design.model.Service

class AccountMainTrafficPromptHandlerB(
    private val api: CreamConnector,
    private val activity: AccountActivity
) : (Service) -> Unit {
    override fun invoke(notUsed: Service) {
        api.showTrafficPrompt(activity)
    }
}
