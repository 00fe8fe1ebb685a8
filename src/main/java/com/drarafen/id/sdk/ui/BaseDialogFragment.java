/*
 * Builds a full-screen dialog with no title bar and a white background, holding an empty
 * RelativeLayout as its content. onCreateView asks for the no-title feature again only if the
 * window lacks it, then lets the inherited view creation run.
 */
package com.drarafen.id.sdk.ui;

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

public class BaseDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        RelativeLayout root = new RelativeLayout(getLifecycleActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog dialog = new Dialog(getLifecycleActivity());
        // The no-title feature, content and size are applied only when the dialog has a window;
        // otherwise the plain dialog is returned as is.
        if (dialog.getWindow() != null) {
            // Window features must be requested before setContentView, or Android throws once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested only when absent, since onCreateDialog normally has already asked for it.
        if (!getDialog().getWindow().hasFeature(Window.FEATURE_NO_TITLE)) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
