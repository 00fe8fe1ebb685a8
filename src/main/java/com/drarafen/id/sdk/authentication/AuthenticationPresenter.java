/*
 * Contract for the authentication presenter: branding and header values for the screen, location
 * and permission requests, launching face, voice or fingerprint capture, and submitting a capture
 * result with its score and quality.
 */
package com.drarafen.id.sdk.authentication;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.drarafen.id.sdk.EventSource;

/**
 * Presenter contract, bound to an AuthenticationView through EventSource.
 */
public interface AuthenticationPresenter extends EventSource<AuthenticationView> {

    String getPrimaryColor();

    String getBrandName();

    void requestLocation(Activity activity);

    void startFingerprintAuth(Activity activity, boolean showResult);

    Bitmap getAppLogo();

    String getHeaderText();

    void startVoiceAuth(Activity activity, boolean showResult);

    /**
     * AuthenticationActivity makes a call of this shape with the capture request code as modality
     * and "success" or "failure" as result.
     */
    void submitResult(Activity activity, String id, int modality, String result, double score,
                      String templateQuality);

    String getCurrentTimeText(Context context);

    void requestLocationPermission(Activity activity);

    void startFaceAuth(Activity activity, boolean showResult);
}
