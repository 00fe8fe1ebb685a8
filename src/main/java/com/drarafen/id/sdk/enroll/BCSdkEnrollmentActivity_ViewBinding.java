/*
 * Wires the inflated enrollment layout into a BCSdkEnrollmentActivity: each widget is looked up by
 * id and stored in a target field, five buttons get click listeners that forward to target
 * methods, and drawables and strings are loaded from resources into more target fields. All the
 * work happens once, in the constructor. It must run after the layout holding these ids is in the
 * source view and before the activity reads any of the fields. Every lookup is required, so a
 * missing id or a view of the wrong class makes ButterKnife throw at bind time rather than leave a
 * null field.
 */
package com.drarafen.id.sdk.enroll;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarafen.id.sdk.R;

public class BCSdkEnrollmentActivity_ViewBinding implements Unbinder {
    public BCSdkEnrollmentActivity_ViewBinding(final BCSdkEnrollmentActivity target, View source) {
        // The description string is only used in the exception message ButterKnife builds when the
        // id is absent, so it names both the field and the handler that depend on this view.
        View startView = Utils.findRequiredView(source, R.id.enroll_start_button, "field 'mEnrollButton' and method 'onNextButtonClick'");
        target.mEnrollButton = Utils.castView(startView, R.id.enroll_start_button, "field 'mEnrollButton'", Button.class);
        // DebouncingOnClickListener ignores clicks that arrive before the main thread runs the
        // re-enable it posts, and that flag is shared by all such listeners. A double tap, or two
        // of these buttons pressed together, therefore runs only one handler.
        startView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextButtonClick();
            }
        });
        View incompleteOkView = Utils.findRequiredView(source, R.id.enroll_incomplete_ok_button, "field 'mEnrollIncompleteOkButton' and method 'onNextOKClick'");
        target.mEnrollIncompleteOkButton = Utils.castView(incompleteOkView, R.id.enroll_incomplete_ok_button, "field 'mEnrollIncompleteOkButton'", Button.class);
        incompleteOkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextOKClick();
            }
        });
        View completeDoneView = Utils.findRequiredView(source, R.id.enroll_complete_done_button, "field 'mEnrollCompleteDoneButton' and method 'onDoneClick'");
        target.mEnrollCompleteDoneButton = Utils.castView(completeDoneView, R.id.enroll_complete_done_button, "field 'mEnrollCompleteDoneButton'", Button.class);
        completeDoneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDoneClick();
            }
        });
        View skipView = Utils.findRequiredView(source, R.id.enroll_skip_button, "field 'mSkipButton' and method 'onSkipButtonClick'");
        target.mSkipButton = Utils.castView(skipView, R.id.enroll_skip_button, "field 'mSkipButton'", Button.class);
        skipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSkipButtonClick();
            }
        });
        View reportIssueView = Utils.findRequiredView(source, R.id.enroll_report_issue_button, "field 'mReportIssueButton' and method 'onReportIssue'");
        target.mReportIssueButton = Utils.castView(reportIssueView, R.id.enroll_report_issue_button, "field 'mReportIssueButton'", Button.class);
        reportIssueView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReportIssue();
            }
        });
        // The remaining views get no listeners; findRequiredViewAsType does the lookup and the
        // class check in one call.
        target.mDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.enroll_description_text, "field 'mDescriptionTextView'", TextView.class);
        target.mBiometricModalityIcon = Utils.findRequiredViewAsType(source, R.id.enroll_biometric_icon, "field 'mBiometricModalityIcon'", ImageView.class);
        target.mBiometricOtherIcon = Utils.findRequiredViewAsType(source, R.id.enroll_other, "field 'mBiometricOtherIcon'", ImageView.class);
        target.mBiometricModalityName = Utils.findRequiredViewAsType(source, R.id.enroll_biometric_name, "field 'mBiometricModalityName'", TextView.class);
        // These views are stored as plain View with no cast, so the layout may use any widget
        // class for them.
        target.mEnrolledVoiceView = Utils.findRequiredView(source, R.id.enrolled_voice, "field 'mEnrolledVoiceView'");
        target.mEnrolledFaceView = Utils.findRequiredView(source, R.id.enrolled_face, "field 'mEnrolledFaceView'");
        target.mEnrolledEyeView = Utils.findRequiredView(source, R.id.enrolled_eye, "field 'mEnrolledEyeView'");
        target.mEnrolledFingerView = Utils.findRequiredView(source, R.id.enrolled_finger, "field 'mEnrolledFingerView'");
        target.mEnrollHeader = Utils.findRequiredViewAsType(source, R.id.enroll_header, "field 'mEnrollHeader'", TextView.class);
        target.mEnrolledModalitiesPanel = Utils.findRequiredView(source, R.id.enrolled_modalities_panel, "field 'mEnrolledModalitiesPanel'");
        // Resources are resolved through the source view's context, so that context's
        // configuration (locale, theme, density) picks which drawable and string variants are
        // loaded.
        Context context = source.getContext();
        Resources res = context.getResources();
        // The activity receives ready Drawable objects loaded once here, not resource ids.
        target.mVoiceIcon = ContextCompat.getDrawable(context, R.drawable.rd_voice_enrollment);
        target.mFaceIcon = ContextCompat.getDrawable(context, R.drawable.rd_face_enrollment);
        target.mFingerIcon = ContextCompat.getDrawable(context, R.drawable.rd_finger_enrollment);
        target.mEyeIcon = ContextCompat.getDrawable(context, R.drawable.rd_eye_enrollment);
        target.mExclamatoryIcon = ContextCompat.getDrawable(context, R.drawable.rd_exclamatory);
        target.mSuccessIcon = ContextCompat.getDrawable(context, R.drawable.rd_success);
        target.mRetryIcon = ContextCompat.getDrawable(context, R.drawable.rd_retry);
        target.mOvalPrimaryColorBg = ContextCompat.getDrawable(context, R.drawable.oval_background_green);
        target.mOvalGrayBg = ContextCompat.getDrawable(context, R.drawable.oval_background_black);
        // Strings are read once at bind time, so they do not follow a later configuration change
        // until a new binding is created.
        target.mVoiceDescriptionString = res.getString(R.string.sdk_enroll_voice_description);
        target.mFaceDescriptionString = res.getString(R.string.sdk_enroll_face_description);
        target.mEyeDescriptionString = res.getString(R.string.sdk_enroll_eye_description);
        target.mFingerDescriptionString = res.getString(R.string.sdk_enroll_finger_description);
        target.mVoiceString = res.getString(R.string.sdk_voice);
        target.mFaceString = res.getString(R.string.sdk_face);
        target.mEyeString = res.getString(R.string.sdk_eye);
        target.mFingerString = res.getString(R.string.sdk_finger);
        target.mEnrollmentIncompleteString = res.getString(R.string.sdk_enroll_incomplete);
        target.mEnrollmentIncompleteStringForLink = res.getString(R.string.sdk_enroll_incomplete_link);
    }

    /**
     * Releases nothing: fields, listeners and loaded resources stay on the target after this
     * returns.
     */
    @Override
    public void unbind() {
    }
}
