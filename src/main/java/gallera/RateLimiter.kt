package gallera

import android.content.SharedPreferences

/**
 * Lets each error code of a device through once a day; the times are kept in [store].
 */
class RateLimiter(private val deviceId: String, private val store: SharedPreferences) {

    @Synchronized
    fun isAllowed(code: Int): Boolean {
        val key = deviceId + ":" + code
        val now = System.currentTimeMillis()
        // A missing key reads as 0, so a code's first error always passes.
        if (now - store.getLong(key, 0L) < PERIOD_MS) {
            return false
        }
        store.edit().putLong(key, now).apply()
        return true
    }

    companion object {
        private const val PERIOD_MS = 24 * 60 * 60 * 1000L
    }
}
