package gallera

import android.content.Context
import android.content.SharedPreferences

/** The preferences the library's event sender keeps its event filter in. */
object PreferenceStore {
    /**
     * Private mode: only this app reads the stored event filter.
     */
    @JvmStatic
    fun open(context: Context): SharedPreferences =
        context.getSharedPreferences("gallera.events", Context.MODE_PRIVATE)
}
