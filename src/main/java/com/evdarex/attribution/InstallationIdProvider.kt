package com.evdarex.attribution

import android.content.Context
import androidx.core.content.edit
import java.util.UUID

private const val INSTALLATION_ID_KEY = "installationId"

/**
 * A random id, made on first use and kept for as long as the app stays installed.
 */
internal class InstallationIdProvider(context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    @Synchronized
    fun getInstallationId(): String =
        preferences.getString(INSTALLATION_ID_KEY, null)
            ?: UUID.randomUUID().toString().also { id -> preferences.edit { putString(INSTALLATION_ID_KEY, id) } }
}
