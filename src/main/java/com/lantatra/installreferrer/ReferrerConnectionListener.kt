/*
 * Settles one promise from the result of an install referrer connection setup. On success it
 * resolves a bundle holding the referrer string and two timestamps; each other response code is
 * rejected with its own error code. Every branch ends the connection once the promise is settled.
 */
package com.lantatra.installreferrer

import android.os.Bundle
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import expo.modules.kotlin.Promise

class ReferrerConnectionListener(
    private val referrerClient: InstallReferrerClient,
    private val promise: Promise
) : InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        when (responseCode) {
            InstallReferrerClient.InstallReferrerResponse.OK -> {
                try {
                    val response = referrerClient.installReferrer
                    val result = Bundle().apply {
                        putString("referrer", response.installReferrer)
                        // Timestamps are reported in seconds; JS side expects milliseconds
                        putDouble(
                            "referrerClickTime",
                            response.referrerClickTimestampSeconds.toDouble() * 1000
                        )
                        // This uses the same seconds-to-milliseconds conversion, so 1,700,000,000
                        // seconds becomes 1,700,000,000,000.0.
                        putDouble(
                            "appInstallTime",
                            response.installBeginTimestampSeconds.toDouble() * 1000
                        )
                    }
                    promise.resolve(result)
                } catch (e: Exception) {
                    promise.reject("REFERRER_ERROR", e.message ?: "Failed to get referrer", e)
                } finally {
                    // This runs whether the read succeeded or threw, so the connection is released
                    // after either resolve or reject.
                    referrerClient.endConnection()
                }
            }
            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                promise.reject("NOT_SUPPORTED", "Install referrer not supported", null)
                referrerClient.endConnection()
            }
            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                promise.reject("SERVICE_UNAVAILABLE", "Install referrer service unavailable", null)
                referrerClient.endConnection()
            }
            else -> {
                promise.reject("UNKNOWN_ERROR", "Unknown response code: $responseCode", null)
                referrerClient.endConnection()
            }
        }
    }

    /**
     * Disconnects are ignored: nothing reconnects, and the promise is not settled here.
     */
    override fun onInstallReferrerServiceDisconnected() {
    }
}
