package com.belleno.walkup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Plays the host (Android) for the tests and the start: launches screens, runs started services. */
public final class Host {
	private Host() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A new process for each test: the app's static singletons, which live as long as the process
	 * on a phone, are let go (Robolectric keeps one class loader for many tests); the phone plays
	 * every sound file it is given (Robolectric's player knows none by itself).
	 */
	public static void prepare() throws Exception {
		forget("com.belleno.walkup.utils.PreferenceStore", "instance", "prefs", "editor");
		forget("com.belleno.walkup.utils.DbManager", "instance");
		forget("com.belleno.walkup.utils.SoundManager", "instance");
		forget("com.belleno.walkup.base.utils.SPUtil", "spUtil", "saveInfo", "saveEditor");
		forget("com.belleno.walkup.base.utils.StepUtil", "mStepUtil");
		forget("com.belleno.walkup.base.rong.activty.UserSession", "instance");
		forget("com.belleno.walkup.base.db.DbHelper", "db");
		forget("com.belleno.walkup.base.ForegroundChecker", "instance", "startedCount");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * Waits until the app's server calls in flight have answered, so that no answer of one test
	 * reaches the next (Robolectric keeps one process for the tests of a class).
	 */
	public static void awaitCalls() throws Exception {
		java.lang.reflect.Field field = com.belleno.walkup.network.ApiClient.class.getDeclaredField("instance");
		field.setAccessible(true);
		Object client = field.get(null);
		if (client == null) {
			return;
		}
		java.lang.reflect.Field retrofit = client.getClass().getDeclaredField("retrofit");
		retrofit.setAccessible(true);
		okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) ((retrofit2.Retrofit) retrofit.get(client)).callFactory()).dispatcher();
		for (int i = 0; i < 250 && dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0; i++) {
			Thread.sleep(20);
		}
	}

	private static void forget(String className, String... fields) throws Exception {
		for (String name : fields) {
			java.lang.reflect.Field field = Class.forName(className).getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, field.getType() == int.class ? (Object) 0 : null);
		}
	}

	/** Starts the manifest's launcher activity, as the phone's home screen does. */
	public static Activity launch() throws Exception {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return start(intent);
	}

	/** Starts the activity the intent names, through its whole setup. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return controller.get();
	}

	public static <T extends Activity> T start(Class<T> cls) throws Exception {
		return start(new Intent(app(), cls));
	}

	/** Runs the main looper's due tasks. */
	public static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Lets time pass on the main looper (delayed messages run). */
	public static void pass(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Waits up to 10 s for the condition, letting the main looper and the server stand-in answer. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			idle();
			runStartedServices();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Runs the services the app started, as the host would. */
	public static void runStartedServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			if (intent.getComponent() == null) {
				continue; // another app's service, bound by its action (e.g. billing): its stand-in answers
			}
			@SuppressWarnings("unchecked")
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		}
	}

	/** The next activity the app asked the host to start, started; null if none. */
	public static Activity next() throws Exception {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		if (intent.getComponent() == null) {
			intent.setComponent(intent.resolveActivity(app().getPackageManager()));
		}
		return start(intent);
	}

	/** The next screen the app asked the host for, past the host's own permission requests; not started. */
	public static Intent nextIntent() {
		Intent next;
		do {
			next = shadowOf(app()).getNextStartedActivity();
		} while (next != null && android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
		return next;
	}

	/**
	 * The camera permission the screen asked for, granted as the user grants it; the camera then
	 * takes a picture into the output the screen named. Returns how many cameras the screen started.
	 */
	public static int grantCameraAndShoot(Activity screen) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
		ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
		shadowOf(app()).grantPermissions(asked.requestedPermissions);
		screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		ShadowActivity.IntentForResult started, camera = null;
		int cameras = 0;
		while ((started = shadowOf(screen).getNextStartedActivityForResult()) != null) {
			if (MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction())) {
				cameras++;
				camera = started;
			}
		}
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		return cameras;
	}

	/** The phone's media store, as far as a camera's file:// output needs it: a scanned file keeps its address. */
	public static class MediaStoreStandIn extends ReadOnlyProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
	}

	/** The screen's name and the texts of its visible views, top to bottom. */
	public static String describe(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}

	/** The view showing text, or the nearest of its parents that takes clicks, clicked. */
	public static void click(Activity screen, String text) {
		View view = find(screen.getWindow().getDecorView(), text);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	public static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
