/*
 * Turns a no-argument action into a Service callback; the service argument is unused.
 */
package com.github.kr328.clash.design.model

class NotAddedCallback(private val onNotAdded: () -> Unit) : (Service) -> Unit {
    override fun invoke(service: Service) {
        onNotAdded()
    }
}
