package com.evdarex.attribution

import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import kotlin.math.pow
import kotlin.random.Random
import okhttp3.Interceptor
import okhttp3.Response

/**
 * OkHttp interceptor that automatically retries failed requests with exponential backoff.
 *
 * Retryable scenarios:
 * - Network errors: Timeout, ConnectException, UnknownHostException, NoRouteToHostException
 * - Server errors: 500, 502, 503, 504
 * - Rate limiting: 429 (Too Many Requests), honouring a Retry-After header in seconds
 *
 * Default configuration:
 * - Maximum 5 retry attempts (6 total requests)
 * - Exponential backoff: 1s, 2s, 4s, 8s, 16s
 * - Maximum delay: 30s
 * - Jitter: ±25%
 */
internal class RetryInterceptor(
    private val maxRetries: Int = 5,
    private val initialDelayMs: Long = 1_000L,
    private val maxDelayMs: Long = 30_000L,
    private val jitterFactor: Double = 0.25,
) : Interceptor {

    companion object {
        private const val TAG = "RetryInterceptor"
    }

    /**
     * Intercepts the request and retries on failure with exponential backoff.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response: Response? = null

        // The range is inclusive, so there are up to maxRetries + 1 requests, six with the default
        // of 5.
        for (attempt in 0..maxRetries) {
            try {
                // Close previous response before retry to avoid resource leak
                response?.close()

                response = chain.proceed(request)

                // Check if we should retry based on response status
                if (shouldRetryStatusCode(response.code)) {
                    // Parse Retry-After header, if any
                    val retryAfterMs = parseRetryAfterHeader(response)
                    // On the last attempt a retryable status is returned to the caller as is.
                    if (attempt < maxRetries) {
                        // A Retry-After value takes precedence over backoff and gets no jitter,
                        // e.g. "3" waits 3000ms.
                        val delayMs = retryAfterMs ?: calculateBackoffDelay(attempt)

                        Logger.d(
                            TAG,
                            "Retrying request (attempt ${attempt + 1}/$maxRetries) " +
                                "after ${delayMs}ms - HTTP ${response.code}"
                        )

                        Thread.sleep(delayMs)
                        // The open response is closed at the top of the next iteration, before the
                        // new request is made.
                        continue
                    }
                }

                // Success or final attempt - return response
                return response
            } catch (e: IOException) {
                // The previous response was already closed before proceed threw; clearing it
                // prevents closing it a second time.
                response = null

                // Check if we should retry this exception
                if (attempt >= maxRetries || !isRetryableException(e)) {
                    throw e
                }

                val delayMs = calculateBackoffDelay(attempt)
                Logger.d(
                    TAG,
                    "Retrying request (attempt ${attempt + 1}/$maxRetries) after ${delayMs}ms - ${e::class.simpleName}: ${e.message}"
                )

                try {
                    Thread.sleep(delayMs)
                } catch (ie: InterruptedException) {
                    // Restores the interrupt flag and wraps the interruption in IOException, the
                    // checked type intercept may throw, keeping the network error as its cause.
                    Thread.currentThread().interrupt()
                    throw IOException("Retry interrupted", e)
                }
            }
        }

        // Never reached, because the final attempt either returns or throws.
        throw IllegalStateException("Unreachable: loop always returns or throws")
    }

    /**
     * Calculates exponential backoff delay with jitter.
     *
     * Formula: baseDelay * (2 ^ attempt) * (1 ± jitter)
     *
     * Examples (without jitter):
     * - Attempt 0: 1s
     * - Attempt 1: 2s
     * - Attempt 2: 4s
     * - Attempt 3: 8s
     * - Attempt 4: 16s
     */
    private fun calculateBackoffDelay(attempt: Int): Long {
        // E.g. attempt 3 gives 8000ms. Attempt 5 gives 32000ms, which is capped to 30000ms below.
        val exponentialDelay = initialDelayMs * 2.0.pow(attempt.toDouble())
        val cappedDelay = minOf(exponentialDelay, maxDelayMs.toDouble())

        // Add random jitter (±jitterFactor)
        val jitterMultiplier = 1.0 + (Random.nextDouble() * 2 - 1) * jitterFactor
        // With the default factor the multiplier lies in [0.75, 1.25), so 8000ms becomes 6000 to
        // 10000ms.
        val finalDelay = (cappedDelay * jitterMultiplier).toLong()

        // At the cap, jitter can only shorten the wait: 37500ms is clipped back to 30000ms.
        return finalDelay.coerceIn(0, maxDelayMs)
    }

    /**
     * Determines if an exception should trigger a retry.
     */
    private fun isRetryableException(e: IOException): Boolean {
        // An SSL handshake failure is never retried, whatever its message. Other unlisted
        // IOExceptions retry only if the message mentions "timeout" or "connection"; a null
        // message never retries.
        return when (e) {
            // Retryable network errors
            is SocketTimeoutException -> true
            is UnknownHostException -> true
            is ConnectException -> true
            is NoRouteToHostException -> true

            // Non-retryable SSL/TLS errors
            is SSLHandshakeException -> false

            // Check for specific error messages
            else -> e.message?.contains("timeout", ignoreCase = true) == true ||
                e.message?.contains("connection", ignoreCase = true) == true
        }
    }

    /**
     * Determines if an HTTP status code should trigger a retry.
     */
    private fun shouldRetryStatusCode(code: Int): Boolean {
        // All other status codes, including other 4xx and 5xx, are returned at once.
        return when (code) {
            429, // Too Many Requests
            500, // Internal Server Error
            502, // Bad Gateway
            503, // Service Unavailable
            504  // Gateway Timeout
            -> true

            else -> false
        }
    }

    /**
     * Parses the Retry-After header given as a delay in seconds.
     *
     * @return Delay in milliseconds capped at maxDelayMs, or null if header not present/parseable
     */
    private fun parseRetryAfterHeader(response: Response): Long? {
        val retryAfterValue = response.header("Retry-After") ?: return null

        // Only whole seconds parse; any other form yields null and falls back to backoff. "45"
        // becomes 45000ms, capped to 30000ms.
        return retryAfterValue.toLongOrNull()?.let { seconds ->
            (seconds * 1000).coerceAtMost(maxDelayMs)
        }
    }
}
