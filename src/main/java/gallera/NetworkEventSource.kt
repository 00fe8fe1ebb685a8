/*
 * Fakes a network session in which every query returns a fixed connection event tagged with
 * sessionId. A pending result reports the connection closed, pending data reports it opened, and a
 * status word becomes connection info. Registering a listener calls its onRegistered straight
 * away.
 */
package gallera

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.network.NetworkConnectionEvent
import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class NetworkEventSource(
    override val sessionId: String,
    override val sessionState: SessionState
) : NetworkSession {
    override val logger: Logger = LoggerFactory.getLogger(this::class.java)


    override fun registerListener(listener: SessionListener) {
        listener.onRegistered()
    }

    override fun getPendingResult(): NetworkConnectionEvent =
        NetworkConnectionEvent.connectionClosed(sessionId)

    override fun getPendingData(): NetworkConnectionEvent =
        NetworkConnectionEvent.connectionOpened(sessionId)

    /**
     * The reader info type comes from ReaderConnectionInfoType.fromStatusWord.
     */
    override fun handleStatusWord(statusWord: StatusWord): NetworkConnectionEvent =
        NetworkConnectionEvent.connectionInfo(
            sessionId,
            ReaderConnectionInfoType.fromStatusWord(statusWord)
        )
}
