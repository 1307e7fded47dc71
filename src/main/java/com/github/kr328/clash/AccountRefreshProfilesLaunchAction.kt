/*
 * A plain, non-suspend callback that sends a CANCEL request to the activity's design from a
 * coroutine in the given scope.
 */
package com.github.kr328.clash

import com.github.kr328.clash.design.AccountDesign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Sends a cancel request to the design. */
class AccountRefreshProfilesLaunchAction(
    private val scope: CoroutineScope,
    private val activity: AccountActivity
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // If the activity has no design yet, the ?. call skips the request and no toast
            // appears.
            activity.design?.request(AccountDesign.Request.CANCEL)
        }
    }
}
