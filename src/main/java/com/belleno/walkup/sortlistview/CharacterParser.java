package com.belleno.walkup.sortlistview;

import java.io.UnsupportedEncodingException;

/**
 * Turns Chinese characters into the first letter of their pinyin, for A-Z sorting. The letter is
 * looked up from the character's GB2312 area-position code: the level-1 characters of GB2312
 * (areas 16-55) are ordered by pinyin, so each initial covers one range of codes. Other
 * characters are kept as they are.
 */
public class CharacterParser {

    /** First area-position code of each initial; the last entry ends the level-1 block. */
    private static final int[] CODE_STARTS = {
            1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
            3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] INITIALS = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm',
            'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private static CharacterParser instance;

    public static CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * Each Chinese character of text becomes its pinyin initial (lower case); e.g. "李雷" gives
     * "ll". Null gives "".
     */
    public String convert(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            builder.append(initialOf(text.charAt(i)));
        }
        return builder.toString();
    }

    /** Same as {@link #convert(String)}. */
    public String parse(String text) {
        return convert(text);
    }

    /** Same as {@link #convert(String)}. */
    public String toPinyin(String text) {
        return convert(text);
    }

    private char initialOf(char c) {
        if (c < 0x80) {
            return c;
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return c;
        }
        if (bytes.length != 2) {
            return c;
        }
        int code = ((bytes[0] & 0xff) - 0xa0) * 100 + ((bytes[1] & 0xff) - 0xa0);
        if (code < CODE_STARTS[0] || code >= CODE_STARTS[CODE_STARTS.length - 1]) {
            return c;
        }
        for (int i = INITIALS.length - 1; i >= 0; i--) {
            if (code >= CODE_STARTS[i]) {
                return INITIALS[i];
            }
        }
        return c;
    }
}
