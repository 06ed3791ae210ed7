// Stand-in for androidx.core's SharedPreferences.edit { } extension (androidx.core is not served
// on Maven Central): only the form that this project calls.
package androidx.core.content

import android.content.SharedPreferences

/** Runs [action] on a new editor, then applies the edits. */
inline fun SharedPreferences.edit(action: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    editor.action()
    editor.apply()
}
