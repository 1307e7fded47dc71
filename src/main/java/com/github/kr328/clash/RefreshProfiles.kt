/*
 * Refreshes the account's profiles by logging in again with the stored credentials and renewing
 * the token and email. If the active profile is still present, it restarts the activity. Otherwise
 * it shows a dialog where the user picks a profile, and the dialog's outcomes go to the selected
 * and cancel callbacks below.
 */
package com.github.kr328.clash

import com.creamdata.clash.R
import com.github.kr328.clash.design.AccountDesign
import kotlinx.coroutines.launch

fun AccountActivity.refreshProfilesTask()
{
  launch {
    design?.request(AccountDesign.Request.REFRESHING_PROFILES)
    refreshing = true
    val refreshed: Boolean? =
            tryGetResult(false, this@refreshProfilesTask::refreshProfilesFallback) {
              // Blank credentials throw before any network call, so login and token refresh never
              // run.
              if (api.username.isBlank() || api.password.isBlank())
                throw api.makeAPIException(errId = R.string.not_logged_in)
              api.login(api.username, api.password)
              api.refreshToken()
              api.refreshUserEmail()
              var selected = false
              // selected becomes true only when a non-blank active name matches an entry in
              // allProfiles; otherwise the selection dialog follows.
              if (!api.activeProfile.isBlank())
              {
                if (api.allProfiles.firstOrNull { it.profileName == api.activeProfile } != null)
                {
                  api.currentProfile = api.allProfiles.first { it.profileName == api.activeProfile }
                  selected = true
                }
              }
              selected
            }
    if (refreshed != null)
    {
      if (refreshed)
      {
        // A true result means currentProfile was set, so the state is stored under "refresh"
        // before recreate() rebuilds the activity.
        putLastState(intent, "refresh")
        recreate()
      }
      else
        api.showProfileSelectDialog(
          this@refreshProfilesTask,
          this@refreshProfilesTask::refreshProfilesOnSelected,
          this@refreshProfilesTask::refreshProfilesOnCancel
        )
      // refreshing is cleared only on this non-null path; with a null result it keeps the value
      // set above.
      refreshing = false
    }
  }
}

// Clears the refreshing flag when the refresh fails; the error is still shown.
fun AccountActivity.refreshProfilesFallback(throwable: Throwable): Boolean {
  // Returns false at once, without waiting for the launched action.
  launch { AccountRefreshProfilesResultAction(this@refreshProfilesFallback)() }
  return false
}

fun AccountActivity.refreshProfilesOnSelected() = AccountRefreshProfilesUpdateAction(this)()

fun AccountActivity.refreshProfilesOnCancel() = AccountRefreshProfilesLaunchAction(this, this)()
