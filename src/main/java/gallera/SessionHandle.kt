package gallera

/**
 * Ties a reader session to the store that records its events: attached before the session's
 * opening or closing event is delivered.
 */
class SessionHandle(private val configStore: ConfigStore) {

    fun attach() {
        // Each call dispatches a new DefaultProperties into the store.
        configStore.dispatch(DefaultProperties())
    }
}
