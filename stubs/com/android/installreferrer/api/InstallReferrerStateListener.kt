// Stand-in for the install-referrer client's listener (see InstallReferrerClient.kt).
package com.android.installreferrer.api

interface InstallReferrerStateListener {
    fun onInstallReferrerSetupFinished(responseCode: Int)
    fun onInstallReferrerServiceDisconnected()
}
