/*
 * Wires LinkFragment's view fields and button clicks to the inflated layout, and is built by
 * ButterKnife.bind in onCreateView. Each lookup is required, so a layout that lacks any of these
 * ids fails at bind time instead of leaving a null field. Approve and deny clicks pass through
 * debouncing listeners before reaching the fragment's handlers, and these drop a repeat click that
 * arrives before the first has been handled. unbind does nothing, so the fields and listeners stay
 * set afterwards.
 */
package com.drarafen.id.sdk.authentication.link;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarafen.id.sdk.R;

public class LinkFragment_ViewBinding implements Unbinder {
  public LinkFragment_ViewBinding(final LinkFragment target, View view) {
    target.mProfileNameTextView = Utils.findRequiredViewAsType(view, R.id.link_authentication_profile_name, "field 'mProfileNameTextView'", TextView.class);
    target.mDateTimeTextView = Utils.findRequiredViewAsType(view, R.id.link_authentication_current_date_time, "field 'mDateTimeTextView'", TextView.class);
    target.mMessageTextView = Utils.findRequiredViewAsType(view, R.id.verification_message, "field 'mMessageTextView'", TextView.class);
    target.mLinkApproveImageView = Utils.findRequiredViewAsType(view, R.id.link_approve_image, "field 'mLinkApproveImageView'", ImageView.class);
    target.mClientLogo = Utils.findRequiredViewAsType(view, R.id.link_auth_app_logo, "field 'mClientLogo'", ImageView.class);
    Utils.findRequiredView(view, R.id.approve, "method 'onClickApproveButton'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickApproveButton(v);
      }
    });
    Utils.findRequiredView(view, R.id.deny, "method 'onClickDenyButton'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDenyButton(v);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
