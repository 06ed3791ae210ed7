/*
 * Stores the signed-in user's fields, along with the preference file name and user key constants.
 */
package com.lantatra.SharedPreference

data class UserData(
    val id: String?,
    val token: String?,
    val email: String?,
)

const val SHARED_PREF_GROUP = "group.dallador"
const val USER_DATA_SHARED_PREFERENCE_KEY = "userData"
