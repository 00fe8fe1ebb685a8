/*
 * Shows a pending link verification with a client logo, profile name, a date/time line and a
 * message, plus approve and deny controls that report back to the hosting activity. Arguments go
 * in through newInstance, are read back in onCreate, and are applied to views in onCreateView once
 * ButterKnife has bound the view fields. The factor argument switches the approve action and icon:
 * for 1, approve asks the host to retry the face biometric, and for any other value it accepts.
 * The host must implement LinkFragmentListener, and the listener is held only between attach and
 * detach.
 */
package com.drarafen.id.sdk.authentication.link;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.log.Logger2;

public class LinkFragment extends Fragment {
    ImageView mClientLogo;
    TextView mProfileNameTextView;
    TextView mDateTimeTextView;
    TextView mMessageTextView;
    ImageView mLinkApproveImageView;

    private String appLogoData;
    private String profileName;
    private String dateTime;
    private String message;
    /**
     * Defaults to -1 when the argument is missing; only 1 changes behavior, giving the face icon
     * and a retry on approve.
     */
    private int factor;

    private LinkFragmentListener listener;

    private Logger2 logger = Logger2.getInstance();

    public LinkFragment() {
    }

    /**
     * Keys param1 to param5 must match those read in onCreate; going through the argument bundle
     * lets the values come back when the fragment is recreated.
     */
    public static LinkFragment newInstance(String profileName, String dateTime, String message, String appLogoData, int factor) {
        LinkFragment linkFragment = new LinkFragment();
        Bundle args = new Bundle();
        args.putString("param1", profileName);
        args.putString("param2", dateTime);
        args.putString("param3", message);
        args.putString("param4", appLogoData);
        args.putInt("param5", factor);
        linkFragment.setArguments(args);
        return linkFragment;
    }

    /**
     * Returns null after logging when the data is null or has no comma. Otherwise it
     * Base64-decodes the text starting at the first comma and lets BitmapFactory build the image,
     * which itself yields null for bytes it cannot decode.
     */
    private Bitmap decodeClientLogo(String appLogoData) {
        if (appLogoData == null) {
            logger.logDebug("LinkFragment", "Cannot show client logo. app logo data is null.");
            return null;
        } else {
            // Get base64 data
            int index = appLogoData.indexOf(",");
            if (index < 0) {
                logger.logDebug("LinkFragment", "Cannot show client logo. Invalid data");
                return null;
            } else {
                String base64Data = appLogoData.substring(index);
                if (base64Data.isEmpty()) {
                    logger.logDebug("LinkFragment", "Cannot show client logo. Invalid data");
                    return null;
                } else {
                    byte[] decodedClientLogo = Base64.decode(base64Data, Base64.DEFAULT);
                    if (decodedClientLogo == null) {
                        logger.logDebug("LinkFragment", "Cannot show client logo. Invalid data");
                        return null;
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedClientLogo, 0, decodedClientLogo.length);
                        return bitmap;
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so a host that cannot receive the button callbacks is caught at
        // once instead of clicks being silently dropped.
        if (context instanceof LinkFragmentListener) {
            listener = (LinkFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnLinkFragmentInteractionListener");
        }
    }

    void onClickApproveButton(View v) {
        // The listener is null after onDetach, so a click that arrives after detach is ignored.
        if (listener != null) {
            if (factor == 1) {
                listener.onRetryBiometric();
            } else {
                listener.onAccept();
            }
        }
    }

    void onClickDenyButton(View v) {
        if (listener != null) {
            listener.onDecline();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            profileName = getArguments().getString("param1");
            dateTime = getArguments().getString("param2");
            message = getArguments().getString("param3");
            appLogoData = getArguments().getString("param4");
            factor = getArguments().getInt("param5", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_link, container, false);
        // Fills the view fields through LinkFragment_ViewBinding; they are null before this call.
        ButterKnife.bind(this, view);

        // When decoding yields null, the logo view keeps whatever the layout gives it.
        Bitmap clientLogoBitmap = decodeClientLogo(appLogoData);
        if (clientLogoBitmap != null) {
            mClientLogo.setImageBitmap(clientLogoBitmap);
        }

        if (profileName != null) {
            mProfileNameTextView.setText(profileName);
        }

        if (dateTime != null) {
            mDateTimeTextView.setText(dateTime);
        }

        if (dateTime != null) {
            mMessageTextView.setText(message);
        }

        if (factor == 1) {
            mLinkApproveImageView.setImageResource(R.drawable.link_face);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the fragment does not keep a detached activity alive.
        listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface LinkFragmentListener {
        void onRetryBiometric();

        void onDecline();

        void onAccept();
    }
}
