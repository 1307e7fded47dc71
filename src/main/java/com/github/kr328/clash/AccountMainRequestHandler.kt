package com.github.kr328.clash

import com.creamdata.clash.R
import com.github.kr328.clash.design.AccountDesign
import com.github.kr328.clash.design.ui.ToastDuration

/** Shows a toast for each design request. */
class AccountMainRequestHandler(private val design: AccountDesign) : suspend (AccountDesign.Request) -> Unit {
    override suspend fun invoke(value: AccountDesign.Request) {
        // Matching on ordinal ties this to the declaration order of AccountDesign.Request, so
        // reordering its entries shows the wrong toast. Any other ordinal shows nothing.
        when (value.ordinal) {
            4 -> design.showToast(R.string.update_profile_completed, ToastDuration.Short)
            // An Indefinite toast stays shown while the update runs.
            2 -> design.showToast(R.string.updating_profile, ToastDuration.Indefinite)
            3 -> design.showToast(R.string.update_already_in_progress, ToastDuration.Short)
            0 -> design.showToast(R.string.change_password_success, ToastDuration.Short)
            1 -> design.showToast(R.string.send_active_email_success, ToastDuration.Short)
            5 -> design.showToast(R.string.refreshing_services, ToastDuration.Indefinite)
            6 -> design.showToast(R.string.refresh_services_complete, ToastDuration.Short)
            7 -> design.showToast(R.string.set_email_success, ToastDuration.Short)
            8 -> design.showToast(R.string.cancel, ToastDuration.Short)
        }
    }
}
