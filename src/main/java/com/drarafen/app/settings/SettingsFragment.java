/*
 * Settings screen built from bindViews: a button that opens the website, a button that opens
 * SupportDialogFragment, and a log button. The log button swaps the logo for a progress bar while
 * LogUploader runs, and showMessage swaps them back and reports the result. The app version is
 * filled in once the host activity exists.
 */
package com.drarafen.app.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drarafen.app.R;
import com.drarafen.app.logging.LogUploader;

import java.util.Objects;

/**
 * Shows the application version and lets the user open the website, open support or upload
 * the logs.
 */
public class SettingsFragment extends Fragment {

    private TextView versionText;

    private ProgressBar uploadProgress;

    /**
     * The logo is hidden while an upload runs and shown again by showMessage, whichever way the
     * upload ends.
     */
    private ImageView logoImage;

    private void bindViews(View view) {
        this.logoImage = view.findViewById(R.id.logo_image);
        this.uploadProgress = view.findViewById(R.id.logo_image_progress);
        // The progress bar starts hidden and appears only after the log button is pressed.
        this.uploadProgress.setVisibility(View.GONE);

        view.findViewById(R.id.btn_visit).setOnClickListener(v -> openWebsite());

        view.
                findViewById(R.id.btn_support).
                setOnClickListener(v -> {
                    // The canonical class name is used as the tag, so a second tap replaces the
                    // existing support dialog instead of stacking another.
                    showDialogFragment(new SupportDialogFragment(),
                            SupportDialogFragment.class.getCanonicalName());
                });

        view.findViewById(R.id.btn_log).setOnClickListener(v -> {
            this.logoImage.setVisibility(View.GONE);
            this.uploadProgress.setVisibility(View.VISIBLE);
            // Nothing stops repeated taps while an upload is running, so each tap starts another
            // upload.
            uploadLogs();
        });
        this.versionText = view.findViewById(R.id.version_text);
    }

    private void uploadLogs() {
        new LogUploader(getContext()).uploadLogs(new LogUploader.UploadCallback() {
            @Override
            public void onFailure() {
                showMessage("Unable to upload logs. Please try again.");
            }

            @Override
            public void onSuccess() {
                showMessage("Successfully uploaded logs.");
            }
        });
    }

    private void showAppVersion(){
        try {
            // requireNonNull throws if the fragment is no longer attached. A NameNotFoundException
            // is only printed, which leaves the version text unchanged.
            String versionName = Objects.requireNonNull(getContext()).getPackageManager()
                    .getPackageInfo(getContext().getPackageName(),0)
                    .versionName;
            this.versionText.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openWebsite(){
        Uri webpage = Uri.parse(getString(R.string.url));
        // Opens the url string resource in whatever app handles ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW, webpage));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so versionText has already been bound.
        showAppVersion();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_fragment, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Both upload callbacks end here. The view swap is undone before the result dialog is shown.
     */
    private void showMessage(String message) {
        logoImage.setVisibility(View.VISIBLE);
        uploadProgress.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message).setTitle("Export Logs");
        builder.create().show();
    }

    private void showDialogFragment(DialogFragment dialogFragment, String tag) {
        // A null fragment or a null or empty tag is ignored silently, so nothing is shown.
        if (dialogFragment == null || tag == null || tag.isEmpty()) {
            return;
        }

        // requireNonNull throws if the fragment is not attached to an activity. The fragment
        // manager used is the activity's, not this fragment's child manager.
        FragmentTransaction transaction =
                Objects.requireNonNull(getActivity()).
                        getSupportFragmentManager().
                        beginTransaction();

        // Remove fragment of same type before showing new one
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
        // Any dialog already shown under this tag is removed in the same transaction before the
        // new one is shown.
        if (prev != null) {
            transaction.remove(prev);
        }

        transaction.addToBackStack((String) null);
        // show(transaction, tag) commits the transaction along with the back stack entry, so Back
        // closes the dialog.
        dialogFragment.show(transaction, tag);

        getActivity().overridePendingTransition(R.anim.slide_from_bottom,
                R.anim.slide_to_bottom);
    }
}
