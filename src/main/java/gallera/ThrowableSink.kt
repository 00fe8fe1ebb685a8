/*
 * Singleton callback for Throwables that passes each one to handle, which reads
 * EventSender.logger.
 */
package gallera

internal object ThrowableSink : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        handle(e)
    }

    fun handle(e: Throwable) {
        EventSender.logger
    }
}
