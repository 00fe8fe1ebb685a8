/*
 * Stateless singleton of helpers for activation and push verification. It passes the stored push
 * token and modality availability flags to the BioSdk singleton, and reads raw text resources such
 * as the license used to initialize that SDK. It also builds a ProfileRecord from SDK user data
 * plus the locally kept birth date and picture. Finally, it turns a BCSDKError into a numeric code
 * and string resource ids for an error dialog.
 */
package com.drarafen.app.activation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.drarafen.app.R;
import com.drarafen.app.data.PreferenceStore;
import com.drarafen.app.data.database.LocalDataStore;
import com.drarafen.app.data.model.ProfileRecord;
import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.api.models.authenticator.BCModalityAvailabilityStatus;
import com.drarafen.id.sdk.api.models.fcm.BCFcmTokenData;
import com.drarafen.id.sdk.api.models.fcm.FcmTokenDataBuilder;
import com.drarafen.id.sdk.api.models.user.BCSdkUserData;
import com.drarafen.id.sdk.utils.BCSDKError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

public class ActivationHelper {

    private static final ActivationHelper instance = new ActivationHelper();

    private ActivationHelper() {
    }

    public static ActivationHelper getInstance() {
        return instance;
    }

    /**
     * Sends the token saved by the messaging service, tagged with fixed environment and platform
     * labels and this app's package name.
     */
    public void updateFcmToken(Context context) {
        PreferenceStore store = new PreferenceStore(context);
        String token = store.getFcmRefreshToken();

        // The builder fields are set before build() is called to produce the token data sent to
        // the SDK.
        FcmTokenDataBuilder data = new FcmTokenDataBuilder();
        data.setToken(token);
        data.setEnvironment("production");
        data.setPlatform("android");
        data.setPackageName(context.getPackageName());

        BCFcmTokenData bcData = data.build();
        BioSdk.getInstance().updateToken(bcData);
    }

    /**
     * A preference that was never written reads as false, so a fresh install counts as not
     * accepted.
     */
    boolean isTermsAccepted(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("terms_condition_accept_status", false);
    }

    /**
     * Lines are joined with no separator, so "AB" and "CD" become "ABCD". An IOException is logged
     * and the text read so far, possibly empty, is returned.
     */
    public String readRawResource(Context context, int rawResourceId) {
        InputStream inputStream = context.getResources().openRawResource(rawResourceId);
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        StringBuilder result = new StringBuilder();
        try {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * ACTIVATION_KEY_USED gives 804. INVALID_PARAMETERS shares 802 with an invalid key, and any
     * unlisted error gives 899.
     */
    int toErrorCode(BCSDKError error) {
        switch ( error ) {
            case NO_INTERNET: return 801;
            case ACTIVATION_KEY_INVALID: return 802;
            case ACTIVATION_KEY_SUSPENDED: return 803;
            case ACTIVATION_KEY_USED: return 804;
            case ACTIVATION_KEY_EXPIRED: return 805;
            case INVALID_PARAMETERS: return 802;
            default: return 899;
        }
    }

    /**
     * A null status throws before any flag is set.
     */
    public void applyModalityStatus(BCModalityAvailabilityStatus status) {
        BioSdk.getInstance().setModalityAvailabilityStatus("voice", status.isVoiceAvailable());
        BioSdk.getInstance().setModalityAvailabilityStatus("face", status.isFaceAvailable());
        BioSdk.getInstance().setModalityAvailabilityStatus("fingerprint", status.isFingerAvailable());
    }

    /**
     * Only the first stored profile supplies the birth date and picture; a null or empty list
     * leaves both unset. First name "Ann" and last name "Lee" give full name "Ann Lee" and name
     * "Ann".
     */
    public ProfileRecord buildUserProfile(LocalDataStore localDataStore, BCSdkUserData bcUserData) {
        List<ProfileRecord> storedProfiles = localDataStore.getProfiles();
        ProfileRecord stored = null;
        if (storedProfiles != null && !storedProfiles.isEmpty())
            stored = storedProfiles.get(0);

        ProfileRecord profileRecord = new ProfileRecord();
        String firstName = bcUserData.getFirstName();
        profileRecord.setFullName(firstName + " " + bcUserData.getLastName());
        profileRecord.setName(firstName);
        profileRecord.setAddress(bcUserData.getAddress());
        profileRecord.setEmail(bcUserData.getEmail());
        profileRecord.setPhone(bcUserData.getPhoneNumber());

        if( stored != null ) {
            profileRecord.setDob(stored.getDob());
            profileRecord.setPicture(stored.getPicture());
        }

        return profileRecord;
    }

    /**
     * Map values are Integers. Title and message are string resource ids left for the caller to
     * resolve, and error_code comes from toErrorCode, so NO_INTERNET yields the offline message id
     * with 801.
     */
    public HashMap buildErrorParams(BCSDKError error) {
        HashMap params = new HashMap();
        int resId;
        switch (error) {
            // An expired key uses the invalid activation key text while keeping its own code, 805.
            case ACTIVATION_KEY_EXPIRED: resId = R.string.activation_failed_invalid_activation_key; break;
            case INVALID_PARAMETERS:
            case ACTIVATION_KEY_INVALID: resId = R.string.activation_failed_invalid_pairing_code; break;
            case ACTIVATION_KEY_USED: resId = R.string.activation_failed_used_pairing_code; break;
            case ACTIVATION_KEY_SUSPENDED: resId = R.string.activation_failed_suspended_account; break;
            case NO_INTERNET: resId = R.string.activation_failed_offline; break;
            default: resId = R.string.activation_failed_error_on_server;
        }
        params.put("title", R.string.activation);
        params.put("message", resId);
        params.put("error_code", toErrorCode(error));
        return params;
    }
}
