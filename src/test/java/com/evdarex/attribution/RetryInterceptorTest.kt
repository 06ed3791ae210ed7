/*
 * Checks RetryInterceptor through real OkHttp calls: which statuses and exceptions are retried,
 * how many attempts are made, how long it waits, and that RetrofitClient sends the API key while
 * retrying. Status cases call a MockWebServer queued with responses. Exception cases put an
 * interceptor after the retry one that throws the queued failures in turn and then answers 200.
 * fast uses no jitter and a 1 ms first delay, so waits stay short and predictable.
 */
package com.evdarex.attribution

import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RetryInterceptorTest {
    private val server = MockWebServer()

    @After
    fun closeServer() {
        server.shutdown()
    }

    private fun fast(maxRetries: Int = 2, initialDelayMs: Long = 1, maxDelayMs: Long = 30_000) =
        RetryInterceptor(maxRetries, initialDelayMs, maxDelayMs, jitterFactor = 0.0)

    /**
     * The server serves the queued responses in order, one per attempt.
     */
    private fun enqueue(vararg codes: Int) = codes.forEach { server.enqueue(MockResponse().setResponseCode(it)) }

    private fun call(retry: RetryInterceptor): Int =
        OkHttpClient.Builder().addInterceptor(retry).build()
            .newCall(Request.Builder().url(server.url("/")).build()).execute().use { it.code }

    /** Runs a call whose attempts throw [failures] in turn, then succeed; gives the attempts and the outcome. */
    private fun callFailing(retry: RetryInterceptor, vararg failures: IOException): Pair<Int, Any> {
        val left = ArrayDeque(failures.toList())
        var attempts = 0
        val client = OkHttpClient.Builder().addInterceptor(retry).addInterceptor { chain ->
            attempts++
            left.removeFirstOrNull()?.let { throw it }
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("".toResponseBody()).build()
        }.build()
        // The outcome is either the status code or the IOException object itself, so a test can
        // check it by identity.
        val outcome: Any = try {
            client.newCall(Request.Builder().url("http://localhost/").build()).execute().use { it.code }
        } catch (e: IOException) {
            e
        }
        return attempts to outcome
    }

    @Test
    fun retrofitClientRetriesA503() {
        enqueue(503)
        server.enqueue(MockResponse().setBody("""{"values":{"a":"b"}}"""))

        val config = runBlocking { RetrofitClient(server.url("/").toString(), "key-1").fetchRemoteConfig() }

        assertEquals(RemoteConfig(mapOf("a" to "b")), config)
        assertEquals(2, server.requestCount)
        // takeRequest gives the first attempt, the one answered 503, so the header was there from
        // the start.
        assertEquals("key-1", server.takeRequest().getHeader(API_KEY_HEADER))
    }

    @Test
    fun retryableStatusesAreRetriedAndOthersReturnAtOnce() {
        // Each retryable status costs two requests, 5 × 2 = 10; each other status costs one, 4
        // more, 14 in all.
        for (code in listOf(429, 500, 502, 503, 504)) {
            enqueue(code, 200)
            assertEquals(200, call(fast()))
        }
        for (code in listOf(400, 401, 404, 501)) {
            enqueue(code)
            assertEquals(code, call(fast()))
        }
        assertEquals(14, server.requestCount)

        // The last attempt's response is returned as it is.
        enqueue(503, 503, 503)
        // maxRetries 2 means three attempts: 14 + 3 = 17.
        assertEquals(503, call(fast(maxRetries = 2)))
        assertEquals(17, server.requestCount)
    }

    @Test
    fun retryAfterSecondsTakePrecedenceOverBackoffUpToTheCap() {
        // Retry-After asks for 45 s, which maxDelayMs caps at 1 000 ms; the 1 ms backoff is not
        // used.
        server.enqueue(MockResponse().setResponseCode(429).setHeader("Retry-After", "45"))
        enqueue(200)
        val started = System.nanoTime()
        assertEquals(200, call(fast(maxDelayMs = 1_000)))
        val waitedMs = (System.nanoTime() - started) / 1_000_000
        assertTrue("waited $waitedMs ms", waitedMs in 1_000 until 5_000)
    }

    @Test
    fun backoffDoublesUpToTheCap() {
        enqueue(503, 503, 503, 200)
        val started = System.nanoTime()
        // 200, then 400 and 800 capped to 250.
        assertEquals(200, call(fast(maxRetries = 3, initialDelayMs = 200, maxDelayMs = 250)))
        val waitedMs = (System.nanoTime() - started) / 1_000_000
        // The waits sum to 200 + 250 + 250 = 700 ms, which is the lower bound checked here.
        assertTrue("waited $waitedMs ms", waitedMs in 700 until 1_400)
    }

    @Test
    fun networkErrorsAreRetriedButSslHandshakeAndOtherErrorsAreNot() {
        val retried = listOf(
            SocketTimeoutException(), UnknownHostException(), ConnectException(), NoRouteToHostException(),
            IOException("Connection reset"), IOException("read TIMEOUT"),
        )
        // Each of these failures costs one retry: two attempts, then the 200.
        for (failure in retried) assertEquals(2 to 200, callFailing(fast(), failure))

        // The SSL handshake failure is not retried even though its message mentions a timeout, nor
        // are IOExceptions with other messages or none; each comes back unchanged after one
        // attempt.
        for (failure in listOf(SSLHandshakeException("connection timeout"), IOException("closed"), IOException())) {
            assertEquals(1 to failure, callFailing(fast(), failure))
        }

        // When every attempt fails, the last failure is thrown.
        val last = ConnectException("third")
        val (attempts, outcome) = callFailing(fast(maxRetries = 2), ConnectException(), ConnectException(), last)
        assertEquals(3, attempts)
        assertSame(last, outcome)
    }
}
