/*
 * Robolectric tests for font fetching. Each test serves a fonts folder with a FontServer, starts
 * the app, and checks the server's request log, the saved font position and the EditText's
 * typeface. AsyncTasks run inline through the overridden executor, and the cache folder is emptied
 * before each test so the file counts start from zero.
 */
package com.zendanex.zitixiuxiu.activity;

import static com.zendanex.zitixiuxiu.TestDevice.app;
import static com.zendanex.zitixiuxiu.TestDevice.idle;
import static com.zendanex.zitixiuxiu.TestDevice.start;
import static com.zendanex.zitixiuxiu.TestDevice.tapItem;
import static com.zendanex.zitixiuxiu.TestDevice.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.EditText;

import com.zendanex.zitixiuxiu.ConstantValue;
import com.zendanex.zitixiuxiu.R;
import com.zendanex.zitixiuxiu.TestDevice;
import com.zendanex.zitixiuxiu.widget.HorizontalListView;

import fontserver.FontServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The font server stand-in runs in this process; the hosts file points the app's host at it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontTest {

	private final File cache = new File(ConstantValue.CACHE_FOLDER);
	private FontServer server;

	@Before
	public void setUp() {
		// Runs AsyncTasks on the calling thread, so each fetch has finished before the next
		// assertion runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		File[] cached = cache.listFiles();
		// listFiles returns null when the folder does not exist, so an empty array stands in for
		// it then.
		for (File file : cached == null ? new File[0] : cached) {
			file.delete();
		}
	}

	@After
	public void tearDown() {
		// server is set only by serve, which every test in this class calls first.
		server.stop();
	}

	private void serve(File fonts) throws Exception {
		server = new FontServer(fonts);
		server.start();
	}

	private static SharedPreferences preferences() {
		// The same preference file the app saves to, with fontposition holding the index of the
		// chosen font.
		return app().getSharedPreferences("localfrence", Context.MODE_PRIVATE);
	}

	private static HorizontalListView openFontList(PreviewActivity activity) {
		activity.findViewById(R.id.buttom_font_button).performClick();
		idle();
		return activity.findViewById(R.id.buttom_font_horizontallistview);
	}

	@Test
	public void tappedFontIsFetchedForTheText() throws Exception {
		serve(new File("stubs/fontserver/fonts"));
		PreviewActivity activity = start();
		EditText editText = activity.findViewById(R.id.et_preview);
		type(editText, "ab");
		Typeface typed = editText.getTypeface();
		HorizontalListView list = openFontList(activity);
		// One child per entry of ConstantValue.font_name shows the list was built from that array.
		assertEquals(ConstantValue.font_name.length, list.getChildCount());

		tapItem(list, 3);
		assertEquals(3, preferences().getInt("fontposition", 0));
		// The latest request carries the font name at position 3 and the whole typed text.
		assertEquals("FontServer: GET single enName=llt content=ab",
				server.requests.get(server.requests.size() - 1));
		idle();
		assertNotSame(typed, editText.getTypeface());
		// The font applied after the fetch leaves no file behind in the cache folder.
		assertEquals(0, cache.list().length);
	}

	@Test
	public void typingFetchesTheSavedFont() throws Exception {
		serve(new File("stubs/fontserver/fonts"));
		preferences().edit().putInt("fontposition", 5).commit();
		EditText editText = start().findViewById(R.id.et_preview);
		Typeface before = editText.getTypeface();
		type(editText, "字a");
		// Each typed letter sends a request with the whole text so far, using the saved position
		// 5.
		assertEquals(Arrays.asList("FontServer: GET single enName=hyxkj content=字",
				"FontServer: GET single enName=hyxkj content=字a"), server.requests);
		assertNotSame(before, editText.getTypeface());
	}

	@Test
	public void offlineTapFetchesNothing() throws Exception {
		serve(new File("stubs/fontserver/fonts"));
		PreviewActivity activity = start();
		TestDevice.offline();
		type(activity.findViewById(R.id.et_preview), "ab");
		tapItem(openFontList(activity), 2);
		assertEquals(app().getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
		// Offline, the tapped position is still saved, but no request ever reaches the server.
		assertEquals(2, preferences().getInt("fontposition", 0));
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void unknownFontKeepsTheTypefaceAndLeavesNoFile() throws Exception {
		// An empty folder gives the server no font to return for any request.
		serve(Files.createTempDirectory("no-fonts").toFile());
		EditText editText = start().findViewById(R.id.et_preview);
		Typeface before = editText.getTypeface();
		type(editText, "ab");
		// Two letters give two requests, yet the typeface remains the very same object.
		assertEquals(2, server.requests.size());
		assertSame(before, editText.getTypeface());
		assertEquals(0, cache.list().length);
	}
}
