/*
 * Builds the portal main-page URL with the refresh token appended. It returns null when the token
 * is blank, so callers can skip opening a page.
 */
package com.github.kr328.clash

import com.github.kr328.clash.api.CreamConnector
import kotlinx.coroutines.CoroutineScope

class MainPageUrl(
    private val api: CreamConnector,
): suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? {
        return if (api.refreshToken().isBlank()) null
        else "https://portal.example/User/Main?token=${api.refreshToken()}"
    }
}
