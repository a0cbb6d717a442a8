/*
 * Creates a server account and logs it in through the app's own LoginApi, then saves the returned
 * user info so screens find a logged-in user. The account is returned, so tests can check
 * server-side fields. The password is signed by the same SignUtils call for both account and
 * login, so they match. execute() runs the call synchronously on the test thread.
 */
package com.belleno.walkup.jobs;

import com.belleno.walkup.Host;
import com.belleno.walkup.api.LoginApi;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.network.ApiClient;
import com.belleno.walkup.standin.GameServer;
import com.belleno.walkup.standin.World;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SignUtils;

/** A logged-in user: a stand-in account logged in through LoginApi and stored as LoginActivity stores it. */
final class SignIn {
	private SignIn() {
	}

	static World.Account user(GameServer server, String email, String nick) throws Exception {
		String password = SignUtils.signWithSalt("walk1234", 6);
		World.Account account = server.addAccount(email, password, nick);
		UserInfo info = ApiClient.getInstance(Host.app()).createService(LoginApi.class).loginByEmail(email, password,
				LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android").execute().body().getData().getUserInfo();
		PreferenceStore.getInstance().saveUserInfo(info);
		return account;
	}
}
