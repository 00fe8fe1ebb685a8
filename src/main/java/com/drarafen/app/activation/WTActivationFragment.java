/*
 * Shows the welcome page's activation button. A tap asks for camera permission through
 * PermissionManager and, once permission is granted, opens the QR reader with the same "type"
 * extra that the splash puts on the welcome intent. A denial is only logged, so the user stays on
 * this page and can tap again.
 */
package com.drarafen.app.activation;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.drarafen.app.R;
import com.drarafen.app.qr.BCQRReader2;
import com.drarafen.id.sdk.permission.PermissionManager;

import java.util.Objects;

/**
 * Welcome fragment with a button that starts activation by scanning a QR code
 */
public class WTActivationFragment extends Fragment {

    /**
     * Kept from onCreateView so the permission request can be given the fragment's root view.
     */
    private View rootView;

    //Setup Button Actions
    private void setupButtons(View view) {
        Button activateButton = view.findViewById(R.id.button_activate_qr);
        activateButton.setOnClickListener(v -> {
            requestCameraPermission();
        });
    }

    /**
     * Request camera permission, then open the QR reader
     */
    private void requestCameraPermission() {
        // requireNonNull throws if the fragment is no longer attached to an activity. The two
        // trailing resource ids are passed through to PermissionManager.
        PermissionManager.getInstance().requestPermission(Objects.requireNonNull(getActivity()),
                rootView,
                Manifest.permission.CAMERA,
                granted -> {
                    if (granted) {
                        Log.d("WTActivationFragment", "Camera permission was granted.");
                        openQrReader();
                    } else {
                        Log.d("WTActivationFragment", "Camera permission was denied.");
                    }
                },
                2131821106,
                2131821108
        );
    }

    /**
     * Open the QR reader screen
     */
    private void openQrReader() {
        Intent bcqrReaderIntent = new Intent(getActivity(), BCQRReader2.class);
        bcqrReaderIntent.putExtra("type", "drarafen");
        // The reader starts on top of the host activity, which is not finished.
        startActivity(bcqrReaderIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(2131492971, container, false);
        setupButtons(rootView);
        return rootView;
    }
}
