/*
 * Produces MD5 hex digests of a string salted with one of several fixed keys. It also has helpers
 * for a 24-hour HHmm time stamp and for a random digit string.
 */
package com.belleno.walkup.base.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * MD5加密工具类
 *
 */
public class MD5Utils {

    public static String  Md5Key_Order = "YOUR_ORDER_KEY";
    public static String  Md5Key_Share = "YOUR_SHARE_KEY";
    public static String  Md5Key_Code = "YOUR_CODE_KEY";
    public static String  Md5Key_Step = "YOUR_STEP_KEY";

    /**
     * 获取当前时间的4位小时+分钟字符串
     * @return
     */
    public static String getTime_hhmm() {
        // HH is the 24-hour clock, so 2:05 pm gives "1405".
        SimpleDateFormat formatter = new SimpleDateFormat("HHmm", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * 获取指定位数的随机数字字符串
     * @param len
     * @return
     */
    public static String getRandomNumString(int len) {
        String result = "";
        // Each digit is from 0 to 9; a len of zero or less returns an empty string.
        for (int i = 0; i < len; i++) {
            int tmp = (int) (Math.random() * 10.0);
            result += tmp;
        }
        return result;
    }
    public static String encryPtMd5(String pwd,String type) {
        String pwdMd5 = "";
        // Types "1", "2" and "3" append the code, share and step keys; any other type hashes the
        // text unsalted, and a null type throws.
        switch (type){
            case "1":
                pwd = pwd + Md5Key_Code;
                break;
            case "2":
                pwd = pwd + Md5Key_Share;
                break;
            case "3":
                pwd = pwd + Md5Key_Step;
                break;

        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(pwd.getBytes());
            byte[] b = md5.digest();
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Bytes are signed, so 256 is added to negatives: -1 becomes 255 and prints "ff",
                // while 10 is padded to "0a", giving 32 hex characters.
                int i = b[offset];
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            pwdMd5 = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return pwdMd5;
    }

}
