/*
 * Event source whose implementations receive their VoiceEventListener through setListener.
 */
package com.drarafen.id.sdk.biometrics.voice.sensory;

import com.drarafen.id.sdk.EventSource;

interface VoiceEventContract extends EventSource<VoiceEventListener> {
    void setListener(VoiceEventListener listener);
}
