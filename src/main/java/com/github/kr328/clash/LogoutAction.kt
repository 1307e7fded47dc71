/*
 * Logs out by clearing login status through the activity, then deleting the stored profile, then
 * returning to the login screen.
 */
package com.github.kr328.clash

import com.github.kr328.clash.api.CreamConnector
import com.github.kr328.clash.util.withProfile

class LogoutAction(
    private val activity: AccountActivity,
    private val api: CreamConnector,
) {
    suspend fun execute() {
        activity.tryGetResult(
            content = ClearLoginStatusBlock(api)
        )
        // A failed delete is swallowed so that returning to login still runs.
        runCatching { withProfile(DeleteProfileBlock()) }
        activity.returnToLogin(true)
    }
}
