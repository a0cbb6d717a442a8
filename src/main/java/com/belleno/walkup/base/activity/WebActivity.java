/*
 * Shows a web page in a CustomWebView, optionally with sharing for the activity it describes.
 * onCreate injects the views, prepares the Weibo and WeChat share objects, reads "isShare",
 * "activeInfo" and "url" from the intent, then sets up the web view and loads the URL, using a
 * fixed home page when none is given. The share listener reads activeInfo and the two share
 * objects from the activity; onDestroy tears the web view down.
 */
package com.belleno.walkup.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.ActiveInfo;
import com.belleno.walkup.base.inter.From;
import com.belleno.walkup.base.utils.Inject;
import com.belleno.walkup.base.utils.ShareToUtils;
import com.belleno.walkup.utils.NetworkUtils;
import com.belleno.walkup.views.CustomWebView;

public class WebActivity extends Activity {

	private CustomWebView webView;

	private String url;

	@From(R.id.iv_login_back)
	private ImageView ivBack;

	@From(R.id.iv_login_share)
	private ImageView ivShare;

	private String isShare;

	com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboShareApi = null;

	IWXAPI wxApi;

	ActiveInfo activeInfo;

	private void initWebView() {
		// Must run after setContentView; onCreate calls it before loadUrl because webView is null
		// until this line.
		webView = (CustomWebView) findViewById(R.id.webview);

		webView.setCanTouchZoom(false);
		WebSettings settings = webView.getSettings();
		// Online, pages load normally; offline, the cache is used whenever it holds a copy, so
		// earlier visited pages can still show.
		if (NetworkUtils.isNetworkAvailable(this)) {
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		webView.setWebViewClient(new WebViewClientImpl(this));

		webView.setWebChromeClient(new WebChromeClientImpl(this));

	}

	private void setupShareApis(Bundle savedInstanceState) {

		if (weiboShareApi == null) {
			weiboShareApi = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(this,
					"YOUR_WEIBO_APP_KEY");
		}
		weiboShareApi.registerApp();

		// A non-null saved state passes the intent to handleWeiboResponse so its result reaches
		// WebWeiboResponseHandler.
		if (savedInstanceState != null) {
			weiboShareApi.handleWeiboResponse(getIntent(),
					new WebWeiboResponseHandler(this));
		}

		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(this,
					"YOUR_WECHAT_APP_ID", true);
			if (wxApi != null) {
				wxApi.registerApp("YOUR_WECHAT_APP_ID");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		Inject.inject(this);
		// The share icon starts hidden; the branch below only sets its enabled state and listener.
		ivShare.setVisibility(View.GONE);

		setupShareApis(savedInstanceState);

		isShare = this.getIntent().getStringExtra("isShare");
		// Only the value "1" enables sharing and reads the ActiveInfo the caller put under
		// "activeInfo".
		if (isShare != null && "1".equals(isShare)) {
			ivShare.setEnabled(true);
			activeInfo = (ActiveInfo) this.getIntent().getSerializableExtra(
					"activeInfo");
			ivShare.setOnClickListener(new ShareClickListener(this));

		} else {
			ivShare.setEnabled(false);
		}
		url = getIntent().getStringExtra("url");
		// A null or empty URL falls back to a fixed home page.
		if (TextUtils.isEmpty(url)) {
			url = "http://www.stridetour.example/";
		}
		initWebView();
		webView.loadUrl(url);
		ivBack.setOnClickListener(new CloseClickListener(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The web view is hidden and destroyed, then the field is cleared so the activity no
		// longer holds it.
		webView.setVisibility(View.GONE);
		webView.destroy();
		webView = null;
	}

	static class CloseClickListener implements View.OnClickListener {
		private final WebActivity activity;

		CloseClickListener(WebActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * Opens the share panel for the activity shown.
	 */
	static class ShareClickListener implements View.OnClickListener {
		private final WebActivity activity;

		ShareClickListener(WebActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			ActiveInfo info = activity.activeInfo;
			// Without an ActiveInfo there is nothing to share, so the tap does nothing.
			if (info == null) {
				return;
			}
			new ShareToUtils(activity, ShareToUtils.initPopupView(activity)).activeShareTo(activity, activity,
					info.f_share_title, info.f_share_context, info.f_share_imgurl, info.f_share_url,
					activity.wxApi, activity.weiboShareApi);
		}
	}

	/**
	 * Links open inside this screen.
	 */
	static class WebViewClientImpl extends WebViewClient {
		private final WebActivity activity;

		WebViewClientImpl(WebActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this same view; returning true keeps the system from handing
			// it to another app.
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * The page's title becomes the screen's title.
	 */
	static class WebChromeClientImpl extends WebChromeClient {
		private final WebActivity activity;

		WebChromeClientImpl(WebActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Each page title received becomes the activity's title.
			activity.setTitle(title);
		}
	}

	/**
	 * Result of a Weibo share.
	 */
	static class WebWeiboResponseHandler implements com.sina.weibo.sdk.api.share.IWeiboHandler.Response {
		private final WebActivity activity;

		WebWeiboResponseHandler(WebActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse response) {
			// errCode 0 is reported as success; any other code as failure.
			Toast.makeText(activity, response.errCode == 0 ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
		}
	}
}
