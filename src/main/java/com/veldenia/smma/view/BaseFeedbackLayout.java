/*
 * Inflates a layout chosen by the subclass and fans recognition-session events out to two child
 * views: the view under the feedback id, cast to a state listener, and the face frame. Session
 * reset and end, and face and voice updates, reach both children, container first. onCreate2 binds
 * the config, which shows or hides the face frame and resets its colour. The remaining session
 * callbacks do nothing here.
 */
package com.veldenia.smma.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldenia.smma.FaceRecognizerState;
import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.VoiceRecognizerState;
import com.veldenia.smma.config.RecognizerConfig;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognitionSession;
import com.veldenia.vvutils.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseFeedbackLayout<T extends MultiRecognizer, P extends RecognizerConfig<T>> extends FrameLayout implements RecognitionSession.RecognitionStateListener, RecognitionSession.SessionListener<T, P> {
    /**
     * This is the same object as feedbackContainer, held under the listener type; initLayout sets
     * both.
     */
    protected RecognitionSession.RecognitionStateListener feedbackView;
    protected Logger log = LoggerFactory.getLogger(getClass());
    protected ViewGroup feedbackContainer;
    protected FaceFeedbackFrameView faceFrame;
    protected TextView promptText;

    public BaseFeedbackLayout(Context context) {
        this(context, null);
    }

    public BaseFeedbackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFeedbackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // This runs inside the superclass constructor, so getLayoutId and any initLayout override
        // run before a subclass's own field initializers, and must not rely on them.
        initLayout(context);
    }

    protected void initLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this layout makes the inflated views children here, so the findViewById
        // calls below search them.
        inflater.inflate(getLayoutId(), this, true);
        feedbackContainer = (ViewGroup) findViewById(R.id.avfeedback);
        // The layout must place a view implementing RecognitionStateListener under
        // R.id.avfeedback; any other view type makes this cast throw ClassCastException.
        feedbackView = (RecognitionSession.RecognitionStateListener) feedbackContainer;
        faceFrame = findViewById(R.id.face_frame);
        promptText = findViewById(R.id.prompt_text);
    }

    //==== RecognitionSession.RecognitionStateListener ====//
    @Override
    public void onSessionReset() {
        // Both children are used without null checks, so the layout must supply both ids.
        feedbackView.onSessionReset();
        faceFrame.onSessionReset();
    }

    @Override
    public void onStart3(P config, T mgr) {

    }

    @Override
    public void onReady(P config, T mgr) {

    }

    @Override
    public void onCreate2(P config) {
        bindConfig(config);
    }

    public void bindConfig(P config) {
        // The frame shows only when the config reports mode 2; GONE also frees its layout space.
        int faceFrameVisibility = config.hasMode(2) ? View.VISIBLE : View.GONE;
        faceFrame.setVisibility(faceFrameVisibility);
        // Puts the stroke back to the status-0 colour so a previous session's colour does not
        // carry over.
        faceFrame.resetToDefault();
    }

    @Override
    public void onFaceState(FaceRecognizerState faceState) {
        feedbackView.onFaceState(faceState);
        faceFrame.onFaceState(faceState);
    }

    @Override
    public void onVoiceState(VoiceRecognizerState voiceState) {
        feedbackView.onVoiceState(voiceState);
        faceFrame.onVoiceState(voiceState);
    }

    @Override
    public void onFinished(ExitReason reason, T mgr) {

    }

    @Override
    public void onSessionEnd() {
        feedbackView.onSessionEnd();
        faceFrame.onSessionEnd();
    }

    @Override
    public void onSessionDestroyed() {

    }

    /**
     * Being package-private, this can only be implemented by subclasses in this package.
     */
    abstract int getLayoutId();
}
