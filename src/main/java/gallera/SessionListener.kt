package gallera

/** Told when it is registered with a session; runs its action then. */
class SessionListener(private val action: () -> Unit) {
    fun onRegistered() {
        // Runs the action on the calling thread, once per call.
        action()
    }
}
