/*
 * Shows a full-screen success layout that closes itself after 1.5 seconds and reports its closing
 * to the host activity. On dismissal, a host that implements OnAuthDismissListener receives
 * onAuthDismissed(true). Pausing the fragment broadcasts auth success through EventBroadcaster and
 * then dismisses it, so leaving early still reports success.
 */
package com.drarafen.id.sdk.authentication;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.ui.EventBroadcaster;

public class AuthSuccessDialog extends FullScreenDialogFragment {

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sdk_dlg_frag_auth_success, container, false);


        // A Handler built with no argument binds to the calling thread's looper. The showing check
        // skips dismiss when the dialog has already closed, for example after onPause.
        new Handler().postDelayed(() -> {
            if (getDialog() != null && getDialog().isShowing()) {
                dismiss();
            }
        }, 1500);

        return v;
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if (getActivity() != null) {
            // Hosts that do not implement the listener are skipped without error.
            if (getActivity() instanceof OnAuthDismissListener) {
                OnAuthDismissListener listener = (OnAuthDismissListener) getActivity();
                listener.onAuthDismissed(true);
            }
        }

        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The broadcast is sent before dismiss, so it goes out on every pause, including one
        // caused by the timed dismissal.
        EventBroadcaster.getInstance().broadcastAuthSuccess(getActivity());
        dismiss();
    }
}
