package gallera

import android.content.Intent

/**
 * Listener of the library's logged events: the events come as intents tagged with their name.
 * Each implementation takes the calls it needs; the rest are ignored.
 */
interface EventListener {
    /**
     * Every method has an empty body, so an implementation overrides only the calls it uses.
     */
    fun onEvent(s: String, intent: Intent) {}
    /**
     * The intent may be null for warnings, unlike onEvent.
     */
    fun onWarning(s: String, intent: Intent?) {}
    fun onError(s: String) {}
    fun stampIntent(name: String, intent: Intent) {}
    fun logLastEvent(name: String) {}
    fun logEventFromIntent(name: String, intent: Intent?) {}
}
