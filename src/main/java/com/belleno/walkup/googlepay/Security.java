/*
 * verifySignature is the only public entry point. It calls generatePublicKey to turn the Base64
 * key into a PublicKey, then runs a Signature verifier over the data. Each caught failure is
 * reported as false, with a log line under TAG.
 */
package com.belleno.walkup.googlepay;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that purchase data was signed by the store: an RSA signature over the purchase JSON,
 * verified with the app's Base64-encoded X.509 public key. Anything missing or malformed fails
 * the check.
 */
public class Security {
    private static final String TAG = "IABUtil/Security";

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    /**
     * The signature must be RSA over a SHA-1 digest of the data; a signature made with any other
     * algorithm fails verification.
     */
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * True only when signature is a valid signature of signedData under base64PublicKey.
     */
    public static boolean verifySignature(String base64PublicKey, String signedData, String signature) {
        // isEmpty is true for null as well as for zero length, so null arguments return false here
        // before any decoding.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey)
                || TextUtils.isEmpty(signature)) {
            Log.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            PublicKey key = generatePublicKey(base64PublicKey);
            // Base64.decode throws IllegalArgumentException on malformed input, which the catch
            // below turns into false.
            byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(key);
            // The bytes must match exactly what was signed, so the data is encoded as UTF-8; any
            // change of encoding or content makes verify return false.
            verifier.update(signedData.getBytes("UTF-8"));
            if (!verifier.verify(signatureBytes)) {
                Log.e(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException
                | SignatureException | java.io.UnsupportedEncodingException | IllegalArgumentException e) {
            Log.e(TAG, "Signature verification failed: " + e);
            return false;
        }
    }

    private static PublicKey generatePublicKey(String encodedPublicKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The decoded bytes must form an X.509 SubjectPublicKeyInfo structure; anything else makes
        // generatePublic throw InvalidKeySpecException.
        byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
        return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
    }
}
