/*
 * Acts as a service-item callback that ignores its argument and runs activity.startUpdatePassword
 * in a coroutine launched on the activity.
 */
package com.github.kr328.clash

import com.github.kr328.clash.design.model.Service
import kotlinx.coroutines.launch

class StartUpdatePasswordHandler(
    private val activity: AccountActivity,
): (Service) -> Unit {
    override fun invoke(it: Service) {
        activity.launch { activity.startUpdatePassword() }
    }
}
