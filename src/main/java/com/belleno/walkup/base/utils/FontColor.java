/*
 * Loads typefaces from the app's fonts asset folder and applies them to TextView, EditText and
 * Button widgets. Each Typeface method calls createFromAsset with one file name. Each widget
 * helper calls one of those methods and passes the result to setTypeface, so every helper call
 * reads the font file again rather than reusing an earlier Typeface.
 */
package com.belleno.walkup.base.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class FontColor {

    private Context context;

    public FontColor(Context context) {
        this.context = context;
    }

    //--------------设置字体----------------//
   public static Typeface Black_simplified(Context context) {
        // createFromAsset throws a runtime exception when the named asset is missing, and that
        // exception passes out of every helper that uses this font.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Black_simplified.ttf");
        return typeFace;
    }

   public static Typeface Politica_Bold(Context context) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),"fonts/Politica_Bold.ttf");
        return typeFace;
    }

   public static Typeface Politica_Regular(Context context) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),"fonts/Politica_Regular.ttf");
        return typeFace;
   }
    /**
     * Only the TextView helpers offer the two Akzidenz fonts; EditText and Button helpers have
     * just the Black, Bold and Regular fonts.
     */
    public static Typeface CondRegular(Context context) {
        Typeface typeFind = Typeface.createFromAsset( context.getAssets(), "fonts/AkzidenzGrotesk-Cond.otf");
        return typeFind;
    }
    public static Typeface LightCond(Context context) {
        Typeface typeFind = Typeface.createFromAsset( context.getAssets(), "fonts/AkzidenzGrotesk-LightCond.otf");
        return typeFind;
    }

    public static void textview_black(TextView tv, Context context) {
        tv.setTypeface(Black_simplified(context));
    }
    public static void textview_lightCond(TextView tv, Context context) {
        tv.setTypeface(LightCond(context));
    }
    public static void textview_cond(TextView tv, Context context) {
        tv.setTypeface(CondRegular(context));
    }

   public static void textview_bold(TextView tv, Context context) {
        tv.setTypeface(Politica_Bold(context));
    }

   public static void textview_regular(TextView tv, Context context) {
        tv.setTypeface(Politica_Regular(context));
    }

   public static void edittext_black(EditText et, Context context) {
        et.setTypeface(Black_simplified(context));
    }

   public static void edittext_bold(EditText et, Context context) {
        et.setTypeface(Politica_Bold(context));
    }

    public static void edittext_regular(EditText et, Context context) {
        et.setTypeface(Politica_Regular(context));
    }

    public static void button_black(Button bt, Context context) {
        bt.setTypeface(Black_simplified(context));
    }

    public static void button_bold(Button bt, Context context) {
        bt.setTypeface(Politica_Bold(context));
    }

    public static void button_regular(Button bt, Context context) {
        bt.setTypeface(Politica_Regular(context));
    }

}
