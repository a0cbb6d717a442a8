/*
 * Runs NetService as the launcher and as a plain start would, and checks what it fetches and
 * broadcasts. loggedIn stores a user built from a new server account without any login request, so
 * the service's start is the first contact with the server for that user. versionState registers a
 * listener, starts the service and returns the first upgrade state it hears. The tests cover the
 * user refresh and avatar download, a refused token sending the user to the welcome screen, the
 * mapping from server versions to upgrade states, city downloads that run only on Wi-Fi, and
 * unpacking a city zip that holds folders.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.activities.HomepageActivity;
import com.belleno.walkup.activities.IndexActivity;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.dao.FileInfo;
import com.belleno.walkup.receiver.UpgradeAndTokenReceiver;
import com.belleno.walkup.service.NetService;
import com.belleno.walkup.standin.World;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.FileUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SignUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** service/NetService as the launcher starts it, and the screens that listen through receiver/UpgradeAndTokenReceiver. */
public class NetServiceTest extends AppTest {

	/** A logged-in user who has seen the new guide, so the launcher routes straight on. */
	private World.Account loggedIn() throws Exception {
		World.Account me = server.addAccount("net@example.com", SignUtils.signWithSalt("walk18", 6), "Netty");
		UserInfo user = new UserInfo();
		// Only id, token, name and current continent are stored; no login request is made.
		user.setUserId(me.userId);
		user.setToken(me.token);
		user.setNickName(me.nickName);
		user.setNowContinents(me.nowContinents);
		PreferenceStore.getInstance().saveUserInfo(user);
		PreferenceStore.getInstance().putBoolean("is_version_for200", true);
		return me;
	}

	@Test
	public void startRefreshesUserAndHandsVersionToTheLauncher() throws Exception {
		loggedIn();
		// The installed version 203 is at or above the lowest, 100, but below the newest, 300.
		server.setVersion(100, 300);
		Host.launch();
		// On start, the service saves the user's avatar to this cache file.
		File avatar = new File(Host.app().getExternalCacheDir(), "uploadFile.png");
		// Waits for both the avatar file and an upgrade broadcast.
		Host.waitFor(() -> avatar.exists() && shadowOf(Host.app()).getBroadcastIntents().stream()
				.anyMatch(sent -> "com.belleno.walkup.APP_UPGRADE".equals(sent.getAction())));
		assertEquals(1, server.count("user/getNewestUserInfo"));
		// Moves time on 2000 ms so the launcher goes to the next screen.
		Host.pass(2000);
		Intent next = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(HomepageActivity.class.getName(), next.getComponent().getClassName());
		// The (100, 300) versions set above reach home as state 2.
		assertEquals(2, next.getIntExtra("checkVersionState", 0));
	}

	@Test
	public void refusedTokenSendsUserToIndex() throws Exception {
		World.Account me = loggedIn();
		server.clearToken(me.userId);
		Host.launch();
		// A refused token clears the stored user id.
		Host.waitFor(() -> PreferenceStore.getInstance().getString("userId", null) == null);
		Intent next = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void versionStates() throws Exception {
		// the installed version code is 203
		assertEquals(1, versionState(1, 203));
		// An installed 203 equal to the newest gives 1, between lowest and newest gives 2, and
		// below the lowest gives 3.
		assertEquals(2, versionState(100, 300));
		assertEquals(3, versionState(300, 400));
	}

	/** NetService as checkVersionAndToken starts it for a visitor; the state a listening screen gets. */
	private int versionState(int low, int now) throws Exception {
		server.setVersion(low, now);
		final List<Integer> states = new ArrayList<>();
		UpgradeAndTokenReceiver receiver = new UpgradeAndTokenReceiver();
		// Records every state heard; only the first is returned.
		receiver.setUpgradeListener((state, info) -> states.add(state));
		receiver.registerUpgrade(Host.app());
		startNetService();
		Host.waitFor(() -> !states.isEmpty());
		// Unregisters so that a later call does not record into this list.
		receiver.unregister(Host.app());
		return states.get(0);
	}

	private static ServiceController<NetService> startNetService() {
		// create() and then startCommand(0, 1) run onCreate and onStartCommand with no flags and
		// start id 1.
		return Robolectric.buildService(NetService.class, new Intent(Host.app(), NetService.class)).create().startCommand(0, 1);
	}

	@Test
	public void cityResourcesOnWifiOnly() throws Exception {
		ServiceController<NetService> mobile = startNetService();
		// Without a Wi-Fi network set, the service stops itself and never asks for the city list.
		Host.waitFor(() -> shadowOf(mobile.get()).isStoppedBySelf());
		assertEquals(0, server.count("city/getCityFileResourceListByVersionNum"));

		ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		DbManager db = DbManager.getInstance(Host.app());
		startNetService();
		// The first Wi-Fi start stores the file list and its version.
		Host.waitFor(() -> !db.getAllFiles().isEmpty());
		assertEquals(1, PreferenceStore.getInstance().getInt("city_download_version", 0));
		// the next start downloads the listed cities and unpacks them
		ServiceController<NetService> wifi = startNetService();
		// Both conditions are needed, because allDownloaded is also true for an empty list.
		Host.waitFor(() -> shadowOf(wifi.get()).isStoppedBySelf() && allDownloaded(db));
		// A .nomedia file must exist, and the directory must hold more than one entry once the
		// cities are unpacked.
		assertTrue(new File(Host.app().getExternalFilesDir(null), ".nomedia").exists());
		assertTrue(Host.app().getExternalFilesDir(null).list().length > 1);
	}

	/** A city zip's folder entries become folders, so the files inside them unpack. */
	@Test
	public void cityZipWithFolders() throws Exception {
		// The zip is written into the external cache dir, where extractZip finds it by name;
		// try-with-resources closes the stream, finishing the zip before it is unpacked.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(Host.app().getExternalCacheDir(), "9.zip")))) {
			// In the zip format, a name ending in "/" is a folder entry.
			zip.putNextEntry(new ZipEntry("city9/"));
			zip.putNextEntry(new ZipEntry("city9/city9_a.json"));
			zip.write("{}".getBytes());
		}
		FileUtils.extractZip(Host.app(), "9.zip");
		File unpacked = new File(Host.app().getExternalFilesDir(null), "city9/city9_a.json");
		assertEquals("{}", new String(Files.readAllBytes(unpacked.toPath())));
	}

	private static boolean allDownloaded(DbManager db) {
		for (FileInfo file : db.getAllFiles()) {
			// Any file not yet downloaded ends the check at once.
			if (!file.getIsDownLoad()) {
				return false;
			}
		}
		return true;
	}
}
