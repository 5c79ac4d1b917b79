/*
 * Robolectric tests of PreviewActivity's sharing, each run after setUp mounts the SD card. Sending
 * draws the text onto the first edit background, writes forward.png and opens a share popup. The
 * popup's buttons start intents to QQ, Qzone and Weibo, or close it. Offline, sending only shows a
 * toast, and when started as an image picker the activity returns the picture. Native graphics
 * mode has Robolectric draw real pixels, which the bitmap checks rely on.
 */
package com.zendanex.zitixiuxiu.activity;

import static com.zendanex.zitixiuxiu.TestDevice.app;
import static com.zendanex.zitixiuxiu.TestDevice.install;
import static com.zendanex.zitixiuxiu.TestDevice.popup;
import static com.zendanex.zitixiuxiu.TestDevice.press;
import static com.zendanex.zitixiuxiu.TestDevice.send;
import static com.zendanex.zitixiuxiu.TestDevice.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.zendanex.zitixiuxiu.ConstantValue;
import com.zendanex.zitixiuxiu.R;
import com.zendanex.zitixiuxiu.TestDevice;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

	/**
	 * The file that sending writes; the share targets are checked against its bytes or its URI.
	 */
	private final File forward = new File(ConstantValue.PICTURE_CACHE_FOLDER + "forward.png");

	@Before
	public void setUp() throws Exception {
		TestDevice.mountSdCard();
	}

	/**
	 * Sums the absolute red, green and blue differences and ignores alpha, so the result runs from
	 * 0 to 765; red 0xFFFF0000 against white 0xFFFFFFFF gives 0 + 255 + 255 = 510.
	 */
	private static int distance(int colour, int other) {
		return Math.abs(Color.red(colour) - Color.red(other))
				+ Math.abs(Color.green(colour) - Color.green(other))
				+ Math.abs(Color.blue(colour) - Color.blue(other));
	}

	@Test
	public void sendDrawsTheTextOnTheBackgroundAndOpensThePopup() throws Exception {
		// Deleted first so that the file read below can only have come from this send.
		forward.delete();
		send(start());
		assertTrue(popup().isShowing());
		byte[] data = Files.readAllBytes(forward.toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the picture is stored as JPEG data
		// despite its .png name.
		assertEquals((byte) 0xff, data[0]);
		assertEquals((byte) 0xd8, data[1]);
		Bitmap picture = BitmapFactory.decodeFile(forward.getPath());
		int background = ConstantValue.edit_bg[0];
		int drawn = 0;
		for (int x = 0; x < picture.getWidth(); x++) {
			for (int y = 0; y < picture.getHeight(); y++) {
				// A pixel counts as drawn when it lies more than 90 from the background.
				drawn += distance(picture.getPixel(x, y), background) > 90 ? 1 : 0;
			}
		}
		// The corner must match the background within 12, a tolerance for lossy JPEG coding, and
		// more than 20 drawn pixels show that the text is there.
		assertTrue(distance(picture.getPixel(0, 0), background) < 12);
		assertTrue(drawn > 20);
	}

	@Test
	public void sendOfflineSaysSo() throws Exception {
		PreviewActivity activity = start();
		// Going offline between start and send makes send show the no_net toast and never create
		// the popup.
		TestDevice.offline();
		send(activity);
		assertEquals(app().getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
		assertNull(popup());
	}

	@Test
	public void qqOf82OrNewerGetsACopy() throws Exception {
		// 82 is the lowest version accepted; olderQqIsRefused checks 81.
		install("com.tencent.mobileqq", 82);
		PreviewActivity activity = send(start());
		press(R.id.ib_send_qq);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mobileqq.activity.JumpActivity", intent.getComponent().getClassName());
		// The file behind EXTRA_STREAM must hold exactly the bytes of forward.png.
		File copy = new File(((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertArrayEquals(Files.readAllBytes(forward.toPath()), Files.readAllBytes(copy.toPath()));
		assertFalse(popup().isShowing());
	}

	@Test
	public void olderQqIsRefused() throws Exception {
		install("com.tencent.mobileqq", 81);
		PreviewActivity activity = send(start());
		press(R.id.ib_send_qq);
		assertEquals(app().getString(R.string.qq_version_islow), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void qzoneAndWeiboGetThePictureWhenInstalled() throws Exception {
		// With activity checking on, Robolectric throws when no activity resolves a started
		// intent, so the first press of each button, before any target exists, must end in the
		// no_app_installed toast.
		shadowOf(app()).checkActivities(true);
		PreviewActivity activity = send(start());
		String[] packages = { "com.qzone", "com.sina.weibo" };
		int[] buttons = { R.id.ib_send_kongjian, R.id.ib_send_sinaweibo };
		for (int i = 0; i < packages.length; i++) {
			press(buttons[i]);
			assertEquals(app().getString(R.string.no_app_installed), ShadowToast.getTextOfLatestToast());

			ComponentName target = new ComponentName(packages[i], packages[i] + ".Share");
			IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			filter.addDataType("image/*");
			shadowOf(app().getPackageManager()).addActivityIfNotPresent(target);
			shadowOf(app().getPackageManager()).addIntentFilterForActivity(target, filter);
			activity.findViewById(R.id.btn_share).performClick();
			press(buttons[i]);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(packages[i], intent.getPackage());
			// These targets are addressed by package and get the file URI of forward.png itself.
			assertEquals(Uri.fromFile(forward), intent.getParcelableExtra(Intent.EXTRA_STREAM));
			assertFalse(popup().isShowing());
		}
	}

	@Test
	public void cancelClosesThePopup() throws Exception {
		send(start());
		press(R.id.ib_send_cancel);
		assertFalse(popup().isShowing());
	}

	@Test
	public void pickerGetsThePictureBack() throws Exception {
		// An image ACTION_GET_CONTENT intent resolves to PreviewActivity, so the app can serve as
		// a picture picker.
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		ComponentName picker = pick.resolveActivity(app().getPackageManager());
		assertEquals(PreviewActivity.class.getName(), picker.getClassName());
		// Started this way, sending returns the picture's URI with RESULT_OK and finishes, with no
		// popup.
		PreviewActivity activity = send(start(PreviewActivity.class, pick.setComponent(picker)).get());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(Uri.fromFile(forward), shadowOf(activity).getResultIntent().getData());
		assertTrue(activity.isFinishing());
		assertNull(popup());
	}
}
