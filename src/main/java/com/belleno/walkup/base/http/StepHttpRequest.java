package com.belleno.walkup.base.http;

import android.content.Context;
import android.os.Build;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.belleno.walkup.base.http.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.inter.HttpUploadInter;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.LogUtils;

/**
 * 网络请求类
 */

public class StepHttpRequest {
	public HttpUtils httpUtils;
	public RequestCallBack<String> xUtilsCallBack;
	Context context;

	/**
	 * Returns "noVersion" when no context is set or the package lookup fails, so the user agent
	 * always has a version part.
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
		if (httpUtils == null) {

			// The agent is fixed when httpUtils is first built, e.g.
			// "WalkPro/1.2/<model>/<release>" for versionName 1.2. A context set later does not
			// change it.
			httpUtils = new HttpUtils("WalkPro" + "/" + getVersion() + "/"
					+ Build.MODEL + "/" + Build.VERSION.RELEASE);
		}
		httpUtils.a(0);

		// Must be set before sending, because requestGet and requestPost read this field.
		xUtilsCallBack = new TitleCallBack(this, Listener, tag);
		if (post) {
			// With post true and null params nothing is sent and the listener never hears back.
			if (params != null) {
				requestPost(params, Api.commonUrl + page);

			}
		} else {
			// Joins with "&", so page must already hold "?", e.g.
			// "learning/crowd_interaction?method=get" + "&" + "id=3".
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
		// httpUtils and xUtilsCallBack must already be set by one of the request methods.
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

		// The page is used as given, with no separator or extra query.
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
			// A null param means no query is added. A non-null param must bring its own "?" or
			// "&".
			if (param == null) {
				param = "";

			}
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

		httpUtils.send(HttpRequest.HttpMethod.POST, absoluteUrl, params,
				xUtilsCallBack);
	}

	/**
	 * Only getVersion reads this, and only before httpUtils is first created.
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

		// url goes into the query string after "&". params is sent as the POST body.
		String requeString = Api.commonUrl + page + "&" + url;
		LogUtils.e("######param = " + requeString);

		uploadFile(params, requeString);
		return;
	}
}
