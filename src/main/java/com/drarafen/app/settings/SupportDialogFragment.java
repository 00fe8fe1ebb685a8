/*
 * Full-screen dialog that only inflates the support layout. SettingsFragment opens it under its
 * canonical class name. The public no-argument constructor lets the framework recreate it.
 */
package com.drarafen.app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarafen.id.sdk.authentication.FullScreenDialogFragment;
import com.drarafen.app.R;

public class SupportDialogFragment extends FullScreenDialogFragment {

    public SupportDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.support_dialog_fragment, container, false);
        return view;
    }
}
