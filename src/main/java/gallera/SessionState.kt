package gallera

import com.assaabloy.mobilekeys.api.hce.HceConnectionEvent

/**
 * The event channel of one reader session: events sent or restored here reach the receivers
 * registered with [ReceiverManager] for their class.
 */
class SessionState private constructor(private val owner: Any) {

    /**
     * Sending, restoring and closing all deliver the same way through ReceiverManager.
     */
    fun sendEvent(event: HceConnectionEvent) {
        restore(event)
    }

    fun restore(event: Any) {
        ReceiverManager.deliver(event)
    }

    fun close(event: Any) {
        restore(event)
    }

    companion object {
        @JvmStatic
        fun of(owner: TransactionCallbacks): SessionState = SessionState(owner)
    }
}
