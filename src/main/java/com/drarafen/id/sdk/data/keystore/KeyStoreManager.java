/*
 * Holds the two keys the device uses with the server. The first is its own EC key pair, created
 * and kept inside the Android key store. The second is the server's RSA public key, kept as Base64
 * text in private shared preferences. Every method catches its failures, logs them and returns
 * null or nothing, so callers must check for null. The key store is opened afresh on each call.
 */
package com.drarafen.id.sdk.data.keystore;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * Keeps the device key pair in the Android key store (EC P-256, used to sign what the device sends)
 * and the public key the server handed over (RSA, Base64 X.509, used to encrypt for the server).
 */
public class KeyStoreManager {

    private static final String TAG = "KeyStoreManager";
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String DEVICE_KEY_ALIAS = "bc_sdk_tai_device_key";
    private static final String PREFS = "BCIDSDK_KEYS";
    private static final String SERVER_KEY = "server_public_key";

    private final Context context;

    public KeyStoreManager(Context context) {
        // The application context is kept when there is one, so the manager does not hold on to an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Makes the device key pair unless the key store already holds one.
     */
    public void generateAndStoreKeysTai() {
        try {
            // An existing pair is kept, so calling this again, as prepareActivation does, reuses
            // the same pair.
            if (loadKeyStore().containsAlias(DEVICE_KEY_ALIAS)) {
                return;
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, KEY_STORE);
            // The key can only sign and verify, with SHA-256, which matches the ES256 signatures
            // made from it.
            generator.initialize(new KeyGenParameterSpec.Builder(DEVICE_KEY_ALIAS,
                    KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .build());
            generator.generateKeyPair();
        } catch (Exception e) {
            Log.d(TAG, "Cannot generate the device keys: " + e);
        }
    }

    /**
     * Base64 (no wrap) X.509 encoding of the device public key, or null without a key.
     */
    public String getPublicKeyTai() {
        try {
            // The public key is read from the certificate the key store created for the pair; no
            // certificate means no key pair under the alias.
            Certificate certificate = loadKeyStore().getCertificate(DEVICE_KEY_ALIAS);
            if (certificate == null) {
                return null;
            }
            return Base64.encodeToString(certificate.getPublicKey().getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.d(TAG, "Cannot read the device public key: " + e);
            return null;
        }
    }

    public PrivateKey getPrivateKeyTai() {
        try {
            // Key-store keys have no password, hence the null.
            return (PrivateKey) loadKeyStore().getKey(DEVICE_KEY_ALIAS, null);
        } catch (Exception e) {
            Log.d(TAG, "Cannot read the device private key: " + e);
            return null;
        }
    }

    public void storeServerPublicKeyTai(String serverPublicKey) {
        // apply writes to disk asynchronously, but getServerPublicKey in this process sees the
        // value at once.
        prefs().edit().putString(SERVER_KEY, serverPublicKey).apply();
    }

    public PublicKey getServerPublicKey() {
        String encoded = prefs().getString(SERVER_KEY, null);
        if (encoded == null) {
            return null;
        }
        try {
            // DEFAULT decoding accepts the text with or without line breaks; a value that is not a
            // Base64 X.509 RSA key gives null.
            byte[] keyBytes = Base64.decode(encoded, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (Exception e) {
            Log.d(TAG, "Cannot read the server public key: " + e);
            return null;
        }
    }

    private KeyStore loadKeyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        // The Android key store must be loaded, with a null parameter, before any lookup.
        keyStore.load(null);
        return keyStore;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
