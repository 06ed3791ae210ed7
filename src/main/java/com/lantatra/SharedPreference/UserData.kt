package com.lantatra.SharedPreference

/**
 * Every field may be null, but getUserData only returns instances with a non-empty token.
 */
data class UserData(
    val id: String?,
    val token: String?,
    val email: String?,
)
