/*
 * Stand-in for the mobile-key library's session with a reader (com.assaabloy.mobilekeys.api.session):
 * the credential side of an APDU exchange.
 */
package com.assaabloy.mobilekeys.api.session;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

import java.io.Closeable;

public interface ReaderSession extends Closeable {

    ApduResult process(ApduCommand command);

    boolean isSessionOpen();

    @Override
    void close();
}
