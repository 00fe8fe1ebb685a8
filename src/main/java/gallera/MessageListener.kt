package gallera

/** Told of each message of type [T] (not the event-log [EventListener], which shares its first name). */
interface MessageListener<T> {
    /**
     * Called once for each message of type T.
     */
    fun onEvent(message: T)
}
