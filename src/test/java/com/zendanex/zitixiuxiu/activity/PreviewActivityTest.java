/*
 * Robolectric tests that drive PreviewActivity through TestDevice. They cover startup state,
 * typing, the background and font panels, the colour switch, camera and gallery pictures, the
 * picture dialog, analytics, feedback and the back key. Saved state is seeded in the localfrence
 * preferences before start. Effects are read back from views, preferences, toasts, broadcasts,
 * started intents and dialogs. Gallery is a content provider that the album test registers to
 * answer with a picture path.
 */
package com.zendanex.zitixiuxiu.activity;

import static com.zendanex.zitixiuxiu.TestDevice.app;
import static com.zendanex.zitixiuxiu.TestDevice.idle;
import static com.zendanex.zitixiuxiu.TestDevice.install;
import static com.zendanex.zitixiuxiu.TestDevice.start;
import static com.zendanex.zitixiuxiu.TestDevice.tapItem;
import static com.zendanex.zitixiuxiu.TestDevice.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.fb.ConversationActivity;
import com.zendanex.zitixiuxiu.ConstantValue;
import com.zendanex.zitixiuxiu.MyApplication;
import com.zendanex.zitixiuxiu.R;
import com.zendanex.zitixiuxiu.TestDevice;
import com.zendanex.zitixiuxiu.widget.HorizontalListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

	/**
	 * Requires at least one ForegroundColorSpan on every character, and requires every span's
	 * colour to be in the set parsed from ConstantValue.font_color.
	 */
	private static void assertColoured(EditText editText) {
		Set<Integer> colours = new HashSet<>();
		for (String colour : ConstantValue.font_color) {
			colours.add(Color.parseColor(colour));
		}
		Editable text = editText.getText();
		for (int i = 0; i < text.length(); i++) {
			// A span range of i to i+1 selects the spans that cover that single character.
			ForegroundColorSpan[] spans = text.getSpans(i, i + 1, ForegroundColorSpan.class);
			assertTrue(spans.length > 0);
			for (ForegroundColorSpan span : spans) {
				assertTrue(colours.contains(span.getForegroundColor()));
			}
		}
	}

	/**
	 * Reads the editor background's colour, and fails with a ClassCastException if the background
	 * is not a ColorDrawable.
	 */
	private static int background(PreviewActivity activity) {
		return ((ColorDrawable) activity.findViewById(R.id.preview_relativelayout).getBackground())
				.getColor();
	}

	@Test
	public void startOpensEditorWithSavedBackground() throws Exception {
		// Puts the WeChat package, with a version code, on the device before the app starts.
		install(WXAPIFactory.WX_PACKAGE, 0x21020001);
		app().getSharedPreferences("localfrence", Context.MODE_PRIVATE).edit()
				.putInt("bgpositon", 3).commit();
		PreviewActivity activity = start();
		assertSame(app(), MyApplication.getInstance());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.hint_textview).getVisibility());
		assertFalse(activity.findViewById(R.id.btn_share).isEnabled());
		// The saved position 3 selects edit_bg[3] as the starting background.
		assertEquals(ConstantValue.edit_bg[3], background(activity));
		// Any log line under the UmengUpdateAgent tag shows that the update check ran during
		// start.
		assertTrue(ShadowLog.getLogsForTag("UmengUpdateAgent").size() > 0);
		// The first broadcast sent is WeChat's register action, addressed to the WeChat package.
		Intent register = shadowOf(app()).getBroadcastIntents().get(0);
		assertEquals(WXAPIFactory.ACTION_REGISTER, register.getAction());
		assertEquals(WXAPIFactory.WX_PACKAGE, register.getPackage());
		// No toast at all, because the default device has a network.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedPositionsPastTheListsStartAtTheFirst() throws Exception {
		// Positions equal to each array's length point one past the last entry.
		app().getSharedPreferences("localfrence", Context.MODE_PRIVATE).edit()
				.putInt("bgpositon", ConstantValue.edit_bg.length)
				.putInt("fontposition", ConstantValue.font_name.length).commit();
		PreviewActivity activity = start();
		// The out-of-range background position falls back to entry 0.
		assertEquals(ConstantValue.edit_bg[0], background(activity));
		// Typing with the out-of-range font position must not throw, and the test asserts nothing
		// more.
		type(activity.findViewById(R.id.et_preview), "a");
	}

	@Test
	public void startOfflineSaysSo() throws Exception {
		TestDevice.offline();
		start();
		// Starting with no active network shows the no_net toast.
		assertEquals(app().getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typedLettersAreColouredAndEnableSend() throws Exception {
		PreviewActivity activity = start();
		EditText editText = activity.findViewById(R.id.et_preview);
		type(editText, "abc");
		assertColoured(editText);
		assertEquals(View.GONE, activity.findViewById(R.id.hint_textview).getVisibility());
		assertTrue(activity.findViewById(R.id.btn_share).isEnabled());

		// Clearing the text brings the hint back and disables send again.
		editText.setText("");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.hint_textview).getVisibility());
		assertFalse(activity.findViewById(R.id.btn_share).isEnabled());
	}

	@Test
	public void backgroundListSetsAndKeepsTheColour() throws Exception {
		PreviewActivity activity = start();
		View theme = activity.findViewById(R.id.buttom_theme_button);
		// This first click opens the panel and selects the button, and the second click further
		// down closes and deselects it.
		theme.performClick();
		idle();
		View panel = activity.findViewById(R.id.horizontallsitview_layout);
		ViewGroup list = activity.findViewById(R.id.buttom_editbg_horizontallistview);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertTrue(theme.isSelected());
		assertEquals(ConstantValue.edit_bg.length, list.getChildCount());
		// With no saved position, item 0 shows the tick before anything is tapped.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_select_iamgview).getVisibility());

		// Tapping item 2 sets that colour and moves the tick from item 0 to item 2.
		tapItem(list, 2);
		assertEquals(ConstantValue.edit_bg[2], background(activity));
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.item_select_iamgview).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_select_iamgview).getVisibility());

		theme.performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(theme.isSelected());
		// A new start reads the saved position and shows colour 2 again.
		assertEquals(ConstantValue.edit_bg[2], background(start()));
	}

	@Test
	public void colourSwitchTurnsLettersBlackAndBack() throws Exception {
		PreviewActivity activity = start();
		EditText editText = activity.findViewById(R.id.et_preview);
		type(editText, "ab");
		activity.findViewById(R.id.buttom_font_button).performClick();
		idle();
		HorizontalListView list = activity.findViewById(R.id.buttom_font_horizontallistview);
		View colourSwitch = activity.findViewById(R.id.font_color_switch_button);
		SharedPreferences preferences = app().getSharedPreferences("localfrence", Context.MODE_PRIVATE);

		// Switching colour off makes the letters plain black with no spans, sets the first font
		// image to hksnzt01, shows the closed switch and saves false.
		colourSwitch.performClick();
		idle();
		assertEquals(Color.BLACK, editText.getCurrentTextColor());
		assertEquals(0, editText.getText().getSpans(0, 2, ForegroundColorSpan.class).length);
		assertEquals(R.drawable.hksnzt01, list.getAdapter().getItem(0));
		assertEquals(R.drawable.font_color_close, shadowOf(colourSwitch.getBackground()).getCreatedFromResId());
		// The default true makes this check fail unless false was actually written.
		assertFalse(preferences.getBoolean("isShowColor", true));

		// Switching back on keeps the text, recolours every letter, restores hksnzt02 and the open
		// switch, and saves true.
		colourSwitch.performClick();
		idle();
		assertEquals("ab", editText.getText().toString());
		assertColoured(editText);
		assertEquals(R.drawable.hksnzt02, list.getAdapter().getItem(0));
		assertEquals(R.drawable.font_color_open, shadowOf(colourSwitch.getBackground()).getCreatedFromResId());
		assertTrue(preferences.getBoolean("isShowColor", false));
	}

	/** The gallery's provider: it answers the given column with a picture's path. */
	public static class Gallery extends ContentProvider {
		/**
		 * The name of the column that carries the path, so a test can offer it as _data or under
		 * another name.
		 */
		private final String column;
		private final String path;

		Gallery(String column, String path) {
			this.column = column;
			this.path = path;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
				String sortOrder) {
			// Returns one row for any query, with id 1 and the path under the chosen column, and
			// ignores projection, selection and sort order.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", column });
			cursor.addRow(new Object[] { 1, path });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		/**
		 * Inserts, deletes and updates change nothing and report no rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/**
	 * Writes a solid blue JPEG of the given size into the external storage root and returns the
	 * file. Both picture tests mount the SD card first, so the file lands under
	 * ConstantValue.BASE_FOLDER.
	 */
	private static File picture(String name, int width, int height) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/**
	 * Clicks a button on the most recent dialog, then lets the main looper run.
	 */
	private static void pressDialog(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		idle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cameraAndLocalFileShowThePictureScaled() throws Exception {
		TestDevice.mountSdCard();
		PreviewActivity activity = start();
		ImageView picture = activity.findViewById(R.id.edit_top_imageview);
		// A camera result that arrives before any picture file exists leaves the image view
		// hidden.
		shadowOf(activity).callOnActivityResult(ConstantValue.RESULT_PICTURE_BY_CAMERA, Activity.RESULT_OK, null);
		idle();
		assertEquals(View.GONE, picture.getVisibility());
		// A 1280x960 picture written under the name and folder the app reads camera results from.
		picture("camera.jpg", 1280, 960);

		activity.findViewById(R.id.buttom_image_button).performClick();
		pressDialog(R.id.dialog_buttom1);
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(ConstantValue.RESULT_PICTURE_BY_CAMERA, camera.requestCode);
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals(View.VISIBLE, picture.getVisibility());
		// The 1280-wide shot is shown at 640, half its width.
		assertEquals(640, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

		String local = picture("local.jpg", 300, 200).getPath();
		// The same file is offered once under the _data column and once under a title column, and
		// both routes must end with the picture shown.
		ShadowContentResolver.registerProviderInternal("gallery", new Gallery("_data", local));
		ShadowContentResolver.registerProviderInternal("other", new Gallery("title", local));
		for (String provider : new String[] { "gallery", "other" }) {
			// Clicking the shown picture reopens the dialog, and its second button opens the
			// album.
			picture.performClick();
			pressDialog(R.id.dialog_buttom2);
			IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(ConstantValue.RESULT_PICTURE_BY_ALBUM, album.requestCode);
			assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.intent.getData());
			shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://" + provider + "/images/1")));
			idle();
			// The 300-wide picture is shown at its full width.
			assertEquals(300, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pictureDialogDeletesCancelsAndNeedsAnSdCard() throws Exception {
		TestDevice.mountSdCard();
		picture("camera.jpg", 100, 100);
		PreviewActivity activity = start();
		View picture = activity.findViewById(R.id.edit_top_imageview);
		View imageButton = activity.findViewById(R.id.buttom_image_button);
		imageButton.performClick();
		// The third button closes the dialog.
		pressDialog(R.id.dialog_buttom3);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A camera result with camera.jpg present shows the picture.
		shadowOf(activity).callOnActivityResult(ConstantValue.RESULT_PICTURE_BY_CAMERA, Activity.RESULT_OK, null);
		idle();
		assertEquals(View.VISIBLE, picture.getVisibility());
		imageButton.performClick();
		// With a picture shown, the first button removes it and starts no camera.
		pressDialog(R.id.dialog_buttom1);
		assertEquals(View.GONE, picture.getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		// With storage removed, the first button shows the no_sdcard toast and starts nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		imageButton.performClick();
		pressDialog(R.id.dialog_buttom1);
		assertEquals(app().getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void analyticsGetsTheResumeAndWantsAnAppKey() throws Exception {
		// The analytics library prints this on System.err when it has no app key, which shows it
		// received the resume.
		String noKey = "Appkey is null or empty";
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream err = System.err;
		System.setErr(new PrintStream(log, true));
		try {
			start();
			// Polls up to 100 times at 50 ms, about 5 seconds, because the message can appear
			// after start returns.
			for (int i = 0; i < 100 && !log.toString().contains(noKey); i++) {
				Thread.sleep(50);
			}
		} finally {
			// Restores the original System.err even if start throws.
			System.setErr(err);
		}
		assertTrue(log.toString().contains(noKey));
	}

	@Test
	public void feedbackButtonOpensFeedback() throws Exception {
		PreviewActivity activity = start();
		((ViewGroup) activity.findViewById(R.id.title_relativelayout)).getChildAt(0).performClick();
		assertEquals(ConversationActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstBackPressAsksForASecond() throws Exception {
		PreviewActivity activity = start();
		// A single back press only shows the click_exit toast, and the activity keeps running.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app().getString(R.string.click_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
