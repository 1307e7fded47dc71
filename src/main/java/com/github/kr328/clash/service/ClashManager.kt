package com.github.kr328.clash.service

import android.content.Context
import com.github.kr328.clash.service.remote.IClashManager
import com.github.kr328.clash.service.remote.Provider
import com.github.kr328.clash.service.remote.State
import engine.Engine

class ClashManager(private val context: Context) : IClashManager {
    companion object {
        fun overrideFile(context: Context) = context.filesDir.resolve("override.yaml")

        // The active imported profile with the override applied, parsed by the engine; null if there is none.
        fun activeConfig(context: Context): Map<String, Any>? {
            val profiles = ProfileManager(context)
            val profile = profiles.active()?.takeIf { it.imported } ?: return null
            val override = overrideFile(context).takeIf { it.exists() }?.readText()
            return Engine.parse(profiles.configOf(profile.uuid).readText(), override)
        }
    }

    // The engine's loaded profile while the service runs, else the active profile parsed on demand.
    private fun config() = Engine.loaded() ?: activeConfig(context) ?: emptyMap()

    override suspend fun fetchState() = State(Engine.mode(config()))

    override suspend fun fetchProviders() = Engine.providers(config()).map(::Provider)

    override suspend fun clearOverride() {
        overrideFile(context).delete()
        if (Engine.loaded() != null) Engine.load(activeConfig(context))
    }
}
