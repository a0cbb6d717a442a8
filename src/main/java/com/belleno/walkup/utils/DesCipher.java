/*
 * Encrypts strings with DES to and from Base64 text, using a fixed key held in the class. encrypt
 * adds four random digits in front before encrypting, and decrypt drops the first four characters
 * after decrypting, so the two must be used as a pair. Both paths build the key and cipher the
 * same way through the private helpers.
 */
package com.belleno.walkup.utils;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher
{
    public static String encrypt(String data)
    {
        // The random prefix makes equal inputs encrypt to different outputs; decrypt removes
        // exactly four characters, so this count must match it.
        String decData = SignUtils.randomDigits(4)+data;
        byte[] rawData = new byte[0];
        String privateKey= "YOUR_DES_KEY";
        try {
            // On failure rawData stays a zero-length array, and that array is Base64-encoded
            // instead of an exception being thrown.
            rawData = desEncrypt(decData.getBytes(), privateKey.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String value = Base64.encodeToString(rawData, Base64.NO_WRAP);

        return value;
    }

    public static String decrypt(String data)
    {
        byte[] rawData = Base64.decode(data.getBytes(), Base64.NO_WRAP);
        byte[] decData = new byte[0];
        String privateKey= "YOUR_DES_KEY";
        try {
            decData = desDecrypt(rawData, privateKey.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            // Any decryption error returns an empty string rather than throwing.
            return "";
        }
        String value = new String(decData);
        String result = value.substring(4);

        return result;
    }

    private static byte[] desEncrypt(byte[] clearText, byte[] key) throws Exception {
        // Create a source of randomness
        SecureRandom random = new SecureRandom();
        // DESKeySpec uses the first 8 bytes of the key, so the key string needs at least 8 bytes.
        DESKeySpec keySpec = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(keySpec);
        // Plain "DES" leaves mode and padding to the provider's defaults, so encrypt and decrypt
        // must run against the same defaults.
        Cipher cipher = Cipher.getInstance("DES");
        // Create a cipher and initialize for encryption
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, random);

        // encrypt the cleartext
        byte[] ciphertext = cipher.doFinal(clearText);

        return ciphertext;
    }

    private static byte[] desDecrypt(byte[] ciphertext, byte[] key) throws Exception {
        SecureRandom random = new SecureRandom();
        DESKeySpec keySpec = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(keySpec);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, random);

        byte[] cleartext = cipher.doFinal(ciphertext);

        return cleartext;
    }

}
