/*
 * Gets the main-page URL through the activity's tryGetResult and opens it in a browser.
 */
package com.github.kr328.clash

import com.github.kr328.clash.api.CreamConnector

class OpenMainPageAction(
    private val activity: AccountActivity,
    private val api: CreamConnector,
) {
    suspend fun execute() {
        // A null result, which covers a blank token, returns before any browser launch.
        val url = activity.tryGetResult(
            content = MainPageUrl(api)
        ) ?: return
        activity.launchBrowser(url)
    }
}
