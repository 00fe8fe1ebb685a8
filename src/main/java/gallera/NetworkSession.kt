package gallera

import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger

/**
 * A session with a network door reader: its id and state, the events pending for its start and
 * end, and the event a status word from the credential gives.
 */
interface NetworkSession {
    val sessionId: String
    val sessionState: SessionState
    val logger: Logger

    fun registerListener(listener: SessionListener)
    /**
     * SynchronousReader applies !! to this and getPendingData, so returning null there throws.
     */
    fun getPendingResult(): Any?
    fun getPendingData(): Any?
    fun handleStatusWord(statusWord: StatusWord): Any?
}
