/*
 * Gson-mapped settings holding branding, feature flags, a modality threshold, a server matching
 * string and a list of per-modality vendor entries. The two lookups walk that vendor list and
 * return the fields of the first entry whose modality matches the argument, ignoring case. They
 * return null when there is no list, the list is empty or no entry matches. AppSkinning and Vendor
 * are nested shapes for the "app_skinning" object and each "vendors" element.
 */
package com.drarafen.id.sdk.api.models.settings;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class Settings {

    @SerializedName(value = "app_skinning")
    private AppSkinning mAppSkinning;

    /**
     * Boxed so a missing key stays null. isWelnessEnabled turns that null into false.
     */
    @SerializedName(value = "wellness_enabled")
    private Boolean mIsWelnessEnabled;

    @SerializedName(value = "mobile_credential_enabled")
    private Boolean mobileCredentialEnableStatus;

    @SerializedName(value = "min_available_modalities")
    private Integer mMinimumAvailableModalities;

    @SerializedName(value = "server_matching")
    private String mServerMatching;

    /**
     * Both vendor lookups search this list in order.
     */
    @SerializedName(value = "vendors")
    private List<Vendor> vendors;

    public AppSkinning getAppSkinning() {
        return mAppSkinning;
    }

    public Integer getMinimumAvailableModalities() {
        return mMinimumAvailableModalities;
    }

    public Boolean getMobileCredentialEnableStatus() {
        return mobileCredentialEnableStatus;
    }

    /**
     * Example: with vendors [{modality "FACE", preferred_vendor "A"}, {modality "face",
     * preferred_vendor "B"}], a call with "Face" returns "A", because only the first match counts.
     */
    public String getPreferredVendor(String modality) {
        if (vendors != null && !vendors.isEmpty()) {
            for (Vendor vendor : vendors) {
                String type = vendor.getModality();
                // Entries with a null or empty modality are skipped. The argument must not be null
                // once a non-empty entry is reached, since equalsIgnoreCase is called on it.
                if (type != null && !type.isEmpty()) {
                    if (modality.equalsIgnoreCase(type)) {
                        return vendor.getPreferredVendor();
                    }
                }
            }
        }
        // Null here means either there is no vendor list or no entry matches. It can also come
        // from a matching entry whose preferred_vendor is absent.
        return null;
    }

    /**
     * Same first-match, case-insensitive search as getPreferredVendor. It returns the matching
     * entry's own list reference, which may itself be null.
     */
    public List<String> getValidVendors(String modality) {
        if (vendors != null && !vendors.isEmpty()) {
            for (Vendor vendor : vendors) {
                String type = vendor.getModality();
                if (type != null && !type.isEmpty()) {
                    if (modality.equalsIgnoreCase(type)) {
                        return vendor.getValidVendors();
                    }
                }
            }
        }
        return null;
    }

    public List<Vendor> getVendors() {
        return vendors;
    }

    public void setMobileCredentialEnableStatus(Boolean mobileCredentialEnableStatus) {
        this.mobileCredentialEnableStatus = mobileCredentialEnableStatus;
    }

    /**
     * Turns an absent "wellness_enabled" value into false. Otherwise it returns the stored flag.
     */
    public Boolean isWelnessEnabled() {
        if (mIsWelnessEnabled == null) {
            return false;
        }

        return mIsWelnessEnabled;
    }

    public void setVendors(List<Vendor> vendors) {
        this.vendors = vendors;
    }

    /**
     * Inner class for the "app_skinning" JSON object: one string under "logo" and one under
     * "primary_colour".
     */
    @Keep
    public class AppSkinning {

        @SerializedName(value = "logo")
        private String appLogo;

        @SerializedName(value = "primary_colour")
        private String primaryColor;

        public String getAppLogo() {
            return appLogo;
        }

        public void setAppLogo(String appLogo) {
            this.appLogo = appLogo;
        }

        public String getPrimaryColor() {
            return primaryColor;
        }

        public void setPrimaryColor(String primaryColor) {
            this.primaryColor = primaryColor;
        }

    }

    /**
     * One element of "vendors": a modality key, a preferred vendor string and a list of valid
     * vendor strings, all read through the enclosing lookups.
     */
    @Keep
    public class Vendor {

        @SerializedName(value = "modality")
        private String modality;

        @SerializedName(value = "preferred_vendor")
        private String preferredVendor;

        @SerializedName(value = "valid_vendors")
        private List<String> validVendors;

        public String getModality() {
            return modality;
        }

        public void setModality(String modality) {
            this.modality = modality;
        }

        public String getPreferredVendor() {
            return preferredVendor;
        }

        public void setPreferredVendor(String preferredVendor) {
            this.preferredVendor = preferredVendor;
        }

        public List<String> getValidVendors() {
            return validVendors;
        }

        public void setValidVendors(List<String> validVendors) {
            this.validVendors = validVendors;
        }
    }
}
