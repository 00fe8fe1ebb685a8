package gallera

/**
 * Supplies the event listener held by [SettingsHolder].
 */
object ReaderSettingsProvider : () -> EventListener {
    override fun invoke(): EventListener {
        return SettingsHolder.eventListener
    }
}
