/*
 * Imports a downloaded profile and drives the account screen's update. updateProfileTask downloads
 * the selected profile through the api. importProfile then gets metadata from the local server,
 * creates or patches the profile under its UUID, commits it, makes it active and cleans up the
 * server.
 */
package com.github.kr328.clash

import com.github.kr328.clash.api.CreamConnector
import com.github.kr328.clash.design.AccountDesign
import com.github.kr328.clash.util.withProfile
import kotlinx.coroutines.coroutineScope

// Serves the downloaded profile through the local server and imports it as the active profile.
suspend fun BaseActivity<*>.importProfile(api: CreamConnector, onErrorLogout: () -> Unit): Unit? {
    val import = tryGetResult(true, {
        api.cleanupLocalServer()
        onErrorLogout()
    }) {
        api.generateLocalServerMetadata()
    } ?: return null

    withProfile {
        if (queryByUUID(import.uuid) != null) {
            patch(import.uuid, import.name, import.source, 0L)
        } else {
            createWithUUID(import.type, import.name, import.source, import.uuid)
        }

        coroutineScope {
            commit(import.uuid, null)
            setActive(import)
        }
    }
    api.cleanupLocalServer()
    return Unit
}

// The account screen's update: the selected service's profile is downloaded and imported again.
suspend fun AccountActivity.updateProfileTask() {
    updating = true
    design?.request(AccountDesign.Request.UPDATING_PROFILE)
    val downloaded = tryGetResult {
        api.selectProfile(api.activeProfile)
        api.downloadProfile()
    }
    // downloaded is true, false, or null after an error that has already been shown. false asks
    // the design to report an update in progress; only true goes on to import. Only a successful
    // import records the "update" state and recreates the screen.
    if (downloaded == false)
        design?.request(AccountDesign.Request.UPDATE_ALREADY_IN_PROGRESS)
    val imported = downloaded == true && importProfile(api) {} != null
    updating = false
    if (imported) {
        putLastState(intent, "update")
        recreate()
    }
}
