/*
 * Declares suspending profile operations keyed by UUID. createWithUUID and patch leave a profile
 * pending until commit is called, and commit's optional callback receives a size. The remaining
 * calls query, delete or activate profiles.
 */
package com.github.kr328.clash.service.remote

import com.github.kr328.clash.service.model.Profile
import java.util.UUID

interface IProfileManager {
    suspend fun createWithUUID(type: Profile.Type, name: String, source: String, uuid: UUID)
    suspend fun patch(uuid: UUID, name: String, source: String, interval: Long)
    // callback gets the size of the fetched profile
    suspend fun commit(uuid: UUID, callback: ((Long) -> Unit)?)
    suspend fun delete(uuid: UUID)
    suspend fun queryByUUID(uuid: UUID): Profile?
    suspend fun queryActive(): Profile?
    suspend fun setActive(profile: Profile)
}
