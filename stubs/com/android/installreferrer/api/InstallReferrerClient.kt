// Stand-in for the store's install-referrer client, which is not served on Maven Central and talks
// to the store app on the device. There is no store on this machine, so it answers
// SERVICE_UNAVAILABLE unless a test's own call gives it what the store would report.
package com.android.installreferrer.api

import android.content.Context
import android.os.RemoteException

class InstallReferrerClient private constructor() {

    object InstallReferrerResponse {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val SERVICE_UNAVAILABLE = 1
        const val FEATURE_NOT_SUPPORTED = 2
        const val DEVELOPER_ERROR = 3
    }

    class Builder internal constructor() {
        fun build() = InstallReferrerClient()
    }

    /** The details the store reported; reading them fails when it reported none. */
    val installReferrer: ReferrerDetails
        get() = storeDetails ?: throw RemoteException("The store reported no referrer details")

    fun startConnection(listener: InstallReferrerStateListener) {
        openConnections++
        listener.onInstallReferrerSetupFinished(storeResponseCode)
    }

    fun endConnection() {
        openConnections--
    }

    companion object {
        /** What the store would answer; set only by a test's own call. */
        var storeResponseCode = InstallReferrerResponse.SERVICE_UNAVAILABLE
        var storeDetails: ReferrerDetails? = null

        /** Connections started and not ended yet. */
        var openConnections = 0
            private set

        fun newBuilder(context: Context) = Builder()
    }
}
