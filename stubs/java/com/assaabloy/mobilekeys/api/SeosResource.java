/*
 * Stand-in for a mobile-key library resource written to the credential by a stream of APDU
 * commands (com.assaabloy.mobilekeys.api): read() gives the next command or null at the end,
 * write() takes the credential's answer to it.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

import java.io.Closeable;

public interface SeosResource extends Closeable {

    void open() throws SeosResourceException;

    ApduCommand read() throws SeosResourceException;

    void write(ApduResult result) throws SeosResourceException;
}
