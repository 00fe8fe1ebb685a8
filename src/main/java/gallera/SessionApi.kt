/*
 * Gives access to a session's state, id, listener registration, logger and pending data and
 * result. handleStatusWord returns null unless an implementation overrides it.
 */
package gallera

import com.assaabloy.seos.access.apdu.StatusWord

import org.slf4j.Logger

interface SessionApi {
    fun getSessionState(): SessionState
    fun getSessionId(): String
    fun registerListener(listener: SessionHandle)
    fun getLogger(): Logger
    fun getPendingData(): Any?
    fun getPendingResult(): Any?
    fun handleStatusWord(sw: StatusWord): Any? = null
}
