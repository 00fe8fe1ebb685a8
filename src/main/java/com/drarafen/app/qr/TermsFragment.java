/*
 * Shows the terms of service as a full-screen dialog. Accepting needs the consent checkbox to be
 * ticked, and the accept button then saves the acceptance to shared preferences and calls the
 * EnrollmentListener. If the fragment is dismissed or destroyed without acceptance, the host
 * activity is finished; dismissal also finishes the rest of the task's stack. While the view is
 * built, the fragment also checks the device time and may send the user to the date settings.
 */
package com.drarafen.app.qr;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drarafen.app.AppHelper;
import com.drarafen.id.sdk.authentication.FullScreenDialogFragment;
import com.drarafen.id.sdk.wellness.UrlTransformFilter;
import com.drarafen.app.R;
import com.drarafen.id.sdk.BioSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Show terms of usage. After the user accepts, hands control to the next controller to carry
 * on with the activation process.
 */
public class TermsFragment extends FullScreenDialogFragment {

    /**
     * Set by BCQRReader2 before the fragment is shown. A null listener means accepting only saves
     * the flag.
     */
    private EnrollmentListener listener;

    /**
     * Set only by the accept button. onDestroy and onDismiss check it to decide whether to close
     * the host activity.
     */
    private boolean accepted;

    private Linkify.TransformFilter createUrlFilter(String url) {
        // Uses the SDK's UrlTransformFilter, imported from the wellness package, to turn matched
        // link text into the given URL.
        return new UrlTransformFilter(url);
    }

    /** Offers to open the date settings when the helper reports it is needed. */
    private void checkDeviceDate() {
        final AppHelper helper = new AppHelper(getContext());

        //check and update date
        if (helper.isSystemTimeShown(getContext())) {
            // The Handler is created on the thread that runs onCreateView, so the dialog is posted
            // there 100 ms later, after the fragment's view has been returned.
            final Handler handler = new Handler();
            final Runnable callback = new Runnable() {
                @Override
                public void run() {
                    // The fragment can be detached during the delay, in which case no dialog is
                    // shown.
                    if (getActivity() != null) {
                        helper.showAutoTimeDialog(getActivity(),
                                new AppHelper.DialogActionListener() {
                            @Override
                            public void onConfirmed() {
                                //open date settings from setting and exit
                                startActivity(new Intent (Settings.ACTION_DATE_SETTINGS));
                                // Opening the date settings finishes the host activity, so the
                                // activation flow has to be started again after the time is fixed.
                                getActivity().finish();
                            }
                        });
                    }
                }
            };

            handler.postDelayed(callback, 100L);
        }
    }

    public void setListener(EnrollmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.terms_fragment, container, false);
        final Button button = view.findViewById(R.id.termsAcceptButton);

        final String enrollType = BioSdk.getInstance().getBioEnrollType();
        // A null enroll type keeps the label from the layout. Only "no_bio", in any case, shows
        // the done text, because no enrollment step follows in that case.
        if(enrollType != null){
            if(enrollType.equalsIgnoreCase("no_bio")){
                button.setText(R.string.done_text);
            }
        }

        button.setOnClickListener(view1 -> {
            //save accept status and invoke next screen
            accepted = true;
            // apply() writes in the background under the same key that BCQRReader2.isTermsAccepted
            // reads, so later activations skip the terms.
            saveTermsAccepted(true);
            if (listener != null) {
                listener.onCompletion(true);
            }
        });

        final CheckBox check = view.findViewById(R.id.termsConsentCBX);
        // The accept button is enabled and coloured blue only while consent is ticked. Unticking
        // disables it and turns it grey again.
        check.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (checked) {
                button.setBackgroundColor(getResources().getColor(R.color.bc_blue));
            } else {
                button.setBackgroundColor(getResources().getColor(R.color.bc_light_grey));
            }
            button.setEnabled(checked);
        });

        final List<LinkSpec> links = new ArrayList<>();
        // The terms_of_service text is linked to the url string, the same resource
        // SettingsFragment opens as the website.
        final String text = getString(R.string.terms_of_service);
        final String url = getString(R.string.url);
        links.add(new LinkSpec(text, url));
        linkifyTerms(view.findViewById(R.id.terms), links);

        checkDeviceDate();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //if user hasnt accepted terms, we can pause but when terminated, just exit
        if (getActivity() != null && !accepted) {
            getActivity().finish();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        //close activity stack if the user has not accepted terms
        if (getActivity() != null && !accepted) {
            // This override does not call super.onDismiss. A dismissal without acceptance finishes
            // every activity in the task below this one, with the same affinity, which is a wider
            // exit than onDestroy's.
            getActivity().finishAffinity();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void linkifyTerms(TextView termsView, List<LinkSpec> links) {
        // Each spec adds one link pattern. The pattern requires a non-word character or the start
        // or end of the text on both sides of the link text, so the text is not linked when it
        // appears inside a longer word.
        for (LinkSpec spec : links) {
            // With an empty scheme and no match filter, every match is linked, and the transform
            // filter replaces the URL with spec.getUrl().
            Linkify.addLinks(termsView,
                    Pattern.compile("(?:^|\\W)" + spec.getText() + "(?:$|\\W)"), "",
                    null, createUrlFilter(spec.getUrl()));
        }
    }

    /**
     * Saves terms and condition key value to shared preference.
     * @param status true or false
     */
    private void saveTermsAccepted(boolean status){
        PreferenceManager.
                getDefaultSharedPreferences(getContext()).
                edit().
                putBoolean("terms_condition_accept_status", status).
                apply();
    }
}
