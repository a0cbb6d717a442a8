/*
 * Wraps the Weibo, QQ and WeChat SDK calls used for sign-in, sharing, friend lookup and WeChat
 * payment. Much of the state is static (mAccessToken, uid, token, sp, mTencent, httpRequest). A
 * Weibo token set by AuthListener is therefore read by sendUrlMessage, getFollowInfo and
 * updateWeiboInfo on any instance. The Weibo uid is also kept in the "weibo_uid" preferences and
 * reloaded from there when the static copy is empty. QQ login runs getQQAuth, then initData, then
 * loginListener, then updateUserInfo. Share methods build SDK request objects and hand them to the
 * given or newly created API, and most results reach the user only as toasts or debug logs.
 */
package com.belleno.walkup.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.QQInfo;
import com.belleno.walkup.base.bean.WeiboFriendInfoResult;
import com.belleno.walkup.base.bean.WeiboUserInfo;
import com.belleno.walkup.base.http.HttpResponseStatus;
import com.belleno.walkup.base.http.StepHttpRequest;
import com.belleno.walkup.threeparty.weibo.AccessTokenKeeper;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.wxapi.WXUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Auth {
	public static final int SHARE_CLIENT = 1;
	public static final int SHARE_ALL_IN_ONE = 2;
	/**
	 * No method reassigns this private field, so sendMessage and sendMessageActive take the
	 * SHARE_CLIENT branch.
	 */
	private static int mShareType = SHARE_CLIENT;
	public static final String KEY_SHARE_TYPE = "key_share_type";
	com.tencent.tauth.IUiListener listener;
	QQInfo qqInfo;
	/**
	 * Opened on the "weibo_uid" preferences by AuthListener, getFollowInfo, getUidState or
	 * uidIsNull, whichever runs first; getUidState reopens it whenever the static uid is null.
	 */
	public static SharedPreferences sp;
	private String scope;
	private static SsoHandler mSsoHandler;
	private static com.sina.weibo.sdk.auth.AuthInfo mAuthInfo;
	private static com.sina.weibo.sdk.auth.Oauth2AccessToken mAccessToken;
	public static com.tencent.tauth.Tencent mTencent;
	private Context context;
	WeiboUserInfo weiboUserInfo;
	/**
	 * Static cache of the Weibo uid, set on auth completion and otherwise filled from the "uid"
	 * key in "weibo_uid"; updateWeiboInfo uses its own local uid taken from the token instead.
	 */
	static String uid;
	static String token;
	private com.tencent.tauth.IUiListener loginListener;
	public com.sina.weibo.sdk.net.RequestListener requestListener;
	public com.sina.weibo.sdk.openapi.UsersAPI usersAPI;
	Activity activity;
	public WeiboFriendInfoResponse weiboFriendInfoResponse;
	private boolean isFromAdd; //是否是新增用户来的微博
	static com.sina.weibo.sdk.net.RequestListener mFollowRequestListener;
	/**
	 * Created on the first payToWX call and reused by later ones.
	 */
	public static StepHttpRequest httpRequest;

	public interface WeiboFriendInfoResponse {
		public void OnWeiboInfoResponse(WeiboFriendInfoResult mWeiboFriendInfoResult);
	}

	/**
	 * Tags a WeChat request with the current millisecond clock, prefixed by type when one is
	 * given, so "img" yields "img" followed by the digits; a null type yields only the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	// WeiBo
	public static TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = "WALKUP#用双脚丈量世界的长度#";
		return textObject;
	}

	// 获取图片对象
	public static ImageObject getImageObj(Bitmap bitmap) {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);
		return imageObject;
	}

	// 判断是否发送图文微博,判断sdk版本
	public static void sendMessage(com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboShareAPI, boolean hasText, Bitmap bmp, Activity mActivity) {
		// In client mode the share goes out only when weiboShareAPI.isWeiboAppInstalled() is true and getWeiboAppSupportAPI() is at
		// least 10351. Otherwise the call returns without sending and without telling the caller.
		if (mShareType == SHARE_CLIENT) {
			if (weiboShareAPI.isWeiboAppInstalled()) {
				if (weiboShareAPI.getWeiboAppSupportAPI() >= 10351) {
					sendMultiMessage(weiboShareAPI, hasText, bmp, mActivity);
				}
			}
		} else if (mShareType == SHARE_ALL_IN_ONE) {
			sendMultiMessage(weiboShareAPI, hasText, bmp, mActivity);
		}
	}

	// 判断是否发送图文微博,判断sdk版本
	public static void sendMessageActive(com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboShareAPI, boolean hasText, Bitmap bmp, Activity mActivity,
			String rank, String walktimestep, String activity_name) {
		if (mShareType == SHARE_CLIENT) {
			if (weiboShareAPI.isWeiboAppInstalled()) {
				if (weiboShareAPI.getWeiboAppSupportAPI() >= 10351) {
					sendMultiMessageActive(weiboShareAPI, hasText, bmp, mActivity, rank, walktimestep, activity_name);
				}
			}
		} else if (mShareType == SHARE_ALL_IN_ONE) {
			sendMultiMessageActive(weiboShareAPI, hasText, bmp, mActivity, rank, walktimestep, activity_name);
		}
	}

	// 发送图文微博
	private static void sendMultiMessage(com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboShareAPI, boolean hasText, Bitmap bmp, Activity mActivity) {

		com.sina.weibo.sdk.api.WeiboMultiMessage weiboMessage = new com.sina.weibo.sdk.api.WeiboMultiMessage();
		// When hasText is false neither text nor image is attached, so bmp is ignored and the
		// request carries an empty multi-message.
		if (hasText) {
			TextObject textObject = getTextObj();
			ImageObject imageObject = getImageObj(bmp);
			weiboMessage.imageObject = imageObject;
			weiboMessage.textObject = textObject;
		}

		// 初始化微博的分享消息
		com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest request = new com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest();
		// The transaction is the bare millisecond clock as a string, with no type prefix as
		// buildTransaction adds for WeChat.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		weiboShareAPI.sendRequest(mActivity, request);
	}

	// 发送图文微博
	private static void sendMultiMessageActive(com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboShareAPI, boolean hasText, Bitmap bmp, Activity mActivity,
			String rank, String walktimestep, String activity_name) {

		com.sina.weibo.sdk.api.WeiboMultiMessage weiboMessage = new com.sina.weibo.sdk.api.WeiboMultiMessage();
		if (hasText) {
			TextObject textObject = new TextObject();
			// rank and walktimestep are joined directly and activity_name follows after two
			// spaces, e.g. rank "3", walktimestep "1200" and activity_name "Run" give "31200
			// Run".
			textObject.text = rank + walktimestep + "  " + activity_name;

			ImageObject imageObject = getImageObj(bmp);
			weiboMessage.imageObject = imageObject;
			weiboMessage.textObject = textObject;
		}
		// 初始化微博的分享消息
		com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest request = new com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		weiboShareAPI.sendRequest(mActivity, request);
	}

	/**
	 * 更新授权信息。
	 */
	private static void updateTokenView(boolean hasExisted, Activity activity) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// new Date(long) reads the value of mAccessToken.getExpiresTime() as epoch milliseconds.
		String date = format.format(new Date(mAccessToken.getExpiresTime()));
		String format2 = activity.getString(R.string.weibosdk_demo_token_to_string_format_1);
		String message = String.format(format2, mAccessToken.getToken(), date);
		if (hasExisted) {
			message = activity.getString(R.string.weibosdk_demo_token_has_existed) + "\n" + message;
		}
	}

	/**
	 * Inner, non-static class so the callback can read isFromAdd of the Auth instance that created
	 * it and call that instance's updateWeiboInfo; its results go into the static uid, token and
	 * mAccessToken.
	 */
	public class AuthListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {
		private final Activity activity;

		public AuthListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			uid = values.getString("uid");
			// expires_in is saved as the raw string from the bundle, next to uid and token.
			String weibo_expires_in = values.getString("expires_in");
			mAccessToken = com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken(values);
			token = mAccessToken.getToken();
			// uid and token are written to "weibo_uid" before the mAccessToken.isSessionValid() check, so they
			// are stored even when that check fails. getFollowInfo, getUidState and uidIsNull read
			// uid back from this file.
			sp = activity.getSharedPreferences("weibo_uid", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();// 获取编辑器
			editor.putString("uid", uid);
			editor.putString("access_token", mAccessToken.getToken());
			editor.putString("access_token", token);
			editor.putString("expires_in", weibo_expires_in);
			editor.commit();
			if (mAccessToken.isSessionValid()) {
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(activity, mAccessToken);
				Toast.makeText(activity, R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();
				// A flow started with isFromAdd true stops after saving the token and does not
				// fetch the Weibo profile.
				if (!isFromAdd) {
					updateWeiboInfo(activity);
				}

			} else {
				// On failure the bundle may carry a "code" value; when it is present it is
				// appended to the failure toast.
				String code = values.getString("code");
				String message = activity.getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(activity, "" + message, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(activity, "取消授权", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(activity, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns the handler built by the last weiboSDK call, or null before any getSinaAuth call.
	 */
	public static SsoHandler getmSsoHandler() {
		return mSsoHandler;
	}
	
	/**
	 * Each call rebuilds AuthInfo and SsoHandler for the given activity and reloads the saved
	 * token, replacing whatever mAccessToken held.
	 */
	private static void weiboSDK(Activity activity) {
		// 在通过SSO授权时，在onActivityResult中处理返回结果
		 mAuthInfo = new com.sina.weibo.sdk.auth.AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
				 + "follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(activity, mAuthInfo);
		// 从 SharedPreferences 中读取上次已保存好 AccessToken 等信息，
		// 第一次启动本应用，AccessToken 不可用
		mAccessToken = AccessTokenKeeper.readAccessToken(activity);
		if (mAccessToken.isSessionValid()) {
			updateTokenView(true, activity);
		}
	}
	/**
	 * The returned token is whatever weiboSDK loaded from AccessTokenKeeper; the token from this
	 * authorization is assigned only when AuthListener.onComplete runs, so state that depends on
	 * it must be read after that callback.
	 */
	public com.sina.weibo.sdk.auth.Oauth2AccessToken getSinaAuth(Activity activity, boolean isFromAdd) {
		mSpUtil = SPUtil.getInstance();
		this.isFromAdd = isFromAdd;
		weiboSDK(activity);
		mSsoHandler.authorize(new AuthListener(activity));
		return mAccessToken;
	}

	/**
	 * 分享链接到微博
	 */
	public void sendUrlMessage(final Context context, final String summary) {
		// Uses the static mAccessToken as it stands; nothing here loads it, so it is whatever
		// getSinaAuth, AuthListener or getFollowInfo last set, or null.
		com.sina.weibo.sdk.openapi.StatusesAPI mWeiBo = new com.sina.weibo.sdk.openapi.StatusesAPI(context, "YOUR_WEIBO_APP_KEY", mAccessToken);
		// The post text is the fixed prefix followed directly by Api.getShareMd5(summary); the
		// whole string is URL-encoded with the platform default charset before upload, and the
		// launcher icon goes as the image.
		String str = "WALKUP 下一站，环游世界"+ Api.getShareMd5(summary);
		mWeiBo.upload( URLEncoder.encode(str) , BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher), "", "", new com.sina.weibo.sdk.net.RequestListener() {

			@Override
			public void onWeiboException(WeiboException arg0) {
				StringUtils.debug("arg0is" + arg0 + "");
			}

			@Override
			public void onComplete(String arg0) {
				StringUtils.debug("arg0 is " + arg0 + "");
				// Any non-empty reply counts as success; the body is not parsed.
				if (StringUtils.isNotEmtity(arg0)) {// 分享成功
					ToastUtils.showToast(context, "分享成功");
				} else {
					ToastUtils.showToast(context, "分享失败");
				}
			}
		});
	}

	/**
	 * Registers the callback, makes sure a token and a uid are available from the statics or from
	 * storage, then requests the friend list; the parsed WeiboFriendInfoResult goes to the
	 * callback, or null when the SDK reports an exception.
	 */
	public void getFollowInfo(final Activity mActivity, WeiboFriendInfoResponse mWeiboFriendInfoResponse) {
		weiboFriendInfoResponse = mWeiboFriendInfoResponse;
		mFollowRequestListener = new com.sina.weibo.sdk.net.RequestListener() {
			@Override
			public void onComplete(String response) {
				StringUtils.debug("arg0 is " + response + "");
				// An empty reply returns without calling the callback at all, while the exception
				// path passes null.
				if (CheckUtils.isEmpty(response)) {
					return;
				}
				Gson gson = new Gson();
				WeiboFriendInfoResult mWeiboFriendInfoResult = gson.fromJson(response, WeiboFriendInfoResult.class);
				weiboFriendInfoResponse.OnWeiboInfoResponse(mWeiboFriendInfoResult);
			}

			@Override
			public void onWeiboException(WeiboException e) {
				if (weiboFriendInfoResponse != null) {
					weiboFriendInfoResponse.OnWeiboInfoResponse(null);

				}
			}
		}

		;

		JSONObject json = new JSONObject();
		try {
			// Falls back to the token saved by AccessTokenKeeper when no Weibo auth has run in
			// this process.
			if (mAccessToken == null) {
				mAccessToken = AccessTokenKeeper.readAccessToken(mActivity);
			}
			json.put("access_token", mAccessToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (sp == null) {
			sp = mActivity.getSharedPreferences("weibo_uid", Context.MODE_PRIVATE);
		}

		// Tries the static uid first, then the "uid" key from "weibo_uid", with "" as the default.
		if (StringUtils.isEmpty(uid)) {
			uid = sp.getString("uid", "");
		}

		if (StringUtils.isEmpty(uid)) {
			Toast.makeText(mActivity, "sp存储uid错误", Toast.LENGTH_LONG).show();
		} else {
			com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI mFriendInfo = new com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI(mActivity, "YOUR_WEIBO_APP_KEY", mAccessToken);
			// uid is parsed as a long, so a non-numeric stored value throws NumberFormatException
			// here.
			mFriendInfo.friends(Long.parseLong(uid), 50, 0, true, mFollowRequestListener);
		}
	}

	/**
	 * 之前存在shareperference中的uid 就代表授权
	 */
	public boolean getUidState(Context context) {
		if (uid == null) {
			sp = context.getSharedPreferences("weibo_uid", Context.MODE_PRIVATE);
			uid = sp.getString("uid", null);
		}
		if (uid == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns true when the uid is empty both in the static field and in the "weibo_uid"
	 * preferences; a stored value is cached into the static uid as a side effect.
	 */
	public boolean uidIsNull(Context context) {
		if (sp == null) {
			sp = context.getSharedPreferences("weibo_uid", Context.MODE_PRIVATE);
		}
		if (StringUtils.isEmpty(uid)) {
			uid = sp.getString("uid", "");
		}
		if (StringUtils.isEmpty(uid)) {
			return true;
		}
		return false;
	}

	/**
	 * Needs mAccessToken set, as AuthListener does just before calling this; the profile parsed by
	 * JsonUtil.getUserInfo lands in weiboUserInfo and is reported only with a toast.
	 */
	public void updateWeiboInfo(final Activity activity) {
		requestListener = new com.sina.weibo.sdk.net.RequestListener() {

			@Override
			public void onComplete(String response) {
				StringUtils.debug("arg0 is " + response + "");
				if (StringUtils.isEmpty(response)) {
					return;
				}
				weiboUserInfo = JsonUtil.getUserInfo(response);
				if (weiboUserInfo != null) {
					ToastUtils.showToast(activity, "获取用户信息成功");
				}
			}

			@Override
			public void onWeiboException(WeiboException e) {
				ToastUtils.showToast(activity, "获取用户信息失败");

			}
		}

		;
		// 获取uid
		long uid = Long.parseLong(mAccessToken.getUid());
		usersAPI = new com.sina.weibo.sdk.openapi.UsersAPI(activity, "YOUR_WEIBO_APP_KEY", mAccessToken);
		usersAPI.show(uid, requestListener);
	}

	/**
	 * Set from SPUtil.getInstance() in getSinaAuth, getQQAuth and payToWX; loginListener writes
	 * the QQ token and openid through it, so getQQAuth must have run before a QQ login completes.
	 */
	SPUtil mSpUtil;

	/**
	 * 分享到QQ好友
	 * @param title 标题
	 * @param summary 摘要
	 * @param imageUrl 图片地址
	 * @param targetUrl 跳转地址
	 */
	public void shareToQQFActive(Activity activity, Context context, String title, String summary, String imageUrl, String targetUrl) {
		// The Tencent.createInstance result is stored in the static mTencent, the same field
		// getQQAuth and updateUserInfo use.
		mTencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", context);
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("appName", "走起WALKUP");
		params.putString("imageUrl", imageUrl);
		params.putInt("req_type", 1);
		params.putString("targetUrl", targetUrl);
		// All three callbacks are empty, so the caller gets no share result.
		mTencent.shareToQQ(activity, params, new com.tencent.tauth.IUiListener() {
			@Override
			public void onComplete(Object response) {
			}

			@Override
			public void onError(com.tencent.tauth.UiError e) {
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * 分享到QQ好友，链接或本地图片
	 * @param imageName 本地图片文件名
	 * @param url 分享地址
	 * @param isUrl true 分享链接，false 分享本地图片
	 */
	public void shareToQQFriend(Activity activity, Context context, String imageName, String url, Boolean isUrl) {
		mTencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", context);
		Bundle params = new Bundle();
		params.putString("title", "WALKUP 下一站，环游世界");
		params.putString("summary", "");
		params.putString("appName", "走起WALKUP");
		// isUrl is a Boolean unboxed here, so null throws NullPointerException; req_type 1 goes
		// with the link case and 5 with the local-image case.
		if (isUrl) {
			params.putInt("req_type", 1);
			params.putString("targetUrl", "" + Api.getShareMd5(url));
		} else {
			params.putInt("req_type", 5);
			// The image path is built from the external storage root, e.g. imageName "map" points
			// to the Walkup folder's map.png.
			params.putString("imageLocalUrl",
					Environment.getExternalStorageDirectory().getAbsolutePath() + "/Walkup/" + imageName + ".png");
		}
		mTencent.shareToQQ(activity, params, new com.tencent.tauth.IUiListener() {
			@Override
			public void onComplete(Object response) {
			}

			@Override
			public void onError(com.tencent.tauth.UiError e) {
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * 分享图片到微信
	 * @param type 0 好友，其它 朋友圈
	 * @param bitmap
	 * @param mWXAPI
	 */
	public void shareToWXFriend(int type, Bitmap bitmap,IWXAPI mWXAPI) {
		WXImageObject imgObj = new WXImageObject(bitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.title = "走起WALKUP";
		msg.description="WALKUP 下一站，环游世界";
		// The 100x100 thumbnail is scaled before the source is recycled, because a recycled bitmap
		// cannot be scaled; the caller's bitmap is recycled by this call and must not be drawn
		// afterwards.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
		bitmap.recycle();
		msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		if (type == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		mWXAPI.sendReq(req);
	}

	/**
	 * 分享通用标题、描述、图片到微信
	 * @param url 请求地址
	 * @param title 标题
	 * @param description 描述
	 * @param bmp 图片
	 */
	public void shareUrlToWXActive(Context context,String url, int type,IWXAPI mWXAPI,String title,String description,String activeTitle,Bitmap bmp) {
		WXWebpageObject webpage = new WXWebpageObject();
		// Prefixing "" turns a null url into the text "null" rather than a null field.
		webpage.webpageUrl = "" + url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		msg.setThumbImage(bmp);
		msg.thumbData = WXUtil.bmpToByteArray(bmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Only 0 selects a friend chat; every other value posts to the timeline.
		if (type == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;

		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		mWXAPI.sendReq(req);
	}
	/**
	 * 分享链接到微信
	 * @param type 0 好友，其它 朋友圈
	 * @param url
	 * @param mWXAPI
	 */
	public void shareUrlToWXFriend(Context context,String url, int type,IWXAPI mWXAPI) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "" + url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "走起WALKUP";
		msg.description = "WALKUP 下一站，环游世界";
		// The launcher icon is decoded again on each call for the thumbnail.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
		msg.setThumbImage(bmp);
		msg.thumbData = WXUtil.bmpToByteArray(bmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		if (type == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;

		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		mWXAPI.sendReq(req);
	}


	public void getQQAuth(Activity activity) {
		mSpUtil = SPUtil.getInstance();
		// initData must run first because it creates mTencent and loginListener. this.activity is
		// set here for the later UserInfo call in updateUserInfo.
		initData(activity);
		this.activity = activity;
		// Both branches end in login; a still-valid session is logged out first, so the user signs
		// in again and loginListener receives a new token.
		if (!mTencent.isSessionValid()) {
			mTencent.login(activity, scope, loginListener);
		} else {
			mTencent.logout(activity);
			mTencent.login(activity, scope, loginListener);
		}

	}

	/**
	 * Must run before any login because loginListener is built here; the scope "all" set here is
	 * what getQQAuth passes to login.
	 */
	public void initData(final Activity activity) {
		mTencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", activity);
		scope = "all";
		loginListener = new com.tencent.tauth.IUiListener() {
			@Override
			public void onComplete(Object response) {

				StringUtils.debug("onComplete:" + response);
				if (null == response) {
					ToastUtils.showToast(activity, WalkupConstant.QQLOGIN_ERROR_TOAST);
					return;
				}
				// The casts assume the SDK delivers a JSONObject; any other non-null type throws
				// ClassCastException.
				JSONObject jsonResponse = (JSONObject) response;
				if (null != jsonResponse && jsonResponse.length() == 0) {
					ToastUtils.showToast(activity, WalkupConstant.QQLOGIN_ERROR_TOAST);
					return;
				}
				ToastUtils.showToast(activity, WalkupConstant.QQLOGIN_SUCCESS_TOAST);
				StringUtils.debug("response:" + response);
				JSONObject obj = (JSONObject) response;
				try {
					String openID = obj.getString("openid");
					String accessToken = obj.getString("access_token");
					// A missing openid, access_token or expires_in throws JSONException, which is
					// caught after the success toast, so nothing is stored and no profile is
					// fetched.
					String expires = obj.getString("expires_in");
					// Token and openid go onto mTencent before updateUserInfo, which runs only
					// when mTencent.isSessionValid() is true.
					mTencent.setAccessToken(accessToken, expires);
					mTencent.setOpenId(openID);
					mSpUtil.setQQAccessToken(accessToken);
					mSpUtil.setQQOpenID(openID);
					updateUserInfo();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(com.tencent.tauth.UiError e) {
				ToastUtils.showToast(activity, WalkupConstant.QQLOGIN_ERROR_TOAST);
			}

			@Override
			public void onCancel() {
				ToastUtils.showToast(activity, WalkupConstant.QQLOGIN_CANCEL_TOAST);
				return;
			}
		};
	}

	UserInfo mInfo;
	String sex;

	/**
	 * Reads this.activity, which getQQAuth sets, and nothing is requested unless mTencent holds a
	 * valid session; the reply is parsed into qqInfo and sex.
	 */
	final void updateUserInfo() {
		if (mTencent != null && mTencent.isSessionValid()) {
			listener = new com.tencent.tauth.IUiListener() {
				@Override
				public void onError(com.tencent.tauth.UiError e) {

				}

				@Override
				public void onComplete(final Object response) {
					if (response == null) {
						return;
					}
					qqInfo = new Gson().fromJson(response.toString(), QQInfo.class);
					if (qqInfo != null) {
						// Only "男" maps to "1"; any other gender, including null or empty, maps to
						// "2".
						sex = "男".equals(qqInfo.getGender()) ? "1" : "2";
					}
				}

				@Override
				public void onCancel() {

				}
			};

			mInfo = new UserInfo(activity, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}

	/**
	 * 微信支付
	 */
	public void payToWX(final Activity mContext, final IWXAPI mApi, final int number, String userId) {
		// Posts the goods id and user id to Api.wxPay, then turns the goPayInfo in the reply into
		// a PayReq sent to WeChat; a reply without goPayInfo sends nothing and shows no toast.
		mSpUtil = SPUtil.getInstance();
		if (httpRequest == null) {
			httpRequest = new StepHttpRequest();
		}
		StepHttpRequest.IHttpResponse iHttpResponse = new StepHttpRequest.IHttpResponse() {
			@Override
			public void onSuccess(HttpResponseStatus data) {
				// data.getInfo() is the JSON parsed into WXPay, and each PayReq field is copied
				// from the matching goPayInfo value.
				String jsonString = data.getInfo();

				StringUtils.debug("jsonString 是" + jsonString);
				com.belleno.walkup.wxapi.WXPay mWXPay = new Gson().fromJson(jsonString, com.belleno.walkup.wxapi.WXPay.class);
				if (mWXPay != null && mWXPay.getGoPayInfo() != null) {
					com.belleno.walkup.wxapi.WXPay.GoPayInfoEntity mGoPayInfoEntity = mWXPay.getGoPayInfo();

					// 调起微信支付
					PayReq req = new PayReq();
					req.appId			= mGoPayInfoEntity.getAppid();
					req.partnerId		= 	mGoPayInfoEntity.getPartnerid();
					req.prepayId		= 	mGoPayInfoEntity.getPrepayid();
					req.nonceStr		= 	mGoPayInfoEntity.getNoncestr();
					req.timeStamp		= 	mGoPayInfoEntity.getTimestamp();
					req.packageValue	= 	mGoPayInfoEntity.getPackageName();
					req.sign			=	mGoPayInfoEntity.getSign();
					req.extData			= 	"app data"; // optional

					mApi.sendReq(req);
				}
			}

			@Override
			public void onException(String error) {
				StringUtils.debug("微信支付error");
				ToastUtils.showToast(mContext, "微信支付请求失败");
			}

			@Override
			public void onFailure(String data) {
				StringUtils.debug("微信支付data");
				ToastUtils.showToast(mContext, "微信支付请求失败");
			}
		};
		// The form body is built by hand, e.g. number 3 and userId "u1" give
		// "f_goods_id=3&userid=u1"; userId is appended as is.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("f_goods_id=");
		stringBuilder.append(number);
		stringBuilder.append("&userid=");
		stringBuilder.append(userId);
		httpRequest.request("wxpay", Api.wxPay, false, stringBuilder.toString(), iHttpResponse, null);
	}
}
