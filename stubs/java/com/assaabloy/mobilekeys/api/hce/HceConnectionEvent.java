/*
 * Stand-in for the mobile-key library's NFC (HCE) connection event (com.assaabloy.mobilekeys.api.hce).
 */
package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

import java.util.EventObject;

public class HceConnectionEvent extends EventObject {

    private final ReaderConnectionEventType eventType;
    private final int closeReason;
    private final ReaderConnectionInfoType infoType;

    public HceConnectionEvent(Object source, ReaderConnectionEventType eventType, int closeReason,
                              ReaderConnectionInfoType infoType) {
        super(source);
        this.eventType = eventType;
        this.closeReason = closeReason;
        this.infoType = infoType;
    }
}
