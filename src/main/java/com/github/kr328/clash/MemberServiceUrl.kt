/*
 * Builds the portal member-service URL with the refresh token as a query parameter. It returns
 * null when the token is blank, so callers open nothing.
 */
package com.github.kr328.clash

import com.github.kr328.clash.api.CreamConnector
import kotlinx.coroutines.CoroutineScope

class MemberServiceUrl(
    private val api: CreamConnector,
): suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? {
        return if (api.refreshToken().isBlank()) null
        else "https://portal.example/User/MemberService?token=${api.refreshToken()}"
    }
}
