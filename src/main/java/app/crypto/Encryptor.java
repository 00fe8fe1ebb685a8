package app.crypto;

import android.content.Context;
import android.os.Parcelable;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Parcelable so an encryptor can be passed between components; implementations must supply
 * CREATOR.
 */
public interface Encryptor extends Parcelable {

    /**
     * Create new crypto key
     */
    void createKey(Context context) throws GeneralSecurityException, IOException;

    /**
     * Check if we have a valid key.
     */
    boolean hasKey() throws GeneralSecurityException, IOException;

    /**
     * Encrypt data block
     */
    byte[] encrypt(byte[] decrypted) throws GeneralSecurityException, IOException;

    /**
     * Decrypt data block
     */
    byte[] decrypt(byte[] encrypted) throws GeneralSecurityException, IOException;

    /**
     * Magic bytes written before encrypted output and checked by decrypt to recognise the format.
     */
    byte[] getHeader();
}
