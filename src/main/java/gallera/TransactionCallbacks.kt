package gallera

import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger

/**
 * The owner of a reader session (e.g. [HceService]): it holds the session's state and the events
 * pending for its start and end, and answers status words with events.
 */
interface TransactionCallbacks {
    val logger: Logger
    val sessionState: SessionState
    /**
     * SessionBuilder keys the open-session store by the owner object, not by this id.
     */
    val sessionId: String
    val pendingResult: Any?
    val pendingData: Any?

    fun handleStatusWord(word: StatusWord): Any?

    fun registerListener(listener: SessionHandle)

    /** Drops what the owner keeps of the current exchange; nothing by default. */
    fun reset() {}
}
