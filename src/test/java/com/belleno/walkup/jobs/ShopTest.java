/*
 * Exercises the shop, the WeChat entry screen and the WeChat pay-result screen against the server,
 * on a tall screen. shop() walks the real start-up path to the home map and its shop icon, then
 * waits for the catalogue to load. buy() taps a tile by its text and confirms the dialog. Each
 * test checks both the client (PreferenceStore user info, shop labels, the LocalStore counter) and
 * the server account, so a change visible on only one side fails. The payment tests feed results
 * straight to activities, through intent extras or callOnActivityResult.
 */
package com.belleno.walkup.jobs;

import static com.belleno.walkup.Host.click;
import static com.belleno.walkup.Host.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.ShopActivity;
import com.belleno.walkup.activities.SplashActivity;
import com.belleno.walkup.standin.World;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.wxapi.WXEntryActivity;
import com.belleno.walkup.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop (on a tall screen, so that the whole catalogue is laid out), the WeChat entry and pay-result screens: catalogue, buying with coins or diamonds, WeChat pay, in-app billing, redeem codes. */
@Config(qualifiers = "h1600dp")
public class ShopTest extends AppTest {

	/** The program's start for a logged-in user who has seen the guide: the home map, then its shop icon. */
	private Activity shop() throws Exception {
		// Set before the launch, because the start-up path reads it to skip the guide.
		PreferenceStore.getInstance().putBoolean("is_version_for200", true);
		Host.launch();
		// Two seconds pass so the start screen hands over to the home screen that Host.next
		// returns.
		Host.pass(2000);
		Activity home = Host.next();
		home.findViewById(R.id.iv_homepage_shop).performClick();
		Activity shop = Host.next();
		assertTrue(shop instanceof ShopActivity);
		// The catalogue comes from the server; waiting for a known tile makes sure tiles exist
		// before any click by text.
		Host.waitFor(() -> find(shop.getWindow().getDecorView(), "Coins x500") != null);
		return shop;
	}

	/** Taps the goods tile showing name and confirms in the purchase dialog. */
	private static void buy(Activity shop, String name) {
		// click finds the tile by its visible text, which only works if the tile is laid out; this
		// is why the class asks for an h1600dp screen.
		click(shop, name);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_shop_confirm).performClick();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void catalogueIsGroupedAndCoinsAreBoughtWithDiamonds() throws Exception {
		World.Account me = SignIn.user(server, "ann@walk.example", "Ann");
		Activity shop = shop();
		String screen = Host.describe(shop);
		assertTrue(screen.contains("Energy x1000"));
		assertTrue(screen.contains(shop.getString(R.string.invite_friends)));

		buy(shop, "Coins x500");
		// Coins are paid for in diamonds. The checks require the same totals in preferences, on
		// screen and on the server: 15 diamonds and 1000 coins.
		Host.waitFor(() -> PreferenceStore.getInstance().getUserInfo().getDiamond() == 15);
		assertEquals(1000, PreferenceStore.getInstance().getUserInfo().getMoney());
		assertEquals("1000", text(shop, R.id.tv_shop_gold));
		assertEquals("15", text(shop, R.id.tv_shop_diamond));
		assertEquals(15, me.diamond);
		assertEquals(1000, me.money);
	}

	@Test
	public void notEnoughCoinsIsRefusedAndNothingChanges() throws Exception {
		World.Account me = SignIn.user(server, "ann@walk.example", "Ann");
		// Changed on the server after the sign-in stored its own copy. Finding 50 in
		// PreferenceStore later shows that the shop refreshes user info from the server.
		me.money = 50;
		Activity shop = shop();
		buy(shop, "Energy x1000");
		Host.waitFor(() -> "Not enough coins".equals(ShadowToast.getTextOfLatestToast()));
		// A refused purchase adds no energy to the local counter.
		assertEquals(0, new LocalStore(shop).readCounter());
		assertEquals(50, PreferenceStore.getInstance().getUserInfo().getMoney());
		assertEquals(50, me.money);
	}

	@Test
	public void energyIsNotSoldWhileTheTankIsFull() throws Exception {
		SignIn.user(server, "ann@walk.example", "Ann");
		Activity shop = shop();
		// The counter is filled before the tap, so the shop refuses locally and never sends a
		// purchase request.
		new LocalStore(shop).incrementCounter(5000, 5000);
		click(shop, "Energy x1000");
		assertEquals(shop.getString(R.string.container_max), ShadowToast.getTextOfLatestToast());
		Host.pass(500);
		assertEquals(0, server.count("store/buyAppGameProps"));
	}

