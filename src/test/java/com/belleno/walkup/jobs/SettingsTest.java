/*
 * Drives the settings screen and each screen it opens through Robolectric, with a user logged in
 * on the server before every test. Tests start activities through Host and tap views by id. They
 * check the result in three places: the server's recorded requests and account fields, the values
 * kept in PreferenceStore, and toasts or the next started activity. Asynchronous work is awaited
 * with Host.waitFor. Host.pass lets a fixed time go by, so that a request which should not happen
 * would have had time to be counted. Tests that need the keyboard check install KeyboardUp through
 * @Config.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.HomepageActivity;
import com.belleno.walkup.activities.SettingActivity;
import com.belleno.walkup.dao.AchievementInfo;
import com.belleno.walkup.standin.World;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

/** Settings and the screens it leads to: feedback, FAQ, background guide, about us, language, web page. */
public class SettingsTest extends AppTest {
	/** The phone's keyboard is up and serving the tapped field (Robolectric's never is). */
	@Implements(InputMethodManager.class)
	public static class KeyboardUp extends ShadowInputMethodManager {
		/**
		 * Only the nickname tests install this shadow. All other ShadowInputMethodManager
		 * behaviour stays as Robolectric provides it.
		 */
		@Implementation
		protected boolean isActive() {
			return true;
		}
	}


	/**
	 * The server-side account of the logged-in user; tests read its fields to see what the server
	 * stored.
	 */
	private World.Account me;
	/**
	 * The app's preference singleton, read to check what the app kept on the device.
	 */
	private PreferenceStore prefs;
	/**
	 * Set only by openSettings; logOut needs it to hand the settings result back to the homepage.
	 */
	private HomepageActivity home;
	/**
	 * The intent the homepage started for result; receiveResult must get this same intent so the
	 * homepage can match it to its request.
	 */
	private Intent request;

	/**
	 * Runs before each test, so every test begins with a logged-in user and a current store
	 * handle.
	 */
	@Before
	public void logIn() {
		// PassportTest's helper logs in and returns the matching server account.
		me = PassportTest.logIn(server, "walker26@mail.example");
		prefs = PreferenceStore.getInstance();
	}

	/** The homepage's settings icon opens the settings screen (request 3). */
	private SettingActivity openSettings() throws Exception {
		// Starts from the homepage rather than from SettingActivity, so settings is opened for
		// result and its result can be routed back.
		home = Host.start(HomepageActivity.class);
		home.findViewById(R.id.iv_homepage_setting).performClick();
		// Robolectric only records startActivityForResult; the recorded intent is then started by
		// Host.
		request = shadowOf(home).getNextStartedActivityForResult().intent;
		return Host.start(request);
	}

