package com.github.kr328.clash.service

import android.content.Intent
import android.net.VpnService
import com.github.kr328.clash.common.constants.Intents
import engine.Engine

// Loads the active profile into the engine stand-in; it builds no tunnel and routes nothing
// (the VPN tunnel is a device feature and is not rebuilt here).
class ClashService : VpnService() {
    companion object {
        @Volatile
        var running = false
    }

    private fun broadcast(action: String) = sendBroadcast(Intent(action).setPackage(packageName))

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val config = runCatching { ClashManager.activeConfig(this) }.getOrNull()
        if (config == null) {
            stopSelf()
        } else {
            Engine.load(config)
            if (!running) {
                running = true
                broadcast(Intents.ACTION_CLASH_STARTED)
            }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        if (running) {
            Engine.unload()
            running = false
            broadcast(Intents.ACTION_CLASH_STOPPED)
        }
        super.onDestroy()
    }
}
