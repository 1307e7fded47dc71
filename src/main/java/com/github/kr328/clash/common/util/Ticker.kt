/*
 * Produces a Unit every periodMs, the first only after one full period.
 */
package com.github.kr328.clash.common.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.delay

@OptIn(ExperimentalCoroutinesApi::class)
fun CoroutineScope.ticker(periodMs: Long): ReceiveChannel<Unit> = produce {
    while (true) {
        delay(periodMs)
        // send waits for a receiver, so missed ticks don't pile up; cancelling ends the loop.
        send(Unit)
    }
}
