/*
 * Handles JPush broadcasts: the extras of every intent are logged first, then the action decides
 * the reaction. Custom messages and notifications raise a local notification only while the app's
 * process is not in the foreground. Opening a notification in that state starts an activity chosen
 * by the keys "sysmsg" and "activemsg" in the EXTRA_EXTRA JSON, which showNotification also reads
 * to pick a sound. Registration, rich-push and connection actions are only logged.
 */
package com.belleno.walkup.base.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.belleno.walkup.R;
import com.belleno.walkup.base.activity.SettingActivity;
import com.belleno.walkup.base.activity.SplishActivity;
import com.belleno.walkup.base.rong.activty.activity.ConversationListActivity;
import com.belleno.walkup.base.utils.LogUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
	/**
	 * Fetched lazily on the first broadcast this receiver instance handles.
	 */
	NotificationManager notificationManager;

	public JPushReceiver() {
	}

	/**
	 * Builds a log-only dump of the extras, one "\nkey:..., value:..." line per key, reading each
	 * known key with its own type.
	 */
	private static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification id is stored as an int and the connection flag as a boolean, so
			// getString would give null for them.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_CONTENT_TYPE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			} else if (key.equals(JPushInterface.EXTRA_PUSH_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// Empty extra data is skipped with a log line instead of being parsed.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i("JPush", "This message has no Extra data");
					continue;
				}

				// Each JSON entry gets its own line, e.g. {"sysmsg":"1"} produces a line ending in
				// "value: [sysmsg - 1]".
				try {
					JSONObject json = new JSONObject(
							bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - "
								+ json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// Unparseable extra JSON is logged and the remaining keys are still dumped.
					Log.e("JPush", "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// 通知
	private void showNotification(Context context, Bundle bundle) {
		// The notification title comes from the content type extra and its text from the message
		// extra.
		String appName = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
		String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);

		LogUtils.e("=====" + extra);
		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);

		Notification notification = new Notification();
		notification.icon = context.getApplicationInfo().icon;

		notification
				.setLatestEventInfo(
						context,
						appName,
						msg,
						PendingIntent.getActivity(
								context,
								0,
								new Intent(context, SplishActivity.class),
								0));
		try {
			JSONObject mjsonObject = new JSONObject(extra);
			Iterator it = mjsonObject.keys();
			LogUtils.e("====" + it);

			while (it.hasNext()) {
				String myKey = it.next().toString();
				// 间接消息、系统消息
				if (myKey.equals("sysmsg")) {

					// Both keys set the same bundled chirp sound; with neither key present no
					// sound is set.
					notification.sound = Uri.parse("android.resource://"
							+ context.getPackageName() + "/" + R.raw.chirp);
					continue;

					// 主动消息、活动消息
				} else if (myKey.equals("activemsg")) {
					notification.sound = Uri.parse("android.resource://"
							+ context.getPackageName() + "/" + R.raw.chirp);

				}
			}
		} catch (JSONException e) {
			// If the extra JSON cannot be parsed, the notification is still shown, only without a
			// sound.
			e.printStackTrace();
		}

		// Fixed id 1, so each new notification replaces the previous one instead of stacking.
		notificationManager.notify(1, notification);

	}

	/**
	 * 判断是否在前台Activity
	 * */
	protected static boolean isAppOnForeground(Context context) {
		// Compares process names with the package name, so only the app's default process counts.
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Returns true when this package's process is running with foreground importance.
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// getRunningAppProcesses may return null; the app then counts as not in the foreground.
		if (appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo info : appProcesses) {
				if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& packageName.equals(info.processName)) {
					System.out.println("---------------包名-----------"
							+ info.processName);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (notificationManager == null)
			notificationManager = (NotificationManager) context
					.getSystemService(context.NOTIFICATION_SERVICE);
		Bundle bundle = intent.getExtras();
		Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + bundleToString(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d("JPush",
					"[MyReceiver] 接收Registration Id : "
							+ bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// While the app is in the foreground, no notification is raised for the custom
			// message.
			if (!isAppOnForeground(context)) {
				showNotification(context, bundle);
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
			// 弹出通知
			if (!isAppOnForeground(context)) {
				showNotification(context, bundle);
			}

			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: "
					+ bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
			// Opening a notification while the app is in the foreground starts nothing here.
			if (!isAppOnForeground(context)) {
				String activityId = bundle.getString(JPushInterface.EXTRA_EXTRA);

				try {

					// Each recognised key starts an activity carrying the push extras:
					// {"sysmsg":"x"} opens ConversationListActivity and {"activemsg":"x"} opens
					// SettingActivity, and a JSON holding both keys starts both.
					JSONObject mjsonObject = new JSONObject(activityId);
					Iterator it = mjsonObject.keys();
					LogUtils.e("====" + it);

					while (it.hasNext()) {
						String myKey = it.next().toString();
						// 间接消息、系统消息
						if (myKey.equals("sysmsg")) {

							Intent extraIntent = null;

							extraIntent = new Intent(context,
									ConversationListActivity.class);

							extraIntent.putExtras(bundle);
							// NEW_TASK is needed to start an activity from a receiver context;
							// CLEAR_TOP closes any activities above an existing instance.
							extraIntent
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(extraIntent);
							continue;

							// 主动消息、活动消息
						} else if (myKey.equals("activemsg")) {
							// 打开自定义界面
							Intent extraIntent = null;

							extraIntent = new Intent(context,
									SettingActivity.class);

							extraIntent.putExtras(bundle);
							extraIntent
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_NEW_TASK);

							context.startActivity(extraIntent);

						}
					}
				} catch (JSONException e) {
					// Malformed extra JSON leaves the tap without any activity started.
					e.printStackTrace();
				}

			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			// Reads false when the extra is missing.
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w("JPush", "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d("JPush", "[MyReceiver] Unhandled intent - "
					+ intent.getAction());
		}

	}
}
