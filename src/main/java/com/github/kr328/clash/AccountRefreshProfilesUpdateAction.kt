/*
 * A no-argument callback that forwards to AccountActivity.updateProfile with no updating or
 * refreshing check.
 */
package com.github.kr328.clash

/** Updates the profile. */
class AccountRefreshProfilesUpdateAction(private val activity: AccountActivity) : () -> Unit {
    override fun invoke() {
        activity.updateProfile()
    }
}
