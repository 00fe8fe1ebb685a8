package com.drarafen.id.sdk.wellness;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.config.BCSdkConfigureUIManager;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.authentication.FullScreenDialogFragment;
import com.drarafen.id.sdk.utils.ConfigCallbacks;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

public class WellnessFormFragment extends FullScreenDialogFragment {

    private RecyclerView questionsRecycler;
    /**
     * Held as a plain Adapter, so it is cast back to QuestionAdapter when submitting.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    SdkPreferenceManager repository;

    /**
     * The Z pattern letter gives a numeric zone offset such as +0000, and the fixed locale keeps
     * the output format the same whatever the device's language.
     */
    public String timestamp() {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.CANADA);
        return simpleDateFormat.format(new Date());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Back finishes the whole hosting activity instead of only dismissing the dialog.
        Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()), getTheme()) {
            @Override
            public void onBackPressed() {
                Objects.requireNonNull(getActivity()).finish();
            }
        };
        if (dialog.getWindow() != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sdk_dlg_frag_wellness_form, container, false);

        Button submitBtn = root.findViewById(R.id.wellness_submit_btn);

        // State is written before dismiss, and getAnswers leaves out the master row.
        submitBtn.setOnClickListener(v -> {
            boolean checked = ((QuestionAdapter) adapter).isAllChecked();
            WellnessState.getInstance().setAllChecked(checked);
            WellnessState.getInstance().setTimestamp(timestamp());
            WellnessState.getInstance().setAnswers(((QuestionAdapter) adapter).getAnswers());

            dismiss();
        });

        ImageView cross = root.findViewById(R.id.cross_image);

        cross.setOnClickListener(v -> {

            if (getActivity() != null) {
                getActivity().finish();
            }
        });

        // The repository is created before the logo is loaded from it; onViewCreated, which runs
        // afterwards, reads the question list from it.
        repository = new SdkPreferenceManager(getContext(), new ConfigCallbacks());

        ImageView logoView = root.findViewById(R.id.wellness_logo);

        // A configured custom logo takes priority; otherwise the base64 logo stored in the
        // repository is decoded.
        BCSdkConfigureUIManager uiManager = new BCSdkConfigureUIManager();
        if (uiManager.getCustomLogoID(getContext()) != null) {
            uiManager.applySDKCustomLogo(getContext(), logoView);
        } else {
            loadLogo(logoView);
        }

        List<LinkEntry> linkEntryList = new ArrayList<>();

        // The resource text is found inside the header description and linked to the fixed URL
        // through UrlTransformFilter.
        String linkStr = getString(R.string.wellness_header_desc_link);
        LinkEntry linkEntry = new LinkEntry(linkStr, "http://www.health.gov.on.ca/en/pro/programs/publichealth/coronavirus/docs/2019_reference_doc_symptoms.pdf");
        linkEntryList.add(linkEntry);


        TextView headerDesc = root.findViewById(R.id.wellness_form_desc);
        addLinks(headerDesc, linkEntryList);


        return root;
    }

    // This event is triggered soon after onCreateView().
    // Any view setup should occur here.  E.g., view lookups and attaching view listeners.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        questionsRecycler = view.findViewById(R.id.wellness_questions_recycler_view);
        questionsRecycler.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext());
        questionsRecycler.setLayoutManager(layoutManager);

        // Depends on the repository created in onCreateView; a null list gives the adapter zero
        // rows.
        List<String> questionList = this.repository.getWellnessQuestionList();


        adapter = new QuestionAdapter(questionList);
        questionsRecycler.setAdapter(adapter);

        // Clears the previous submission's flag and answers each time the view is created; the
        // timestamp is left as it was.
        WellnessState.getInstance().reset();
    }

    private Linkify.TransformFilter createLinkFilter(String newUrl) {

        Linkify.TransformFilter transformFilter;

        transformFilter = new UrlTransformFilter(newUrl);
        return transformFilter;
    }

    private void loadLogo(ImageView logoView) {
        String base64EncodedImage = repository.getAppLogo();
        if (base64EncodedImage == null) {
            Log.d("BCSdkWellnessForm", "Cannot update app logo");
            return;
        }
        // The logo is stored as a data URI; drop the part before the comma
        int dataPrefix = base64EncodedImage.indexOf(",");
        if (dataPrefix < 0) {
            return;
        }
        base64EncodedImage = base64EncodedImage.substring(dataPrefix);

        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null for bytes that are not an image, which leaves the view with no bitmap.
        byte[] image = Base64.decode(base64EncodedImage, Base64.DEFAULT);

        Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
        logoView.setImageBitmap(bmp);
    }

    private void addLinks(TextView textview, List<LinkEntry> links) {
        //Allow for multiple links in a single string
        for (LinkEntry linkEntry : links) {
            String text = linkEntry.getText();
            // The text must start the string or follow a non-word character, and must end it or
            // precede one; the bordering character is part of the match. Linkify gets an empty
            // scheme and the filter supplies the whole URL.
            Pattern pattern = Pattern.compile("(?:^|\\W)" + text + "(?:$|\\W)");
            Linkify.addLinks(textview, pattern, "", null,
                    createLinkFilter(linkEntry.getUrl()));
        }
    }

    /**
     * Pairs the text to find with the URL it should open; as an inner class, each entry keeps a
     * reference to the fragment.
     */
    public class LinkEntry {
        private String text;
        private String url;

        public LinkEntry(String text, String url) {
            this.text = text;
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }
    }
}
