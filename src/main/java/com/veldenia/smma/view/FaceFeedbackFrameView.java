/*
 * A TransparentFrameView whose stroke colour tracks face recognition state: each face status is
 * looked up in the face style map and its colour resource resolved against the context. Only
 * onFaceState and resetToDefault change the drawing; the other listener callbacks do nothing.
 */
package com.veldenia.smma.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.veldenia.smma.FaceRecognizerState;
import com.veldenia.smma.VoiceRecognizerState;
import com.veldenia.smma.session.RecognitionSession;

import java.util.Map;

public class FaceFeedbackFrameView extends TransparentFrameView implements RecognitionSession.RecognitionStateListener {
    Map<Integer, FeedbackStyle> styles;

    public FaceFeedbackFrameView(Context context) {
        this(context, null);
    }

    public FaceFeedbackFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceFeedbackFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each view builds its own map.
        styles = new StyleFactory().faceStyles();
    }

    @Override
    public void onSessionReset() {

    }

    @Override
    public void onFaceState(FaceRecognizerState faceState) {
        // The status must be a key of the face map (0 to 3); any other value makes get return null
        // and this line throw NullPointerException.
        setStrokeColor(ContextCompat.getColor(getContext(), styles.get(faceState.getFaceStatus()).colorResId));
    }

    @Override
    public void onVoiceState(VoiceRecognizerState voiceState) {

    }

    @Override
    public void onSessionEnd() {

    }

    public void resetToDefault() {
        // Status 0 supplies the starting colour.
        setStrokeColor(ContextCompat.getColor(getContext(), styles.get(0).colorResId));
    }
}
