/*
 * A suspend callback for BaseActivity events whose empty body discards each one.
 */
package com.github.kr328.clash

/** Ignores activity events. */
class AccountMainEventHandler : suspend (BaseActivity.Event) -> Unit {
    override suspend fun invoke(event: BaseActivity.Event) {
    }
}
