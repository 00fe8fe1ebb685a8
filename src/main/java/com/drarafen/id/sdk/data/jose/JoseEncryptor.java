package com.drarafen.id.sdk.data.jose;

import android.util.Log;

import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.ECDSASigner;
import com.nimbusds.jose.crypto.RSAEncrypter;
import com.nimbusds.jose.jwk.Curve;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

/**
 * JOSE compact serialisations: a JWE to the server's RSA public key (RSA-OAEP-256, A256GCM) and a
 * JWS with the device's EC P-256 private key (ES256). Both return null when the key is missing or
 * the operation fails.
 */
public class JoseEncryptor {

    private static final String TAG = "JoseEncryptor";

    public String encryptPayloadWithPublicKey(PublicKey publicKey, String payload) {
        try {
            JWEObject jwe = new JWEObject(
                    new JWEHeader(JWEAlgorithm.RSA_OAEP_256, EncryptionMethod.A256GCM),
                    new Payload(payload));
            // A key that is not RSA, or a null key, throws. The exception is caught, and the
            // method returns null.
            jwe.encrypt(new RSAEncrypter((RSAPublicKey) publicKey));
            return jwe.serialize();
        } catch (Exception e) {
            Log.d(TAG, "Cannot encrypt payload: " + e);
            return null;
        }
    }

    public String signWithPrivateKey(PrivateKey privateKey, String payload) {
        try {
            // The header holds only alg ES256, with no kid or typ.
            JWSObject jws = new JWSObject(new JWSHeader(JWSAlgorithm.ES256), new Payload(payload));
            // Needs an EC key on P-256; any other key, or null, makes the method return null.
            jws.sign(new ECDSASigner(privateKey, Curve.P_256));
            return jws.serialize();
        } catch (Exception e) {
            Log.d(TAG, "Cannot sign payload: " + e);
            return null;
        }
    }
}
