/*
 * Screen listing pending verification requests and letting the user approve or decline each one.
 * loadPendingRequests is the central step: it runs on resume, on swipe refresh, on local
 * broadcasts and after dialogs, fetches verifications through VerificationLoader, rebuilds the
 * adapter's list and switches between the list and the empty-state view. Row taps return from the
 * adapter as onSelected for decline or onDeselected for approve; each stores the position, checks
 * the verification again with the SDK, and then shows a dialog, declines, or starts the SDK
 * step-up flow. onActivityResult uses the stored position to drop the handled row. View and string
 * fields are filled when ButterKnife binds in onCreateView, so they are null before that.
 */
package com.drarafen.app.requests;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.drarafen.id.sdk.SdkConstants;
import com.drarafen.app.DraraFenIdActivity;
import com.drarafen.app.OnSelectionListener;
import com.drarafen.app.R;
import com.drarafen.app.data.PreferenceStore;
import com.drarafen.app.data.database.DatabaseHelper;
import com.drarafen.app.data.database.LocalDataStore;
import com.drarafen.app.data.database.SqliteDataStore;
import com.drarafen.app.data.model.ProfileRecord;
import com.drarafen.app.data.model.UploadSession;
import com.drarafen.app.data.verification.VerificationLoader;
import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.hid.HidPreferences;
import com.drarafen.id.sdk.hid.HidSdkManager;
import com.drarafen.id.sdk.models.BCExternalVerification;
import com.drarafen.id.sdk.utils.BCSDKError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class PendingRequestsFragment extends Fragment implements OnSelectionListener {

    /**
     * Filled by the view binding during onCreateView, like the other view fields below.
     */
    RecyclerView mRecyclerView;

    SwipeRefreshLayout mSwipeLayout;

    View mPendingNoReq;

    View mOTPButton;

    Button mTestVerificationBtn;

    View mMobileCredentialsView;

    TextView mMobileCredentialsBodyTxt;

    TextView mMobileCredentialsStatusTxt;

    ImageView mMobileCredentialsStatusImage;

    /**
     * Created in onCreate; every list load and every removal after a result goes through it.
     */
    VerificationLoader verificationRepository;
    /**
     * Opened in onCreate only to read the first profile, then closed.
     */
    private LocalDataStore profileRepository;
    private PendingRequestsAdapter adapter;
    /**
     * Position of the last tapped row, written by onSelected and onDeselected and read by
     * onActivityResult to remove that entry.
     */
    private int selectedPosition;
    /**
     * These dialog strings are set from resources by the view binding.
     */
    String mDeclineConfirmationTitle;
    String mDeclineConfirmationDescription;
    String mDeclineConfirmationErrorTitle;
    String mDeclineConfirmationErrorDescription;
    String mDeclineStr;


    /**
     * Both receivers only reload the list and ignore the intent's content.
     */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadPendingRequests();
        }
    };

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadPendingRequests();
        }
    };


    private BroadcastReceiver modalityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads a modality name and an enabled flag from the extras; a missing flag reads as
            // false, so the toast shows "Disabled".
            String name = intent.getExtras().getString("modality");
            boolean isEnabled = intent.getExtras().getBoolean("enabled");
            String status = isEnabled ? "Enabled" : "Disabled";
            Toast.makeText(getContext(), name + " " + status, Toast.LENGTH_SHORT).show();
        }
    };

    public void onClickTestVerificationButton() {
        // Wired to the test button by the view binding; the notification title comes from a string
        // resource.
        BioSdk.getInstance().sendTestPushNotification(getString(R.string.test_verification_title));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profileRepository = new SqliteDataStore(new DatabaseHelper(getContext()));
        new PreferenceStore(getContext());
        verificationRepository = new VerificationLoader(getContext());
        // Starts with an empty list; it is attached to the RecyclerView in onActivityCreated and
        // filled by loadPendingRequests.
        adapter = new PendingRequestsAdapter(new ArrayList<>(), getContext(), this);
        List<ProfileRecord> profiles = profileRepository.getProfiles();
        if (profiles != null && !profiles.isEmpty()) {
            Log.d("PendingRequestsFragment", "Updating profile info");
            // Only the first stored profile is used, and it is shown on every row.
            adapter.setProfile(profiles.get(0));
        } else {
            Log.d("PendingRequestsFragment", "Cannot update profile info");
        }
        //Set logo to be displayed in the app...
        Bitmap logo = null;
        // Any exception from the SDK is swallowed, which leaves logo null and leads to the logged
        // branch below.
        try{ logo = BioSdk.getInstance().getAppLogo(); } catch( Exception e ){}
        if (logo != null) {
            adapter.setAppLogo(logo);
        } else {
            Log.d("PendingRequestsFragment", "Cannot show app logo.");
        }
        // Closed right after the single read, and nothing later in this class uses the store.
        profileRepository.close();
        // Receivers are registered with the local broadcast manager, so only broadcasts sent
        // inside this app reach them; they are registered here and removed in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(pushReceiver, new IntentFilter("pushNotification"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(pushReceiver, new IntentFilter("refreshPendingRequests"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(modalityReceiver, new IntentFilter("MODALITY_AVAILABILITY_CHANGE_EVENT"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pending_requests, container, false);
        // Must run before the setup calls below, because each of them reads fields that the
        // binding fills.
        ButterKnife.bind(this, view);
        setupRecyclerView(view);
        applySuggestedColor();
        updateWellnessLabel();
        updateMobileCredentialStatus();
        return view;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pushReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(modalityReceiver);
        super.onDestroy();
    }

    public void dismissNotification() {
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification posted with ID 0 and no tag; cancelNotifications clears
        // all of them.
        notificationManager.cancel(0);
    }

    /**
     * The dialog cannot be dismissed by back or outside taps. Decline proceeds, while No reloads
     * the list, and that rebind re-enables the decline button the tap had disabled.
     */
    private void confirmDecline(final String uuid) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(mDeclineConfirmationTitle);
        alertDialogBuilder
                .setMessage(mDeclineConfirmationDescription)
                .setCancelable(false)
                .setPositiveButton(mDeclineStr, (dialog, id) -> {
                    declineRequest(uuid);
                })
                .setNegativeButton(android.R.string.no, (dialog, id) -> {
                    loadPendingRequests();
                    dialog.dismiss();
                }).setIcon(R.drawable.ic_warning);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onSelected(int position) {
        selectedPosition = position;
        // Takes the UUID from the adapter's live list at the tapped position.
        confirmDecline(adapter.getRequests().get(position).getVerificationUuid());
    }

    @Override
    public void onDeselected(int position) {
        selectedPosition = position;
        approveRequest(adapter.getRequests().get(position).getVerificationUuid());
    }

    private void setupRecyclerView(View view) {
        // A vertical staggered grid with one column behaves as a plain vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mSwipeLayout.setOnRefreshListener(() -> {
            loadPendingRequests();
            // The spinner is hidden at once while loading continues asynchronously, so the list
            // may update after the indicator is gone.
            mSwipeLayout.setRefreshing(false);
        });
        // Set default view to no pending requests state
        mPendingNoReq.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    private void startStepUp(String uuid) {
        BioSdk.getInstance().verifyStepUpRequest(getActivity(), 8017, uuid);
    }

    /**
     * Every dialog shown here reloads the list when acknowledged, which also restores the buttons
     * a tap disabled.
     */
    private void showDialog(String title, String content) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, (dialog, id) -> { loadPendingRequests(); })
                .setIcon(R.drawable.ic_warning);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void declineRequest(String uuid) {
        // Fetches the verification first, so an expired request gets its own message instead of a
        // decline attempt.
        BioSdk.getInstance().getVerification(uuid, (errorCode, extVerification) -> {
            if (errorCode == BCSDKError.NO_ERROR) {
                // The status is compared case-insensitively, and any status other than expired
                // goes on to the decline call.
                if (extVerification.getStatus().equalsIgnoreCase("expired")) {
                    showDialog(getString(R.string.pending_not_found_title), getString(R.string.pending_expired_msg));
                } else {
                    BioSdk.getInstance().declineVerification(getActivity(), uuid, (errorCode1, extVerification1) -> {
                        // The list reloads whether the decline succeeded or failed, before the
                        // success or error handling runs.
                        loadPendingRequests();
                        if (errorCode1 == BCSDKError.NO_ERROR) {
                            dismissNotification();
                        } else {
                            showDialog(mDeclineConfirmationErrorTitle, mDeclineConfirmationErrorDescription);
                        }
                    });
                }
            } else {
                // Any lookup error, whatever its code, shows the generic error dialog.
                showDialog(mDeclineConfirmationErrorTitle, mDeclineConfirmationErrorDescription);
            }
        });
    }

    private void approveRequest(String uuid) {

        // Same expiry pre-check as declineRequest; only a live request reaches the step-up flow.
        BioSdk.getInstance().getVerification(uuid, (errorCode, extVerification) -> {
            if (errorCode == BCSDKError.NO_ERROR) {
                if (extVerification.getStatus().equalsIgnoreCase("expired")) {
                    showDialog(getString(R.string.pending_not_found_title), getString(R.string.pending_expired_msg));
                } else {
                    startStepUp( uuid );
                }
            } else {
                // UNAUTHORIZED gets its own message; every other error code is reported as request
                // not found.
                if (errorCode == BCSDKError.UNAUTHORIZED) {
                    Log.d("PendingRequestsFragment", "Cannot retrieve the pending verification");
                    showDialog(getString(R.string.pending_not_found_title), getString(R.string.approve_unauthorized_error));
                } else {
                    showDialog(getString(R.string.pending_not_found_title), getString(R.string.request_not_found_msg));
                }
            }
        });
    }

    private void broadcastHomeUpdate() {
        Intent localIntent = new Intent("UpdateHomeData");
        // Tells other parts of the app to refresh their data, using the hosting activity as the
        // context.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
    }

    private void loadPendingRequests() {
        verificationRepository.loadVerifications(extVerifications -> {
            // A null result shows the empty state, clears the adapter and clears recent readers;
            // this branch neither updates the count nor broadcasts.
            if (extVerifications == null) {
                mPendingNoReq.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                adapter.clearRequests();
                HidSdkManager hidSdkManager = HidSdkManager.getInstance(new HidPreferences(getContext()));
                hidSdkManager.clearRecentReaders();
            } else {
                // An empty list takes the same visual path as null but still runs the count update
                // and broadcast below.
                if (extVerifications.isEmpty()) {
                    mPendingNoReq.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    HidSdkManager hidSdkManager = HidSdkManager.getInstance(new HidPreferences(getContext()));
                    hidSdkManager.clearRecentReaders();
                } else {
                    mPendingNoReq.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                // The adapter is cleared and refilled, so it mirrors the latest result in the
                // loaded order.
                adapter.clearRequests();
                for (BCExternalVerification extVerification : extVerifications) {
                    // Field mapping: the message goes into the token and acknowledge, the uuid
                    // into the file name, and the formatted creation time into the url.
                    String uuid = extVerification.getMessage();
                    UploadSession request = new UploadSession();
                    request.setToken(uuid);
                    request.setFileName(extVerification.getUuid());
                    request.acknowledge(uuid);
                    String timestamp = null;
                    try {
                        // formatTime already returns "" on a parse failure; this catch handles
                        // other exceptions, for example a null createdAt makes parse throw
                        // NullPointerException, which ends up here as an empty timestamp.
                        timestamp = formatTime(extVerification.getCreatedAt());
                    } catch (Exception e) {
                        Log.d("PendingRequestsFragment", "Cannot parse time");
                        timestamp = "";
                    }
                    request.setUrl(timestamp);
                    adapter.addRequest(request);
                }
                // The cast requires the host to be a DraraFenIdActivity; any other host throws
                // ClassCastException here.
                if (getActivity() != null) {
                    ((DraraFenIdActivity) getActivity()).updatePendingRequestCount(extVerifications.size());
                }
                // Sent after every non-null load, including an empty one.
                broadcastHomeUpdate();
            }
        });
    }

    private void cancelNotifications() {
        // Cancels every notification the app has posted, not only ID 0.
        final Object notificationService = getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Objects.requireNonNull((NotificationManager) notificationService).cancelAll();
    }

    private void applySuggestedColor() {
        String primaryColor = BioSdk.getInstance().getSuggestedPrimaryColor();
        // The cast requires the button's background to be a GradientDrawable; parseColor accepts
        // forms such as "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on anything
        // else.
        GradientDrawable drawable = (GradientDrawable) mTestVerificationBtn.getBackground();
        if (primaryColor != null && !primaryColor.isEmpty()) {
            drawable.setColor(Color.parseColor(primaryColor));
        } else {
            Log.d("PendingRequestsFragment", "Cannot apply suggested primary color: Color Unavailable");
        }
    }

    private void updateWellnessLabel() {
        if (BioSdk.getInstance().getSettings().isWellnessEnabled()) {
            mTestVerificationBtn.setText(getString(R.string.verify_request_title));
        }
    }

    private void updateMobileCredentialStatus() {

        // The credentials panel shows only when the feature is enabled; its text and icon then
        // reflect whether it is activated.
        if (BioSdk.getInstance().isMobileCredentialEnabled(getContext())) {
            mMobileCredentialsView.setVisibility(View.VISIBLE);
            if (BioSdk.getInstance().isMobileCredentialActivated(getContext())) {
                mMobileCredentialsStatusTxt.setText(R.string.mobile_credentials_status_txt_active);
                mMobileCredentialsStatusImage.setImageResource(R.drawable.mobile_credentials_on_img);
            } else {
                mMobileCredentialsStatusTxt.setText(R.string.mobile_credentials_status_txt_inactive);
                mMobileCredentialsStatusImage.setImageResource(R.drawable.ic_caution);
            }
        } else {
            mMobileCredentialsView.setVisibility(View.GONE);
        }
    }

    public String formatTime(String inputDate) {
        // Expects ISO-8601 text with milliseconds and a zone offset or Z; anything else makes
        // parse fail and leaves date null.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.ENGLISH);
        Date date = null;
        try {
            date = formatter.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return "";
        }
        String formattedString = "";
        // Both output formatters use the default locale and the default time zone.
        SimpleDateFormat formatter2 = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat formatter3 = new SimpleDateFormat("HH:mm");
        String lang = Locale.getDefault().getLanguage();
        // Example: 14:05 local time formats as "02:05 PM", which becomes "02:05 p.m."; in French
        // the result is "14:05" instead. In locales with other markers the replacements do
        // nothing.
        String format = formatter2.format(date);
        // French gets the 24-hour clock, other languages a.m./p.m. markers
        format = format.replace("AM", "a.m.");
        format = format.replace("PM", "p.m.");
        format = lang.equalsIgnoreCase("fr") ? formatter3.format(date) : format;
        // Appends the zone's short standard-time name, because daylight is false, then a comma and
        // the localized date with its year.
        formattedString = format + " " + TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
                + ", " + DateUtils.formatDateTime(getContext(), date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        return formattedString;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is attached here, after onCreateView has bound mRecyclerView; it was created
        // in onCreate.
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, including on its first display.
        loadPendingRequests();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A failed verification (VERIFICATION_FAIL) is also treated as success.
        if (requestCode == 1245 && (resultCode == Activity.RESULT_OK || resultCode == SdkConstants.VERIFICATION_FAIL)) {
            // Both removals use the same stored index, so they line up only while the adapter
            // still holds the entries in the loader's order.
            adapter.removeRequest(selectedPosition);
            verificationRepository.removeVerification(selectedPosition);
            // When the last row is gone, the empty state shows and all notifications are cleared.
            if (adapter.getItemCount() <= 0) {
                mPendingNoReq.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                cancelNotifications();
            }
        }
    }
}
