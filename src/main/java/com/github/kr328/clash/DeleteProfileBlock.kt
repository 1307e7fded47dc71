/*
 * Deletes the profile whose UUID is held in CreamConnector.profileUUID, using the profile manager
 * it is handed.
 */
package com.github.kr328.clash

import com.github.kr328.clash.api.CreamConnector
import com.github.kr328.clash.service.remote.IProfileManager

class DeleteProfileBlock(): suspend (IProfileManager) -> Unit {
    override suspend fun invoke(manager: IProfileManager) {
        manager.delete(CreamConnector.profileUUID)
    }
}
