/*
 * Mutable holder of one modality's enrolled, available and vendor-changed flags. They are boxed
 * Booleans that stay null until set, so unboxing an unset getter result throws
 * NullPointerException.
 */
package com.drarafen.id.sdk.authenticator;

public class ModalityStatus {

    private Boolean enrolled;
    private Boolean available;
    private Boolean vendorChanged;

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public void setEnrolled(Boolean enrolled) {
        this.enrolled = enrolled;
    }

    public void setVendorChanged(Boolean vendorChanged) {
        this.vendorChanged = vendorChanged;
    }

    public Boolean getAvailable() {
        return available;
    }

    public Boolean getEnrolled() {
        return enrolled;
    }

    public Boolean getVendorChanged() {
        return vendorChanged;
    }
}
