package com.evdarex.attribution

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * The library's start. The app calls [start] once, then sends events and reads the remote config
 * and the matched user data.
 */
object Attribution {
    private lateinit var networkClient: NetworkClient
    private lateinit var userDataRepository: UserDataRepository

    /**
     * The network clients are made on their first call; the user-data match is fetched now,
     * unless it is cached already.
     *
     * @param scope where the match fetch runs; by default a background scope of its own.
     */
    fun start(context: Context, appId: String, apiKey: String, baseUrl: String, scope: CoroutineScope? = null) {
        val appContext = context.applicationContext
        networkClient = LazyNetworkClient(baseUrl, apiKey)
        userDataRepository = UserDataRepository(appContext)
        // Like the network client, the matcher's client is made on its first fetch, off the
        // caller's thread, and not at all while a match is cached.
        val retrofitClient = lazy { RetrofitClient(baseUrl, apiKey) }
        val userDataClient = object : UserDataClient {
            override suspend fun fetchUserData(appId: String, installationId: String) =
                retrofitClient.value.fetchUserData(appId, installationId)
        }
        UserDataMatcher(
            userDataClient,
            userDataRepository,
            InstallationIdProvider(appContext),
            scope,
        ).refreshIfNeeded(appId)
    }

    suspend fun sendEvents(payload: EventsBatchPayload) = networkClient.postEvents(payload)

    suspend fun fetchRemoteConfig(): RemoteConfig = networkClient.fetchRemoteConfig()

    fun getUserData(): UserDataPayload? = userDataRepository.getStoredUserData()
}
