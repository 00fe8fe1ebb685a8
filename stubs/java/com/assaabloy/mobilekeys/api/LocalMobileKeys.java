/*
 * Stand-in for the mobile-key library's MobileKeys implementation. The key server it would talk to
 * can't be had: setting up the endpoint with an invitation code personalizes it here and issues
 * one key for that code; unregistering removes endpoint and keys. State lives in memory for the
 * process. Transaction results reach the callback on the main thread, as from a network call.
 */
package com.assaabloy.mobilekeys.api;

import android.os.Handler;
import android.os.Looper;

import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import gallera.ConfigStore;
import gallera.MobileKeysImpl;
import gallera.MobileKeysSource;
import gallera.SessionStore;

final class LocalMobileKeys implements MobileKeys, MobileKeysImpl, MobileKeysSource {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MobileKey> keys = new ArrayList<>();
    private final ConfigStore configStore = new EventLogStore();
    private final SessionStore sessionStore = new SessionStore();
    private String applicationId;
    private boolean endpointSetupComplete;

    synchronized void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    private void requireInitialized() throws MobileKeysException {
        if (applicationId == null) {
            throw new MobileKeysException("Mobile keys are not initialized", MobileKeysApiErrorCode.NOT_INITIALIZED);
        }
    }

    @Override
    public synchronized List<MobileKey> listMobileKeys() throws MobileKeysException {
        requireInitialized();
        return Collections.unmodifiableList(new ArrayList<>(keys));
    }

    @Override
    public synchronized boolean isEndpointSetupComplete() throws MobileKeysException {
        requireInitialized();
        return endpointSetupComplete;
    }

    @Override
    public void applicationStartup(MobileKeysCallback callback) {
        try {
            requireInitialized();
            completed(callback);
        } catch (MobileKeysException e) {
            failed(callback, e);
        }
    }

    @Override
    public void endpointSetup(MobileKeysCallback callback, String invitationCode) {
        synchronized (this) {
            if (applicationId == null) {
                failed(callback, new MobileKeysException("Mobile keys are not initialized", MobileKeysApiErrorCode.NOT_INITIALIZED));
                return;
            }
            if (invitationCode == null || invitationCode.trim().isEmpty()) {
                failed(callback, new MobileKeysException("No invitation code", MobileKeysApiErrorCode.INVALID_INVITATION_CODE));
                return;
            }
            endpointSetupComplete = true;
            keys.clear();
            keys.add(new MobileKey("Mobile key"));
        }
        completed(callback);
    }

    @Override
    public void endpointUpdate(MobileKeysCallback callback) {
        synchronized (this) {
            if (!endpointSetupComplete) {
                failed(callback, new MobileKeysException("Endpoint is not set up", MobileKeysApiErrorCode.ENDPOINT_NOT_SETUP));
                return;
            }
        }
        completed(callback);
    }

    @Override
    public void unregisterEndpoint(MobileKeysCallback callback) {
        synchronized (this) {
            endpointSetupComplete = false;
            keys.clear();
        }
        completed(callback);
    }

    @Override
    public ConfigStore getConfigStore() {
        return configStore;
    }

    @Override
    public SessionStore getSessionStore() {
        return sessionStore;
    }

    @Override
    public synchronized EndpointInfo getEndpointInfo() throws MobileKeysException {
        requireInitialized();
        return new EndpointInfo(endpointSetupComplete);
    }

    /**
     * The credential's side of an exchange with a reader: it answers the SELECT of its applet;
     * the applet's secure messaging is not stood in for, so any other command finds no file.
     */
    @Override
    public synchronized ReaderSession openReaderSession() throws MobileKeysException {
        requireInitialized();
        if (!endpointSetupComplete || keys.isEmpty()) {
            throw new MobileKeysException("No mobile key to open a reader session with", MobileKeysApiErrorCode.ENDPOINT_NOT_SETUP);
        }
        return new ReaderSession() {
            private boolean open = true;
            private final byte[] selectApplet = SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid()).toBytes();

            @Override
            public ApduResult process(ApduCommand command) {
                if (!open) {
                    throw new IllegalStateException("Reader session is closed");
                }
                StatusWord answer = Arrays.equals(command.toBytes(), selectApplet) ? StatusWord.NO_ERROR : StatusWord.FILE_NOT_FOUND;
                return new ApduResult(answer.toBytes());
            }

            @Override
            public boolean isSessionOpen() {
                return open;
            }

            @Override
            public void close() {
                open = false;
            }
        };
    }

    @Override
    public void scheduleReadback() {
    }

    private void completed(final MobileKeysCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.handleMobileKeysTransactionCompleted();
            }
        });
    }

    private void failed(final MobileKeysCallback callback, final MobileKeysException exception) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.handleMobileKeysTransactionFailed(exception);
            }
        });
    }
}
