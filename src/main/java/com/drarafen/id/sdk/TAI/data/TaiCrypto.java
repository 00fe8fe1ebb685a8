/*
 * Crypto helpers for trust data: random GCM nonces, AES-GCM encryption of strings under a Base64
 * key, Base64 SHA-256 hashes that mask identifiers, and encrypt-then-sign wrapping of a whole
 * TAIDataPack. The encrypt and sha256 methods return null on failure instead of throwing, so
 * callers must check the result. The only shared state is the static SecureRandom, which every
 * instance uses.
 */
package com.drarafen.id.sdk.TAI.data;

import android.content.Context;
import android.util.Base64;

import com.drarafen.id.sdk.api.models.jwt.BCJwtPayloadBuilder;
import com.drarafen.id.sdk.data.jose.JoseEncryptor;
import com.drarafen.id.sdk.data.keystore.KeyStoreManager;
import com.drarafen.id.sdk.trustai.TaiEventListener;
import com.google.gson.Gson;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class TaiCrypto implements TaiEventListener {

    private static final int GCM_NONCE_LENGTH = 12;

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Twelve random bytes are encoded with NO_WRAP, so the string contains no line break; the same
     * string must then be passed to encrypt.
     */
    String newNonce() {
        byte[] nonce = new byte[GCM_NONCE_LENGTH];
        RANDOM.nextBytes(nonce);
        return Base64.encodeToString(nonce, Base64.NO_WRAP);
    }

    /**
     * Returns null if the key or nonce is unusable or the cipher fails; the exception is only
     * printed.
     */
    public String encrypt(String stringData, String key, String nonce) {
        String encryptedString = null;
        try {
            encryptedString = encryptAesGcm(stringData, key, nonce);
        }
        catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return encryptedString;
    }

    /**
     * Same null-on-failure behavior, but it encrypts under a fixed built-in nonce instead of one
     * passed in.
     */
    public String encrypt(String stringData, String key) {
        String encryptedString = null;
        try {
            encryptedString = encryptAesGcm(stringData, key);
        }
        catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return encryptedString;
    }

    private String encryptAesGcm(String strToEncrypt, String key)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
        return encryptAesGcm(strToEncrypt, key, "FdOFNtbaRs3xVa8g");
    }

    /**
     * The key string is Base64-decoded into raw AES key bytes, so its decoded length selects
     * AES-128, 192 or 256, and any other length fails with InvalidKeyException. The 128 is the tag
     * length in bits, so the output is the ciphertext plus a 16-byte tag: 10 plaintext bytes give
     * 26 bytes before Base64. Base64.DEFAULT wraps long output and ends it with a newline.
     */
    private String encryptAesGcm(String strToEncrypt, String key, String nonce)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
        byte[] deviceAesKey = Base64.decode(key, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        SecretKeySpec keySpec = new SecretKeySpec(deviceAesKey, "AES");
        byte[] decodedDeviceAesNonce = Base64.decode(nonce, Base64.DEFAULT);
        GCMParameterSpec specs = new GCMParameterSpec(128, decodedDeviceAesNonce);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, specs);
        byte[] encodedBytes = cipher.doFinal(strToEncrypt.getBytes());
        return Base64.encodeToString(encodedBytes,Base64.DEFAULT);
    }

    /**
     * Returns null for null input or when the digest fails. The 32-byte hash is Base64 encoded
     * with DEFAULT flags, which gives 44 characters followed by a newline.
     */
    public String sha256(String plainText) {

        if(plainText  == null)
            return  null;
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            if (instance != null) {
                instance.reset();
                byte[] hash = instance.digest(plainText.getBytes());
                return Base64.encodeToString(hash, Base64.DEFAULT);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The pack is turned into JSON, encrypted with the server public key, wrapped as the encrypted
     * field of a JWT payload, turned into JSON again and then signed with the device's TAI private
     * key. Signing comes last, so the signature covers the encrypted form.
     */
    public String encryptPack(Context context, TAIDataPack data){
        KeyStoreManager kmngr = new KeyStoreManager(context);
        Gson gson = new Gson();
        String payload = gson.toJson(data);
        JoseEncryptor enc = new JoseEncryptor();
        PublicKey encryptKey = kmngr.getServerPublicKey();
        PrivateKey signKey = kmngr.getPrivateKeyTai();
        String encryptedPayload = enc.encryptPayloadWithPublicKey(encryptKey, payload);
        BCJwtPayloadBuilder builder = new BCJwtPayloadBuilder();
        builder.setEncryptedJwt(encryptedPayload);
        String content = gson.toJson(builder.build());
        return enc.signWithPrivateKey(signKey, content);
    }

}
