/*
 * Gives the app's package name, read from the given context.
 */
package gallera

import android.content.Context

object AppIdentity {
    @JvmStatic
    fun packageId(context: Context): String = context.packageName
}
