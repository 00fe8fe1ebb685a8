/*
 * Shows live audio/video capture feedback by reacting to recognition state callbacks. Face
 * callbacks update the light indicator (icon, bar level and tint) and record the face style. Voice
 * callbacks update the noise indicator and the VU meter. Each indicator keeps its current
 * FeedbackStyle, looked up by integer status in maps built by StyleFactory. After either callback,
 * refreshFeedback picks one message from the three current styles. Session reset and end callbacks
 * leave the view as it is.
 */
package com.veldenia.smma.view.avfeedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veldenia.smma.FaceRecognizerState;
import com.veldenia.smma.VoiceRecognizerState;
import com.veldenia.smma.session.RecognitionSession;
import com.veldenia.smma.view.FeedbackStyle;
import com.veldenia.smma.view.StyleFactory;
import com.veldenia.vvutils.R;

import ui.widget.tint.ProgressBarTint;

import java.util.Map;

public class AVFeedbackComplex extends LinearLayout implements RecognitionSession.RecognitionStateListener {


    TextView errorMessage;
    ImageView errorIcon;

    ImageView noiseIndicatorIcon;
    ImageView lightIndicatorIcon;
    ImageView noiseStatusIcon;
    ImageView lightStatusIcon;
    ProgressBar noiseIndicatorBar;
    ProgressBar lightIndicatorBar;
    ProgressBar vuiMeter;

    /**
     * Keyed by the integer status that the recognizer state objects report; key 0 supplies the
     * starting style for each indicator.
     */
    Map<Integer, FeedbackStyle> noiseStates;
    Map<Integer, FeedbackStyle> lightStates;
    Map<Integer, FeedbackStyle> faceStates;

    /**
     * The styles currently shown; updateIndicator compares them by reference, so they must be the
     * same objects held in the maps.
     */
    FeedbackStyle noiseCurrent, lightCurrent, faceCurrent;

    public AVFeedbackComplex(Context context) {
        this(context, null);
    }

    public AVFeedbackComplex(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVFeedbackComplex(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.view_feedback_complex, this, true);

        errorMessage = (TextView) findViewById(R.id.feedback_error_msg);
        errorIcon = (ImageView) findViewById(R.id.feedback_error_icon);

        noiseIndicatorIcon = (ImageView) findViewById(R.id.noise_indicator_icon);
        lightIndicatorIcon = (ImageView) findViewById(R.id.light_indicator_icon);
        noiseStatusIcon = (ImageView) findViewById(R.id.noise_status_icon);
        lightStatusIcon = (ImageView) findViewById(R.id.light_status_icon);

        noiseIndicatorBar = (ProgressBar) findViewById(R.id.noise_indicator_pb);
        lightIndicatorBar = (ProgressBar) findViewById(R.id.light_indicator_pb);
        vuiMeter = (ProgressBar) findViewById(R.id.vui_meter);
        // A maximum of 100 matches the energy scaling in onVoiceState, so an energy of 1.0 fills
        // the meter.
        vuiMeter.setMax(100);

        StyleFactory f = new StyleFactory();
        noiseStates = f.noiseStyles();
        lightStates = f.lightStyles();
        faceStates = f.faceStyles();

        // Starting from the key-0 styles gives refreshFeedback and the first updateIndicator call
        // a previous style to compare against before any callback arrives.
        noiseCurrent = noiseStates.get(0);
        lightCurrent = lightStates.get(0);
        faceCurrent = faceStates.get(0);
    }

    /**
     * Redraws only when the looked-up style object differs from the one already shown, so a
     * repeated status costs no view work. The style's tier becomes the bar's progress and its
     * color resource becomes the bar tint. It returns newStyle so the caller can store it as the
     * new current style.
     */
    protected FeedbackStyle updateIndicator(FeedbackStyle newStyle, FeedbackStyle oldStyle, ImageView controlledIcon, ProgressBar controlledProgressBar) {
        if (newStyle != oldStyle) {
            controlledIcon.setImageResource(newStyle.iconResId);
            controlledProgressBar.setProgress(newStyle.tier);
            ProgressBarTint.setTint(controlledProgressBar, ContextCompat.getColor(getContext(), newStyle.colorResId));
        }
        return newStyle;
    }

    protected void refreshFeedback() {
        // The first non-empty message wins: light, then noise, then face.
        int msgToShow = lightCurrent.textResId != 0 ? lightCurrent.textResId : 0;
        if (noiseCurrent.textResId != 0 && msgToShow == 0) msgToShow = noiseCurrent.textResId;
        if (faceCurrent.textResId != 0 && msgToShow == 0) msgToShow = faceCurrent.textResId;
        // A resource id of 0 means no style had text. INVISIBLE hides the icon but keeps its
        // layout space, so the row does not shift as messages come and go.
        if (msgToShow == 0) {
            errorIcon.setVisibility(View.INVISIBLE);
            errorMessage.setText(R.string.empty_string);
        } else {
            errorIcon.setVisibility(View.VISIBLE);
            errorMessage.setText(msgToShow);
        }
    }

    @Override
    public void onFaceState(FaceRecognizerState faceState) {
        // The light widgets are made visible on every face callback, so they appear once the first
        // face state arrives.
        lightStatusIcon.setVisibility(VISIBLE);
        lightIndicatorBar.setVisibility(VISIBLE);
        lightIndicatorIcon.setVisibility(VISIBLE);
        lightCurrent = updateIndicator(
                lightStates.get(faceState.getLightStatus()),
                lightCurrent, lightStatusIcon, lightIndicatorBar);
        // The face style has no widget of its own, so it is stored directly; only its text reaches
        // the screen, through refreshFeedback.
        faceCurrent = faceStates.get(faceState.getFaceStatus());
        refreshFeedback();
    }

    @Override
    public void onVoiceState(VoiceRecognizerState voiceState) {
        noiseStatusIcon.setVisibility(VISIBLE);
        noiseIndicatorBar.setVisibility(VISIBLE);
        noiseIndicatorIcon.setVisibility(VISIBLE);
        noiseCurrent = updateIndicator(
                noiseStates.get(voiceState.getNoiseStatus()),
                noiseCurrent, noiseStatusIcon, noiseIndicatorBar);
        // Energy is scaled to the meter's 0..100 range and truncated, e.g. 0.735 becomes 73.
        vuiMeter.setProgress((int) (voiceState.getEnergy() * 100));
        refreshFeedback();
    }

    @Override
    public void onSessionReset() {

    }

    @Override
    public void onSessionEnd() {

    }
}
