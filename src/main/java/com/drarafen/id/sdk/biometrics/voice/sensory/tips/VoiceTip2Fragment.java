/*
 * The second voice-enrollment tip screen, shown full screen as a dialog. It plays a looping
 * instructional video from the raw resource "voice2" and uncovers it 300 ms after the view is
 * built. Its Start button calls Tip2Listener.onStart2, while its Back button and a rightward swipe
 * both call onBack. Its close button and the system back key open a cancel confirmation that can
 * finish the host activity with RESULT_CANCELED. Title and subtitle come from the configurable
 * string manager and replace the layout text only when non-empty. The listener must be set before
 * the view takes input, because the button handlers call it directly.
 */
package com.drarafen.id.sdk.biometrics.voice.sensory.tips;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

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

public class VoiceTip2Fragment extends FullScreenDialogFragment {

    /**
     * Touch x positions of the last press and release, compared on release to detect a back swipe.
     */
    private float downX, upX;
    /**
     * Set through newInstance or setListener and called without a null check from the buttons and
     * the swipe.
     */
    private Tip2Listener listener;
    /**
     * Covers the video area until it is hidden 300 ms after creation.
     */
    private View videoOverlay;
    /**
     * Kept in a field so onDestroy can stop playback.
     */
    private VideoView videoView;

    private void setupSwipeGesture(View contentList) {
        // Consuming every event keeps the press and release pair coming to this view.
        contentList.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    upX = event.getX();
                    // Only a rightward move of more than 150 px goes back, e.g. down at 100 and up
                    // at 300 gives 200 > 150; this is the reverse of the first tip's forward
                    // swipe.
                    if ((upX - downX) > 150) {
                        listener.onBack();
                    }
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    private void showCancelDialog() {
        // Without an attached activity, getString and the dialog builder cannot be used, so the
        // call returns early.
        if (!isAdded()) return;
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle(getString(R.string.sdk_cancel_enrollment));
        dialog.setMessage(getString(R.string.sdk_cancel_enrollment_reset_progress));
        // Confirming finishes the host activity with RESULT_CANCELED, ending the enrollment flow.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.sdk_alert_dialog_okay), (dialog1, which) -> {
            Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.sdk_alert_dialog_cancel), (dialog12, which) -> dialog.dismiss());
        dialog.show();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()), getTheme()) {
            @Override
            public void onBackPressed() {
                // The system back key asks for confirmation instead of dismissing the tip.
                showCancelDialog();
            }
        };

        RelativeLayout parent = new RelativeLayout(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.setLayoutParams(layoutParams);

        // Window styling is applied only when a window exists, which avoids calling setLayout on
        // null.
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
        View view = inflater.inflate(R.layout.dialog_fragment_voice_enroll_tip2, container);
        // The button handlers are wired during view inflation here, while the swipe handler is
        // attached later in onViewCreated.
        view.findViewById(R.id.voice_tip2_button_start).setOnClickListener(v -> listener.onStart2());
        view.findViewById(R.id.voice_tip2_back).setOnClickListener(v -> listener.onBack());
        view.findViewById(R.id.voice_enroll_tips_close).setOnClickListener(v -> showCancelDialog());

        // Pull configurable strings
        BCSdkConfigureStringManager configureStringManager =
                new BCSdkConfigureStringManager(getContext())
                        .setProcess(BCIDBiometricProcess.BCIDBiometricProcessEnrollment)
                        .setModality(BCIDBiometricModality.BCIDBiometricModalityVoice)
                        .setLanguage(BCIDBiometricLanguage.BCIDBiometricLanguageEnglish);
        String title = configureStringManager.get(BCIDBiometricMessage.BCIDBiometricMessageTip2ScreenTitle.name());
        String subTitle = configureStringManager.get(BCIDBiometricMessage.BCIDBiometricMessageTip2ScreenSubTitle.name());

        TextView fragmentTitle = (TextView) view.findViewById(R.id.voice_tip2_title);
        TextView fragmentSubtitle = (TextView) view.findViewById(R.id.voice_tip2_subtitle);
        // A blank or missing configured title keeps the text from the layout.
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

        // Builds an android.resource URI from the app's package name pointing at the raw resource
        // voice2.
        String uri = "android.resource://" + Objects.requireNonNull(getContext()).getPackageName() + "/raw/voice2";
        videoView = (VideoView) view.findViewById(R.id.video);
        videoView.setVideoURI(Uri.parse(uri));
        // Playback starts only once the player is prepared, and looping keeps the clip repeating
        // for as long as the screen is up.
        videoView.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            videoView.start();
        });

        videoOverlay = (View) view.findViewById(R.id.voice_tip2_video_overlay);
        // new Handler() binds to the looper of the calling thread, the UI thread during
        // onCreateView, so the delayed hide runs there.
        Handler handler = new Handler();
        // The overlay is removed after 300 ms, e.g. hiding the video area briefly while playback
        // starts.
        handler.postDelayed(() -> videoOverlay.setVisibility(View.GONE), 300);

        return view;
    }

    @Override
    public void onDestroy() {
        // onCreateView may not have run, so playback is stopped only when a VideoView was found.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        //safety check
        if (dialog != null) {
            // The full-screen size is set again each time the dialog starts.
            Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The swipe covers the whole root view, so a rightward swipe anywhere goes back.
        setupSwipeGesture((view));
    }

    public interface Tip2Listener {
        void onStart2();

        void onBack();
    }

    public void setListener(Tip2Listener listener) {
        this.listener = listener;
    }

    /**
     * The listener goes straight into the field and is not placed in the arguments Bundle; only
     * the title is stored there, under "title".
     */
    public static VoiceTip2Fragment newInstance(Tip2Listener listener, String title) {
        VoiceTip2Fragment voiceTip2Fragment = new VoiceTip2Fragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        voiceTip2Fragment.setListener(listener);
        voiceTip2Fragment.setArguments(args);
        return voiceTip2Fragment;
    }
}
