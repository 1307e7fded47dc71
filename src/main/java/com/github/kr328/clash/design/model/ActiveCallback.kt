/*
 * Adapts a no-argument action into a Service callback that ignores the service.
 */
package com.github.kr328.clash.design.model

class ActiveCallback(private val onActive: () -> Unit) : (Service) -> Unit {
    override fun invoke(service: Service) {
        onActive()
    }
}
