/*
 * Turns a step count into display strings for distance, duration and calories using fixed per-step
 * factors. Also formats a ratio, and picks a random tier whose range grows with the step count.
 */
package com.belleno.walkup.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Random;

public class FormatUtils {
    public static String formatDistance(int stepNum) {
        //1步 = 0.72米
        NumberFormat format = new DecimalFormat("###.#");
        // Kilometres with at most one decimal, e.g. 10000 steps × 0.72 / 1000 = 7.2.
        float dis = stepNum * (float) 0.72 / 1000;
        return format.format(dis);
    }

    public static String formatDuration(int stepNum) {
        //1步 = 0.011分钟
        NumberFormat format = new DecimalFormat("####");
        float duration = stepNum * (float) 0.011;
        // The format rounds minutes to a whole number, which is then split into hours and minutes.
        // 5000 steps give 55 → "55m", 10000 give 110 → "1h50m", and 5455 give 60 → "1h".
        int durationBox = Integer.parseInt(format.format(duration));

        String result;

        if (durationBox < 60) {
            result = durationBox + "m";
        } else {
            if (durationBox % 60 == 0) {
                result = durationBox / 60 + "h";
            } else {
                result = durationBox / 60 + "h" + durationBox % 60 + "m";
            }
        }

        return result;
    }

    public static String formatCalories(int stepNum) {
        //1步 = 0.029卡路里
        NumberFormat format = new DecimalFormat("#####");
        // For example, 10000 steps × 0.029 = 290.
        float calories = stepNum * (float) 0.029;

        return format.format(calories);
    }

    public static int randomTier(int stepNum) {
        int par;

        if (stepNum <= 1000) {
            par = 0;
        } else if (1000 < stepNum && stepNum <= 4000) {
            // nextInt's bound is exclusive, so 1001 to 4000 steps give 0 or 1, and above 8000 give
            // 0 to 4.
            par = new Random().nextInt(2);
        } else if (4000 < stepNum && stepNum <= 6000) {
            par = new Random().nextInt(3);
        } else if (6000 < stepNum && stepNum <= 8000) {
            par = new Random().nextInt(4);
        } else {
            par = new Random().nextInt(5);
        }

        return par;
    }

    public static String formatRatio(int numerator, int denominator) {
        String result;
        DecimalFormat format;
        // Float division, so a zero denominator does not throw. Ratios below 1 keep one decimal
        // with the default half-even rounding: 1/4 → "0.2", while 7/2 → "4".
        float ratio = (float) numerator / (float) denominator;

        if (ratio < 1) {
            format = new DecimalFormat("###.#");
        } else {
            format = new DecimalFormat("###");
        }

        result = format.format(ratio);
        return result;
    }
}
