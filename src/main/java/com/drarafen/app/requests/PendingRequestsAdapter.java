/*
 * Shows a list of UploadSession entries as cards, each with a title, a subtitle, a details panel
 * that can be expanded, approve and decline buttons, the profile's name and address, and a logo.
 * The list is held by reference and changed in place by addRequest, removeRequest and
 * clearRequests, and each of these triggers a full rebind through notifyDataSetChanged. Button
 * taps are passed to the OnSelectionListener with the bound position: approve goes to onDeselected
 * and decline goes to onSelected. Only the row at selectedPosition shows its details panel. The
 * profile and the logo are set by the owner and shared by every row.
 */
package com.drarafen.app.requests;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarafen.app.OnSelectionListener;
import com.drarafen.app.R;
import com.drarafen.app.data.model.ProfileRecord;
import com.drarafen.app.data.model.UploadSession;
import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.config.BCSdkConfigureUIManager;

import java.util.List;

public class PendingRequestsAdapter extends RecyclerView.Adapter<PendingRequestsAdapter.PendingRequestViewHolder> {

    /**
     * Held by reference, not copied, so the caller's list, getRequests() and the displayed rows
     * are all the same object.
     */
    private List<UploadSession> requests;
    private OnSelectionListener listener;
    private ProfileRecord profile;
    /**
     * Index of the single row whose details panel is visible; it starts at 0, so the first row
     * opens expanded.
     */
    private int selectedPosition;
    private Context context;
    /**
     * Fallback logo, used only when the SDK reports no custom logo ID.
     */
    private Bitmap appLogo;

    /**
     * Package-private; the fragment builds it with an empty list and fills it through addRequest.
     */
    PendingRequestsAdapter( List<UploadSession> requests, Context context, OnSelectionListener listener ) {
        this.requests = requests;
        this.listener = listener;
        this.context = context;
        this.selectedPosition = 0;
    }

    public void setProfile(ProfileRecord profile) {
        this.profile = profile;
    }

    public void removeRequest(int position) {
        // The guard covers only an empty list; an index outside 0..size-1 on a non-empty list
        // still makes List.remove throw IndexOutOfBoundsException.
        if (requests.isEmpty()) {return;}
        requests.remove(position);
        // A full refresh rebinds every row, so the positions captured by click lambdas are renewed
        // after the shift.
        notifyDataSetChanged();
    }

