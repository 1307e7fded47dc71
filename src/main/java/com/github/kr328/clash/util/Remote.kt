/*
 * Runs ProfileManager and ClashManager calls on Dispatchers.IO, and starts or stops ClashService
 * by intent. Each call builds a fresh manager on the application context and runs the block with
 * it as receiver.
 */
package com.github.kr328.clash.util

import android.content.Context
import android.content.Intent
import android.net.VpnService
import com.github.kr328.clash.common.Global
import com.github.kr328.clash.service.ClashManager
import com.github.kr328.clash.service.ClashService
import com.github.kr328.clash.service.ProfileManager
import com.github.kr328.clash.service.remote.IClashManager
import com.github.kr328.clash.service.remote.IProfileManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A new ProfileManager is built for every call; its return value is passed back to the caller's
 * coroutine.
 */
suspend fun <T> withProfile(block: suspend IProfileManager.() -> T): T =
    withContext(Dispatchers.IO) { ProfileManager(Global.application).block() }

suspend fun <T> withClash(block: suspend IClashManager.() -> T): T =
    withContext(Dispatchers.IO) { ClashManager(Global.application).block() }

// Returns the VPN permission Intent when Android asks for one; else starts the service and returns null.
fun startClashService(context: Context): Intent? {
    // prepare returns null once VPN consent exists. Otherwise the caller must launch the returned
    // Intent itself, and the service is not started.
    VpnService.prepare(context)?.let { return it }
    context.startService(Intent(context, ClashService::class.java))
    return null
}

fun stopClashService(context: Context) {
    context.stopService(Intent(context, ClashService::class.java))
}
