package com.evdarex.attribution

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Lazy wrapper for NetworkClient that defers initialization until first use.
 *
 * This avoids expensive RetrofitClient creation during SDK initialization.
 *
 * The NetworkClient is initialized on first network call, not during SDK init.
 */
internal class LazyNetworkClient(
    private val baseUrl: String,
    private val apiKey: String,
) : NetworkClient {

    /**
     * Volatile so the unlocked read in getDelegate sees a client that another thread has
     * published.
     */
    @Volatile
    private var _delegate: NetworkClient? = null
    private val initLock = Mutex()

    /**
     * Gets or creates the NetworkClient delegate.
     * Thread-safe with mutex to prevent double initialization.
     */
    private suspend fun getDelegate(): NetworkClient {
        // Fast path: once the client exists, calls skip the mutex entirely.
        _delegate?.let { return it }

        return initLock.withLock {
            // Checked again under the lock, because another caller may have finished
            // initialization while this one waited.
            _delegate ?: run {
                val startTime = System.currentTimeMillis()

                val client = RetrofitClient(
                    baseUrl = baseUrl,
                    apiKey = apiKey,
                )

                val initTime = System.currentTimeMillis() - startTime
                Logger.d(TAG, "Network client initialized lazily in ${initTime}ms")

                // Add debug info
                DebugStateProvider.update(
                    "Network Init Time",
                    "${initTime}ms"
                )

                // Set only after construction succeeds. If RetrofitClient throws, this stays null
                // and the next call tries again.
                _delegate = client
                client
            }
        }
    }

    override suspend fun postEvents(payload: EventsBatchPayload) {
        getDelegate().postEvents(payload)
    }

    override suspend fun fetchRemoteConfig(): RemoteConfig {
        return getDelegate().fetchRemoteConfig()
    }

    companion object {
        private const val TAG = "LazyNetworkClient"
    }
}
