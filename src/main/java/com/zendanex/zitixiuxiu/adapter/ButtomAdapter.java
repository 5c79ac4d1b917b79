/*
 * Supplies image cells for a list widget, drawing each int of the array given to setData either as
 * a solid color or as a drawable resource, depending on the type passed with it. One position is
 * marked as selected: its cell shows the indicator image and a highlighted background, and
 * setSelect moves the mark and triggers a redraw.
 */
package com.zendanex.zitixiuxiu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zendanex.zitixiuxiu.R;

public class ButtomAdapter extends BaseAdapter {

	private int[] sourceId;
	private int type;
	/**
	 * Starts at 0, so the first cell is highlighted until setSelect is called.
	 */
	private int selectPosition = 0;
	private Context context;

	public ButtomAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Must run before the adapter is displayed, because getCount reads sourceId.length directly.
	 * Type 0 treats the ints as color values; any other type treats them as drawable resource ids.
	 */
	public void setData(int[] id, int type) {
		sourceId = id;
		this.type = type;
		notifyDataSetChanged();
	}

	public void setSelect(int position) {
		selectPosition = position;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return sourceId.length;
	}

	@Override
	public Object getItem(int position) {
		return sourceId[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.buttom_item_layout,
					null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_imagview);
			holder.selectImagview = (ImageView) convertView
					.findViewById(R.id.item_select_iamgview);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set the indicator and the background, because a recycled view still
		// carries whatever its previous position set.
		if (position == selectPosition) {

			holder.selectImagview.setVisibility(View.VISIBLE);
			convertView
					.setBackgroundResource(R.drawable.horizontallistview_item_select_bg);

		} else {
			holder.selectImagview.setVisibility(View.GONE);
			convertView.setBackgroundColor(Color.TRANSPARENT);

		}

		if (type == 0) {

			holder.imageView.setBackgroundColor(sourceId[position]);

		} else {
			holder.imageView.setBackgroundResource(sourceId[position]);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		ImageView selectImagview;
	}
}
