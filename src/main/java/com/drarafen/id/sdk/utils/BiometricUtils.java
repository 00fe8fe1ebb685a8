package com.drarafen.id.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Class responsible for providing biometric utility methods
 */
public class BiometricUtils {

    private SdkPreferenceManager branding;

    /**
     * Creates an instance of BiometricUtils with given branding
     *
     * @param branding
     *           Instance of SdkPreferenceManager
     */
    public BiometricUtils(SdkPreferenceManager branding){
        this.branding = branding;
    }

    /**
     * Returns whether or not the device has fingerprint scanning hardware
     * Pre-requisites none
     * Post-requisites none
     *
     * @param ctx
     *           The application context
     * @return True for fingerprint scanning hardware otherwise false
     */
    public boolean hasFingerprintHardware(Context ctx){

        // FingerprintManager only exists from API 23.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.d("BCSDKUtils","There is no native fingerprint api support for this version of android");
            return false;
        }

        FingerprintManager fingerprintManager;
        fingerprintManager = (FingerprintManager) ctx.getSystemService(Context.FINGERPRINT_SERVICE);

        //test whether they even have fingerprint scanning hardware
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            Log.d("BCSDKUtils","No fingerprint scanning hardware detected.");
            return false;
        }

        return true;
    }

    /**
     * Returns whether or not the user has enrolled at least one fingerprint
     * Pre-requisites none
     * Post-requisites none
     *
     * @param ctx
     *           The application context
     * @return True if at least one fingerprint is enrolled
     */
    public boolean hasEnrolledFingerprints2(Context ctx){

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.d("BCSDKUtils","There is no native fingerprint api support for this version of android");
            return false;
        }

        FingerprintManager fingerprintManager;
        // Like hasFingerprintHardware, this method treats a missing manager as unavailable.
        fingerprintManager = (FingerprintManager) ctx.getSystemService(Context.FINGERPRINT_SERVICE);

        //test whether user has enrolled at least one fingerprint
        if (fingerprintManager == null || !fingerprintManager.hasEnrolledFingerprints()) {
            Log.d("BCSDKUtils","User hasn't enrolled any fingerprints to authenticate with");
            return false;
        }

        return true;
    }

    /**
     * Shows the not enrolled dialog on the given context
     * Pre-requsites none
     * Post-requisites none
     *
     * @param ctx
     *           The application context
     */
    public void showNotEnrolledDialog(Context ctx){
        AlertDialog mNotEnrolledDialog = new AlertDialog.Builder(ctx).create();
        String title = ctx.getString(R.string.sdk_finger_not_enrolled);
        String message = ctx.getString(R.string.sdk_finger_not_enrolled_desc);
        mNotEnrolledDialog.setTitle(title);
        mNotEnrolledDialog.setMessage(message);
        mNotEnrolledDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mNotEnrolledDialog.show();
    }

    /**
     * Generates a random string based on the given count
     * Pre-requisites none
     * Post-requsites none
     *
     * @param count
     *           The amount of characters that the string should be
     * @return Randomly generated string
     */
    public static String generateRandomString(final int count){
        // 36 symbols drawn with SecureRandom, so each character adds about 5.17 bits.
        String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        char[] text = new char[count];
        Random random = new SecureRandom();

        for (int i = 0; i < text.length; ++i){
            text[i] = characters.charAt(random.nextInt(characters.length()));
        }

        return new String(text);

    }

    /**
     * Returns the suggested primary color
     * Pre-requisites none
     * Post-requsites none
     *
     * @return Primary color, or null if unavailable
     */
    public String getPrimaryColor(){

        String primaryColor = branding.getSuggestedPrimaryColor();

        // This sentinel value, like null or empty, means no colour was suggested.
        if(primaryColor == null || primaryColor.isEmpty() || primaryColor.equalsIgnoreCase("D@e#f$a%u^l&t")){
            Log.d("BCSDKUtils","Cannot apply suggested primary color: Color Unavailable");
            return null;
        }

        return primaryColor;
    }

    /**
     * Returns the current timestamp
     * Pre-requsites none
     * Post-requisites none
     *
     * @return Current timestamp as String
     */
    public String getTimestamp(){

        // ISO 8601 style with a numeric offset, for example 2020-01-02T03:04:05-0500. A fixed
        // locale keeps the digits ASCII.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"
                , Locale.CANADA).format(new Date());

        return timestamp;
    }

    /**
     * Returns the stored app logo
     * Pre-requisites none
     * Post-requisites none
     *
     * @return The app logo as a Bitmap
     */
    public Bitmap getAppLogo(){

        // Expects a data-URI style value. Only the text after the comma is the image payload.
        String base64Image  = branding.getAppLogo();

        if(base64Image == null || base64Image.isEmpty()){
            Log.d("BCSDKUtils","Cannot update app logo");
            return null;
        }

        //Find the comma in the app logo data
        int indexOfComma = base64Image.indexOf(",");

        //remove any characters before the comma in the encoded data
        base64Image = base64Image.substring(indexOfComma + 1);

        //Decode base 64 data into an array of bytes
        byte[] imageAsBytes = Base64.decode(base64Image, Base64.DEFAULT);

        //Convert the array bytes into a Bitmp
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

        // Null when the bytes do not form a decodable image.
        return bitmap;
    }
}
