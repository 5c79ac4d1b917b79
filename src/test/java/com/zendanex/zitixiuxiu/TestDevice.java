package com.zendanex.zitixiuxiu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zendanex.zitixiuxiu.activity.PreviewActivity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** What the tests do to the device: start the app, touch it, and set its network, storage and apps. */
public final class TestDevice {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the launcher activity that the manifest names, as the launcher does. */
	public static PreviewActivity start() throws ClassNotFoundException {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return (PreviewActivity) start(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).get();
	}

	public static <T extends Activity> ActivityController<T> start(Class<T> activity, Intent intent) {
		// After setup() the activity is resumed and visible; idle() then runs what was posted to
		// the main looper during startup.
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		idle();
		return controller;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * With no active network, NetWorkHelper.isNetworkAvailable() returns false.
	 */
	public static void offline() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** Mounts the SD card at the folder that ConstantValue was built with. */
	public static void mountSdCard() throws IOException {
		Path base = Files.createDirectories(Paths.get(ConstantValue.BASE_FOLDER));
		ShadowEnvironment.setExternalStorageDirectory(base);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	public static void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	/** Types the text one letter at a time. */
	public static void type(EditText editText, String text) {
		for (char letter : text.toCharArray()) {
			editText.getText().append(letter);
		}
		idle();
	}

	/** Types a text and presses send. */
	public static PreviewActivity send(PreviewActivity activity) {
		// Text is typed first because the share button stays disabled while the text is empty.
		type(activity.findViewById(R.id.et_preview), "ab");
		activity.findViewById(R.id.btn_share).performClick();
		return activity;
	}

	public static PopupWindow popup() {
		return shadowOf(app()).getLatestPopupWindow();
	}

	/** Presses a button of the share popup. */
	public static void press(int button) {
		popup().getContentView().findViewById(button).performClick();
	}

	/** A finger's tap on the child at this position of a list. */
	public static void tapItem(ViewGroup list, int position) {
		View child = list.getChildAt(position);
		// The child's left is in content coordinates, and HorizontalListView adds the scroll back
		// to the touch x.
		tap(list, child.getLeft() + child.getWidth() / 2f - list.getScrollX(),
				child.getTop() + child.getHeight() / 2f);
	}

	public static void tap(View view, float x, float y) {
		// With equal start and end there is no move event, so the gesture detector sees a single
		// tap.
		swipe(view, x, x, y);
	}

	public static void swipe(View view, float fromX, float toX, float y) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
		if (fromX != toX) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, toX, y, 0));
		idle();
	}
}
