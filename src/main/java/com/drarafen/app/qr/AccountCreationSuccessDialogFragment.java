/*
 * Shows a full-screen dialog whose enroll button, wired up by the generated view binding, asks
 * BioSdk to start biometric enrollment for the host activity with the value 1234. BCQRReader2
 * checks that same value in onActivityResult.
 */
package com.drarafen.app.qr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;

import com.drarafen.id.sdk.authentication.FullScreenDialogFragment;
import com.drarafen.app.R;
import com.drarafen.id.sdk.BioSdk;

public class AccountCreationSuccessDialogFragment extends FullScreenDialogFragment {

    /**
     * Package-private so that the binding class can assign it.
     */
    Button mStartEnrollBtn;

    public AccountCreationSuccessDialogFragment() {
    }

    public void onClickStartEnrollBtn() {
        // Nothing here checks for null, so the fragment must be attached when the button is
        // clicked.
        BioSdk.getInstance().enrollBiometrics(this.getActivity(), 1234);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_creation_success_dialog_fragment, container,
                false);
        // Binding fills in mStartEnrollBtn and its click handler. If the layout has no
        // btn_start_enroll view, this call fails instead of leaving the field null.
        ButterKnife.bind(this, view);
        return view;
    }
}
