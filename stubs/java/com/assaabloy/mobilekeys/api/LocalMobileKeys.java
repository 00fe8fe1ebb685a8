/*
 * Stand-in for the mobile-key library's MobileKeys implementation. The key server it would talk to
 * can't be had: setting up the endpoint with an invitation code personalizes it here and issues
 * one key for that code; unregistering removes endpoint and keys. State lives in memory for the
 * process. Transaction results reach the callback on the main thread, as from a network call.
 */
package com.assaabloy.mobilekeys.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class LocalMobileKeys implements MobileKeys {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MobileKey> keys = new ArrayList<>();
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
            keys.add(new MobileKey("Mobile key " + (keys.size() + 1)));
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
