/*
 * Builds and sends GET and POST requests through one lazily created xUtils HttpUtils client, and
 * hands each reply to a listener through a callback object. Each entry method (request,
 * requestNoParams, requestNoTitle, uploadMethod) creates the client if needed, stores a fresh
 * callback in xUtilsCallBack, assembles the URL and then calls requestGet, requestPost or
 * uploadFile, which read both fields. setStepContext should come before the first request, because
 * the client's user agent, including the app version, is fixed when the client is first built.
 */
package com.belleno.walkup.base.http;

import android.content.Context;
import android.os.Build;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.inter.HttpUploadInter;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.LogUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 网络请求类
 */

public class StepHttpRequest {
	/**
	 * Created by whichever entry method runs first and reused afterwards, so settings applied to
	 * it, such as the zero retry count in request, stay in effect for later calls of every method.
	 */
	public HttpUtils httpUtils;
	/**
	 * Replaced by every entry method right before it sends, so requestGet, requestPost and
	 * uploadFile send with whatever callback was stored last.
	 */
	public RequestCallBack<String> xUtilsCallBack;
	Context context;

	/**
	 * Supplies the version part of the user agent; yields "noVersion" when no context was set or
	 * the package lookup throws.
	 */
	public String getVersion() {
		if (context == null) {
			return "noVersion";
		}
		String version = "noVersion";
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return version;
		}
		return version;
	}

	/**
	 * 一般的网络请求，有标题
	 * 
	 * @param tag
	 *            接口名称标识
	 * @param page
	 *            url       网络请求部分url，如learning/crowd_interaction?method=get
	 * @param post
	 *            ture:post请求false:get请求
	 * @param param
	 *            get请求时添加在url后
	 * @param Listener
	 *            结果回调
	 * @param params
	 *            post请求的参数
	 */
	public void request(String tag, String page, boolean post, String param,
			HttpResponseInter Listener, RequestParams params) {
		// For app version 1.2 on Android 9, the user agent reads "WalkPro/1.2/<model>/9".
		if (httpUtils == null) {

			httpUtils = new HttpUtils("WalkPro" + "/" + getVersion() + "/"
					+ Build.MODEL + "/" + Build.VERSION.RELEASE);
		}
		httpUtils.configRequestRetryCount(0);

		xUtilsCallBack = new TitleCallBack(this, Listener, tag);
		// With post true but params null, nothing is sent and the listener is never called.
		if (post) {
			if (params != null) {
				requestPost(params, Api.commonUrl + page);

			}
		} else {
			// The "&" assumes page already holds a query: page
			// "learning/crowd_interaction?method=get" with param "id=5" gives Api.commonUrl +
			// "learning/crowd_interaction?method=get&id=5".
			String requeString = Api.commonUrl + page + "&" + param;

			LogUtils.e("######param = " + requeString);

			requestGet(requeString);
		}
		return;
	}

	/**
	 * get请求
	 * 
	 * @param requeString
	 */
	public void requestGet(String requeString) {
		// Needs httpUtils and xUtilsCallBack set by an entry method first; before any entry call,
		// httpUtils is still null.
		httpUtils.send(HttpRequest.HttpMethod.GET, requeString, xUtilsCallBack);
	}

	/**
	 * 网络请求(无参数)
	 * 
	 * @param tag
	 *            接口名称标识
	 * @param page
	 *            url       网络请求部分url
	 * @param Listener
	 *            结果回调
	 * 
	 */

	public void requestNoParams(String tag, String page,
			HttpResponseInter Listener) {
		if (httpUtils == null) {

			httpUtils = new HttpUtils("WalkPro" + "/" + getVersion() + "/"
					+ Build.MODEL + "/" + Build.VERSION.RELEASE);
		}
		xUtilsCallBack = new NoParamsCallBack(this, Listener, tag);

		// Nothing is appended, so page must carry any query string itself.
		String requeString = Api.commonUrl + page;
		LogUtils.e("######param = " + requeString);

		requestGet(requeString);
		return;
	}

	/**
	 * 一般的网络请求，无标题
	 * 
	 * @param tag
	 *            接口名称标识
	 * @param newCommonUrl
	 *            完整的请求url
	 * @param post
	 *            ture:post请求false:get请求
	 * @param param
	 *            有值时添加在url后
	 * @param Listener
	 *            结果回调
	 * @param params
	 *            post请求的参数
	 * 
	 */

	public void requestNoTitle(String tag, String newCommonUrl, boolean post,
			String param, HttpResponseInter Listener, RequestParams params) {
		if (httpUtils == null) {

			httpUtils = new HttpUtils("WalkPro" + "/" + getVersion() + "/"
					+ Build.MODEL + "/" + Build.VERSION.RELEASE);
		}

		xUtilsCallBack = new NoTitleCallBack(this, Listener, tag);
		if (post) {
			if (params != null) {
				requestPost(params, newCommonUrl);
			}
		} else {
			// Concatenating a null String would add the text "null" to the URL, so it becomes
			// empty instead.
			if (param == null) {
				param = "";

			}
			// No separator is inserted, so the caller includes it, e.g. "?id=5".
			String requeString = newCommonUrl + param;
			LogUtils.e("######param = " + requeString);

			requestGet(requeString);
		}
		return;
	}

	/**
	 * post请求
	 * 
	 * @param params
	 * @param absoluteUrl
	 */
	public void requestPost(RequestParams params, String absoluteUrl) {

		// Like requestGet, relies on an entry method having set httpUtils and xUtilsCallBack.
		httpUtils.send(HttpRequest.HttpMethod.POST, absoluteUrl, params,
				xUtilsCallBack);
	}

	/**
	 * Only affects the user agent if called before the client is first built.
	 */
	public void setStepContext(Context context) {
		this.context = context;

	}

	/**
	 * post请求,文件上传
	 * 
	 * @param params
	 * @param absoluteUrl
	 */
	public void uploadFile(RequestParams params, String absoluteUrl) {

		// Sends the same way as requestPost; when reached through uploadMethod, progress arrives
		// via UploadCallBack.onLoading.
		httpUtils.send(HttpRequest.HttpMethod.POST, absoluteUrl, params,
				xUtilsCallBack);
	}

	/**
	 * 上传
	 * 
	 * @param tag
	 * @param page
	 * @param params
	 * @param url
	 * @param listener
	 */
	public void uploadMethod(String tag, String page, RequestParams params,
			String url, HttpUploadInter listener) {
		if (httpUtils == null) {

			httpUtils = new HttpUtils("WalkPro" + "/" + getVersion() + "/"
					+ Build.MODEL + "/" + Build.VERSION.RELEASE);
		}
		xUtilsCallBack = new UploadCallBack(this, listener, tag);

		// Here url is a query fragment placed after "&", not a full address; the form data travels
		// in params.
		String requeString = Api.commonUrl + page + "&" + url;
		LogUtils.e("######param = " + requeString);

		uploadFile(params, requeString);
		return;
	}

	/**
	 * Listener that takes the reply body (onSuccess) or the failure message (onFailure).
	 */
	public interface IHttpResponse extends HttpResponseInter {
		/**
		 * Receives a status built from the request tag and the raw reply string.
		 */
		void onSuccess(HttpResponseStatus status);

		void onFailure(String msg);

		/**
		 * Not called by the default methods below, yet every implementer must still provide it.
		 */
		void onException(String msg);

		@Override
		default void onMsgComplete(String tag, ResponseInfo<String> responseInfo) {
			// Wraps tag and body so an implementer only has to handle onSuccess and onFailure.
			onSuccess(new HttpResponseStatus(tag, responseInfo.result));
		}

		@Override
		default void onError(HttpException error, String msg) {
			// The HttpException is dropped; only its message reaches onFailure.
			onFailure(msg);
		}
	}

	/**
	 * Hands the reply of a request to its listener under the request's tag.
	 */
	static class TitleCallBack extends RequestCallBack<String> {
		final StepHttpRequest request;
		final HttpResponseInter listener;
		final String tag;

		TitleCallBack(StepHttpRequest request, HttpResponseInter listener, String tag) {
			this.request = request;
			this.listener = listener;
			this.tag = tag;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			LogUtils.e("######" + tag + " = " + responseInfo.result);
			// With no listener the reply is only logged.
			if (listener != null) {
				listener.onMsgComplete(tag, responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.e("######" + tag + " failed: " + msg);
			if (listener != null) {
				listener.onError(error, msg);
			}
		}
	}

	/** Callback of requestNoTitle (full url given). */
	static class NoTitleCallBack extends TitleCallBack {
		/**
		 * Behaves exactly like TitleCallBack, logging included.
		 */
		NoTitleCallBack(StepHttpRequest request, HttpResponseInter listener, String tag) {
			super(request, listener, tag);
		}
	}

	/** Callback of requestNoParams. */
	static class NoParamsCallBack extends TitleCallBack {
		NoParamsCallBack(StepHttpRequest request, HttpResponseInter listener, String tag) {
			super(request, listener, tag);
		}
	}

	/**
	 * Callback of an upload: also reports its start and progress.
	 */
	static class UploadCallBack extends RequestCallBack<String> {
		final StepHttpRequest request;
		final HttpUploadInter listener;
		final String tag;

		UploadCallBack(StepHttpRequest request, HttpUploadInter listener, String tag) {
			this.request = request;
			this.listener = listener;
			this.tag = tag;
		}

		/**
		 * Forwards the start of the upload before any progress call reaches the listener.
		 */
		@Override
		public void onStart() {
			if (listener != null) {
				listener.onUploadStart();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			if (listener != null) {
				listener.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Unlike TitleCallBack, the result is not logged here.
			if (listener != null) {
				listener.onMsgComplete(tag, responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (listener != null) {
				listener.onError(error, msg);
			}
		}
	}
}
