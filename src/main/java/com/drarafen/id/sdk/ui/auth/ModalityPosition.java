package com.drarafen.id.sdk.ui.auth;

/**
 * One entry of the verification screen's modality list: the modality it stands for.
 */
public class ModalityPosition {

    private String modality;

    /**
     * Holds the name as given; nothing here checks it against the known modalities.
     */
    public void setModality(String modality) {
        this.modality = modality;
    }
}
