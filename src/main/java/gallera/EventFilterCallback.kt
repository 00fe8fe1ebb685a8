package gallera

import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter

/** Hands the event names fetched from the server to the sender as its new filter. */
class EventFilterCallback(private val sender: EventSender) {
    fun onResult(eventNames: Set<String>) {
        // Each result replaces the sender's filter outright; earlier sets are not merged in.
        sender.eventFilter = ValidEventFilter(eventNames)
    }
}