	@Test
	public void redeemCodeAddsItsRewardAndAnEmptyCodeIsNotSent() throws Exception {
		World.Account me = SignIn.user(server, "ann@walk.example", "Ann");
		Activity shop = shop();
		EditText input = (EditText) shop.findViewById(R.id.et_shop_input);
		// Whitespace alone counts as an empty code and is rejected before any request is made.
		input.setText("  ");
		shop.findViewById(R.id.tv_shop_exchange).performClick();
		assertEquals(shop.getString(R.string.exchange_not_null), ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.count("code/redeemCode"));

		input.setText("WALK2024");
		shop.findViewById(R.id.tv_shop_exchange).performClick();
		// The redeemed reward is applied to both the client and the server, which end at 30
		// diamonds.
		Host.waitFor(() -> PreferenceStore.getInstance().getUserInfo().getDiamond() == 30);
		assertEquals("30", text(shop, R.id.tv_shop_diamond));
		assertEquals(30, me.diamond);
	}

	@Test
	@Config(qualifiers = "+zh-rCN")
	public void payingMoneyNeedsWeChat() throws Exception {
		SignIn.user(server, "ann@walk.example", "Ann");
		Activity shop = shop();
		buy(shop, "Diamonds x60");
		// In this locale diamonds are bought through WeChat pay; with no WeChat app installed the
		// shop shows a toast and places no order.
		assertEquals(shop.getString(R.string.wechat_not_install), ShadowToast.getTextOfLatestToast());
		Host.pass(500);
		assertEquals(0, server.count("wxPay/orderPlace"));
	}

	@Test
	public void billingResultIsKeptUntilTheServerVerifiesIt() throws Exception {
		World.Account me = SignIn.user(server, "ann@walk.example", "Ann");
		Activity shop = shop();
		// The test plays a billing service that took the payment (the stand-in never does).
		Intent paid = new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"diamond_60\"}").putExtra("INAPP_DATA_SIGNATURE", "c2ln");
		// Request code 0 and the extras go straight into the shop's onActivityResult.
		shadowOf(shop).callOnActivityResult(0, Activity.RESULT_OK, paid);
		Host.waitFor(() -> server.count("store/googlePayGoods") == 1);
		Host.pass(200);
		// The signature reaches the server under the parameter name signtureData.
		assertEquals("c2ln", server.last("store/googlePayGoods").params.get("signtureData"));
		// The device copy is the purchase data and its signature joined by one comma.
		assertEquals("{\"productId\":\"diamond_60\"},c2ln", LocalStore.loadObject(shop, String.class, "shop_purchase.data"));
		assertEquals(20, PreferenceStore.getInstance().getUserInfo().getDiamond());
		assertEquals(20, me.diamond);
	}

	@Test
	public void weChatPayResultOfSuccessAsksTheServerToVerifyTheOrder() throws Exception {
		World.Account me = SignIn.user(server, "ann@walk.example", "Ann");
		// Stored in advance, because the order id sent for verification must equal this value.
		PreferenceStore.getInstance().putString("orderId", "o-7");
		// Error code 0 is the success path: a success toast, then a verification request.
		Activity paid = Host.start(new Intent(Host.app(), WXPayEntryActivity.class).putExtra("wx_resp_errcode", 0));
		assertEquals(paid.getString(R.string.success), ShadowToast.getTextOfLatestToast());
		Host.waitFor(() -> server.count("wxPay/orderVerification") == 1);
		Host.pass(200);
		assertEquals("o-7", server.last("wxPay/orderVerification").params.get("orderId"));
		assertEquals(20, PreferenceStore.getInstance().getUserInfo().getDiamond());
		assertEquals(20, me.diamond);

		// Code -2 shows the cancel toast and closes the screen; the count staying at 1 shows no
		// second verification was sent.
		Activity cancelled = Host.start(new Intent(Host.app(), WXPayEntryActivity.class).putExtra("wx_resp_errcode", -2));
		assertEquals(cancelled.getString(R.string.wxpay_cancel), ShadowToast.getTextOfLatestToast());
		assertTrue(cancelled.isFinishing());
		assertEquals(1, server.count("wxPay/orderVerification"));
	}

	@Test
	public void weChatEntryLaunchesTheAppOrShowsTheMessage() throws Exception {
		// "get" starts SplashActivity, while "show" displays the wx_ext_info text as a toast.
		Host.start(new Intent(Host.app(), WXEntryActivity.class).putExtra("wx_message", "get"));
		Intent launched = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), launched.getComponent().getClassName());

		Host.start(new Intent(Host.app(), WXEntryActivity.class).putExtra("wx_message", "show").putExtra("wx_ext_info", "Walk with me"));
		assertEquals("Walk with me", ShadowToast.getTextOfLatestToast());
	}
}
