/*
 * Authentication screen layout that reacts to the bound config and to face recognizer state.
 * bindConfig picks the prompt, the icons and the bar colour from the config's modes and liveness
 * type, and it resets the challenge flags. onFaceState then moves the face challenge prompt
 * through waiting, following and success using those flags. The challenge frame view is looked up
 * only for liveness type 4, and each challenge state is then passed to it.
 */
package com.veldenia.smma.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.veldenia.smma.FaceLivenessChallengeState;
import com.veldenia.smma.FaceRecognizerState;
import com.veldenia.smma.MultiAuthenticator;
import com.veldenia.smma.config.AuthConfig;
import com.veldenia.smma.session.AuthenticatorSessionListener;
import com.veldenia.vvutils.R;

/**
 * Authentication UI experience
 */
public class AuthView extends BaseFeedbackLayout<MultiAuthenticator, AuthConfig> implements AuthenticatorSessionListener {
    protected FaceChallengeFeedbackFrameView frameView;
    /**
     * Set once the challenge target moves off 0 and 1. Only after that do status values change the
     * prompt.
     */
    protected boolean challengeStarted;
    /**
     * Latched after status 3; later states only restore the normal prompt.
     */
    protected boolean challengeComplete;
    protected boolean voiceEnabled;

    public AuthView(Context context) {
        this(context, null);
    }

    public AuthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindConfig(AuthConfig config) {
        super.bindConfig(config);
        // mode 1: voice
        voiceEnabled = config.hasMode(1);
        faceFrame.setFrameTransparency(config.getFaceTransparency());

        // liveness type 4: face challenge
        if(config.getLivenessType() == 4) {
            // frameView is assigned only here, and onFaceState uses it only for states that report
            // liveness type 4.
            frameView = (FaceChallengeFeedbackFrameView) findViewById(R.id.face_challenge_frame);
            frameView.setVisibility(VISIBLE);
            promptText.setText(R.string.flc_align_nose);
        } else {
            promptText.setText(voiceEnabled ? R.string.prompt_say_full : R.string.empty_string);
        }

        // Clearing both flags makes a rebound config run the challenge prompt sequence from the
        // start.
        faceFrame.resetToDefault();
        challengeStarted = false;
        challengeComplete = false;
        ((ImageView) findViewById(R.id.target_ico)).setImageDrawable(config.loadIcon(getContext(), config.getTargetIcon()));
        ((ImageView) findViewById(R.id.auth_type_icon)).setImageResource(getIconRes(config));
        ((ImageView) findViewById(R.id.auth_type_mini_icon)).setImageResource(getMiniIconRes(config));
        findViewById(R.id.auth_type_bar).setBackgroundResource(getBarBackgroundRes(config));
    }

    /**
     * Example: mode 3 with combination method 0 gives the primary colour, and any other method
     * gives the secure colour. Without mode 3 the result is always the primary colour.
     */
    protected int getBarBackgroundRes(AuthConfig config) {
        // mode 3: face and voice
        boolean secure = config.hasMode(3);
        if(secure) {
            // combination method 0: face or voice
            return config.getCombinationMethod() == 0 ? R.color.vvutils_primary : R.color.vvutils_truly_secure;
        }
        return  R.color.vvutils_primary;
    }

    protected int getMiniIconRes(AuthConfig config) {
        boolean secure = config.hasMode(3);
        if(secure) {
            return config.getCombinationMethod() == 0 ? R.drawable.conv_mode_ic_small : R.drawable.truly_sec_ic_small;
        }
        // Modes 2 and 1 both map to the same small icon. With none of modes 3, 2 or 1 set, the
        // result is 0.
        return config.hasMode(2) ? R.drawable.conv_mode_ic_small : (config.hasMode(1) ? R.drawable.conv_mode_ic_small : 0);
    }

    protected int getIconRes(AuthConfig config) {
        boolean secure = config.hasMode(3);
        if(secure) {
            return config.getCombinationMethod() == 0 ? R.drawable.face_or_voice_ic : R.drawable.face_and_voice_ic;
        }
        // Face is checked before voice, so a config with modes 2 and 1 but not 3 shows the face
        // icon.
        return config.hasMode(2) ? R.drawable.face_ic : (config.hasMode(1) ? R.drawable.voice_ic : 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_auth;
    }

    @Override
    public void onFaceState(FaceRecognizerState state) {
        super.onFaceState(state);
        if(state.getLivenessType() == 4) {
            FaceLivenessChallengeState challengeState = state.getFaceLivenessChallengeState();
            frameView.setChallengeState(challengeState);

            int status = challengeState.getChallengeStatus();
            // Completion is checked first, so on the state after success the success prompt is
            // replaced by the normal prompt.
            if(challengeComplete) {
                promptText.setText(voiceEnabled ? R.string.prompt_say_full : R.string.empty_string);
                promptText.setTextColor(getResources().getColor(R.color.prompt_lead));
            } else if(!challengeStarted) {
                // Targets 0 and 1 (forward) do not count. The first other target starts the
                // status-driven prompts from the following state.
                int target = challengeState.getChallengeTarget();
                if(target != 1 && target != 0)
                    challengeStarted = true;
            } else {
                if (status == 1) {
                    promptText.setText(R.string.flc_follow_prompts);
                } else if (status == 3) {
                    promptText.setText(R.string.flc_success);
                    promptText.setTextColor(getResources().getColor(R.color.flc_target_hit));
                    challengeComplete = true;
                } else if (status == 2) {
                    promptText.setText(R.string.empty_string);
                    promptText.setTextColor(getResources().getColor(R.color.flc_target));
                }
            }
        }
    }
}
