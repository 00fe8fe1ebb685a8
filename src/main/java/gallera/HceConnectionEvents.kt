/*
 * Factory functions for HCE connection events, each giving the event a new HceEventSource. Info
 * and opened events pass -1 in the close-reason slot, while closed events carry the caller's
 * reason and INFO_NO_INFO.
 */
package gallera

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.hce.HceConnectionEvent

fun createInfoEvent(infoType: ReaderConnectionInfoType): HceConnectionEvent {
    return HceConnectionEvent(HceEventSource(), ReaderConnectionEventType.INFO, -1, infoType)
}

fun createOpenedEvent(): HceConnectionEvent {
    return HceConnectionEvent(
        HceEventSource(),
        ReaderConnectionEventType.OPENED,
        -1,
        ReaderConnectionInfoType.INFO_NO_INFO
    )
}

fun createClosedEvent(closeReason: Int): HceConnectionEvent {
    return HceConnectionEvent(
        HceEventSource(),
        ReaderConnectionEventType.CLOSED,
        closeReason,
        ReaderConnectionInfoType.INFO_NO_INFO
    )
}