    public void clearRequests() {
        requests.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list; the fragment reads request UUIDs from it by position when a button is
     * tapped.
     */
    public List<UploadSession> getRequests() {
        return requests;
    }
    public void setAppLogo(Bitmap bitmap) {
        appLogo=bitmap;
    }

    @Override
    public PendingRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_list_item, parent, false);
        return new PendingRequestViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PendingRequestViewHolder holder, int position) {
        holder.titleText.setText(requests.get(position).getTitle());
        holder.subtitleText.setText(requests.get(position).getSubtitle());
        // Both buttons are re-enabled on each bind because a recycled holder may still carry the
        // disabled state left by an earlier tap.
        holder.approveButton.setEnabled(true);
        holder.declineButton.setEnabled(true);

        // The listeners capture this bind's position, and they stay correct only because every
        // list change calls notifyDataSetChanged and rebinds.
        holder.detailsToggle.setOnClickListener( view -> {
            // Example: tapping the toggle on row 2 sets selectedPosition to 2 and rebinds all
            // rows, so row 2's panel shows and row 0's collapses; a second tap on row 2 leaves it
            // open.
            selectedPosition = position;
            notifyDataSetChanged();
        });
        holder.approveButton.setOnClickListener( view -> {
            // Swaps the action row for a spinner until a later rebind restores both, for example
            // after the fragment reloads the list.
            holder.approveButton.setEnabled(false);
            holder.approveActions.setVisibility(View.GONE);
            holder.approveProgress.setVisibility(View.VISIBLE);
            listener.onDeselected(position);
        });
        holder.declineButton.setOnClickListener(view -> {
            holder.declineButton.setEnabled(false);
            holder.declineActions.setVisibility(View.GONE);
            holder.declineProgress.setVisibility(View.VISIBLE);
            listener.onSelected(position);
        });

        // Visibility is set in both branches so a recycled holder never keeps a stale open panel.
        if (position == selectedPosition) {
            holder.detailsPanel.setVisibility(View.VISIBLE);
        } else {
            holder.detailsPanel.setVisibility(View.GONE);
        }
        // With no profile set, the two profile views keep whatever text the layout or an earlier
        // binding left in them.
        if (profile != null) {
            holder.profileNameText.setText(profile.getName());
            holder.profileStatusText.setText(profile.getAddress());
        }

        // The spinners are reset on every bind, so any rebind ends the in-progress look started by
        // a tap.
        holder.approveProgress.setVisibility(View.GONE);
        holder.declineProgress.setVisibility(View.GONE);
        holder.approveActions.setVisibility(View.VISIBLE);
        holder.declineActions.setVisibility(View.VISIBLE);

        // The SDK's custom logo takes priority and appLogo is the fallback; if neither exists, the
        // image view keeps its previous content.
        BCSdkConfigureUIManager configureUIManager = new BCSdkConfigureUIManager();
        if(configureUIManager.getCustomLogoID(context) != null){
            configureUIManager.applySDKCustomLogo(context, holder.logoImage);
        } else if(appLogo!=null){
            holder.logoImage.setImageBitmap(appLogo);
        }

    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    public void addRequest(UploadSession request) {
        // Each call triggers a full rebind, and the fragment calls this once per loaded entry.
        requests.add(request);
        notifyDataSetChanged();
    }

    /**
     * An inner class, so it can reach the adapter's imports and state; it caches each row's child
     * views, which are looked up once per inflated row.
     */
    class PendingRequestViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView subtitleText;
        private View detailsToggle;
        private View detailsPanel;
        private View approveButton;
        private View declineButton;
        private TextView profileNameText;
        private TextView profileStatusText;
        private ProgressBar approveProgress;
        private ProgressBar declineProgress;
        private ImageView logoImage;
        private LinearLayout approveActions;
        private LinearLayout declineActions;
        private TextView openText;

        PendingRequestViewHolder( View itemView ) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_text_view);
            // The subtitle is shown in the view with ID location_text_view.
            subtitleText = itemView.findViewById(R.id.location_text_view);
            detailsToggle = itemView.findViewById(R.id.toggle_details_button);
            detailsPanel = itemView.findViewById(R.id.request_details_panel);
            approveButton = itemView.findViewById(R.id.approve_button);
            declineButton = itemView.findViewById(R.id.decline_button);
            profileNameText = itemView.findViewById(R.id.profile_name_text);
            profileStatusText = itemView.findViewById(R.id.profile_status_text);
            approveProgress = itemView.findViewById(R.id.approve_progress);
            declineProgress = itemView.findViewById(R.id.decline_progress);
            logoImage = itemView.findViewById(R.id.clientIcon);
            approveActions = itemView.findViewById(R.id.approve_actions);
            declineActions = itemView.findViewById(R.id.decline_actions);
            // The enrollment type is read when a holder is created, not when it is bound, so a
            // change affects only rows inflated afterwards.
            String bioEnrollType = BioSdk.getInstance().getBioEnrollType();
            if ( bioEnrollType != null &&
                    (bioEnrollType.equalsIgnoreCase("mandatory_face")||
                            bioEnrollType.equalsIgnoreCase("no_bio"))){
                // Only for these two types, compared case-insensitively, is this button looked up
                // and relabelled; otherwise openText stays null.
                openText = itemView.findViewById(R.id.change_trust_level_button);
                openText.setText("Open");
            }
        }
    }
}
