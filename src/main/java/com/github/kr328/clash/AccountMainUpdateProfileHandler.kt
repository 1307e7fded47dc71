/*
 * Calls updateProfile for any service click, with no updating check, unlike
 * AccountMainProfileSelectHandler.
 */
package com.github.kr328.clash

import com.github.kr328.clash.design.model.Service

/** Updates the profile. */
class AccountMainUpdateProfileHandler(private val activity: AccountActivity) : (Service) -> Unit {
    override fun invoke(notUsed: Service) {
        activity.updateProfile()
    }
}
