/*
 * RecyclerView adapter for the modality rows, each showing an icon and a label. A tap selects a
 * row unless it is enabled, and setItemChecked marks a modality as enabled, then moves the
 * selection to the first row that is not. bindItem turns the two flags into the success or plain
 * icon and the highlighted or plain background.
 */
package com.drarafen.id.sdk.authentication;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarafen.id.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class ModalityListAdapter extends RecyclerView.Adapter<ModalityListAdapter.ModalityViewHolder> {

  public enum BioMetricName {
    FACE,
    VOICE,
    EYE,
    FINGER
  }

  static class ModalityViewHolder extends RecyclerView.ViewHolder {
    View itemView;
    ImageView iconView;
    TextView labelView;

    ModalityViewHolder(View itemView, ImageView iconView, TextView labelView) {
      super(itemView);
      this.itemView = itemView;
      this.iconView = iconView;
      this.labelView = labelView;
    }
  }

  /**
   * The constructor replaces this with the caller's own list, so the activity and presenter see
   * flag changes made here.
   */
  private List<ModalityListItem> items = new ArrayList<>();

  ModalityListAdapter(List<ModalityListItem> items) {
    this.items = items;
  }

  @Override
  public ModalityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.modality_list_adapter, parent, false);

    ImageView iconView = view.findViewById(R.id.modality_list_icon);
    TextView labelView = view.findViewById(R.id.modality_list_text);
    return new ModalityViewHolder(view, iconView, labelView);
  }

  @Override
  public void onBindViewHolder(ModalityViewHolder holder, int pos) {
    final ModalityListItem item = items.get(pos);
    bindItem(holder, item);

    // Enabled rows ignore taps; otherwise the selection moves to this row and the whole list
    // rebinds.
    holder.itemView.setOnClickListener(v -> {
      if (item.isEnabled()) return;
      clearSelection();
      item.setSelected(true);
      notifyDataSetChanged();
    });
  }

  /**
   * Only the first row with this modality is updated. For rows face, voice, finger, checking face
   * enables it, clears the selection and selects voice.
   */
  void setItemChecked(BioMetricName modality, boolean checked) {
    for (ModalityListItem item : items) {
      if (item.getModality() == modality) {
        item.setEnabled(checked);
        break;
      }
    }
    clearSelection();
    selectFirstAvailable();
    notifyDataSetChanged();
  }

  /**
   * Picks the first row that is not enabled; if every row is enabled, none stays selected.
   */
  private void selectFirstAvailable() {
    for (ModalityListItem item : items) {
      if (!item.isEnabled() && !item.isSelected()) {
        item.setSelected(true);
        break;
      }
    }
  }

  private void clearSelection() {
    for (ModalityListItem item : items) {
      item.setSelected(false);
    }
  }

  private void bindItem(ModalityViewHolder holder, ModalityListItem item) {
    // Reset first because recycled holders may still be bold from a previously selected row.
    holder.labelView.setTypeface(null, Typeface.NORMAL);
    if (item.isEnabled()) {
      holder.iconView.setImageDrawable(item.getSelectedIcon());
    } else {
      holder.iconView.setImageDrawable(item.getIcon());
    }
    if (item.isSelected()) {
      // getTitleResId and getDescriptionResId hold colour ints here, not resource ids.
      holder.itemView.setBackgroundColor(item.getTitleResId());
      holder.labelView.setTypeface(null, Typeface.BOLD);
    } else {
      holder.itemView.setBackgroundColor(item.getDescriptionResId());
    }
    holder.labelView.setText(item.getSubtitle());
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * Returns the live list, not a copy.
   */
  List<ModalityListItem> getItems() {
    return items;
  }
}
