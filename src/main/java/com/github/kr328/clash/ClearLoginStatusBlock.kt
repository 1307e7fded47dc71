/*
 * Exposes the connector's clearLoginStatus call as a suspend function of a coroutine scope; the
 * scope itself is ignored.
 */
package com.github.kr328.clash

import com.github.kr328.clash.api.CreamConnector
import kotlinx.coroutines.CoroutineScope

class ClearLoginStatusBlock(
    private val api: CreamConnector,
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        api.clearLoginStatus()
    }
}
