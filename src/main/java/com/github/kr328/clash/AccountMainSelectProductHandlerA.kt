/*
 * Calls startSelectProduct with no id on a service click, unlike AccountRenewCurrentProductAction,
 * which passes the current profile id.
 */
package com.github.kr328.clash

import com.github.kr328.clash.design.model.Service

/** Starts product selection. */
class AccountMainSelectProductHandlerA(private val activity: AccountActivity) : (Service) -> Unit {
    override fun invoke(notUsed: Service) {
        activity.startSelectProduct()
    }
}
