/*
 * Acts as a click handler that disables the clicked view and starts the logout sequence in a
 * coroutine on the design's scope.
 */
package com.github.kr328.clash

import android.view.View
import com.github.kr328.clash.api.CreamConnector
import com.github.kr328.clash.design.AccountDesign
import kotlinx.coroutines.launch

class LogoutHandler(
    private val design: AccountDesign,
    private val activity: AccountActivity,
    private val api: CreamConnector,
): (View) -> Unit {
    override fun invoke(it: View) {
        // Disabling the view first stops repeated taps from starting a second logout; nothing here
        // enables it again.
        it.isEnabled = false
        design.launch {
            LogoutAction(activity, api).execute()
        }
    }
}
