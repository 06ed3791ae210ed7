/*
 * Exposes an asynchronous JS call that opens a Play install referrer connection and passes the
 * pending promise to ReferrerConnectionListener, which settles it and closes the connection.
 */
package com.lantatra.installreferrer

import com.android.installreferrer.api.InstallReferrerClient
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class InstallReferrerModule : Module() {
    override fun definition() = ModuleDefinition {
        Name("InstallReferrerModule")

        AsyncFunction("getInstallReferrer") { promise: Promise ->
            val context = appContext.reactContext
            // The promise is rejected before any client is built, so a missing React context
            // leaves no connection open.
            if (context == null) {
                promise.reject("NO_CONTEXT", "React context not available", null)
                return@AsyncFunction
            }

            val referrerClient = InstallReferrerClient.newBuilder(context).build()
            referrerClient.startConnection(ReferrerConnectionListener(referrerClient, promise))
        }
    }
}
