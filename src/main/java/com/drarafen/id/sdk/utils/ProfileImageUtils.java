/*
 * Scales a bitmap so that its longer side is 1024 pixels, compresses it to JPEG at quality 100,
 * and returns it as single-line Base64. decodeBase64 turns such text back into a Bitmap and yields
 * null if decoding fails.
 */
package com.drarafen.id.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class ProfileImageUtils{

    /**
     * Recycles the bitmap it is given, so that bitmap cannot be drawn or reused afterwards.
     */
    private byte[] compressToBytes(final Bitmap bitmap) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        bitmap.recycle();
        return byteArray;
    }

    public String resizeAndEncode(Bitmap sourceBitmap) {
        int desiredW,desiredH;
        // A square image takes the else branch. For example, 3000x2000 gives width 1024 and height
        // 2000*1024/3000 = 682, truncated by integer division. Images smaller than this are
        // enlarged.
        if (sourceBitmap.getHeight() > sourceBitmap.getWidth()) {
            desiredH = 1024;
            desiredW = sourceBitmap.getWidth() * desiredH / sourceBitmap.getHeight();
        } else {
            desiredW = 1024;
            desiredH = sourceBitmap.getHeight() * desiredW / sourceBitmap.getWidth();
        }


        Bitmap resizedBitmap = Bitmap.createScaledBitmap(sourceBitmap, desiredW, desiredH, false);
        // Scaling can return the source itself when the size is unchanged. Copying it keeps the
        // recycle in compressToBytes from destroying the caller's bitmap.
        if (resizedBitmap == sourceBitmap) resizedBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), false);
        if (resizedBitmap == null) return null;

        byte[] compressedBytes = compressToBytes(resizedBitmap);
        if (compressedBytes == null) return null;

        return encodeBase64(compressedBytes);
    }

    public Bitmap decodeBase64(String encodedImage) {
        Bitmap returnedBitmap = null;
        try {
            byte[] bytes = Base64.decode(encodedImage, Base64.DEFAULT);
            returnedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            Log.d("BCSdkUserProfileUtils", "Cannot get bitmap from Base64 data");
        }
        return returnedBitmap;
    }

    private String encodeBase64(byte[] imageData) {

        try {
            // NO_WRAP keeps the output on one line, without line breaks.
            return Base64.encodeToString(imageData, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
