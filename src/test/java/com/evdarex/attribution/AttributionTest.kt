/*
 * Runs Attribution against a local AttributionBackend under Robolectric. It checks that events and
 * config share one lazily built client, and that the user-data match is fetched on each start
 * until one is cached. start gives each start a SupervisorJob and joins its children, so the match
 * fetch has ended before anything is asserted.
 */
package com.evdarex.attribution

import android.content.Context
import com.dallador.stubs.AttributionBackend
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AttributionTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val backend = AttributionBackend("key-1")

    @After
    fun closeBackend() {
        backend.close()
    }

    /** Starts the library and waits for its user-data match fetch to end. */
    private fun start(apiKey: String = "key-1") {
        val job = SupervisorJob()
        Attribution.start(context, "app-1", apiKey, backend.baseUrl, CoroutineScope(Dispatchers.IO + job))
        runBlocking { job.children.forEach { it.join() } }
    }

    @Test
    fun eventsReachTheBackendAndTheConfigComesBackThroughOneLazyClient() {
        backend.remoteConfig = """{"values":{"flushIntervalSeconds":"30"}}"""
        start()
        // Nothing is logged under LazyNetworkClient yet, because start builds no network client.
        assertTrue(ShadowLog.getLogsForTag("LazyNetworkClient").isEmpty())

        // Two config fetches run in parallel and an event follows; a single log line afterwards
        // shows the client was built once.
        val configs = runBlocking {
            List(2) { async(Dispatchers.IO) { Attribution.fetchRemoteConfig() } }.awaitAll()
                .also { Attribution.sendEvents(EventsBatchPayload(listOf(Event("app_open", 1_000L)))) }
        }

        assertEquals(List(2) { RemoteConfig(mapOf("flushIntervalSeconds" to "30")) }, configs)
        val event = JSONObject(backend.eventBatches.single()).getJSONArray("events").getJSONObject(0)
        assertEquals(listOf("app_open", 1_000L), listOf(event.getString("name"), event.getLong("timestamp")))
        assertEquals(1, ShadowLog.getLogsForTag("LazyNetworkClient").size)
        assertTrue(DebugStateProvider.state.getValue("Network Init Time").endsWith("ms"))
    }

    @Test
    fun userDataIsFetchedUntilAMatchIsCachedThenNeverAgain() {
        // The wrong key's request is not counted and the right key's finds no match, so nothing is
        // cached and one request is recorded.
        start(apiKey = "wrong-key")
        start()
        assertNull(Attribution.getUserData())
        assertEquals(1, backend.matchRequests)

        backend.addMatch("app-1", """{"deeplinkId":"dl-1","gclid":"g-1","queryParams":{"utm_source":"mail"}}""")
        start()
        assertEquals(UserDataPayload("dl-1", "g-1", mapOf("utm_source" to "mail")), Attribution.getUserData())

        // With a match cached, start sends no request and the count stays at 2.
        start()
        assertEquals(2, backend.matchRequests)
    }
}
