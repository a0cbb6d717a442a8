/*
 * Loads a page into a CustomWebView under a title bar whose right button can open a share popup.
 * initView reads the title, url, isShare flag and optional activeInfo from the launching intent,
 * with fallbacks for a missing url or title. processLogic registers shareReceiver, sets the cache
 * mode from the network state and loads the url. onDestroy tears the web view down and unregisters
 * the same receiver. When sharing, activeInfo decides between sharing the launcher icon with the
 * page title and sharing the fields activeInfo carries.
 */
package com.belleno.walkup.activities;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.beans.RespTaskLimitedListResult;
import com.belleno.walkup.utils.FileUtils;
import com.belleno.walkup.utils.NetworkUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.views.CustomWebView;
import com.belleno.walkup.views.SharePopup;
import com.belleno.walkup.views.TitleBar;

public class WebViewActivity extends BaseActivity{

    private CustomWebView webView;
    private TitleBar titleBar;
    private String title;
    private RespTaskLimitedListResult.ActiveInfo activeInfo;
    private String url;
    private String isShare;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_web_view);

        titleBar = (TitleBar) findViewById(R.id.tb_web_title);
        webView = (CustomWebView) findViewById(R.id.wv_web);
        webView.setCanTouchZoom(false);
        isShare = getIntent().getStringExtra("isShare");
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // getExtras() is null when the intent has no extras at all, so the cast is only tried when
        // a bundle exists; a bundle without the key still gives null.
        activeInfo = getIntent().getExtras() != null
                ? (RespTaskLimitedListResult.ActiveInfo) getIntent().getExtras().get("activeInfo") : null;

        // A missing or empty url extra falls back to the fixed home page, so loadUrl never
        // receives an empty string.
        if (TextUtils.isEmpty(url)) {
            url = "http://www.stridehub.example/";
        }
        // Only the exact string "1" shows the share button; null, "0" or any other value hides it.
        if (isShare != null && TextUtils.equals("1", isShare)) {
            titleBar.setRightBtnVisible(true);

        }else {
            titleBar.setRightBtnVisible(false);
        }
        if (title != null) {
            titleBar.setTitleName(title);
        }else {
            titleBar.setTitleName(getResources().getString(R.string.app_name));
        }
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
    }

    @Override
    protected void processLogic() {
        IntentFilter intentFilter = new IntentFilter("com.belleno.walkup.action.SOCIAL_SHARE");
        registerReceiver(shareReceiver, intentFilter);

        WebSettings webSetting = webView.getSettings();
        // Online, pages load normally. Offline, the cached copy is used when one exists, and the
        // network is tried otherwise.
        if (NetworkUtils.isNetworkAvailable(this)) {
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        }else {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebViewClient(new WebViewClient () {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the request, so a page with such an error is not shown.
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        webView.loadUrl(url);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        SoundManager.playSound(1);
        SharePopup sharePopup = new SharePopup(this);
        if (!sharePopup.isShowing()) {
            sharePopup.showAtLocation((View) findViewById(R.id.activity_web_view),
                    Gravity.BOTTOM, 0, 0);

            // Without activeInfo, the launcher icon is written to disk and shared by file path.
            // The path built below must match the directory, name and .png extension that
            // saveBitmap uses for the "ic_launcher" bitmap.
            if (activeInfo == null) {
                Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                FileUtils.saveBitmap(mContext, bmp, "ic_launcher", false);
                sharePopup.setupLinkShare(true, title, getString(R.string.share_desc), url,
                        mContext.getExternalCacheDir() + "/" + "ic_launcher.png", 0);
            }else {
                // With activeInfo, its own title, text and image url are shared instead of the
                // page title and launcher icon.
                sharePopup.setupLinkShare(false, activeInfo.shareTitle, activeInfo.shareContext, url,
                        activeInfo.shareImgurl, 5);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is hidden and destroyed, then the field is dropped. The receiver registered
        // in processLogic is unregistered here, so the two calls must stay paired:
        // unregisterReceiver throws for a receiver that was never registered.
        webView.setVisibility(View.GONE);
        webView.destroy();
        webView = null;
        unregisterReceiver(shareReceiver);
    }
}
