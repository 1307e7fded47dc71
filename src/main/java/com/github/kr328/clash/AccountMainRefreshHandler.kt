/*
 * Turns any service click into a profile refresh on the activity, ignoring the Service.
 */
package com.github.kr328.clash

import com.github.kr328.clash.design.model.Service

/** Refreshes profiles. */
class AccountMainRefreshHandler(private val activity: AccountActivity) : (Service) -> Unit {
    override fun invoke(notUsed: Service) {
        activity.refreshProfiles()
    }
}
