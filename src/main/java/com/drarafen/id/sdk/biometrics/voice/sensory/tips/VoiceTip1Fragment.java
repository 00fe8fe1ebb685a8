/*
 * The first full-screen voice-enrollment tip screen, shown as a dialog. Its Next button and a
 * leftward swipe both call Tip1Listener.onNext, and its Skip button calls onSkip. Its close button
 * and the system back key open a confirmation dialog that can end the host activity with
 * RESULT_CANCELED. Title and subtitle come from BCSdkConfigureStringManager for the English voice
 * enrollment process and replace the layout text only when non-empty. The listener has to be
 * supplied through newInstance or setListener before any button or swipe fires.
 */
package com.drarafen.id.sdk.biometrics.voice.sensory.tips;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.config.BCIDBiometricLanguage;
import com.drarafen.id.sdk.config.BCIDBiometricMessage;
import com.drarafen.id.sdk.config.BCIDBiometricModality;
import com.drarafen.id.sdk.config.BCIDBiometricProcess;
import com.drarafen.id.sdk.config.BCSdkConfigureStringManager;
import com.drarafen.id.sdk.authentication.FullScreenDialogFragment;

import java.util.Objects;

public class VoiceTip1Fragment extends FullScreenDialogFragment {

    /**
     * Set through newInstance or setListener; every click and swipe calls it without a null check.
     */
    private Tip1Listener listener;
    /**
     * Touch x positions of the last press and release, compared on release to detect a swipe.
     */
    private float downX, upX;

    private void setupSwipeGesture(View contentList) {
        // Returning true consumes every event, so the view keeps getting the ACTION_UP that
        // follows its ACTION_DOWN.
        contentList.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    upX = event.getX();
                    // A leftward move of more than 150 px counts, e.g. down at 400 and up at 200
                    // gives 200 > 150 and advances; a rightward swipe does nothing.
                    if ((downX - upX) > 150) {
                        listener.onNext();
                    }
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    private void showCancelDialog() {
        // getActivity and getString need an attached fragment, so nothing is shown once it is
        // detached.
        if (!isAdded()) return;
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle(getString(R.string.sdk_cancel_enrollment));
        dialog.setMessage(getString(R.string.sdk_cancel_enrollment_reset_progress));
        // Confirming cancels the whole enrollment by finishing the host activity with
        // RESULT_CANCELED, not just this dialog.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.sdk_alert_dialog_okay), (dialog1, which) -> {
            Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        });
        // The negative button only closes the confirmation and leaves the tip screen open.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.sdk_alert_dialog_cancel), (dialog12, which) -> dialog.dismiss());
        dialog.show();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()), getTheme()) {
            @Override
            public void onBackPressed() {
                // Back is turned into the cancel confirmation, so the dialog is never closed
                // silently.
                showCancelDialog();
            }
        };

        RelativeLayout parent = new RelativeLayout(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.setLayoutParams(layoutParams);

        // The no-title feature and full-screen white window are applied only when the dialog has a
        // window.
        if (dialog.getWindow() != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(parent);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_voice_enroll_tip1, container);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        //safety check
        if (dialog != null) {
            // The layout is set again here because the window size from onCreateDialog can be
            // replaced when the dialog is shown.
            Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.voice_button_tip1_next).setOnClickListener(v -> listener.onNext());
        view.findViewById(R.id.voice_enroll_tips_close).setOnClickListener(v -> showCancelDialog());
        view.findViewById(R.id.voice_button_tip1_skip).setOnClickListener(v -> listener.onSkip());

        // Pull configurable strings
        BCSdkConfigureStringManager configureStringManager =
                new BCSdkConfigureStringManager(getContext())
                        .setProcess(BCIDBiometricProcess.BCIDBiometricProcessEnrollment)
                        .setModality(BCIDBiometricModality.BCIDBiometricModalityVoice)
                        .setLanguage(BCIDBiometricLanguage.BCIDBiometricLanguageEnglish);
        // Message keys are passed by enum constant name.
        String title = configureStringManager.get(BCIDBiometricMessage.BCIDBiometricMessageTip1ScreenTitle.name());
        String subTitle = configureStringManager.get(BCIDBiometricMessage.BCIDBiometricMessageTip1ScreenSubTitle.name());

        TextView fragmentTitle = (TextView) view.findViewById(R.id.voice_tip1_title);
        TextView fragmentSubtitle = (TextView) view.findViewById(R.id.voice_tip1_subtitle);
        // An empty or missing configured title leaves the layout's own text in place.
        if (fragmentTitle != null) {
            if (title != null && !title.isEmpty()) {
                fragmentTitle.setText(title);
            }
        }
        if (subTitle != null) {
            if (subTitle != null && subTitle != null && !subTitle.isEmpty()) {
                fragmentSubtitle.setText(subTitle);
            }
        }

        // The swipe handler is attached to the whole root view, so a swipe anywhere on the screen
        // counts.
        setupSwipeGesture((view));
    }


    public interface Tip1Listener {
        void onNext();

        void onSkip();
    }

    public void setListener(Tip1Listener listener) {
        this.listener = listener;
    }

    /**
     * The listener goes straight into the field and is not placed in the arguments Bundle; only
     * the title is stored there, under "title".
     */
    public static VoiceTip1Fragment newInstance(Tip1Listener listener, String title) {
        VoiceTip1Fragment voiceTip1Fragment = new VoiceTip1Fragment();
        Bundle args = new Bundle();
        voiceTip1Fragment.setListener(listener);
        args.putString("title", title);
        voiceTip1Fragment.setArguments(args);
        return voiceTip1Fragment;
    }
}
