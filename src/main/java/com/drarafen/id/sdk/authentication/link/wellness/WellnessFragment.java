/*
 * Shows a wellness questionnaire: a client logo decoded from Base64 text, a description with a
 * clickable reference link, and a list of questions parsed from a JSON string array. Both strings
 * arrive as fragment arguments through newInstance, are read back in onCreate, and are used when
 * the view is built in onCreateView and onViewCreated. The host activity must implement
 * WellnessFragmentListener, which onAttach checks, and submit and close taps are forwarded to it.
 * On submit, the adapter's answers, whether every question is checked, and a timestamp are written
 * to the shared WellnessState singleton, which onViewCreated resets each time the view is created.
 */
package com.drarafen.id.sdk.authentication.link.wellness;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.log.Logger2;
import com.drarafen.id.sdk.wellness.QuestionAdapter;
import com.drarafen.id.sdk.wellness.UrlTransformFilter;
import com.drarafen.id.sdk.wellness.WellnessState;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link WellnessFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WellnessFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys for the logo data (ARG_PARAM1) and the questions JSON (ARG_PARAM2); newInstance
     * writes and onCreate reads with the same keys, so renaming one side alone loses the value.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Text holding a prefix, a comma, then Base64 image data; null leaves the logo ImageView as
     * inflated.
     */
    private String clientLogoData;
    /**
     * JSON array of question strings; when null, parseSymptoms returns null and that null is what
     * QuestionAdapter receives.
     */
    private String questionsJson;

    /**
     * Set in onAttach and cleared in onDetach, so every callback through it is guarded by a null
     * check.
     */
    private WellnessFragmentListener listener;

    private Logger2 logger;
    /**
     * Created in onViewCreated; submitForm casts it to QuestionAdapter, so submitForm can only run
     * after the view exists.
     */
    private RecyclerView.Adapter wellnessAdapter;
    /**
     * The framework recreates fragments through this no-argument constructor, so input must come
     * from the arguments Bundle rather than constructor parameters.
     */
    public WellnessFragment() {
        // Required public no-argument constructor
        logger = Logger2.getInstance();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment WellnessFragment.
     */
    public static WellnessFragment newInstance(String clientLogoData, String questionsJson) {
        // Storing the inputs as arguments lets them survive the framework recreating the fragment,
        // which plain fields would not.
        WellnessFragment fragment = new WellnessFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, clientLogoData);
        args.putString(ARG_PARAM2, questionsJson);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null when the data is null or has no comma; otherwise the text from the comma's
     * index onward is Base64-decoded and handed to BitmapFactory, which itself returns null for
     * bytes it cannot read as an image.
     */
    private Bitmap decodeClientLogo(String clientLogoData) {
        if (clientLogoData == null) {
            logger.logDebug("WellnessFragment", "Cannot display client logo. App logo data is null.");
            return null;
        }
        int logoPrefixEndIndex = clientLogoData.indexOf(",");
        if (logoPrefixEndIndex < 0) {
            logger.logDebug("WellnessFragment", "Cannot show client logo. Invalid data");
            return null;
        }
        String logoDataForDecoding = clientLogoData.substring(logoPrefixEndIndex);
        if (logoDataForDecoding.isEmpty()) {
            logger.logDebug("WellnessFragment", "Cannot show client logo. Invalid data");
            return null;
        }
        byte[] decodedData = Base64.decode(logoDataForDecoding, Base64.DEFAULT);
        if (decodedData == null) {
            Log.d("WellnessFragment", "Cannot show client logo. Invalid data");
            return null;
        }
        return BitmapFactory.decodeByteArray(decodedData, 0, decodedData.length);
    }

    /**
     * Only notifies the host; nothing is written to WellnessState on close.
     */
    private void closeForm() {
        if(listener != null) {
            listener.onWellnessClosed();
        }
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type List<String>, which a plain class
     * literal would lose to erasure, so Gson builds a list of strings.
     */
    private List<String> parseSymptoms() {
        if (questionsJson == null) {
            return null;
        }
        Type listType = new TypeToken<List<String>>() {}.getType();
        return new Gson().fromJson(questionsJson, listType);
    }

    /**
     * WellnessState is filled before the listener is told, so onWellnessSubmitted can read the
     * answers, the all-checked flag and the timestamp already saved.
     */
    public void submitForm() {
        boolean isAllChecked = ((QuestionAdapter) wellnessAdapter).isAllChecked();

        WellnessState.getInstance().setAllChecked(isAllChecked);
        WellnessState.getInstance().setTimestamp(currentTimestamp());
        WellnessState.getInstance().setAnswers(((QuestionAdapter) wellnessAdapter).getAnswers());
        if (listener != null) {
            listener.onWellnessSubmitted();
        }
    }

    /**
     * Formats the current moment with a numeric zone offset, so a time in a zone five hours behind
     * UTC ends in -0500; a fixed locale keeps the digits and layout independent of the device
     * locale.
     */
    public String currentTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.CANADA);
        return sdf.format(new Date());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity itself must implement WellnessFragmentListener; any other host makes
        // attaching throw a RuntimeException.
        if (context instanceof WellnessFragmentListener) {
            listener = (WellnessFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnLinkFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built without newInstance; both fields then
        // stay null.
        if (getArguments() != null) {
            clientLogoData = getArguments().getString(ARG_PARAM1);
            questionsJson = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View wellnessView = inflater.inflate(R.layout.fragment_wellness, container, false);

        // The logo is replaced only when decoding returns a bitmap; any failure leaves the
        // ImageView as inflated.
        ImageView clientLogo = (ImageView) wellnessView.findViewById(R.id.client_logo);
        Bitmap decodedClientLogo = decodeClientLogo(clientLogoData);
        if (decodedClientLogo != null) {
            clientLogo.setImageBitmap(decodedClientLogo);
        }

        Button submit = (Button) wellnessView.findViewById(R.id.wellness_submit_btn);
        submit.setOnClickListener(view -> submitForm());

        ImageView crossIconImageView = wellnessView.findViewById(R.id.cross_image);
        crossIconImageView.setOnClickListener(view -> closeForm());

        // Each LinkSpec pairs a phrase from the description string resource with the URL it should
        // open; addSymptomLinks turns occurrences of that phrase in the description TextView into
        // links.
        List<WellnessFragment.LinkSpec> linkSpecList = new ArrayList<>();
        String descriptionlinkText = getString(R.string.wellness_header_desc_link);
        linkSpecList.add(new LinkSpec(descriptionlinkText,
                "http://www.health.gov.on.ca/en/pro/programs/publichealth/coronavirus/docs/2019_reference_doc_symptoms.pdf"));
        addSymptomLinks(wellnessView.findViewById(R.id.wellness_form_desc), linkSpecList);

        return wellnessView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding a detached activity; closeForm
        // and submitForm then skip the callback.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView wellnessQuestions = (RecyclerView) view.findViewById(R.id.wellness_questions_recycler_view);
        // Tells RecyclerView that item changes do not change its own size, so it can skip relayout
        // of itself.
        wellnessQuestions.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        wellnessQuestions.setLayoutManager(layoutManager);

        // The adapter is built here, after onCreateView, so submitForm depends on this method
        // having run.
        wellnessAdapter = new QuestionAdapter(parseSymptoms());
        wellnessQuestions.setAdapter(wellnessAdapter);

        // Runs each time the view is created, clearing any earlier submission before the user
        // answers again.
        WellnessState.getInstance().reset();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface WellnessFragmentListener {
        /**
         * Called after submitForm has stored the answers, flag and timestamp in WellnessState.
         */
        void onWellnessSubmitted();
        /**
         * Called when the cross icon is tapped; no state has been saved.
         */
        void onWellnessClosed();
    }

    private Linkify.TransformFilter createLinkFilter(String url) {
        return new UrlTransformFilter(url);
    }

    /**
     * For each spec, the regex matches the phrase preceded by start of text or a non-word
     * character and followed by end of text or a non-word character, and the filter sends every
     * match to the spec's URL; the empty scheme leaves that URL as is. The phrase is inserted into
     * the pattern unescaped, and the matched span includes the neighbouring character, so in "list
     * of symptoms." the phrase symptoms yields the linked span " symptoms.".
     */
    private void addSymptomLinks(TextView linksView, List<LinkSpec> symptomLinkSpecList) {
        for (LinkSpec specItem : symptomLinkSpecList) {
            Linkify.addLinks(linksView,
                    Pattern.compile("(?:^|\\W)" + specItem.getText() + "(?:$|\\W)"),
                    "",
                    null,
                    createLinkFilter(specItem.getUrl()));
        }
    }

    /**
     * Non-static inner class, so each instance also keeps a reference to its enclosing fragment.
     */
    public class LinkSpec {
        private String text;
        private String url;

        LinkSpec(String text, String url) {
            this.text = text;
            this.url = url;
        }

        String getUrl() {
            return url;
        }

        String getText() {
            return text;
        }
    }
}
