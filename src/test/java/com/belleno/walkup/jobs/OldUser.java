package com.belleno.walkup.jobs;

import com.belleno.walkup.base.bean.LoginInfoResult;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.utils.SPUtil;
import com.belleno.walkup.standin.GameServer;
import com.belleno.walkup.standin.World;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** A user of the older version: a stand-in account logged in through Api.login and stored as the older LoginActivity stores it (SPUtil). */
final class OldUser {
	private OldUser() {
	}

	/** A tap on a view of the older version, whose StepOnClickListener lets one click through every 2 s (its window is static). */
	static void tap(android.view.View view) throws Exception {
		java.lang.reflect.Field field = com.belleno.walkup.base.listener.StepOnClickListener.class.getDeclaredField("clickTime");
		field.setAccessible(true);
		field.setLong(null, android.os.SystemClock.elapsedRealtime() - 2000);
		view.performClick();
	}

	/** The texts the latest dialog shows. */
	static String dialogText() {
		StringBuilder out = new StringBuilder();
		texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(android.view.View view, StringBuilder out) {
		if (view instanceof android.widget.TextView) {
			out.append(((android.widget.TextView) view).getText()).append('\n');
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				texts(((android.view.ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	static World.Account user(GameServer server, String phone, String nick) throws Exception {
		World.Account account = server.addAccount(phone, "walk1234", nick);
		String body = new OkHttpClient().newCall(new Request.Builder()
				.url(Api.commonUrl + Api.login + "&phone=" + phone + "&password=walk1234").build()).execute().body().string();
		UserInfo info = ParseJson.getBean(body, LoginInfoResult.class).userinfo;
		SPUtil.getInstance().setUserInfo(info);
		return account;
	}
}
