package com.github.kr328.clash.api

/**
 * A service of the account as the login returns it; traffic figures are in units of 100 GiB.
 */
data class CreamProfile(
    val id: Int = 0,
    val profileName: String = "",
    val traffic: Double = 0.0,
    val usedTraffic: Double = 0.0,
    val limitTraffic: Double = 0.0,
    val endTime: String = "",
    val nextDueTime: String = "",
    val url: String = "",
    val continueService: String? = null,
)
