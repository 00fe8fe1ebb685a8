/*
 * Binding code that fills PendingRequestsFragment's view and string fields from an inflated layout
 * and wires the test button's click. ButterKnife.bind creates it during the fragment's
 * onCreateView. Each required lookup throws if its view is missing or has the wrong type, and the
 * error message names the field. unbind leaves every field as it was bound.
 */
package com.drarafen.app.requests;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarafen.app.R;

public class PendingRequestsFragment_ViewBinding implements Unbinder {

    /**
     * Views are looked up in the given source view, and strings are resolved from that view's
     * context at bind time.
     */
    public PendingRequestsFragment_ViewBinding(final PendingRequestsFragment target, View source) {
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
        target.mPendingNoReq = Utils.findRequiredView(source, R.id.none_text_view, "field 'mPendingNoReq'");
        target.mOTPButton = Utils.findRequiredView(source, R.id.otp_control, "field 'mOTPButton'");

        View view;
        // One lookup serves both the button field and its click listener, so the description names
        // both for the error message.
        view = Utils.findRequiredView(source, R.id.test_verification_btn, "field 'mTestVerificationBtn' and method 'onClickTestVerificationButton'");
        target.mTestVerificationBtn = Utils.castView(view, R.id.test_verification_btn, "field 'mTestVerificationBtn'", Button.class);
        // The debouncing listener ignores further clicks that arrive before the first one has been
        // handled, so a fast double tap sends one test push.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick( View v ) {
                target.onClickTestVerificationButton();
            }
        });


        target.mMobileCredentialsView = Utils.findRequiredView(source, R.id.mobile_credentials_view, "field 'mMobileCredentialsView'");
        target.mMobileCredentialsBodyTxt = Utils.findRequiredViewAsType(source, R.id.mobile_credentials_body_text, "field 'mMobileCredentialsBodyTxt'", TextView.class);
        target.mMobileCredentialsStatusTxt = Utils.findRequiredViewAsType(source, R.id.mobile_credentials_status_text, "field 'mMobileCredentialsStatusTxt'", TextView.class);
        target.mMobileCredentialsStatusImage = Utils.findRequiredViewAsType(source, R.id.mobile_credentials_status_image, "field 'mMobileCredentialsStatusImage'", ImageView.class);
        Context context = source.getContext();
        Resources res = context.getResources();
        // The decline error title and description reuse the generic error dialog strings.
        target.mDeclineConfirmationTitle = res.getString(R.string.decline_confirmation_title);
        target.mDeclineConfirmationDescription = res.getString(R.string.decline_confirmation_description);
        target.mDeclineConfirmationErrorTitle = res.getString(R.string.error_dialog_title);
        target.mDeclineConfirmationErrorDescription = res.getString(R.string.error_dialog_description);
        target.mDeclineStr = res.getString(R.string.decline);

    }

    /**
     * Clears nothing; all fields keep their references after this call.
     */
    @Override
    public void unbind() {

    }
}
