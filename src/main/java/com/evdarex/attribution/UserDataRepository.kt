/*
 * Stores the backend's matched user data as Gson JSON under one key of the library's preferences
 * file, which InstallationIdProvider also uses, and reads it back.
 */
package com.evdarex.attribution

import android.content.Context
import androidx.core.content.edit
import com.google.gson.Gson

internal const val PREFERENCES_NAME = "com.evdarex.attribution"
private const val USER_DATA_KEY = "userData"

/**
 * Keeps the matched user data in the library's own SharedPreferences.
 */
internal class UserDataRepository(context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * Null until saveUserData has run; each save replaces the last.
     */
    fun getStoredUserData(): UserDataPayload? =
        preferences.getString(USER_DATA_KEY, null)?.let { gson.fromJson(it, UserDataPayload::class.java) }

    fun saveUserData(payload: UserDataPayload) {
        preferences.edit { putString(USER_DATA_KEY, gson.toJson(payload)) }
    }
}
