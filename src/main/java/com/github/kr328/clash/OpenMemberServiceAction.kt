/*
 * Gets the member-service URL through the activity's tryGetResult and opens it in a browser.
 */
package com.github.kr328.clash

import com.github.kr328.clash.api.CreamConnector

class OpenMemberServiceAction(
    private val activity: AccountActivity,
    private val api: CreamConnector,
) {
    suspend fun execute() {
        // A null URL, as with a blank token, ends execute without launching anything.
        val url = activity.tryGetResult(
            content = MemberServiceUrl(api)
        ) ?: return
        activity.launchBrowser(url)
    }
}
