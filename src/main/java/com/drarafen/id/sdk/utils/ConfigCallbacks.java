/*
 * Encrypts and decrypts preference values with AES-GCM under a 256-bit key that is created in the
 * Android key store on first use and found by its alias afterwards. encrypt lets the cipher pick a
 * fresh IV and stores that IV in front of the cipher text. decrypt splits the two apart again, and
 * GCM tag checking makes altered or foreign input fail. A null input returns null without touching
 * the key, and any exception is logged and also yields null, so callers cannot tell a failure from
 * a null value.
 */
package com.drarafen.id.sdk.utils;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts the values the SDK keeps in its preferences with AES-GCM under a key held in the
 * Android key store. Output is Base64 of IV followed by the cipher text; both methods return
 * null when the operation fails.
 */
public class ConfigCallbacks {

    private static final String TAG = "ConfigCallbacks";
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "bc_sdk_config_key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * GCM IVs from the key store are 12 bytes; decrypt depends on this to split IV from cipher
     * text. For "abc", 12 IV bytes plus 3 cipher bytes plus a 16-byte tag give 31 bytes, which is
     * 44 Base64 characters.
     */
    private static final int IV_LENGTH = 12;
    /**
     * The tag length is in bits: 128 bits is 16 bytes appended by doFinal.
     */
    private static final int TAG_LENGTH = 128;

    public String encrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // No IV is passed, so the cipher generates a random one for each call; the same value
            // encrypts differently every time.
            cipher.init(Cipher.ENCRYPT_MODE, getKey());
            byte[] iv = cipher.getIV();
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            ByteBuffer buffer = ByteBuffer.allocate(iv.length + encrypted.length);
            buffer.put(iv).put(encrypted);
            return Base64.encodeToString(buffer.array(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.d(TAG, "Cannot encrypt value: " + e);
            return null;
        }
    }

    public String decrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first IV_LENGTH bytes of the decoded data serve as the IV. Input shorter than
            // that throws, which is caught, and null is returned.
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(TAG_LENGTH, data, 0, IV_LENGTH));
            // Decrypts and checks the tag over the rest of the data; a tag mismatch throws, and
            // null is returned.
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.d(TAG, "Cannot decrypt value: " + e);
            return null;
        }
    }

    /**
     * Synchronized so that two first calls cannot both find the alias missing and generate
     * competing keys.
     */
    private static synchronized SecretKey getKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        // The Android key store needs load(null) before any lookup.
        keyStore.load(null);
        if (keyStore.containsAlias(KEY_ALIAS)) {
            return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build());
        return generator.generateKey();
    }
}
