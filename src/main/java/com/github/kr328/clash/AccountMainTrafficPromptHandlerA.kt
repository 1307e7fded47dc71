/*
 * Ignores the clicked Service and asks CreamConnector to show the traffic prompt over the activity
 * each time a service is clicked.
 */
package com.github.kr328.clash

import com.github.kr328.clash.api.CreamConnector
import com.github.kr328.clash.design.model.Service

class AccountMainTrafficPromptHandlerA(
    private val api: CreamConnector,
    private val activity: AccountActivity
) : (Service) -> Unit {
    override fun invoke(notUsed: Service) {
        api.showTrafficPrompt(activity)
    }
}
