/*
 * Implements EventListener with handlers that ignore every event, warning and error, and the SLF4J
 * logger is not used here.
 */
package gallera

import android.content.Intent

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class EventLogger : EventListener {
    val logger: Logger = LoggerFactory.getLogger(EventLogger::class.java)

    override fun onEvent(s: String, intent: Intent) {}
    override fun onWarning(s: String, intent: Intent?) {}
    override fun onError(s: String) {}
}
