package gallera

import android.os.SystemClock

/**
 * Which owners have a reader session open, and the back-off before a new session may start.
 */
class SessionStore {

    private val openOwners = mutableSetOf<Any>()
    private var blockedUntil = 0L

    @Synchronized
    fun isOpen(owner: Any): Boolean = owner in openOwners

    @Synchronized
    fun canStart(owner: Any): Boolean = SystemClock.elapsedRealtime() >= blockedUntil

    @Synchronized
    fun open(owner: Any) {
        openOwners.add(owner)
    }

    /** Ends the owner's session with a back-off of [delay] ms; true when a session was open. */
    @Synchronized
    fun scheduleClose(owner: Any, delay: Long): Boolean {
        // Set even when no session was open; a later call replaces an earlier, longer back-off.
        blockedUntil = SystemClock.elapsedRealtime() + delay
        return openOwners.remove(owner)
    }
}
