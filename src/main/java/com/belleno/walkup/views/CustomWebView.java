/*
 * Wraps WebView and adds one switch that turns zoom support and pinch zoom on or off together.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView whose pinch zoom can be switched off.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanTouchZoom(boolean canZoom) {
        WebSettings settings = getSettings();
        settings.setSupportZoom(canZoom);
        settings.setBuiltInZoomControls(canZoom);
        // The on-screen zoom buttons stay hidden whether or not zoom is on.
        settings.setDisplayZoomControls(false);
    }
}
