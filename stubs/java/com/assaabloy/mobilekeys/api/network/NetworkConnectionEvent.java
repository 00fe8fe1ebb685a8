/*
 * Stand-in for the mobile-key library's network reader connection event
 * (com.assaabloy.mobilekeys.api.network).
 */
package com.assaabloy.mobilekeys.api.network;

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

public final class NetworkConnectionEvent {

    private final String readerId;
    private final ReaderConnectionEventType eventType;
    private final ReaderConnectionInfoType infoType;

    private NetworkConnectionEvent(String readerId, ReaderConnectionEventType eventType,
                                   ReaderConnectionInfoType infoType) {
        this.readerId = readerId;
        this.eventType = eventType;
        this.infoType = infoType;
    }

    public static NetworkConnectionEvent connectionOpened(String readerId) {
        return new NetworkConnectionEvent(readerId, ReaderConnectionEventType.OPENED, ReaderConnectionInfoType.INFO_NO_INFO);
    }

    public static NetworkConnectionEvent connectionClosed(String readerId) {
        return new NetworkConnectionEvent(readerId, ReaderConnectionEventType.CLOSED, ReaderConnectionInfoType.INFO_NO_INFO);
    }

    public static NetworkConnectionEvent connectionInfo(String readerId, ReaderConnectionInfoType infoType) {
        return new NetworkConnectionEvent(readerId, ReaderConnectionEventType.INFO, infoType);
    }
}
