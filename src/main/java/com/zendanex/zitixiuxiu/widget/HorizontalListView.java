/*
 * Lays every adapter item out in one row and lets the row scroll sideways between 0 and
 * maxScrollX. Each item is measured at its natural width and centred vertically. onLayout rebuilds
 * all children from the adapter on each pass and recomputes maxScrollX. The gesture listener reads
 * that value to clamp drags and maps taps back to child positions. Adapter data changes trigger a
 * new layout through the registered observer.
 */
package com.zendanex.zitixiuxiu.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列adapter条目的列表, 可左右滑动, 点击条目时回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Furthest scroll offset: total child width minus the view's width, never below 0, set on each
	 * onLayout pass.
	 */
	private int maxScrollX;
	private final GestureDetector gestureDetector;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						// Claiming the down event is what lets the detector go on to report
						// scrolls and taps for this gesture.
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// distanceX is positive when the finger moves left, so the offset grows,
						// and the result is clamped to 0..maxScrollX.
						scrollTo(Math.max(0, Math.min(maxScrollX,
								getScrollX() + (int) distanceX)), 0);
						return true;
					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						Rect rect = new Rect();
						for (int i = 0; i < getChildCount(); i++) {
							View child = getChildAt(i);
							child.getHitRect(rect);
							// Child rectangles are in content coordinates, so the tap's x is
							// shifted by the scroll offset before the hit test.
							if (rect.contains((int) e.getX() + getScrollX(),
									(int) e.getY())) {
								// The child index equals the adapter position because onLayout
								// adds exactly one child per item, in order.
								performItemClick(child, i, adapter.getItemId(i));
								return true;
							}
						}
						return false;
					}
				});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(dataObserver);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Each pass discards the old children and asks the adapter for new views, passing null so
		// no view is reused.
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		int height = bottom - top;
		int childLeft = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
			// An unspecified width lets each child take its natural width, while its height is
			// capped at this view's height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			int childTop = (height - child.getMeasuredHeight()) / 2;
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
					childTop + child.getMeasuredHeight());
			childLeft += child.getMeasuredWidth();
		}
		// For example, children totalling 900 px in a 600 px wide view allow 300 px of scroll, and
		// a shrunk row pulls the current offset back within range.
		maxScrollX = Math.max(0, childLeft - (right - left));
		scrollTo(Math.min(getScrollX(), maxScrollX), 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
