/*
 * Decodes an image file at a power-of-two sample rate, so the bitmap fits within a given width and
 * height without loading the full-size pixels.
 */
package com.zendanex.zitixiuxiu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	/**
	 * 按能放进给定宽高的采样率解码图片
	 */
	public static Bitmap getCompressBitmap(String path, float width,
			float height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the rate until both scaled sides fit. For example, 1280x960 into 640x640 fails
		// at 1, then 640x480 fits at 2.
		while (options.outWidth / sampleSize > width
				|| options.outHeight / sampleSize > height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
