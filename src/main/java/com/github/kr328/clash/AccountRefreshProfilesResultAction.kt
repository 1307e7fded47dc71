/*
 * Suspend callback that marks the end of a refresh by setting AccountActivity.refreshing back to
 * false.
 */
package com.github.kr328.clash

/** Clears the refreshing flag. */
class AccountRefreshProfilesResultAction(private val activity: AccountActivity) : suspend () -> Unit {
    override suspend fun invoke() {
        activity.refreshing = false
    }
}
