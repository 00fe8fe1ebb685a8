/*
 * Callbacks a voice recognizer sends to its screen: volume, enrollment progress, prompt text,
 * listening state, clearing text, final result and retry visibility.
 */
package com.drarafen.id.sdk.biometrics.voice.sensory;

import com.drarafen.id.sdk.utils.BCSDKError;

interface VoiceEventListener {
    void updateVolume(int volumeLevel);
    void updateProgress(int progress);
    void showPhrase(String phrase);
    void showListening();
    void clearEnrollDigits();
    void finishWithResult(int verifyFailedCode, double matchScore, BCSDKError error);
    void setAgainVisible(boolean visible);
}
