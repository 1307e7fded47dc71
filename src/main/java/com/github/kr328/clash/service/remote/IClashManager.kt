/*
 * Declares suspending calls that read a mode state and a list of named providers, and clear an
 * override.
 */
package com.github.kr328.clash.service.remote

data class State(val mode: String)

data class Provider(val name: String)

interface IClashManager {
    suspend fun fetchState(): State
    suspend fun fetchProviders(): List<Provider>
    suspend fun clearOverride()
}
