/*
 * Shows a full-screen popup with a title bar and a web view that loads the agreement page. It
 * picks WebUrls.unauthorizedUrl or unauthorizedUrlEn from the currency-locale check. Tapping the
 * title bar's left button plays a click sound and dismisses; the right button does nothing.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.belleno.walkup.R;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.WebUrls;

public class UserAgreementPopup extends PopupWindow implements TitleBar.TitleBarListener {
    private Context context;

    public UserAgreementPopup(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_userdeal, null, false);
        setupWebView(view);
        // Outside touches reach the popup only when a background is set alongside
        // setOutsideTouchable.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(view);
    }

    private void setupWebView(View view) {
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.tb_agreement);
        titleBar.setOnTitleBarListener(this);
        CustomWebView webView = (CustomWebView) view.findViewById(R.id.wv_agreement);
        // Returning true stops the web view from following links in the page, and nothing else
        // opens them, so the user stays on the agreement.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        if (LocaleUtils.isCurrencyChinese()) {
            webView.loadUrl(WebUrls.unauthorizedUrl);
        } else {
            webView.loadUrl(WebUrls.unauthorizedUrlEn);
        }

    }

    @Override
    public void onLeftClick() {
        SoundManager.playSound(1);
        this.dismiss();
    }

    @Override
    public void onRightClick() {

    }
}
