/*
 * Supplies a title-less dialog whose window fills the screen on a white background, with an empty
 * RelativeLayout as content. onCreateDialog sets these window traits. onCreateView asks for no
 * title again only if the window lacks that feature, then defers to the default view creation.
 */
package com.drarafen.app;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment shown full screen without a title on a white background
 */
public class FullScreenDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout layout = new RelativeLayout(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);

        Dialog dialog = new Dialog(getActivity());
        Window dialogWindow = dialog.getWindow();


        // requestWindowFeature must come before setContentView, because the platform rejects a
        // feature request after content is added. If the window is null, the bare dialog is
        // returned.
        if (dialogWindow != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // The window is sized to match the parent in both directions after the content is set.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!getDialog().getWindow().hasFeature(Window.FEATURE_NO_TITLE)) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
