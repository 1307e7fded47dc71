/*
 * Renews by passing the current profile's id to startSelectProduct inside a coroutine.
 */
package com.github.kr328.clash

import com.github.kr328.clash.api.CreamConnector
import kotlinx.coroutines.launch

/** Starts product selection for the current profile. */
class AccountRenewCurrentProductAction(
    private val activity: AccountActivity,
    private val api: CreamConnector
) : () -> Unit {
    override fun invoke() {
        // activity.launch uses the activity as the coroutine scope, and currentProfile.id is read
        // when the coroutine runs.
        activity.launch { activity.startSelectProduct(api.currentProfile.id) }
    }
}
