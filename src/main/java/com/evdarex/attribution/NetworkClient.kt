package com.evdarex.attribution

/**
 * The library's calls to its backend.
 */
internal interface NetworkClient {
    suspend fun postEvents(payload: EventsBatchPayload)

    suspend fun fetchRemoteConfig(): RemoteConfig
}
