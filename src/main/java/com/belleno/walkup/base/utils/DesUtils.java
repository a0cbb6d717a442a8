/*
 * Encrypts and decrypts strings with DES using one fixed key, carrying the ciphertext as Base64
 * text with no line breaks. The public string methods convert text to bytes and call the private
 * byte-level methods, then encode or decode the Base64. Each byte-level call builds a fresh key
 * and cipher, so no state is shared between calls, and a round trip works only when both sides use
 * the same key and Base64 flags.
 */
package com.belleno.walkup.base.utils;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtils {
    private final static String DES = "DES";
    /**
     * DESKeySpec reads only the first 8 bytes of this string's bytes and rejects a key shorter
     * than 8 bytes.
     */
    private static final String DESKey="YOUR_DES_KEY";

    /**
     * 用des解密字符串
     * @param decodeString
     * @return 返回消息解密后的明文
     */
   public static String decrypt(String decodeString){
        byte[] message = null;
       // Invalid Base64 throws here, before the try, so that error is not wrapped; a null input
       // fails at getBytes.
       message = Base64.decode(decodeString.getBytes(),Base64.NO_WRAP);
        byte[] temp_message=new byte[0];
        try {
            temp_message=decrypt(message, DESKey.getBytes());
        } catch (Exception e) {
            // Any failure the cipher raises, such as data it cannot decrypt with this key, reaches
            // the caller as an unchecked exception.
            throw new IllegalStateException(e);
        }
        // Text is decoded with the platform default charset, the same one encrypt uses, so a round
        // trip restores the original text.
        return new String(temp_message);
    }

    /**
     * 用des对对话数据进行加密
     * @param encodeString
     * @return 加密后的密文
     */
    public static String encrypt(String encodeString) {
        byte[] temp_message=new byte[0];
        try {
            temp_message=encrypt(encodeString.getBytes(), DESKey.getBytes());
        } catch (Exception e) {
            // On failure the trace is printed and the empty array set above is encoded, so the
            // caller gets an empty string rather than an exception.
            e.printStackTrace();
        }
        return Base64.encodeToString(temp_message,Base64.NO_WRAP);
    }

    /**
     * 对数据进行加密
     *
     * @param message
     *            要加密的数据
     * @param des_key
     * @return
     * @throws Exception
     */
    @SuppressWarnings("deprecation")
    private static byte[] encrypt(byte[] message, byte[] des_key) throws Exception {
        SecureRandom sr = new SecureRandom();
        // 从原始密钥数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(des_key);
        // 创建一个密钥工厂,然后用它把DESKeySpec转换成
        // 一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey key = keyFactory.generateSecret(dks);
        // 加密对象
        Cipher cipher = Cipher.getInstance(DES);
        cipher.init(Cipher.ENCRYPT_MODE, key, sr);
        // 现在，获取数据并加密 正式执行加密操作
        return cipher.doFinal(message);
    }

    /**
     * 对数据进行解密
     *
     * @param decodeMessage
     * @param des_key
     * @return
     * @throws Exception
     */
    @SuppressWarnings("deprecation")
    private static byte[] decrypt(byte[] decodeMessage, byte[] des_key) throws Exception {
        // DES算法要求有一个可信任的随机数源
        SecureRandom sr = new SecureRandom();
        // 创建一个DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(des_key);
        // 创建一个密钥工厂
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        // 将DESKeySpec对象转换成SecretKey对象
        SecretKey key = keyFactory.generateSecret(dks);
        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance(DES);
        // 用密钥初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, key, sr);
        // 现在，获取数据并解密 正式执行解密操作
        return cipher.doFinal(decodeMessage);
    }

}
