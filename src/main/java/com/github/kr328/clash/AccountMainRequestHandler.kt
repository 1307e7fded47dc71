/*
 * Maps each AccountDesign request to a toast with its string resource. Ongoing states,
 * UPDATING_PROFILE and REFRESHING_PROFILES, use ToastDuration.Indefinite, while completion,
 * success and cancel states use Short.
 */
package com.github.kr328.clash

import com.creamdata.clash.R
import com.github.kr328.clash.design.AccountDesign
import com.github.kr328.clash.design.ui.ToastDuration

/** Shows a toast for each design request. */
class AccountMainRequestHandler(private val design: AccountDesign) : suspend (AccountDesign.Request) -> Unit {
    override suspend fun invoke(value: AccountDesign.Request) {
        // This when is a statement with no else branch, so any Request value not listed here shows
        // no toast.
        when (value) {
            AccountDesign.Request.UPDATE_PROFILE_DONE -> design.showToast(R.string.update_profile_completed, ToastDuration.Short)
            // Indefinite marks the ongoing update; UPDATE_PROFILE_DONE is the matching Short
            // completion message.
            AccountDesign.Request.UPDATING_PROFILE -> design.showToast(R.string.updating_profile, ToastDuration.Indefinite)
            AccountDesign.Request.UPDATE_ALREADY_IN_PROGRESS -> design.showToast(R.string.update_already_in_progress, ToastDuration.Short)
            AccountDesign.Request.CHANGE_PASS -> design.showToast(R.string.change_password_success, ToastDuration.Short)
            AccountDesign.Request.SEND_EMAIL -> design.showToast(R.string.send_active_email_success, ToastDuration.Short)
            AccountDesign.Request.REFRESHING_PROFILES -> design.showToast(R.string.refreshing_services, ToastDuration.Indefinite)
            AccountDesign.Request.REFRESH_PROFILES_DONE -> design.showToast(R.string.refresh_services_complete, ToastDuration.Short)
            AccountDesign.Request.SET_EMAIL -> design.showToast(R.string.set_email_success, ToastDuration.Short)
            // CANCEL shows the generic cancel string; AccountRefreshProfilesLaunchAction sends
            // this request.
            AccountDesign.Request.CANCEL -> design.showToast(R.string.cancel, ToastDuration.Short)
        }
    }
}
