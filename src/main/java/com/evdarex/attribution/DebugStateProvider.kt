package com.evdarex.attribution

import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the latest value of each piece of debug information.
 */
internal object DebugStateProvider {
    private val values = ConcurrentHashMap<String, String>()

    val state: Map<String, String>
        get() = values.toMap()

    fun update(key: String, value: String) {
        values[key] = value
    }
}
