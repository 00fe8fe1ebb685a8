package gallera

/** The library's event listener; the no-op [EventLogger] until another is set. */
object SettingsHolder {
    /**
     * Process-wide: setting it changes the listener for every caller.
     */
    @JvmStatic
    var eventListener: EventListener = EventLogger()
}
