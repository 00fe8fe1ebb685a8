/*
 * Holds the display state for one biometric modality row: a title and description as string
 * resource ids or as literal strings, normal and selected icons, selection and enabled flags, and
 * the modality it stands for. It does no work of its own, and its fields stay 0, null or false
 * until set. Only the selection getter and setter are public, so every other field can be read or
 * written only from this package.
 */
package com.drarafen.id.sdk.authentication;

import android.graphics.drawable.Drawable;

public class ModalityListItem {
    private int titleResId;
    private int descriptionResId;

    private Drawable selectedIcon;
    private Drawable icon;
    private boolean selected;
    private boolean enabled;

    private String title;
    private String subtitle;
    /**
     * Enum value from ModalityListAdapter naming which biometric this row represents; it is null
     * until setModality is called.
     */
    private ModalityListAdapter.BioMetricName modality;

    void setModality(ModalityListAdapter.BioMetricName modality) {
        this.modality = modality;
    }

    ModalityListAdapter.BioMetricName getModality() {
        return this.modality;
    }

    String getSubtitle() {
        return subtitle;
    }

    String getTitle() {
        return title;
    }

    int getTitleResId() {
        return this.titleResId;
    }

    Drawable getSelectedIcon() {
        return selectedIcon;
    }

    public boolean isSelected() {
        return this.selected;
    }

    boolean isEnabled() {
        return this.enabled;
    }

    Drawable getIcon() {
        return icon;
    }

    int getDescriptionResId() {
        return descriptionResId;
    }

    void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void setDescriptionResId(int descriptionResId) {
        this.descriptionResId = descriptionResId;
    }

    void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    void setSelectedIcon(Drawable selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    void setIcon(Drawable icon) {
        this.icon = icon;
    }

}
