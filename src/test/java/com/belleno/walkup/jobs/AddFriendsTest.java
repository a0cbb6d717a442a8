package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.AddFriendsActivity;
import com.belleno.walkup.activities.FriendsDetailActivity;
import com.belleno.walkup.fragment.QcScanFragment;
import com.belleno.walkup.standin.World;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.WebUrls;
import com.belleno.walkup.utils.image.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Find and add friends: recommendations, search, the invite throttle, QR code, contacts, social invites. */
public class AddFriendsTest extends AppTest {
	private World.Account me;

	private static Activity openAddFriends() throws Exception {
		// The bare activity only serves as the navigator's context; the intent it asks for is then
		// started through its whole setup by Host.next.
		ActivityNavigator.openAddFriends(Robolectric.setupActivity(Activity.class));
		return Host.next();
	}

	private static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A list with headers or footers wraps its adapter; the wrapped one is counted, so a
		// paging footer adds no row: two recommended users give 2.
		return (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter).getCount();
	}

	/** The shown row of the list whose text view nameId reads name. */
	private static View row(ListView list, int nameId, String name) {
		// Lets pending list updates and layout run before searching; only children already laid
		// out are looked at, and rows without the name view are skipped.
		Host.pass(100);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView label = (TextView) list.getChildAt(i).findViewById(nameId);
			if (label != null && name.equals(label.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static String string(int id) {
		return Host.app().getString(id);
	}

	@Test
	public void recommendedUserIsInvitedAndPagingEndsWithTheLastPage() throws Exception {
		me = SignIn.user(server, "ann@walk.example", "Ann");
		World.Account bob = server.addAccount("bob@walk.example", "x", "Bob");
		server.addAccount("cleo@walk.example", "x", "Cleo");
		AddFriendsActivity screen = (AddFriendsActivity) openAddFriends();
		ListView list = (ListView) screen.findViewById(R.id.xlv_add_friends);
		Host.waitFor(() -> rows(list) == 2);

		row(list, R.id.tv_addfriends_name, "Bob").findViewById(R.id.tv_addfriend_add).performClick();
		Host.waitFor(() -> server.count("friend/friendApply") == 1);
		Host.waitFor(() -> string(R.string.send_invite_success).equals(ShadowToast.getTextOfLatestToast()));
		// The invite names Bob by his userId, and his row's button then reads the already-sent
		// text.
		assertEquals(bob.userId, server.last("friend/friendApply").params.get("targetUserId"));
		assertEquals(string(R.string.already_send_invite),
				((TextView) row(list, R.id.tv_addfriends_name, "Bob").findViewById(R.id.tv_addfriend_add)).getText().toString());

		screen.onLoadMore();
		// Time passes before the second page is awaited; its request carries page 2 and the list
		// still has two rows, so a page with nothing new adds none.
		Host.pass(2000);
		Host.waitFor(() -> server.count("friend/getFriendsRecommendList") == 2);
		assertEquals("2", server.last("friend/getFriendsRecommendList").params.get("page"));
		Host.pass(100);
		assertEquals(2, rows(list));
	}

	@Test
	public void anInviteIsSentAgainOnlyFiveMinutesAfterTheLastOne() throws Exception {
		me = SignIn.user(server, "ann@walk.example", "Ann");
		World.Account bob = server.addAccount("bob@walk.example", "x", "Bob");
		ListView list = (ListView) openAddFriends().findViewById(R.id.xlv_add_friends);
		Host.waitFor(() -> rows(list) == 1);
		View invite = row(list, R.id.tv_addfriends_name, "Bob").findViewById(R.id.tv_addfriend_add);
		invite.performClick();
		// The first invite stores its send time under Bob's userId; the throttle reads it back.
		Host.waitFor(() -> PreferenceStore.getInstance().getLong(bob.userId, 0L) > 0);

		// A click right after the first one is within five minutes and sends nothing.
		invite.performClick();
		// Rewinds the stored time to 5 × 60 × 1000 + 1 = 300001 ms ago, just past the five
		// minutes, so the next click sends.
		PreferenceStore.getInstance().putLong(bob.userId, System.currentTimeMillis() - 5 * 60 * 1000 - 1);
		invite.performClick();
		Host.waitFor(() -> server.count("friend/friendApply") >= 2);
		// Extra time lets any stray request arrive before exactly two are counted.
		Host.pass(200);
		assertEquals(2, server.count("friend/friendApply"));
	}

	@Test
	public void searchFindsAUserAndOpensTheProfile() throws Exception {
		me = SignIn.user(server, "ann@walk.example", "Ann");
		World.Account bob = server.addAccount("bob@walk.example", "x", "Bob");
		Activity screen = openAddFriends();
		screen.findViewById(R.id.tv_addfri_search).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_search).getVisibility());
		EditText input = (EditText) screen.findViewById(R.id.et_addfri_search);
		// The input is made the screen's current focus, as a tap on it would make it.
		shadowOf(screen).setCurrentFocus(input);
		input.setText(" Bob ");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView results = (ListView) screen.findViewById(R.id.lv_search);
		Host.waitFor(() -> rows(results) == 1);
		// The typed " Bob " arrives trimmed as the keyword.
		assertEquals("Bob", server.last("user/searchUserInfo").params.get("keyword"));

		results.performItemClick(results.getChildAt(0), 0, 0);
		Activity profile = Host.next();
		assertTrue(profile instanceof FriendsDetailActivity);
		assertEquals(bob.userId, profile.getIntent().getStringExtra("otherUserId"));
	}

	@Test
	public void anEmptySearchSendsNothing() throws Exception {
		me = SignIn.user(server, "ann@walk.example", "Ann");
		Activity screen = openAddFriends();
		screen.findViewById(R.id.tv_addfri_search).performClick();
		EditText input = (EditText) screen.findViewById(R.id.et_addfri_search);
		shadowOf(screen).setCurrentFocus(input);
		input.setText("   ");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.pass(200);
		assertEquals(0, server.count("user/searchUserInfo"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_search).getVisibility());
	}

	private static <T extends Fragment> T fragment(Activity activity, Class<T> cls) {
		// Returns the first fragment of the class that the support fragment manager holds; none is
		// a test failure.
		for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	@Test
	public void qrCodeShowsMyIdAndScanningAFriendsCodeOpensTheirProfile() throws Exception {
		me = SignIn.user(server, "ann@walk.example", "Ann");
		World.Account bob = server.addAccount("bob@walk.example", "x", "Bob");
		Activity screen = openAddFriends();
		screen.findViewById(R.id.rl_scan).performClick();
		Activity qr = Host.next();
		assertTrue(Host.describe(qr), Host.describe(qr).contains("WALKUP ID:" + (100000 + me.id)));

		Context phone = Host.app();
		// The app's ImageLoader encodes Bob's userId into the code string, which the scan callback
		// then gets as if the camera had read it.
		String bobsCode = new ImageLoader(phone).createShareQrCode(phone, new ImageView(phone), bob.userId, 200, 200);
		fragment(qr, QcScanFragment.class).onScanQRCodeSuccess(bobsCode);
		assertEquals(200, shadowOf((Vibrator) phone.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		Activity profile = Host.next();
		assertEquals(bob.userId, profile.getIntent().getStringExtra("otherUserId"));
		Host.waitFor(() -> "Bob".equals(((TextView) profile.findViewById(R.id.tv_detail_nickname)).getText().toString()));
	}

	/** From the album: a fresh scan tab shows no retry; a picture without a code shows it, one with Bob's code opens his profile. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anAlbumPictureWithAFriendsCodeOpensTheirProfile() throws Exception {
		me = SignIn.user(server, "ann@walk.example", "Ann");
		World.Account bob = server.addAccount("bob@walk.example", "x", "Bob");
		ActivityNavigator.openQrCode(Robolectric.setupActivity(Activity.class));
		Activity qr = Host.next();
		View scan = fragment(qr, QcScanFragment.class).getView();
		assertEquals(View.GONE, scan.findViewById(R.id.ll_retry).getVisibility());

		// Native graphics makes the bitmaps hold real pixels, so a drawn code survives saving and
		// reading back.
		Context phone = Host.app();
		ImageView shown = new ImageView(phone);
		new ImageLoader(phone).createShareQrCode(phone, shown, bob.userId, 200, 200);
		// The code image may be set later, so the test waits for the drawable before saving it.
		Host.waitFor(() -> shown.getDrawable() != null);
		File blank = new File(phone.getCacheDir(), "blank.png");
		File code = new File(phone.getCacheDir(), "bob.png");
		try (FileOutputStream out = new FileOutputStream(blank)) {
			// A 200 × 200 picture with nothing drawn on it, so it holds no code to find.
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		try (FileOutputStream out = new FileOutputStream(code)) {
			((BitmapDrawable) shown.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		scan.findViewById(R.id.btn_album).performClick();
		Intent pick = shadowOf(qr).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(qr).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(blank)));
		Host.waitFor(() -> scan.findViewById(R.id.ll_retry).getVisibility() == View.VISIBLE);
		scan.findViewById(R.id.ll_retry).performClick();
		assertEquals(View.GONE, scan.findViewById(R.id.ll_retry).getVisibility());

		scan.findViewById(R.id.btn_album).performClick();
		shadowOf(qr).receiveResult(shadowOf(qr).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(code)));
		// Drains every start request already queued, skipping permission requests, so the one
		// awaited next is the profile from this pick.
		while (Host.nextIntent() != null) {
		}
		Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
		assertEquals(bob.userId, Host.nextIntent().getStringExtra("otherUserId"));
	}

	@Test
	public void theUserIdOfAScannedShareLinkIsTheTextBetweenTheFirstEqualsAndAmpersand() throws Exception {
		me = SignIn.user(server, "ann@walk.example", "Ann");
		ActivityNavigator.openQrCode(Robolectric.setupActivity(Activity.class));
		Activity qr = Host.next();
		// The share link made for "u4711" yields that same id, and the profile is asked for at
		// once, without waiting on the server.
		fragment(qr, QcScanFragment.class).onScanQRCodeSuccess(WebUrls.getShareUrl("u4711"));
		Intent profile = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals("u4711", profile.getStringExtra("otherUserId"));
	}

	@Test
	public void aScannedCodeThatIsNoShareLinkAsksForARetry() throws Exception {
		me = SignIn.user(server, "ann@walk.example", "Ann");
		ActivityNavigator.openQrCode(Robolectric.setupActivity(Activity.class));
		Activity qr = Host.next();
		QcScanFragment scan = fragment(qr, QcScanFragment.class);
		// A link other than a share link shows the retry panel.
		scan.onScanQRCodeSuccess("https://www.example.com/");
		assertEquals(View.VISIBLE, scan.getView().findViewById(R.id.ll_retry).getVisibility());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void grantingTheContactsPermissionOpensThePhoneBookOnce() throws Exception {
		me = SignIn.user(server, "ann@walk.example", "Ann");
		Activity screen = openAddFriends();
		screen.findViewById(R.id.rl_phone).performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
		shadowOf(Host.app()).grantPermissions(asked.requestedPermissions);
		screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		int opened = 0;
		// Host.nextIntent skips the host's permission screens; the grant must open the phone book
		// exactly once.
		for (Intent next; (next = Host.nextIntent()) != null; ) {
			if ("phone".equals(next.getStringExtra("friend_type"))) {
				opened++;
			}
		}
		assertEquals(1, opened);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void phoneContactsWhoAreUsersGetAnInviteTheOthersAnSms() throws Exception {
		me = SignIn.user(server, "ann@walk.example", "Ann");
		World.Account bob = server.addAccount("13800000002", "x", "Bob");
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneBook("Bobby", "13800000002", "Carl", "13900000003"));
		shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
		Activity screen = openAddFriends();
		screen.findViewById(R.id.rl_phone).performClick();
		Activity contacts = Host.next();
		ListView list = (ListView) contacts.findViewById(R.id.lv_other_add);
		Host.waitFor(() -> rows(list) == 2);
		assertEquals("phone", server.last("user/isRegisteredUser").params.get("type"));
		// All numbers go in one request, joined by commas in phone-book order.
		assertEquals("13800000002,13900000003", server.last("user/isRegisteredUser").params.get("idGroup"));

		// A registered contact shows under the phone-book name, and the invite goes to Bob's
		// userId.
		row(list, R.id.tv_addfriends_name, "Bobby").findViewById(R.id.tv_addfriend_add).performClick();
		Host.waitFor(() -> server.count("friend/friendApply") == 1);
		assertEquals(bob.userId, server.last("friend/friendApply").params.get("targetUserId"));

		// An unregistered contact's row uses other views; its invite opens an SMS to his number
		// whose body starts with "WALKUP @Carl ".
		row(list, R.id.tv_other_add_name, "Carl").findViewById(R.id.tv_other_add_invite).performClick();
		Intent sms = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000003", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").startsWith("WALKUP @Carl "));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void aSocialInviteGoesThroughTheShareService() throws Exception {
		me = SignIn.user(server, "ann@walk.example", "Ann");
		Activity screen = openAddFriends();
		screen.findViewById(R.id.rl_qq).performClick();
		Host.idle();
		// The test expects the share service's answer to surface as a toast starting with the
		// share-error text.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(string(R.string.share_error)));
	}
}
