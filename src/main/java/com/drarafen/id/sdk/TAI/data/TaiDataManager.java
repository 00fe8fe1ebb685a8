/*
 * Builds and protects the trust data sent for this device. createDeviceRequestBody encrypts the
 * device id, timestamp and public key under the stored AES key with a new nonce. sendTrustData
 * hashes identifying fields of the device context and verification data, waits for a location
 * lookup and then a public IP lookup, adds event metadata, and validates the pack. It then hands
 * an encrypted, signed and Base64-encoded payload to the callback. The key and alias are read from
 * preferences once, in the constructor, so an existing instance does not see later preference
 * changes.
 */
package com.drarafen.id.sdk.TAI.data;

import android.content.Context;
import android.location.Location;
import android.util.Base64;
import android.util.Log;

import com.drarafen.id.sdk.api.core.ApiClient;
import com.drarafen.id.sdk.api.core.TrustAIService;
import com.drarafen.id.sdk.api.models.survey.Survey;
import com.drarafen.id.sdk.api.models.survey.SurveyResponse;
import com.drarafen.id.sdk.api.models.tai.TAIPayload;
import com.drarafen.id.sdk.api.models.verification.BCVerificationData;
import com.drarafen.id.sdk.authentication.VerificationStore;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.info.InfoCollector;
import com.drarafen.id.sdk.info.telephony.TelephonyRecord;
import com.drarafen.id.sdk.info.wifi.WifiRecord;
import com.drarafen.id.sdk.modality.ModalityInfoTracker;
import com.drarafen.id.sdk.utils.LocationHelper;
import com.drarafen.id.sdk.validation.tai.TaiRequestValidator;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaiDataManager {

    private Context context;
    /**
     * Holds the value of getTaiAesKey and is used as the AES key for device request bodies.
     */
    private String authAlias;
    /**
     * Holds the device alias from preferences and is set as the alias of every payload.
     */
    private String authToken;
    private SdkPreferenceManager settings;

    private TaiCrypto crypto;


    public TaiDataManager(Context context, SdkPreferenceManager prefs) {
        crypto = new TaiCrypto();

        this.context = context;
        settings = prefs;
        authAlias = prefs.getTaiAesKey();
        authToken = prefs.getTaiDeviceAlias();
    }

    /**
     * Telephony and WiFi identifiers are replaced by their SHA-256 hashes before the records are
     * added to the collector, and a null value stays null because sha256 returns null for it.
     * Device and system records are added as collected.
     */
    private InfoCollector buildDeviceContext(Context context) {
        TelephonyRecord telephony = DeviceInfoProvider.getInstance().createProfileStore(context);
        telephony.setDeviceId(crypto.sha256(telephony.getDeviceId()));
        telephony.setPhoneNumber(crypto.sha256(telephony.getPhoneNumber()));
        telephony.setNetworkOperator(crypto.sha256(telephony.getNetworkOperator()));
        telephony.setCountryIso(crypto.sha256(telephony.getCountryIso()));

        WifiRecord wifi = DeviceInfoProvider.getInstance().createConfigStore(context);
        wifi.setBssid(crypto.sha256(wifi.getBssid()));
        wifi.setMacAddress(crypto.sha256(wifi.getMacAddress()));
        wifi.setSsid(crypto.sha256(wifi.getSsid()));

        InfoCollector mDeviceContext = new InfoCollector();
        mDeviceContext.visit(DeviceInfoProvider.getInstance().createKeyStore());
        mDeviceContext.visit(telephony);
        mDeviceContext.visit(wifi);
        mDeviceContext.visit(DeviceInfoProvider.getInstance().createSettingsStore(context));

        return mDeviceContext;
    }

    /**
     * The same nonce both encrypts the device JSON and is sent in the body, because AES-GCM
     * decryption needs it.
     */
    public DeviceRequestBody createDeviceRequestBody() {
        String nonce = crypto.newNonce();
        String data = buildEncryptedDevice(context, authAlias, nonce);
        DeviceRequestBodyBuilder builder = new DeviceRequestBodyBuilder();
        builder.withNonce(nonce);
        builder.withData(data);
        return builder.build();
    }

    /**
     * Returns before the payload exists, since the callback runs only after both lookups complete.
     * If validation or encryption throws, fetchLocationAndIp catches and logs the exception and
     * onPayload is never called.
     */
    public void sendTrustData(PayloadCallback callback, String eventType) {
        TAIDataPack pack = new TAIDataPack();
        pack.setDeviceContext(buildDeviceContext(context));
        BCVerificationData verificationData = VerificationStore.getInstance().copyVerificationData();
        verificationData = prepareVerificationData(verificationData);
        pack.setVerificationData(verificationData);

        // verificationData is reassigned above, so the lambda needs this effectively final name
        // for the same object.
        BCVerificationData singleLevelClone = verificationData;

        fetchLocationAndIp(context, (mTaiLocation, ip) -> {
            pack.setData(buildTaiData(singleLevelClone, mTaiLocation, ip, eventType));
            Log.d("TAIDataManager", "Trust AI data pack is prepared");
            new TaiRequestValidator().validate(pack);
            callback.onPayload(buildPayload(context, pack, authToken));
        });
    }

    private String getTimestamp() {
        return DeviceInfoProvider.getInstance().getTimestamp();
    }

    /**
     * The signed string is Base64 encoded once more, with DEFAULT flags, before it is stored in
     * the payload beside the device alias.
     */
    private TAIPayload buildPayload(Context context, TAIDataPack pack, String authToken) {
        String mcTrustPack = crypto.encryptPack(context, pack);

        String res = Base64.encodeToString(mcTrustPack.getBytes(), Base64.DEFAULT);
        TAIPayload payload = new TAIPayload();
        payload.setAlias(authToken);
        payload.setData(res);
        return payload;
    }

    private String buildEncryptedDevice(Context context, String key) {
        Device deviceData = buildDeviceInfo(context);
        Gson curGson = new Gson();
        String prettyJson = curGson.toJson(deviceData);
        if (prettyJson != null) {
            return crypto.encrypt(prettyJson, key);
        }

        Log.d("TAIDataManager", "Cannot convert device info to json string");
        return null;
    }

    /**
     * Returns null if the JSON is null or encryption fails, which leaves the request body's data
     * null.
     */
    private String buildEncryptedDevice(Context context, String key, String nonce) {
        Device deviceData = buildDeviceInfo(context);
        Gson curGson = new Gson();
        String prettyJson = curGson.toJson(deviceData);
        if (prettyJson != null) {
            return crypto.encrypt(prettyJson, key, nonce);
        }

        Log.d("TAIDataManager", "Cannot convert device info to json string");
        return null;
    }

    /**
     * getHardwareId also generates and stores TAI keys, so building a device record touches the
     * keystore each time.
     */
    private Device buildDeviceInfo(Context context) {
        String deviceId = DeviceInfoProvider.getInstance().getAndroidId(context);
        String timeStamp = DeviceInfoProvider.getInstance().getTimestamp();
        String publicKey = DeviceInfoProvider.getInstance().getHardwareId(context);

        DeviceBuilder builder = new DeviceBuilder();
        builder.withDeviceId(deviceId);
        builder.withTimeStamp(timeStamp);
        builder.withPublicKey(publicKey);

        return builder.build();
    }

    /**
     * Changes and returns the object it is given, and null passes straight through. The attempt
     * count is read with the raw UUID before that UUID is hashed, so the lookup key matches: a
     * stored count of 2 becomes 3. The message, transaction id and UUID are then replaced by
     * hashes, so the transaction id later copied into TAIData is the hashed one.
     */
    private BCVerificationData prepareVerificationData(BCVerificationData data) {
        if (data != null) {
            BCVerificationData verificationData = data;
            ModalityInfoTracker modalityInfo = new ModalityInfoTracker(context, "Any");
            Integer currentAttemptCount = modalityInfo.getAttemptCount(verificationData.getUUID());

            currentAttemptCount++;

            verificationData.setAttemptCount(currentAttemptCount);
            verificationData.setMessage(crypto.sha256(verificationData.getMessage()));
            verificationData.setTransactionId(crypto.sha256(verificationData.getTransactionId()));
            verificationData.setUUID(crypto.sha256(verificationData.getUUID()));
            // Only a missing language gets the en-CA default; an existing language is kept.
            if (verificationData.getMessageLanguage() == null)
                verificationData.setMessageLanguage("en-CA");

            List<Survey> surveyList = verificationData.getSurveys();

            if (surveyList != null && !surveyList.isEmpty()) {
                for (Survey survey : surveyList) {
                    String hashedUuid = survey.getUuid();
                    hashedUuid = crypto.sha256(hashedUuid);
                    // A survey whose uuid is null keeps it, because sha256 returns null for null
                    // input.
                    if (hashedUuid != null)
                        survey.setUuid(hashedUuid);
                }
            }

            List<SurveyResponse> surveyResponseList = verificationData.getSurveyResponses();
            if (surveyResponseList != null && !surveyResponseList.isEmpty()) {
                for (SurveyResponse survey : surveyResponseList) {
                    String hashedUuid = survey.getUuid();
                    hashedUuid = crypto.sha256(hashedUuid);
                    if (hashedUuid != null)
                        survey.setUuid(hashedUuid);
                }
            }
            String[] subsetArray = verificationData.getModalitySubset();
            // A null or empty subset is replaced by four default modalities; a non-empty subset is
            // kept as it is.
            if (subsetArray == null || subsetArray.length == 0) {
                String[] subsetArray2 = {"face", "voice", "eye", "fingerprint"};
                verificationData.setModalitySubet(subsetArray2);
            }
            data = verificationData;
        }
        return data;
    }

    /**
     * Source type and subtype are the same for every event. The transaction id stays null when
     * there is no verification data, the location may carry null coordinates, and the IP may be
     * null.
     */
    private TAIData buildTaiData(BCVerificationData verificationData, TAILocation location, String ip, String eventType) {
        TAIData taiData = new TAIData();
        taiData.setSourceType("mobile");
        taiData.setSourceSubType("android");
        taiData.setEventType(eventType);
        taiData.setTimeStamp(Integer.parseInt(getTimestamp()));
        if (verificationData != null)
            taiData.setTransactionId(verificationData.getTransactionId());
        taiData.setLocation(location);
        taiData.setIpAddress(ip);
        return taiData;
    }

    /**
     * The endpoint can be overridden by the drarafen.ipcheck.url system property. The body is
     * trimmed so a trailing newline is dropped. A null body, a read error or a network failure
     * each report null, so the send still goes ahead.
     */
    private void fetchPublicIp(Context context, IpCallback callback) {
        Call<ResponseBody> rootCall = Objects.requireNonNull(ApiClient.createRetrofit(context,
                System.getProperty("drarafen.ipcheck.url", "https://checkip.amazonaws.com/")))
                .create(TrustAIService.class)
                .fetchRoot("text/html");
        rootCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                ResponseBody responseBody;
                if ((responseBody = response.body()) != null) {
                    try {
                        callback.onIp(responseBody.string().trim());
                    }
                    catch (IOException e) {
                        callback.onIp(null);
                        e.printStackTrace();
                    }
                }
                else {
                    callback.onIp(null);
                }
            }

            @Override
            public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                callback.onIp(null);
            }
        });
    }

    /**
     * Passes the LocationHelper result on to this class's LocationCallback; the location may be
     * null, and the caller checks for that.
     */
    private void fetchLocation(Context context, LocationCallback callback) {
        LocationHelper helper = new LocationHelper(context);
        helper.requestLocation(new com.drarafen.id.sdk.biometrics.interfaces.LocationCallback() {
            @Override
            public void onLocation(Location location) {
                callback.onLocation(location);
            }
        });
    }

    /**
     * The lookups run one after the other: the IP request starts only inside the location
     * callback, so sendTo runs once, after both have finished. The TAILocation starts with null
     * coordinates and keeps them when no location is returned.
     */
    private void fetchLocationAndIp(Context context, TrustDataSender sender) {
        TAILocation mTaiLocation = new TAILocation(null,null);
        fetchLocation(context, new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                if (location != null) {
                    mTaiLocation.setLatitude(location.getLatitude());
                    mTaiLocation.setLongitude(location.getLongitude());
                    Log.d("TAIDataManager", "TAILocation info is added with trust AI data");
                }
                fetchPublicIp(context, new IpCallback() {
                    @Override
                    public void onIp(String ip) {
                        try {
                            sender.sendTo(mTaiLocation, ip);
                        }
                        catch (Exception e) {
                            Log.d("TAIDataManager",  "Cannot send trust AI data to server.");
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    /**
     * Receives the finished location and IP, from which sendTrustData builds, validates and
     * encrypts the pack.
     */
    interface TrustDataSender {
        void sendTo(TAILocation mTaiLocation, String ip);
    }

    interface IpCallback {
        void onIp(String ip);
    }

    interface LocationCallback {
        void onLocation(Location location);
    }

    /**
     * Receives the finished payload; it is not called if building the payload throws.
     */
    public interface PayloadCallback {
        void onPayload(TAIPayload payload);
    }
}
