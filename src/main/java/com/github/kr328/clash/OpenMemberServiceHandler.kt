/*
 * Acts as a service-item callback that ignores the Service it receives. It launches a new
 * OpenMemberServiceAction in a coroutine on the design's scope for each call.
 */
package com.github.kr328.clash

import com.github.kr328.clash.api.CreamConnector
import com.github.kr328.clash.design.AccountDesign
import com.github.kr328.clash.design.model.Service
import kotlinx.coroutines.launch

class OpenMemberServiceHandler(
    private val design: AccountDesign,
    private val activity: AccountActivity,
    private val api: CreamConnector,
): (Service) -> Unit {
    override fun invoke(it: Service) {
        design.launch {
            OpenMemberServiceAction(activity, api).execute()
        }
    }
}
