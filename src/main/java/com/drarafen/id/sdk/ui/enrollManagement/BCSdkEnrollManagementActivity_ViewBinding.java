/*
 * Binds the enroll-management layout to the activity's fields and wires the voice, face and finger
 * buttons to its click methods. The constructor does all the work, so it must run after the layout
 * is set, as onCreate does before ButterKnife.bind. Each required lookup throws if its id is
 * absent and names the field in the message; only the eye button may be missing, and it is then
 * left null.
 */
package com.drarafen.id.sdk.ui.enrollManagement;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarafen.id.sdk.R;

public class BCSdkEnrollManagementActivity_ViewBinding implements Unbinder {

    public BCSdkEnrollManagementActivity_ViewBinding(final BCSdkEnrollManagementActivity target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.enroll_management_voice_button, "field 'mVoiceButton' and method 'onClickVoiceButton'");
        target.mVoiceButton = Utils.castView(view, R.id.enroll_management_voice_button, "field 'mVoiceButton'", Button.class);
        // The debouncing listener drops repeat taps until clicks are re-enabled on the main
        // thread, so one tap starts one verification.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) { target.onClickVoiceButton(); }
        });
        view = Utils.findRequiredView(source, R.id.enroll_management_face_button, "field 'mFaceButton' and method 'onClickFaceButton'");
        target.mFaceButton = Utils.castView(view, R.id.enroll_management_face_button, "field 'mFaceButton'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) { target.onClickFaceButton(); }
        });
        // This lookup is optional, so the eye button's field is null when the layout lacks it, yet
        // the eye icon and eye container below are required.
        target.mEyeButton = Utils.findOptionalViewAsType(source, R.id.enroll_management_eye_button, "field 'mEyeButton'", Button.class);
        view = Utils.findRequiredView(source, R.id.enroll_management_finger_button, "field 'mFingerButton' and method 'onClickFingerButton'");
        target.mFingerButton = Utils.castView(view, R.id.enroll_management_finger_button, "field 'mFingerButton'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) { target.onClickFingerButton(); }
        });
        target.mVoiceIcon = Utils.findRequiredViewAsType(source, R.id.VoiceImageView, "field 'mVoiceIcon'", ImageView.class);
        target.mFaceIcon = Utils.findRequiredViewAsType(source, R.id.FaceImageView, "field 'mFaceIcon'", ImageView.class);
        target.mEyeIcon = Utils.findRequiredViewAsType(source, R.id.EyeImageView, "field 'mEyeIcon'", ImageView.class);
        target.mFingerIcon = Utils.findRequiredViewAsType(source, R.id.FingerImageView, "field 'mFingerIcon'", ImageView.class);
        // These containers are typed as plain View, so no cast is checked.
        target.mVoiceView = Utils.findRequiredView(source, R.id.constraintLayoutVoice, "field 'mVoiceView'");
        target.mFaceView = Utils.findRequiredView(source, R.id.constraintLayoutFace, "field 'mFaceView'");
        target.mEyeView = Utils.findRequiredView(source, R.id.constraintLayoutEye, "field 'mEyeView'");
        target.mFingerView = Utils.findRequiredView(source, R.id.constraintLayoutFinger, "field 'mFingerView'");
        target.mAppLogoView = Utils.findRequiredViewAsType(source, R.id.LogoImageView, "field 'mAppLogoView'", ImageView.class);
    }

    @Override
    public void unbind() {  }
}
