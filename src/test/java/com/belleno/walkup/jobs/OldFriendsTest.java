package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.base.activity.OthersAddFriendsActivity;
import com.belleno.walkup.base.receiver.AlarmReceiver;
import com.belleno.walkup.base.rong.activty.activity.GroupActivity;
import com.belleno.walkup.base.rong.activty.test.conversation.ConversationDynamicActivity;
import com.belleno.walkup.base.rong.activty.test.conversationlist.ConversationListDynamicActivtiy;
import com.belleno.walkup.base.rong.activty.test.subconversationlist.SubConversationListDynamicActivtiy;
import com.belleno.walkup.base.service.JPushService;
import com.belleno.walkup.base.service.StepDetector;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.StepUtil;
import com.belleno.walkup.standin.World;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;


/** Adding friends from contacts, the IM placeholder screens, the push service and the alarm receiver. */
public class OldFriendsTest extends AppTest {

	@Test
	@Config(qualifiers = "h800dp")
	public void contactsWhoWalkAreInvited() throws Exception {
		World.Account me = OldUser.user(server, "13800000031", "Me");
		World.Account bob = server.addAccount("13800000032", "walk1234", "Walker Bob");
		// Bob's number is stored with spaces and Carol's without; the usergroup check below shows
		// the spaces stripped and a comma after each number.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneBook("Bob", "138 0000 0032", "Carol", "13900000033"));
		Activity screen = Host.start(new Intent(Host.app(), OthersAddFriendsActivity.class).putExtra("friend_type", "1"));
		// Each poll round also calls Host.pass(100), so the screen's timed work can progress
		// between checks.
		Host.waitFor(() -> { Host.pass(100); return Host.describe(screen).contains("Walker Bob") && Host.describe(screen).contains("Carol"); });
		assertEquals("13800000032,13900000033,", server.last("checkisnotuser").params.get("usergroup"));
		ListView list = (ListView) screen.findViewById(R.id.lv_other_add_friends);
		View row = null;
		// Rows are matched on their tv_friend_location text, which holds the nickname in this
		// list. The last match wins, and if no row matches, the tap fails with a
		// NullPointerException.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView nick = (TextView) list.getChildAt(i).findViewById(R.id.tv_friend_location);
			if (nick != null && "Walker Bob".contentEquals(nick.getText())) {
				row = list.getChildAt(i);
			}
		}
		OldUser.tap(row.findViewById(R.id.iv_add_friend_btn));
		Host.waitFor(() -> server.count("friendapply") == 1);
		// isadded carries the invited user and added carries the one asking.
		assertEquals(bob.userId, server.last("friendapply").params.get("isadded"));
		assertEquals(me.userId, server.last("friendapply").params.get("added"));
		Host.waitFor(() -> "邀请好友Request sent,请等待对方回应".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Weibo friends without the Weibo app's result say it is missing; a type past 5 is refused. */
	@Test
	public void weiboMissingAndUnknownFriendType() throws Exception {
		OldUser.user(server, "13800000031", "Me");
		Host.start(new Intent(Host.app(), OthersAddFriendsActivity.class).putExtra("friend_type", "2"));
		// Both toasts are checked right after Host.start with no wait, and neither type sends a
		// checkisnotuser request.
		assertEquals("您未安装微博", ShadowToast.getTextOfLatestToast());
		Host.start(new Intent(Host.app(), OthersAddFriendsActivity.class).putExtra("friend_type", "6"));
		assertEquals("friend_type = 6不符合要求", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.count("checkisnotuser"));
	}

	/** The IM kit's placeholder screens open from its rong:// links (the main chat screens stay first for them). */
	@Test
	public void imPlaceholderScreensOpenFromTheirLinks() throws Exception {
		// Each row pairs an activity with a link its intent filter must resolve, and setPackage
		// limits matches to this app's activities.
		String base = "rong://" + Host.app().getPackageName();
		Object[][] screens = {
				{ConversationDynamicActivity.class, base + "/conversation/private?targetId=u2"},
				{com.belleno.walkup.base.rong.activty.test.conversationlist.ConversationDynamicActivity.class, base + "/conversation/group?targetId=g1&targetIds=u2,u3"},
				{ConversationListDynamicActivtiy.class, base + "/conversationlist?private=false"},
				{SubConversationListDynamicActivtiy.class, base + "/subconversationlist?type=private"}};
		for (Object[] screen : screens) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) screen[1])).setPackage(Host.app().getPackageName());
			assertTrue(Host.app().getPackageManager().queryIntentActivities(intent, 0).stream()
					.anyMatch(r -> ((Class<?>) screen[0]).getName().equals(r.activityInfo.name)));
			// The screen is then started explicitly and must not finish itself on launch.
			assertFalse(Host.start(intent.setClass(Host.app(), (Class<?>) screen[0])).isFinishing());
		}
		assertFalse(Host.start(GroupActivity.class).isFinishing());
	}

	/** The push service, once started, hears the app's custom push messages and logs their extras. */
	@Test
	public void pushServiceHearsCustomMessages() throws Exception {
		Host.app().startService(new Intent(Host.app(), JPushService.class));
		// startService only queues the service; runStartedServices creates it so that its receiver
		// gets registered.
		Host.runStartedServices();
		Intent push = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION").putExtra("message", "hello").putExtra("extras", "{\"city\":3}");
		assertTrue(shadowOf(Host.app()).getReceiversForIntent(push).stream().anyMatch(r -> r instanceof JPushService.MessageReceiver));
		// Api.isLog gates the logging, so it is switched on only around the broadcast and reset in
		// finally, which leaves other tests with the default.
		Api.isLog = true;
		try {
			Host.app().sendBroadcast(push);
			Host.idle();
		} finally {
			Api.isLog = false;
		}
		// The line logged under tag msg ends with the extras JSON exactly as it was sent.
		assertTrue(ShadowLog.getLogsForTag("msg").stream().anyMatch(log -> log.msg.endsWith("{\"city\":3}")));
	}

	/** After a step counted by the step service, the alarm stores the count with the time. */
	@Test
	public void alarmStoresTheStepCount() throws Exception {
		SensorManager sensors = (SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE);
		// The step service needs an accelerometer, so one is added before the startStep broadcast,
		// and the poll waits until a listener is registered.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		Host.app().sendBroadcast(new Intent("com.belleno.walkup.action.startStep"));
		Host.waitFor(() -> !shadowOf(sensors).getListeners().isEmpty());
		// Z readings of 10, 13 and 10 make a rise and fall; the test only requires that
		// StepDetector counts at least one step from them.
		for (float g : new float[] {10, 13, 10}) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, g}).build());
		}
		long from = System.currentTimeMillis();
		Host.app().sendBroadcast(new Intent(Host.app(), AlarmReceiver.class));
		Host.idle();
		assertTrue(StepDetector.getStepCount() > 0);
		// The entry stored by the alarm must fall between from and now and hold exactly the
		// detector's running count.
		assertEquals(StepDetector.getStepCount(), StepUtil.getInstance(Host.app()).getTimeStepNum(from, System.currentTimeMillis()));
	}
}
