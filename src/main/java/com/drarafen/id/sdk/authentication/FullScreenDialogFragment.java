/*
 * Base dialog fragment whose dialog fills the screen with a white background and no title bar.
 * onCreateDialog wraps an empty RelativeLayout that matches its parent in a Dialog and sizes the
 * window to match its parent. onCreateView requests no-title on the window again if it is missing,
 * then defers to DialogFragment for content. AuthSuccessDialog overrides onCreateView without
 * calling super, so that second request does not run for it.
 */
package com.drarafen.id.sdk.authentication;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

/**
 * Full-screen DialogFragment without a title and with a white background.
 */
public class FullScreenDialogFragment extends DialogFragment {


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        RelativeLayout container = new RelativeLayout(getActivity());
        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // requireNonNull throws when the fragment is not attached to an activity.
        Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        if (dialog.getWindow() != null) {
            // requestWindowFeature must precede setContentView, because Android throws once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(container);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Setting the layout after the content is set makes the window fill the screen instead
            // of wrapping the empty container.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requested on the fragment's dialog window unless already present; throws if the dialog or window is null.
        Window window = Objects.requireNonNull(getDialog().getWindow());
        if (!window.hasFeature(Window.FEATURE_NO_TITLE)) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
