/*
 * Wraps a no-argument action as a Service callback that ignores the service.
 */
package com.github.kr328.clash.design.model

class NotActiveCallback(private val onNotActive: () -> Unit) : (Service) -> Unit {
    override fun invoke(service: Service) {
        onNotActive()
    }
}
