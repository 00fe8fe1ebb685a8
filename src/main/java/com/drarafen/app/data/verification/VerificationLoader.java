package com.drarafen.app.data.verification;

import android.content.Context;

import com.drarafen.app.requests.PendingRequestsCallback;
import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.models.BCExternalVerification;
import com.drarafen.id.sdk.utils.BCSDKError;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's pending verifications from the server through the SDK and keeps the last list.
 * The callback gets null when they cannot be loaded.
 */
public class VerificationLoader {

    private List<BCExternalVerification> verifications = new ArrayList<>();

    public VerificationLoader(Context context) {
    }

    public void loadVerifications(PendingRequestsCallback callback) {
        BCSDKError status = BioSdk.getInstance().getPendingVerifications((error, list) -> {
            if (error == BCSDKError.NO_ERROR && list != null) {
                verifications = new ArrayList<>(list);
                callback.onRequestsLoaded(verifications);
            } else {
                callback.onRequestsLoaded(null);
            }
        });
        if (status != BCSDKError.NO_ERROR) {
            callback.onRequestsLoaded(null);
        }
    }

    public void removeVerification(int position) {
        if (position >= 0 && position < verifications.size()) {
            verifications.remove(position);
        }
    }
}
