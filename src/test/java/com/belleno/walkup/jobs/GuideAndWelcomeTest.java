/*
 * Starts NewGuideActivity and IndexActivity directly and checks what they start, ask for and
 * store. The guide test moves the ViewPager to its last page and presses the open button. It
 * answers the permission request with grants, then expects the guide to finish, a step_info flag
 * and the welcome screen. The IndexActivity tests cover the locale-dependent icon rows, the log-in
 * and register buttons, a version dialog fed by intent extras and the two-press back exit.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.IndexActivity;
import com.belleno.walkup.activities.NewGuideActivity;
import com.belleno.walkup.beans.VersionInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The first-run guide, the welcome screen. */
public class GuideAndWelcomeTest extends AppTest {

	/** The four pages, the open button on the last one, the permissions asked, then the welcome screen. */
	@Test
	public void guideAsksPermissionsThenOpensTheWelcomeScreenOnce() throws Exception {
		NewGuideActivity guide = Host.start(NewGuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_new_guide);
		assertEquals(4, pager.getAdapter().getCount());
		// The jump is made without smooth scrolling; Host.idle() then lets the pager lay out the
		// pages around the last one.
		pager.setCurrentItem(3, false);
		Host.idle();
		View open = null;
		// The pager keeps several pages as children, each with a tv_newhand_open, and only the
		// last page's copy is visible. If none is visible, open stays null and the click throws.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.tv_newhand_open);
			if (button.getVisibility() == View.VISIBLE) {
				open = button;
			}
		}
		open.performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(guide).getLastRequestedPermission();
		assertEquals(1, asked.requestCode);
		assertEquals(2, asked.requestedPermissions.length);
		// Under Robolectric, requesting permissions starts the system's permission-request
		// activity, which is the intent taken here.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(Host.app()).getNextStartedActivity().getAction());

		// The permissions are granted in the shadow before the callback, so any later permission
		// check agrees with the result passed in.
		shadowOf(Host.app()).grantPermissions(asked.requestedPermissions);
		guide.onRequestPermissionsResult(1, asked.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		Host.idle();

		assertTrue(guide.isFinishing());
		// The guide records its completion as is_version_for200 in the step_info preferences.
		assertTrue(Host.app().getSharedPreferences("step_info", Context.MODE_PRIVATE).getBoolean("is_version_for200", false));
		assertEquals(IndexActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
	}

	/** The e-mail locale shows the other social icons; log in opens the log-in screen for result 1, register replaces the welcome screen. */
	@Test
	public void welcomeOpensLogInAndRegister() throws Exception {
		IndexActivity index = Host.start(IndexActivity.class);
		assertEquals(View.GONE, index.findViewById(R.id.ll_index_cn).getVisibility());
		assertEquals(View.VISIBLE, index.findViewById(R.id.ll_index_en).getVisibility());

		index.findViewById(R.id.tv_login).performClick();
		ShadowActivity.IntentForResult login = shadowOf(index).getNextStartedActivityForResult();
		assertEquals("com.belleno.walkup.activities.LoginActivity", login.intent.getComponent().getClassName());
		// Log in is started for result with request code 1 and leaves the welcome screen open;
		// register, below, finishes it.
		assertEquals(1, login.requestCode);
		assertFalse(index.isFinishing());

		index.findViewById(R.id.tv_register).performClick();
		assertEquals("com.belleno.walkup.activities.RegisterActivity", shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(index.isFinishing());
	}

	/** A forced update from the start's version check leaves no "later" button. */
	@Test
	public void forcedVersionDialogHasNoLaterButton() throws Exception {
		Intent intent = new Intent(Host.app(), IndexActivity.class);
		// Only nowVersion is set in the version info; checkVersionState 3 is the case this test
		// names forced.
		VersionInfo info = new Gson().fromJson("{\"nowVersion\":\"2.1\"}", VersionInfo.class);
		intent.putExtra("checkVersionState", 3);
		intent.putExtra("versionInfo", info);
		Host.start(intent);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog shows the version as "(v" plus nowVersion plus ")", so 2.1 becomes "(v2.1)".
		assertEquals("(v2.1)", ((TextView) dialog.findViewById(R.id.tv_version_code)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.tv_version_later).getVisibility());
	}

	/** The first back only warns; a second within 2 s exits, a second after 2 s warns again. */
	@Test
	public void doubleBackExits() throws Exception {
		IndexActivity index = Host.start(IndexActivity.class);
		index.onBackPressed();
		assertEquals(Host.app().getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		// 2100 ms is past the 2 s window, so the second press only warns again; the third comes
		// within 2 s of it and finishes the screen.
		Host.pass(2100);
		index.onBackPressed();
		assertFalse(index.isFinishing());
		index.onBackPressed();
		assertTrue(index.isFinishing());
	}
}
