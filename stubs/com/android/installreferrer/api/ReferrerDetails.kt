// Stand-in for the install-referrer client's details (see InstallReferrerClient.kt).
package com.android.installreferrer.api

class ReferrerDetails(
    val installReferrer: String,
    val referrerClickTimestampSeconds: Long,
    val installBeginTimestampSeconds: Long,
)
