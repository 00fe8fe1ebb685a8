/*
 * Opens the app-private preferences file that holds the analytics settings, under a fixed name.
 */
package gallera

import android.content.Context
import android.content.SharedPreferences

/** The analytics' own stored settings. */
object ConfigLoader {
    @JvmStatic
    fun load(context: Context): SharedPreferences =
        context.getSharedPreferences("gallera.analytics", Context.MODE_PRIVATE)
}
