/*
 * Provides MD5-based signing and random filler strings. signWithSalt appends one of six fixed
 * salts chosen by number and hashes the result to lowercase hex. randomDigits and
 * randomBinaryString produce the padding used by DesCipher and LocalStore.
 */
package com.belleno.walkup.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SignUtils {
    public static String salt1 = "YOUR_SALT_1";
    public static String salt2 = "YOUR_SALT_2";
    public static String salt3 = "YOUR_SALT_3";
    public static String salt4 = "YOUR_SALT_4";
    public static String salt5 = "YOUR_SALT_5";
    public static String salt6 = "YOUR_SALT_6";

    public static String signWithSalt(String tobeSigned, int saltKey) {
        String key = tobeSigned;
        // Keys 1 to 6 pick a salt; any other key hashes the input unsalted.
        switch (saltKey) {
            case 1:
                key = tobeSigned + salt1;
                break;
            case 2:
                key = tobeSigned + salt2;
                break;
            case 3:
                key = tobeSigned + salt3;
                break;
            case 4:
                key = tobeSigned + salt4;
                break;
            case 5:
                key = tobeSigned + salt5;
                break;
            case 6:
                key = tobeSigned + salt6;
                break;
        }

        String signedStr = md5Hex(key);
        return signedStr;
    }

    public static String md5Hex(String tobeSigned) {
        String result = "";
        try {
            //定义获取MD5算法
            MessageDigest md = MessageDigest.getInstance("MD5");
            //将源字符串转为字节数组并计算其MD5值
            md.update(tobeSigned.getBytes());
            // The digest covers the input's bytes in the platform default charset.
            byte[] md5Bytes = md.digest();
            //定义一个接收字符的缓冲区
            StringBuffer sb = new StringBuffer("");
            //将字节数组中的每个元素转为两位16进制数字
            for (int i = 0; i < md5Bytes.length; i++) {
                int val = md5Bytes[i];
                // Adding 256 makes the signed byte unsigned, and values below 16 get a leading 0.
                // For example, -16 → 240 → "f0" and 5 → "05", so a successful result is 32
                // characters.
                if (val < 0) {
                    val += 256;
                }
                if (val < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(val));
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the result stays empty.
            e.printStackTrace();
        }
        return result;
    }

    public static String randomDigits(int count) {
        String randomNum = "";
        for (int i = 0; i < count; i++) {
            double random = Math.random();
            // Truncating random × 10 gives one digit from 0 to 9 per position, so the string has
            // exactly count characters, leading zeros included.
            randomNum += (int) (random * 10);
        }
        return randomNum;
    }

    public static String randomBinaryString(int length) {
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < length; i++) {
            double random = Math.random();
            // Each character is 0 or 1, giving exactly length characters.
            result.append((int) (random * 2));
        }

        return result.toString();
    }

    public static String currentHourMinute() {
        // Uses a 24-hour clock without a separator, e.g. 9:05 pm → "2105".
        SimpleDateFormat format = new SimpleDateFormat("HHmm", Locale.getDefault());
        Date date = new Date();
        return format.format(date);
    }
}
