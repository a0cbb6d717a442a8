/*
 * Hides a WebView's on-screen zoom buttons, choosing the route by API level.
 */
package com.belleno.walkup.base.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 加入版本判断
 * 
 *
 * 
 */
@SuppressLint("NewApi")
public class WebViewUtil {

	public static void hideBuiltInZoomControls(WebView webView) {
		// Below API 11 the private mZoomButtonsController field is replaced by reflection with a
		// controller whose controls are GONE. From 11 on, setDisplayZoomControls(false) is invoked
		// reflectively. Any failure is only printed, and the buttons stay as they were.
		if (android.os.Build.VERSION.SDK_INT < 11) {
			try {
				Field mZoomButtonsController = WebView.class.getDeclaredField("mZoomButtonsController");
				mZoomButtonsController.setAccessible(true);
				ZoomButtonsController mZoomButtonsControllerObj = new ZoomButtonsController(webView);
				mZoomButtonsControllerObj.getZoomControls().setVisibility(View.GONE);
				mZoomButtonsController.set(webView, mZoomButtonsControllerObj);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			try {
				WebSettings mWebSettings;
				mWebSettings = webView.getSettings();
				Method m = WebSettings.class.getMethod("setDisplayZoomControls", new Class[] { boolean.class });
				m.invoke(mWebSettings, false);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
