// Stand-in for the attribution backend, on 127.0.0.1, for the endpoints that the library's
// RetrofitClient calls. It checks the API key, keeps each events batch posted, and answers the
// remote config and the user-data match per app id that it was given, nothing when it has none.
package com.dallador.stubs

import java.io.Closeable
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class AttributionBackend(private val apiKey: String) : Closeable {
    private val matches = ConcurrentHashMap<String, String>()
    private val matchCount = AtomicInteger()
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        start(InetAddress.getByName("127.0.0.1"), 0)
    }

    /** The JSON bodies of the events batches posted, in order. */
    val eventBatches = CopyOnWriteArrayList<String>()

    /** The JSON answered for the remote config; none gives 404. */
    @Volatile
    var remoteConfig: String? = null

    /** The number of user-data match requests answered. */
    val matchRequests: Int
        get() = matchCount.get()

    val baseUrl: String
        get() = server.url("/").toString()

    /** The user-data match (JSON) answered for this app id. */
    fun addMatch(appId: String, userData: String) {
        matches[appId] = userData
    }

    private fun answer(request: RecordedRequest): MockResponse {
        if (request.getHeader("X-Api-Key") != apiKey) return MockResponse().setResponseCode(401)
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        return when ("${request.method} ${url.encodedPath}") {
            "POST /v1/events" -> {
                eventBatches.add(request.body.readUtf8())
                MockResponse().setResponseCode(202)
            }
            "GET /v1/config" -> remoteConfig?.let(::json) ?: MockResponse().setResponseCode(404)
            "GET /v1/match" -> {
                matchCount.incrementAndGet()
                url.queryParameter("app_id")?.let { matches[it] }?.let(::json) ?: MockResponse().setResponseCode(204)
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    override fun close() = server.shutdown()
}
