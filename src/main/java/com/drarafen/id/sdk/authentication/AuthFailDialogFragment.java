/*
 * Full-screen dialog that shows an authentication failure reason passed in its arguments and, when
 * closed, broadcasts that failure and dismisses itself. Dismissal by any route tells a hosting
 * activity that implements OnAuthDismissListener that authentication did not succeed, so it can
 * retry or finish.
 */
package com.drarafen.id.sdk.authentication;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.ui.EventBroadcaster;

public class AuthFailDialogFragment extends FullScreenDialogFragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.sdk_dlg_frag_auth_fail, container, false);
    View layoutClose = v.findViewById(R.id.dlg_frag_auth_fail_close);

    // Stays empty when no arguments were set; with arguments but no "failure_reason" key,
    // Bundle.getString yields null instead.
    String failReason = "";
    if (getArguments() != null) {
      failReason = getArguments().getString("failure_reason");
      TextView txtFailureReason = v.findViewById(R.id.auth_fail_reason);
      txtFailureReason.setText(failReason);
    }

    // Effectively final copy so the click lambda can capture it.
    String finalFailReason = failReason;
    layoutClose.setOnClickListener(
        view -> {
          EventBroadcaster.getInstance()
              .broadcastAuthFail(getActivity(), finalFailReason);
          // The dialog dismisses only while still attached to an activity; the broadcast above
          // runs either way.
          if (getActivity() != null) {
            dismiss();
          }
        });

    return v;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Always passes false; AuthenticationActivity then shows its retry state if attempts remain,
    // otherwise it finishes.
    if (getActivity() != null && (getActivity() instanceof OnAuthDismissListener)) {
      (((OnAuthDismissListener) getActivity())).onAuthDismissed(false);
    }
    super.onDismiss(dialog);
  }
}
