/*
 * Enrollment screen that drives its prompts from the session callbacks. Face-only configs (modes
 * equal to 2) get a timed loop of two commands followed by a final enrolling prompt. Other configs
 * show the passphrase and update the say or repeat prompt and three progress icons from each voice
 * state's endpoint counts. After a new endpoint the prompt is hidden for a second before it
 * changes, and each posted runnable checks window attachment before it touches views.
 */
package com.veldenia.smma.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.veldenia.smma.MultiEnroller;
import com.veldenia.smma.VoiceRecognizerState;
import com.veldenia.smma.config.EnrollConfig;
import com.veldenia.smma.session.EnrollerSessionListener;
import com.veldenia.smma.session.EnrollmentSession;
import com.veldenia.vvutils.R;

public class EnrollView extends BaseFeedbackLayout<MultiEnroller, EnrollConfig> implements EnrollerSessionListener {
    /**
     * Field initializers run after the superclass constructor returns, so these lookups find only
     * views that exist by then.
     */
    View promptContainer = findViewById(R.id.prompt_container);
    TextView promptLead = (TextView) findViewById(R.id.prompt_lead);
    ViewGroup phraseIconParent = (ViewGroup) findViewById(R.id.phrase_icon_parent);
    ImageView[] phraseIcons = new ImageView[] {
            (ImageView) findViewById(R.id.phrase_icon1),
            (ImageView) findViewById(R.id.phrase_icon2),
            (ImageView) findViewById(R.id.phrase_icon3)
    };
    String phrase;
    /**
     * The last total endpoint count seen; a state with the same count changes nothing.
     */
    long lastStepIndex;
    /**
     * The highest good-endpoint count so far, reset to 0 in onStart3. Icons are never deselected
     * in between.
     */
    long maxStep;
    int promptResId;

    public EnrollView(Context context) {
        this(context, null);
    }

    public EnrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void startPromptLoop() {
        post(new Runnable() {
            // The step counter lives in the runnable, so each loop started here counts from its
            // own 1.
            int step = 0;
            @Override
            public void run() {
                step++;
                // Stops the loop silently once the view is no longer attached to a window.
                if(!ViewCompat.isAttachedToWindow(EnrollView.this))
                    return;

                // Example: steps 1 and 2 show the two commands and reschedule after 2500 ms. Step
                // 3 shows the enrolling prompt and ends the loop.
                if(showEnrollCommand(step)) {
                    postDelayed(this, 2500);
                }
            }
        });
    }

    protected void updatePhraseIcons(long step) {
        for(int i = 0; i < phraseIcons.length; i++) {
            // Example: step 2 selects the first two icons and deselects the third; any step of 3
            // or more selects all of them.
            phraseIcons[i].setSelected(i < step);
        }
    }

    protected void hidePromptThenUpdate (final long step) {
        promptContainer.setVisibility(INVISIBLE);
        postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       if(ViewCompat.isAttachedToWindow(EnrollView.this))
                           updatePrompt(step);
                    }
                },
                1000L);
    }

    protected void updatePrompt(long step) {
        log.debug("updatePrompt {}", step);
        // Without a passphrase the full prompt text alternates. With one, only the lead word
        // alternates and the quoted phrase stays. Even steps say and odd steps repeat, so step 1
        // shows repeat.
        if(phrase == null) {
            promptText.setText(step % 2 == 0 ? R.string.prompt_say_full : R.string.prompt_repeat_full);
        } else {
            promptLead.setText(step % 2 == 0 ? R.string.prompt_say : R.string.prompt_repeat);
        }
        promptContainer.setVisibility(VISIBLE);
    }

    private boolean showEnrollCommand(int step) {
        String command;
        boolean stop = false;
        Context ctx = getContext();
        // A null context stops the loop without showing anything.
        if(ctx == null)
            return false;
        switch(step) {
            case 1:
                command = ctx.getString(R.string.face_only_enroll_command_1);
                break;
            case 2:
                command = ctx.getString(R.string.face_only_enroll_command_2);
                break;
            default:
                stop = true;
                command = ctx.getString(R.string.face_enrolling_prompt);
        }
        promptText.setText(command);
        return !stop;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_enroll;
    }

    @Override
    public void bindConfig(EnrollConfig config) {
        super.bindConfig(config);
        // mode 1: voice
        if(config.hasMode(1))
            phraseIconParent.setVisibility(INVISIBLE);
        // Both prompts stay blank until onStart3 fills them.
        promptLead.setText(R.string.empty_string);
        promptText.setText(R.string.empty_string);
    }

    @Override
    public void onStart3(EnrollConfig config, MultiEnroller e) {
        feedbackContainer.setVisibility(VISIBLE);
        // face only enrollment (mode 2) cycles through the enroll commands
        if(config.getModes() == 2) {
            startPromptLoop();
        } else {
            phraseIconParent.setVisibility(VISIBLE);
            phrase = config.getPassphrase();
            promptLead.setText(phrase == null ? R.string.empty_string : R.string.prompt_say);
            promptText.setText(phrase == null ? getResources().getString(R.string.prompt_say_full) : String.format("\"%s\"", config.getPassphrase()));
            // Shown once the voice state reports done: the face enrolling text when face is also
            // enrolled, otherwise blank.
            promptResId = config.hasMode(2) ? R.string.face_enrolling_prompt : R.string.empty_string;
            lastStepIndex = 0;
            maxStep = 0;
            updatePhraseIcons(maxStep);
        }
        super.onStart3(config, e);
    }

    @Override
    public void onVoiceState(VoiceRecognizerState state) {
        super.onVoiceState(state);
        long stepIndex = state.getNumEndpoints();
        // Only a changed endpoint count has any effect. Done replaces the prompt at once;
        // otherwise the next say or repeat prompt appears after the one-second hide.
        if(stepIndex != lastStepIndex) {
            lastStepIndex = stepIndex;
            if(state.isDone()) {
                promptLead.setText(R.string.empty_string);
                promptText.setText(promptResId);
            } else {
                hidePromptThenUpdate(lastStepIndex);
            }

            long goodSteps = state.getNumGoodEndpoints();
            if(goodSteps > maxStep) {
                maxStep = goodSteps;
                updatePhraseIcons(maxStep);
            }
        }
    }

    @Override
    public void onCreate3(EnrollmentSession session) {
        promptText.setText(R.string.empty_string);
    }
}