	/**
	 * Types a nickname as a user would: tap the field, set the text, then press Done. The tests
	 * rely on the Done action to make the screen check and send the name.
	 */
	private void nickname(SettingActivity settings, String name) {
		EditText edit = (EditText) settings.findViewById(R.id.et_setting_nickname);
		edit.performClick();
		edit.setText(name);
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	@Test
	public void logOut() throws Exception {
		// An achievement row is saved first, so the test can show that logging out also empties
		// the local database.
		DbManager db = DbManager.getInstance(Host.app());
		db.saveAchievement(new AchievementInfo(9L, 0, System.currentTimeMillis(), 0));
		SettingActivity settings = openSettings();
		((ViewGroup) settings.findViewById(R.id.tb_setting)).getChildAt(2).performClick();
		// The third child of the settings toolbar opens the exit dialog; tv_dialog_exit in that
		// dialog confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_exit).performClick();
		assertTrue(settings.isFinishing());
		// Settings only closes with result code 4. The clearing and the navigation happen in the
		// homepage once it receives that result, so the result is passed on by hand and the looper
		// is idled.
		assertEquals(4, shadowOf(settings).getResultCode());
		shadowOf(home).receiveResult(request, 4, null);
		Host.idle();
		assertNull(prefs.getString("userId", null));
		assertNull(prefs.getString("token", null));
		// The default of -1 tells an absent key apart from a stored 0, so this shows money was
		// reset to 0 and not just removed.
		assertEquals(0, prefs.getInt("money", -1));
		assertTrue(db.getAllAchievements().isEmpty());
		assertEquals("com.belleno.walkup.activities.IndexActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(shadows = KeyboardUp.class)
	public void changeNickname() throws Exception {
		// Started directly, because no result needs to reach a caller here.
		SettingActivity settings = Host.start(SettingActivity.class);
		nickname(settings, "Rambler");
		// The server account and the local preference are updated separately, so each one is
		// awaited on its own.
		Host.waitFor(() -> "Rambler".equals(me.nickName));
		Host.waitFor(() -> "Rambler".equals(prefs.getString("nickName", null)));
		assertEquals("Changed successfully", ShadowToast.getTextOfLatestToast());
	}

	/** A name changed and then changed back is sent both times. */
	@Test
	@Config(shadows = KeyboardUp.class)
	public void changeNicknameAndBack() throws Exception {
		SettingActivity settings = Host.start(SettingActivity.class);
		nickname(settings, "Rambler");
		Host.waitFor(() -> "Rambler".equals(prefs.getString("nickName", null)));
		// nicknameRules shows that "Walker" on a fresh screen sends nothing. Here it must be sent,
		// so the unchanged check compares against the last saved name, not the name the screen
		// opened with.
		nickname(settings, "Walker");
		Host.waitFor(() -> "Walker".equals(prefs.getString("nickName", null)));
		assertEquals("Walker", me.nickName);
	}

	/** The nickname rules: 2 to 20 characters, no leading _, letters, digits, Chinese and _ only; unchanged sends nothing. */
	@Test
	@Config(shadows = KeyboardUp.class)
	public void nicknameRules() throws Exception {
		SettingActivity settings = Host.start(SettingActivity.class);
		// Lengths traced: "W" has 1 character and "Walker_of_the_world_1" has 21, one on each side
		// of the 2 to 20 range; "Walk er" fails only on its space.
		String[][] cases = {{"W", "The nickname must be 2 to 20 characters long"},
				{"Walker_of_the_world_1", "The nickname must be 2 to 20 characters long"},
				{"_walker", "The nickname may not start with _"},
				{"Walk er", "The nickname may only contain letters, digits, Chinese characters and _"}};
		for (String[] c : cases) {
			nickname(settings, c[0]);
			// The input is the assertion message, so a failure names the case that broke.
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
		}
		// The current name, which counts as unchanged; the 500 ms pass gives any request time to
		// reach the server before the count of zero is checked.
		nickname(settings, "Walker");
		Host.pass(500);
		assertEquals(0, server.count("user/changeNickName"));
	}

	@Test
	public void musicAndSoundToggles() throws Exception {
		SettingActivity settings = Host.start(SettingActivity.class);
		ToggleButton music = (ToggleButton) settings.findViewById(R.id.tb_setting_music);
		ToggleButton sound = (ToggleButton) settings.findViewById(R.id.tb_setting_sound);
		// Both toggles start checked when nothing is stored yet.
		assertTrue(music.isChecked() && sound.isChecked());
		music.performClick();
		sound.performClick();
		// The getBoolean default is true, so reading false proves that a value was written.
		assertFalse(prefs.getBoolean("isPlaying", true));
		assertFalse(prefs.getBoolean("isSoundPlaying", true));
		settings.finish();
		// A fresh screen must read the stored state back instead of resetting the toggle.
		settings = Host.start(SettingActivity.class);
		assertFalse(((ToggleButton) settings.findViewById(R.id.tb_setting_music)).isChecked());
	}

	@Test
	public void avatarFromGalleryThroughCrop() throws Exception {
		SettingActivity settings = Host.start(SettingActivity.class);
		settings.findViewById(R.id.iv_setting_header).performClick();
		// The avatar choices appear in a popup window, which is reached through the application
		// shadow; btnPicture is the gallery choice.
		shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btnPicture).performClick();
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A real 200×200 PNG in the external cache dir, so the crop screen gets an image it can
		// decode from the file Uri.
		File photo = new File(settings.getExternalCacheDir(), "gallery.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// After the gallery result, settings starts the crop screen for result, and the next line
		// collects that request.
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
		// The crop activity runs for real. Robolectric does not link it to its caller, so its
		// result code and intent are handed back to settings by hand.
		Activity cropper = Host.start(crop);
		cropper.findViewById(R.id.btn_crop_save).performClick();
		shadowOf(settings).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		// The crop result leads to a file upload and then a changeHeadImgUrl call; the URL the
		// server stores must equal the one kept in preferences.
		Host.waitFor(() -> server.count("user/changeHeadImgUrl") == 1);
		Host.waitFor(() -> me.headImgurl != null && me.headImgurl.equals(prefs.getString("headImgurl", null)));
		// The multipart upload must carry a part named uploadFile.
		assertTrue(server.last("file/uploadHeadImg").files.contains("uploadFile"));
	}

	@Test
	public void avatarFromTheCameraThroughCrop() throws Exception {
		SettingActivity settings = Host.start(SettingActivity.class);
		settings.findViewById(R.id.iv_setting_header).performClick();
		shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btnCamera).performClick();
		// The camera path ends at the same crop screen, which must open and stay open.
		assertEquals(1, Host.grantCameraAndShoot(settings));
		Activity cropper = Host.start(shadowOf(settings).getNextStartedActivityForResult().intent);
		assertFalse(cropper.isFinishing());
	}

	/** A settings item, tapped, opens its screen. */
	private Activity item(int id) throws Exception {
		// Each call starts a new settings screen; Host.next returns the activity that the tap
		// started.
		SettingActivity settings = Host.start(SettingActivity.class);
		settings.findViewById(id).performClick();
		return Host.next();
	}

	/**
	 * Sets the text directly, because the feedback fields act on the send button and not on a
	 * keyboard action.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void sendFeedback() throws Exception {
		Activity feedback = item(R.id.siv_feedback);
		type(feedback, R.id.et_feedback_deal, "More cities please");
		type(feedback, R.id.et_feedback_email, "walker@mail.org");
		feedback.findViewById(R.id.btn_feedback).performClick();
		// The feedback screen closes only after the send, so waiting for it to finish orders the
		// checks after the request.
		Host.waitFor(feedback::isFinishing);
		assertEquals("More cities please", server.last("message/subLeaveMessage").params.get("message"));
		assertEquals("walker@mail.org", server.last("message/subLeaveMessage").params.get("email"));
		assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
	}

	/** Feedback checks: text required (trimmed), e-mail optional but well formed. */
	@Test
	public void feedbackChecks() throws Exception {
		Activity feedback = item(R.id.siv_feedback);
		// Whitespace counts as empty, because the text is trimmed before the check.
		type(feedback, R.id.et_feedback_deal, "   ");
		feedback.findViewById(R.id.btn_feedback).performClick();
		assertEquals("Please write your feedback first", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.et_feedback_deal, "Nice");
		// Failing addresses: no @, no dot after the @, a doubled @, and a leading space, which
		// shows that the e-mail field is not trimmed.
		for (String bad : new String[]{"walker", "walker@mail", "walker@@mail.example", " walker@mail.org"}) {
			type(feedback, R.id.et_feedback_email, bad);
			feedback.findViewById(R.id.btn_feedback).performClick();
			assertEquals(bad, "The e-mail address is not valid", ShadowToast.getTextOfLatestToast());
		}
		Host.pass(500);
		// No rejected attempt may have reached the server.
		assertEquals(0, server.count("message/subLeaveMessage"));
		// An empty address is allowed and is sent with no email parameter at all, rather than an
		// empty one.
		type(feedback, R.id.et_feedback_email, "");
		feedback.findViewById(R.id.btn_feedback).performClick();
		Host.waitFor(feedback::isFinishing);
		assertNull(server.last("message/subLeaveMessage").params.get("email"));
	}

	@Test
	public void readFaq() throws Exception {
		Activity faq = item(R.id.siv_question);
		Host.waitFor(() -> server.count("message/appFAQList") == 1);
		// The extra time lets the list adapter fill after the response arrives.
		Host.pass(500);
		assertEquals(2, ((ListView) faq.findViewById(R.id.lv_ques_faq)).getAdapter().getCount());
		// The screen's visible text doubles as the assertion message.
		String shown = Host.describe(faq);
		assertTrue(shown, shown.contains("How do I get a visa?"));
		faq.findViewById(R.id.iv_ques_x).performClick();
		assertTrue(faq.isFinishing());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void backgroundGuide() throws Exception {
		Activity guide = item(R.id.siv_authority);
		ExpandableListView list = (ExpandableListView) guide.findViewById(R.id.elv_user_auth);
		// The first group shown is the generic one, before any phone maker is picked.
		guide.findViewById(R.id.tv_goto_set).performClick();
		assertEquals("其他", list.getExpandableListAdapter().getGroup(0));
		guide.findViewById(R.id.tv_change_phone).performClick();
		// Picking a maker in the dialog replaces the list, leaving two groups with that maker
		// first.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_auth_xiaomi).performClick();
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals("小米", list.getExpandableListAdapter().getGroup(0));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void aboutUsSavesQrCode() throws Exception {
		Activity about = item(R.id.siv_aboutus);
		about.findViewById(R.id.tv_about_wechat).performClick();
		// Tapping the WeChat entry shows the enlarged QR layout that the save button acts on.
		assertEquals(View.VISIBLE, about.findViewById(R.id.ll_about_big).getVisibility());
		about.findViewById(R.id.tv_about_save).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutUsAbroad() throws Exception {
		// Under the default locale the screen lists the Facebook and Twitter entries instead of
		// the WeChat QR code.
		String shown = Host.describe(item(R.id.siv_aboutus));
		assertTrue(shown, shown.contains("- Facebook -") && shown.contains("- Twitter -"));
	}

	@Test
	public void changeLanguage() throws Exception {
		Activity language = item(R.id.rl_setting_language);
		language.findViewById(R.id.rl_language_chinese).performClick();
		assertEquals("zh", prefs.getString("currency_language", null));
		// Choosing Chinese stores "zh", closes the language screen and restarts the app from
		// SplashActivity.
		assertTrue(language.isFinishing());
		Intent restart = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals("com.belleno.walkup.activities.SplashActivity", restart.getComponent().getClassName());
		// Tested with a bit mask because other flags may be set too. CLEAR_TASK removes screens
		// still showing the old language.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		String shown = Host.describe(Host.start(SettingActivity.class));
		// A newly started settings screen must now show its Chinese title.
		assertTrue(shown, shown.contains("设置"));
	}

	@Test
	public void webPageWithShare() throws Exception {
		// A plain Activity as caller shows that openWebView needs no particular calling screen.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityNavigator.openWebView(caller, server.url("/userdeal.html"), "1", "Walk event", null);
		Activity page = Host.next();
		ViewGroup bar = (ViewGroup) page.findViewById(R.id.tb_web_title);
		String shown = Host.describe(page);
		assertTrue(shown, shown.contains("Walk event"));
		assertEquals(server.url("/userdeal.html"), shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());
		// The third child of the title bar is the share button; it is shown here because the
		// second argument was "1", and tapping it opens a popup.
		bar.getChildAt(2).performClick();
		assertTrue(shadowOf(Host.app()).getLatestPopupWindow().isShowing());
		// With an empty URL and a null second argument, the share button is hidden and the page
		// falls back to a fixed default address.
		ActivityNavigator.openWebView(caller, "", null, null, null);
		page = Host.next();
		assertEquals(View.GONE, ((ViewGroup) page.findViewById(R.id.tb_web_title)).getChildAt(2).getVisibility());
		assertEquals("http://www.stridehub.example/", shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());
	}
}
