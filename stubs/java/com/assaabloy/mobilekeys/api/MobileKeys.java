/*
 * Stand-in for the mobile-key library's key manager (com.assaabloy.mobilekeys.api.MobileKeys);
 * LocalMobileKeys implements it. Only the members the code calls.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.session.ReaderSession;

import java.util.List;

public interface MobileKeys {

    List<MobileKey> listMobileKeys() throws MobileKeysException;

    boolean isEndpointSetupComplete() throws MobileKeysException;

    void applicationStartup(MobileKeysCallback callback);

    void endpointSetup(MobileKeysCallback callback, String invitationCode);

    void endpointUpdate(MobileKeysCallback callback);

    void unregisterEndpoint(MobileKeysCallback callback);

    EndpointInfo getEndpointInfo() throws MobileKeysException;

    ReaderSession openReaderSession() throws MobileKeysException;

    void scheduleReadback();
}
