/*
 * A compact counterpart of the complex feedback view that swaps only the noise and light status
 * icons and drives the VU meter. Face and voice callbacks each look up a FeedbackStyle by status
 * in StyleFactory maps and redraw the icon when the style object changes. It shows no message text
 * and has no indicator bars or face style. Session reset and end callbacks do nothing.
 */
package com.veldenia.smma.view.avfeedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldenia.smma.FaceRecognizerState;
import com.veldenia.smma.VoiceRecognizerState;
import com.veldenia.smma.session.RecognitionSession;
import com.veldenia.smma.view.FeedbackStyle;
import com.veldenia.smma.view.StyleFactory;
import com.veldenia.vvutils.R;

import java.util.Map;

public class AVFeedbackSimple extends LinearLayout implements RecognitionSession.RecognitionStateListener {

	ImageView noiseIcon;
	ImageView lightIcon;
	ImageView noiseStatusIcon;
	ImageView lightStatusIcon;
	ProgressBar vuiMeter;

	Map<Integer, FeedbackStyle> noiseStates;
	Map<Integer, FeedbackStyle> lightStates;

	/**
	 * The styles currently shown; they are compared by reference, so they must come from the same
	 * maps.
	 */
	FeedbackStyle noiseCurrent, lightCurrent;

	public AVFeedbackSimple(Context context) {
		this(context, null);
	}

	public AVFeedbackSimple(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AVFeedbackSimple(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.view_feedback_simple, this, true);

		TextView errorMessage = (TextView) findViewById(R.id.feedback_error_msg);
		ImageView errorIcon = (ImageView) findViewById(R.id.feedback_error_icon);

		noiseIcon = (ImageView) findViewById(R.id.noise_icon);
		lightIcon = (ImageView) findViewById(R.id.light_icon);
		noiseStatusIcon = (ImageView) findViewById(R.id.noise_status_icon);
		lightStatusIcon = (ImageView) findViewById(R.id.light_status_icon);
		vuiMeter = (ProgressBar) findViewById(R.id.vui_meter);
		// A maximum of 100 lines up with the energy-times-100 scaling in onVoiceState.
		vuiMeter.setMax(100);

		StyleFactory f = new StyleFactory();
		noiseStates = f.noiseStyles();
		lightStates = f.lightStyles();

		// The key-0 styles serve as the previous style for the first comparison.
		noiseCurrent = noiseStates.get(0);
		lightCurrent = lightStates.get(0);
	}

	/**
	 * Sets the icon only when the style object changes, and returns the new style for the caller
	 * to keep.
	 */
	protected FeedbackStyle updateIndicator(FeedbackStyle newStyle, FeedbackStyle oldStyle, ImageView controlledIcon) {
		if (newStyle != oldStyle) {
			controlledIcon.setImageResource(newStyle.iconResId);
		}
		return newStyle;
	}

	@Override
	public void onFaceState(FaceRecognizerState faceState) {
		// Shown on every face callback, so the light icons appear with the first face state.
		lightIcon.setVisibility(VISIBLE);
		lightStatusIcon.setVisibility(VISIBLE);
		lightCurrent = updateIndicator(
				lightStates.get(faceState.getLightStatus()),
				lightCurrent, lightStatusIcon);
	}

	@Override
	public void onVoiceState(VoiceRecognizerState voiceState) {
		noiseIcon.setVisibility(VISIBLE);
		noiseStatusIcon.setVisibility(VISIBLE);
		noiseCurrent = updateIndicator(
				noiseStates.get(voiceState.getNoiseStatus()),
				noiseCurrent, noiseStatusIcon);
		// Energy is scaled to 0..100 and truncated, e.g. 0.5 becomes 50.
		vuiMeter.setProgress((int) (voiceState.getEnergy() * 100));
	}

	@Override
	public void onSessionReset() {

	}

	@Override
	public void onSessionEnd() {

	}
}
