/*
 * Robolectric test of HorizontalListView in the preview's font row. Swipes must scroll the row and
 * stop at both ends, and a tap after scrolling must still select the item under it, which the app
 * stores as fontposition in the localfrence preferences.
 */
package com.zendanex.zitixiuxiu.widget;

import static com.zendanex.zitixiuxiu.TestDevice.app;
import static com.zendanex.zitixiuxiu.TestDevice.idle;
import static com.zendanex.zitixiuxiu.TestDevice.swipe;
import static com.zendanex.zitixiuxiu.TestDevice.tapItem;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.zendanex.zitixiuxiu.R;
import com.zendanex.zitixiuxiu.TestDevice;
import com.zendanex.zitixiuxiu.activity.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

	@Test
	public void swipeScrollsWithinTheRowAndTapsFollow() throws Exception {
		PreviewActivity activity = TestDevice.start();
		TestDevice.offline();
		activity.findViewById(R.id.buttom_font_button).performClick();
		idle();
		HorizontalListView list = activity.findViewById(R.id.buttom_font_horizontallistview);
		// Captured before scrolling; its right edge minus the list width is the furthest the row
		// can scroll.
		View last = list.getChildAt(list.getChildCount() - 1);

		swipe(list, 250, 50, 10);
		// 200 is the distance from x 250 to x 50 used by the swipe.
		assertEquals(200, list.getScrollX());
		tapItem(list, 6);
		assertEquals(6, app().getSharedPreferences("localfrence", Context.MODE_PRIVATE)
				.getInt("fontposition", 0));

		// Two long swipes overshoot the remaining range, so the scroll must stop at the end rather
		// than run past it.
		swipe(list, 250, 0, 10);
		swipe(list, 250, 0, 10);
		assertEquals(last.getRight() - list.getWidth(), list.getScrollX());
		// The swipes back overshoot as well and must stop at 0.
		swipe(list, 0, 250, 10);
		swipe(list, 0, 250, 10);
		assertEquals(0, list.getScrollX());
	}
}
