// Stand-in for the widget API server, on 127.0.0.1: it answers the widget endpoint with the record
// of the user whose bearer token it was given (401 for any other token or none), and serves the
// character image files it was given. The widget reaches it through the system property
// streak.widget.api.url, set to [widgetUrl].
package com.dallador.stubs

import java.io.Closeable
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class WidgetApiServer : Closeable {
    private val records = ConcurrentHashMap<String, String>()
    private val images = ConcurrentHashMap<String, ByteArray>()
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        start(InetAddress.getByName("127.0.0.1"), 0)
    }

    val widgetUrl: String
        get() = server.url(WIDGET_PATH).toString()

    val requestCount: Int
        get() = server.requestCount

    fun takeRequest(): RecordedRequest = server.takeRequest()

    /** The widget record (JSON) answered for this bearer token. */
    fun addUser(token: String, widgetRecord: String) {
        records[token] = widgetRecord
    }

    /** Serves [bytes] as an image and returns its URL. */
    fun addImage(name: String, bytes: ByteArray): String {
        images["$IMAGES_PATH$name"] = bytes
        return server.url("$IMAGES_PATH$name").toString()
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val path = request.path
        if (path == WIDGET_PATH) {
            val token = request.getHeader("Authorization")?.removePrefix("Bearer ")
            val record = token?.let { records[it] } ?: return MockResponse().setResponseCode(401)
            return MockResponse().setHeader("Content-Type", "application/json").setBody(record)
        }
        val image = images[path] ?: return MockResponse().setResponseCode(404)
        return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(image))
    }

    override fun close() = server.shutdown()

    companion object {
        const val WIDGET_PATH = "/v1/user/widget/"
        private const val IMAGES_PATH = "/images/"
    }
}
