/*
 * Enrollment screen variant with mode-specific instructions and a start button. Both are looked up
 * in bindConfig and hidden with GONE once onStart3 runs. Each override calls super first, so the
 * base prompt handling still happens.
 */
package com.veldenia.smma.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veldenia.smma.MultiEnroller;
import com.veldenia.smma.config.EnrollConfig;
import com.veldenia.smma.config.RecognizerConfig;
import com.veldenia.vvutils.R;

public class EnrollWizardView extends EnrollView {
    View instructions;
    View startButton;

    public EnrollWizardView(Context context) {
        this(context, null);
    }

    public EnrollWizardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnrollWizardView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_enroll_wizard;
    }

    @Override
    public void bindConfig(EnrollConfig config) {
        super.bindConfig(config);
        // These fields are assigned here, so the session callbacks below expect bindConfig to have
        // run first.
        instructions = (TextView) findViewById(R.id.instructions);
        instructions.setVisibility(View.VISIBLE);
        // The text comes from getInstructionsRes; for example, a face-only config (modes equal to
        // 2) gets the face instructions.
        if(instructions instanceof TextView)
            ((TextView) instructions).setText(getInstructionsRes(config));
        startButton = (ImageButton) findViewById(R.id.start_btn);
        // The start button stays hidden while bound and is shown only after onSessionDestroyed; reset and
        // session end hide it again.
        startButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSessionDestroyed() {
        super.onSessionDestroyed();
        startButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart3(EnrollConfig config, MultiEnroller e) {
        // Super runs first, so EnrollView sets up its prompts before the wizard hides its
        // instructions and button.
        super.onStart3(config, e);
        // GONE, unlike INVISIBLE, gives up their layout space during enrollment.
        this.instructions.setVisibility(GONE);
        this.startButton.setVisibility(GONE);
    }

    protected static int getInstructionsRes(RecognizerConfig config) {
        int instructionsId;
        // mode 2: face, mode 1: voice
        switch(config.getModes()) {
            case 2:
                instructionsId = R.string.enroll_face_instructions;
                break;
            case 1:
                instructionsId = R.string.enroll_voice_instructions;
                break;
            default:
                instructionsId = R.string.enroll_combo_instructions;
        }
        return instructionsId;
    }

    @Override
    public void onSessionReset() {
        super.onSessionReset();
        startButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSessionEnd() {
        super.onSessionEnd();
        startButton.setVisibility(View.INVISIBLE);
    }
}
