/*
 * Binds AuthenticationActivity's fields to views and resources under the given root view, as
 * ButterKnife.bind(this) expects of a class named after the activity. Views are looked up by id
 * and cast to the field type, the message and verify views get debounced click listeners that call
 * onClickMessage and onClickVerifyButton, and colours and drawables are resolved once from the
 * view's context.
 */
package com.drarafen.id.sdk.authentication;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarafen.id.sdk.R;

public class AuthenticationActivity_ViewBinding implements Unbinder {
    /**
     * All work happens in the constructor; a missing id or wrong view type throws, with the quoted
     * field name in the message.
     */
    public AuthenticationActivity_ViewBinding(final AuthenticationActivity target, View source) {
        target.mTxtViewProfileName = Utils.findRequiredViewAsType(source, R.id.authentication_profile_name, "field 'mTxtViewProfileName'", TextView.class);
        target.mTxtViewCurrentDateTime = Utils.findRequiredViewAsType(source, R.id.authentication_current_date_time, "field 'mTxtViewCurrentDateTime'", TextView.class);
        target.mTxtViewCurrentAddress = Utils.findRequiredViewAsType(source, R.id.authentication_current_address, "field 'mTxtViewCurrentAddress'", TextView.class);
        target.mProfileNameView = Utils.findRequiredView(source, R.id.authentication_profile_row, "field 'mProfileNameView'");
        target.mDateTimeView = Utils.findRequiredView(source, R.id.authentication_time_row, "field 'mDateTimeView'");
        target.mAddressView = Utils.findRequiredView(source, R.id.authentication_address_row, "field 'mAddressView'");
        // One local is reused for the two views that carry both a field and a click method.
        View view;
        view = Utils.findRequiredView(source, R.id.auth_message, "field 'mVerificationSelectiveModalityMessage' and method 'onClickMessage'");
        target.mVerificationSelectiveModalityMessage = Utils.castView(view, R.id.auth_message, "field 'mVerificationSelectiveModalityMessage'", TextView.class);
        // Debounced, so a rapid second tap is dropped until the listener re-enables itself after
        // the first one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMessage();
            }
        });
        target.mMainContentView = Utils.findRequiredView(source, R.id.main_content, "field 'mMainContentView'");
        target.mProgressView = Utils.findRequiredView(source, R.id.auth_page_spinner, "field 'mProgressView'");
        target.mAuthInstructions = Utils.findRequiredViewAsType(source, R.id.auth_instruction, "field 'mAuthInstructions'", TextView.class);
        view = Utils.findRequiredView(source, R.id.auth_verify_button, "field 'mVerifyButton' and method 'onClickVerifyButton'");
        target.mVerifyButton = Utils.castView(view, R.id.auth_verify_button, "field 'mVerifyButton'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickVerifyButton();
            }
        });
        target.mAppLogoView = Utils.findRequiredViewAsType(source, R.id.auth_app_logo, "field 'mAppLogoView'", ImageView.class);
        // Resolved once here; the activity keeps these instances and hands them to every list item
        // it builds.
        Context context = source.getContext();
        // Colour ints, later used by the adapter as selected and unselected row backgrounds.
        target.mSelectedColor = ContextCompat.getColor(context, R.color.auth_selected);
        target.mUnSelectedColor = ContextCompat.getColor(context, R.color.auth_un_selected);
        target.mFingerDrawable = ContextCompat.getDrawable(context, R.drawable.rd_finger);
        target.mFaceDrawable = ContextCompat.getDrawable(context, R.drawable.rd_face);
        target.mVoiceDrawable = ContextCompat.getDrawable(context, R.drawable.rd_voice);
        target.mEyeDrawable = ContextCompat.getDrawable(context, R.drawable.rd_eyes);
        target.mFingerSuccessDrawable = ContextCompat.getDrawable(context, R.drawable.rd_finger_success);
        target.mFaceSuccessDrawable = ContextCompat.getDrawable(context, R.drawable.rd_face_success);
        target.mVoiceSuccessDrawable = ContextCompat.getDrawable(context, R.drawable.rd_voice_success);
        target.mEyeSuccessDrawable = ContextCompat.getDrawable(context, R.drawable.rd_eye_success);
        target.mSuccessDrawable = ContextCompat.getDrawable(context, R.drawable.rd_success);
    }

    @Override
    public void unbind() {
    }
}
