/*
 * Callback reporting recording on/off changes and integer confidence progress values.
 */
package com.drarafen.id.sdk.biometrics.interfaces;

public interface StatusCallback {

    void onStateChanged(boolean isRecording);

    void onProgress(Integer confidence);

}
