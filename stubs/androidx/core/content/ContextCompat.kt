// Stand-in for androidx.core's ContextCompat (androidx.core is not served on Maven Central):
// only the member that this project calls.
package androidx.core.content

import android.content.Context

object ContextCompat {
    /** The colour of a resource, from the context's theme. */
    @JvmStatic
    fun getColor(context: Context, id: Int): Int = context.getColor(id)
}
