package com.evdarex.attribution

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

private const val TAG = "UserDataMatcher"

/**
 * Fetches and caches the user data payload from the backend.
 *
 * The result is cached so later reads do not need a network call.
 */
internal class UserDataMatcher(
    private val client: UserDataClient,
    private val repository: UserDataRepository,
    private val installationIdProvider: InstallationIdProvider,
    scope: CoroutineScope? = null,  // Injectable
) {

    // Use injected scope or create new one
    private val matchScope = scope ?: CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Held across both the cache check and the fetch, so concurrent calls cannot both find the
     * cache empty and fetch twice.
     */
    private val refreshLock = Mutex()

    /**
     * Launches a coroutine to fetch and persist match data.
     * Returns immediately without blocking the caller. If cached data exists, skips fetch.
     *
     * Thread-safe: Uses mutex to prevent concurrent API calls if called multiple times.
     *
     * @param appId The app identifier.
     */
    fun refreshIfNeeded(appId: String) {
        // Returns before the fetch runs. The default scope's SupervisorJob keeps one failed launch
        // from cancelling later ones.
        matchScope.launch {
            refreshLock.withLock {
                // Skip fetch if we already have cached data
                val existing = repository.getStoredUserData()
                // Any stored payload stops the fetch, so cached data is never refreshed here.
                if (existing != null) {
                    Logger.d(TAG, "Skip match fetch: user data already cached for appId=$appId")
                    return@withLock
                }

                try {
                    val installationId = installationIdProvider.getInstallationId()
                    Logger.d(TAG, "Starting match fetch for appId=$appId appstackId=$installationId")
                    val result = client.fetchUserData(appId, installationId)
                    if (result != null) {
                        repository.saveUserData(result)
                        val hasQueryParams = !result.queryParams.isNullOrEmpty()
                        Logger.d(TAG, "Cached match payload for appId=$appId deeplinkId=${result.deeplinkId} gclid=${result.gclid} queryParams=$hasQueryParams")
                    } else {
                        // Nothing is saved, so the next call fetches again.
                        Logger.w(TAG, "Match fetch returned no data for appId=$appId")
                    }
                } catch (t: Throwable) {
                    // Failures are only logged. The cache stays empty, so a later call retries.
                    Logger.w(TAG, "Match fetch failed: $t")
                }
                // Exceptions from the fetch are swallowed
            }
        }
    }

}
