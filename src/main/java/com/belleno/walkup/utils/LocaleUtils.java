/*
 * Derives region and UI language from the device locales and a saved "currency_language"
 * preference, and pushes the chosen language into the app's resources. The device locale only
 * picks the default: a Chinese locale makes "zh" the fallback when nothing is stored, otherwise
 * "en". A stored value always wins. Region code and limited-task support depend only on device
 * locales, never on the preference.
 */
package com.belleno.walkup.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public class LocaleUtils {

    /**
     * Matched as substrings of the locale string, so "zh_CN" and also "en_HK" count.
     */
    private final static String[] chineseRegions = {"CN", "TW", "HK", "MO"};

    public static String getRegionCode() {
        String region = "us";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = LocaleList.getDefault();
            // The whole list is scanned, so a Chinese region anywhere in it, not only the primary
            // locale, yields "cn".
            for (int i = 0, size = locales.size(); i < size; i++) {
                Locale locale = locales.get(i);
                if (containsChineseRegion(locale.toString())) {
                    region = "cn";
                }
            }
        } else {
            // Before API 24 only the default locale's country is checked.
            if (containsChineseRegion(Locale.getDefault().getCountry())) {
                region = "cn";
            }
        }
        return region;
    }

    public static String getCurrencyLanguage() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        String language = "en";
        if (isChineseLocale()) {
            language = prefs.getString("currency_language", "zh");
        } else {
            language = prefs.getString("currency_language", "en");
        }
        // Any stored value other than "zh" maps to "en".
        if (TextUtils.equals("zh", language)) {
            return "zh";
        }
        return "en";
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static boolean isChineseLocale() {
        boolean chinese = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = LocaleList.getDefault();
            for (int i = 0, size = locales.size(); i < size; i++) {
                Locale locale = locales.get(i);
                String localeString = locale.toString();
                // On API 24+ both a "zh" language and a Chinese region are needed: "zh_CN"
                // matches, "en_CN" does not. The older branch checks only the country, so there
                // "en_CN" counts.
                if (localeString.startsWith("zh") && containsChineseRegion(localeString)) {
                    return true;
                }
            }
        } else {
            chinese = containsChineseRegion(Locale.getDefault().getCountry());
        }
        return chinese;
    }

    /**
     * Limited-time events are run for the Chinese region only; elsewhere only daily tasks exist.
     */
    public static boolean isLimitedTaskSupported() {
        return TextUtils.equals(getRegionCode(), "cn");
    }

    private static boolean containsChineseRegion(String language) {
        boolean chinese = false;
        for (String region : chineseRegions) {
            // Case-sensitive, so a lower-case "cn" is not matched.
            if (language.contains(region)) {
                chinese = true;
                break;
            }
        }
        return chinese;
    }

    /**
     * 判断当前语言设置是否为中文
     * @return
     */
    public static boolean isCurrencyChinese() {

        PreferenceStore prefs = PreferenceStore.getInstance();
        String language = "en";
        if(isChineseLocale()){
            language = prefs.getString("currency_language", "zh");
        } else {
            language = prefs.getString("currency_language", "en");
        }
        // Same choice as getCurrencyLanguage, returned as a boolean.
        boolean isZhLng = TextUtils.equals("zh",language);
        return isZhLng;
    }

    //根据保存的语言设置更新资源的语言
    public static void applyCurrencyLanguage(Context context) {
        PreferenceStore prefs = PreferenceStore.getInstance();
        String language = "en";
        //通过读取配置文件拿到是否用户手动设置过语言，需要区分这个字段是国内用户还是国际用户手动选择过
        if(isChineseLocale()){
            //如果有手动改过语言，则优先设置
            language = prefs.getString("currency_language", "zh");
        }else{
            language = prefs.getString("currency_language", "en");
        }

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // Anything but "zh" selects English. The configuration object is changed in place and
        // written back, affecting this context's Resources.
        if(!TextUtils.equals(language,"zh")){
            config.locale = Locale.ENGLISH;
            resources.updateConfiguration(config,dm);
        }else{
            config.locale = Locale.CHINESE;
            resources.updateConfiguration(config,dm);
        }

    }
}
