/*
 * Forwards debug and warning messages to Android's Log under the given tag.
 */
package com.evdarex.attribution

import android.util.Log

internal object Logger {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun w(tag: String, message: String) {
        Log.w(tag, message)
    }
}
