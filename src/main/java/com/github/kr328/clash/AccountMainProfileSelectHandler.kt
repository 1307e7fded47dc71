/*
 * Turns a service click into the profile selection dialog, with updateProfile as its callback; the
 * clicked Service is never read.
 */
package com.github.kr328.clash

import com.github.kr328.clash.api.CreamConnector
import com.github.kr328.clash.design.model.Service

/** Shows the profile dialog unless an update is running. */
class AccountMainProfileSelectHandler(
    private val activity: AccountActivity,
    private val api: CreamConnector
) : (Service) -> Unit {
    override fun invoke(notUsed: Service) {
        // While the activity reports an update in progress, the click is dropped and nothing is
        // shown.
        if (activity.updating.not())
            api.showProfileSelectDialog(
                activity,
                activity::updateProfile)
    }
}
