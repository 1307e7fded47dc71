/*
 * Keeps profiles in a JSON index file plus one config file per imported profile. read and edit
 * serialize on a lock shared by all instances, and edit rewrites the whole index from the list its
 * block returns. commit downloads a profile's source, has Engine parse it, stores it and flags the
 * profile imported; commit and setActive broadcast a profile-change intent.
 */
package com.github.kr328.clash.service

import android.content.Context
import android.content.Intent
import com.github.kr328.clash.common.constants.Intents
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.service.remote.IProfileManager
import engine.Engine
import org.json.JSONArray
import org.json.JSONObject
import java.io.FileNotFoundException
import java.net.URL
import java.util.UUID

/**
 * A file-level lock, so separate ProfileManager instances cannot interleave their index edits.
 */
private val lock = Any()

// Profiles live in filesDir/profiles: index.json lists them, <uuid>/config.yaml holds each imported one.
class ProfileManager(private val context: Context) : IProfileManager {
    private val dir = context.filesDir.resolve("profiles")
    private val index = dir.resolve("index.json")

    fun configOf(uuid: UUID) = dir.resolve("$uuid/config.yaml")

    fun active(): Profile? = read().firstOrNull { it.active }

    private fun read(): List<Profile> = synchronized(lock) {
        // No index yet reads as no profiles.
        if (!index.exists()) return emptyList()
        val array = JSONArray(index.readText())
        List(array.length()) { array.getJSONObject(it).toProfile() }
    }

    // The read inside takes the same lock again, which JVM monitors allow, so the read and the
    // write form one step.
    private fun edit(block: (List<Profile>) -> List<Profile>) = synchronized(lock) {
        dir.mkdirs()
        index.writeText(JSONArray(block(read()).map { it.toJson() }).toString())
    }

    private fun update(uuid: UUID, change: (Profile) -> Profile) =
        edit { list -> list.map { if (it.uuid == uuid) change(it) else it } }

    private fun changed() =
        context.sendBroadcast(Intent(Intents.ACTION_PROFILE_CHANGED).setPackage(context.packageName))

    // Drops any entry with the same uuid first, so recreating replaces it; the new entry is
    // inactive, not imported and pending.
    override suspend fun createWithUUID(type: Profile.Type, name: String, source: String, uuid: UUID) =
        edit { list -> list.filter { it.uuid != uuid } + Profile(uuid, name, type, source, false, 0L, 0L, false, true) }

    override suspend fun patch(uuid: UUID, name: String, source: String, interval: Long) =
        update(uuid) { it.copy(name = name, source = source, interval = interval, pending = true) }

    // Fetches the source, has the engine validate it (throws when invalid) and stores it as imported.
    override suspend fun commit(uuid: UUID, callback: ((Long) -> Unit)?) {
        val profile = queryByUUID(uuid) ?: throw FileNotFoundException("No profile $uuid")
        val yaml = URL(profile.source).readText()
        // Parsing before the write means invalid YAML throws here, leaving the old config file and
        // the index unchanged.
        Engine.parse(yaml, null)
        configOf(uuid).apply { parentFile!!.mkdirs() }.writeText(yaml)
        update(uuid) { it.copy(imported = true, pending = false, updatedAt = System.currentTimeMillis()) }
        // Reports the text length in characters, e.g. 2048 for a 2048-character file.
        callback?.invoke(yaml.length.toLong())
        changed()
    }

    override suspend fun delete(uuid: UUID) {
        edit { list -> list.filter { it.uuid != uuid } }
        dir.resolve(uuid.toString()).deleteRecursively()
    }

    override suspend fun queryByUUID(uuid: UUID) = read().firstOrNull { it.uuid == uuid }

    override suspend fun queryActive() = active()

    override suspend fun setActive(profile: Profile) {
        // Rewrites every flag, so only the chosen uuid stays active; an unknown uuid leaves none
        // active.
        edit { list -> list.map { it.copy(active = it.uuid == profile.uuid) } }
        changed()
    }

    private fun Profile.toJson() = JSONObject().put("uuid", uuid.toString()).put("name", name)
        .put("type", type.name).put("source", source).put("active", active).put("interval", interval)
        .put("updatedAt", updatedAt).put("imported", imported).put("pending", pending)

    // Mirrors toJson; a missing key or an unknown type name throws.
    private fun JSONObject.toProfile() = Profile(
        UUID.fromString(getString("uuid")), getString("name"), Profile.Type.valueOf(getString("type")),
        getString("source"), getBoolean("active"), getLong("interval"), getLong("updatedAt"),
        getBoolean("imported"), getBoolean("pending")
    )
}
