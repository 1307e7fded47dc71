/*
 * Adapts a plain renew callback to the Service-click signature, discarding the clicked Service.
 */
package com.github.kr328.clash

import com.github.kr328.clash.design.model.Service

/** Renews the current product. */
class AccountMainRenewHandler(private val renewCurrentProduct: () -> Unit) : (Service) -> Unit {
    override fun invoke(notUsed: Service) {
        renewCurrentProduct()
    }
}
