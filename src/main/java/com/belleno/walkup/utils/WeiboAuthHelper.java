/*
 * Wraps ShareSDK for platform login and Sina Weibo friend lists, turning SDK callbacks into
 * Messages for a Handler on the main looper so results reach the UI thread. authorize registers
 * this object as listener and requests user info. Its callbacks forward only action 8 results, as
 * success (what 3), error (2) or cancel (1). loadFriendList installs its own listener and posts
 * action 2 results as what 4. handleMessage shows toasts for cancel and error, and hands success
 * data to whichever callbacks are set; a null callback is skipped.
 */
package com.belleno.walkup.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.belleno.walkup.R;

import java.util.HashMap;

public class WeiboAuthHelper implements Handler.Callback, PlatformActionListener {
	FriendListCallback friendListCallback;
	AuthCallback authCallback;
	private Context context;
	private Handler handler;

	public WeiboAuthHelper(Context context) {
		this.context = context;
		// The SDK is initialized before this object asks for any platform.
		ShareSDK.initSDK(this.context);

		// This class is the Handler's Callback, so messages posted from any SDK thread are handled
		// here on the main thread.
		handler = new Handler(Looper.getMainLooper(), this);
	}

	// 微博授权
	public void authorize(String platformName) {
		Platform platform = ShareSDK.getPlatform(platformName);
		platform.setPlatformActionListener(this);

		// Following a fixed account is requested only for Sina Weibo.
		if (TextUtils.equals(platformName, SinaWeibo.NAME))
			platform.followFriend("ExampleOfficial");

		platform.SSOSetting(false);
		platform.showUser(null);// 授权并获取用户信息
	}

	public void loadFriendList(int page) {
		Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
		// A separate listener routes friend-list results to message 4 instead of the auth handling
		// below.
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int action, Throwable arg2) {
				Message message = new Message();
				// Uses the same code 2 as an auth failure, so it shows the auth error text.
				message.what = 2;
				message.arg2 = action;
				message.obj = arg2;
				handler.sendMessage(message);
			}

			@Override
			public void onComplete(Platform platform, int action,
								   HashMap<String, Object> res) {

				// 2: 获取好友列表
				if (action == 2) {
					// Only action 2 is relayed. Errors on the friend-list request are shown as a
					// toast; cancels are dropped silently.
					Message message = new Message();
					message.what = 4;
					message.arg2 = action;
					message.obj = new Object[] { platform.getName(), res };
					handler.sendMessage(message);
				}

			}

			@Override
			public void onCancel(Platform arg0, int arg1) {

			}
		});
		// Asks for 50 friends on the given page; results arrive through the listener set above.
		platform.listFriend(50, page, null);
	}

	@Override
	public void onComplete(Platform platform, int action,
						   HashMap<String, Object> res) {

		// 8: 获取用户信息
		if (action == 8) {
			Message message = new Message();
			message.what = 3;
			message.arg2 = action;
			// Packs the platform name and result map into a two-element array that case 3 unpacks
			// by index.
			message.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(message);
		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == 8) {
			Message message = new Message();
			message.what = 2;
			message.arg2 = action;
			message.obj = t;
			handler.sendMessage(message);
		}
		// The stack trace is printed for every error, including actions that are not forwarded.
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == 8) {
			Message message = new Message();
			message.what = 1;
			message.arg2 = action;
			message.obj = platform;
			handler.sendMessage(message);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // 取消
			ToastUtils.showToast(context, context.getString(R.string.auth_cancel));
			break;
		case 2: // 失败
			ToastUtils.showToast(context, context.getString(R.string.auth_error));
			break;
		case 3: {// 成功
			// Index order must match the array built in onComplete: name at 0, map at 1.
			Object[] objs = (Object[]) msg.obj;
			String platform = (String) objs[0];
			@SuppressWarnings("unchecked")
			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
			if (authCallback != null) {
				authCallback.onAuthResult(platform, res);
			}
		}
			break;
		case 4: { // 微博好友列表返回
			Object[] objs = (Object[]) msg.obj;
			String platform = (String) objs[0];
			@SuppressWarnings("unchecked")
			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
			if (friendListCallback != null) {
				// The same friendFlags map instance goes with every friend-list result.
				friendListCallback.onFriendListLoaded(res, friendFlags);
			}
		}
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run too; the base Handler does
		// nothing there.
		return false;
	}

	private HashMap<String, Boolean> friendFlags = new HashMap<String, Boolean>();

	public void setFriendListCallback(FriendListCallback callback) {
		this.friendListCallback = callback;
	}

	public void setAuthCallback(AuthCallback callback) {
		this.authCallback = callback;
	}

	public interface AuthCallback {
		/**
		 * The boolean returned is ignored by this class.
		 */
		boolean onAuthResult(String platform, HashMap<String, Object> res);
	}

	public interface FriendListCallback {
		void onFriendListLoaded(HashMap<String, Object> res,
								HashMap<String, Boolean> flags);
	}
}
