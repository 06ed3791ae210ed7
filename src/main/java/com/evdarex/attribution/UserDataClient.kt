package com.evdarex.attribution

/**
 * Fetches the backend's user-data match for one installation.
 */
internal interface UserDataClient {
    /**
     * @return the match, or null when the backend has none.
     */
    suspend fun fetchUserData(appId: String, installationId: String): UserDataPayload?
}
