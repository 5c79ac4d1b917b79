/*
 * Holds shared constants: folders under the external storage root, a thumbnail and image file
 * name, editing background colours, font icons and names, text colours, photo request codes, and
 * the font server address. The folder paths are computed once, from the storage directory as it is
 * when the interface is first initialised. The three font arrays line up by index: entry 0 of
 * black_font_icon, color_font_icon and font_name (hksnzt01, hksnzt02, "hksnzt") all describe the
 * same font, so the ten entries must stay in the same order in all three.
 */
package com.zendanex.zitixiuxiu;

import android.graphics.Color;
import android.os.Environment;

/**
 * 常量
 * 
 */
public interface ConstantValue {

	/** 基础目录 */
	public final static String BASE_FOLDER = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/** SD卡本地资源文件夹 */
	public final static String LOCAL_RESOURCE_FOLDER = BASE_FOLDER
			+ "/zitixiuxiu/resource/";

	/** 图片缓存 */
	public final static String PICTURE_CACHE_FOLDER = BASE_FOLDER
			+ "/zitixiuxiu/cache/";

	/** 字库下载缓存 */
	public final static String CACHE_FOLDER = BASE_FOLDER
			+ "/zitixiuxiu/font_cache/";
	/** 临时缩略图名称 */
	public final static String THUMBNAIL_NAME = "thumb1.tmp";

	/** 编辑时背景颜色 */
	public final static int[] edit_bg = { Color.parseColor("#ffffff"),
			Color.parseColor("#f799b4"), Color.parseColor("#e1649c"),
			Color.parseColor("#fad8b2"), Color.parseColor("#fffac3"),
			Color.parseColor("#c8e4e5"), Color.parseColor("#c2d7ac") };

	/** 黑色字体图标资源 ID */
	int[] black_font_icon = { R.drawable.hksnzt01, R.drawable.jfwwt01,
			R.drawable.snzy01, R.drawable.llt01, R.drawable.mnyytj01,
			R.drawable.hyxkj01, R.drawable.hysgzt01, R.drawable.xbtn01,
			R.drawable.hytjtj01, R.drawable.xmzt01 };

	/** 彩色字体图标资源 ID */
	int[] color_font_icon = { R.drawable.hksnzt02, R.drawable.jfwwt02,
			R.drawable.snzy02, R.drawable.llt02, R.drawable.mnyytj02,
			R.drawable.hyxkj02, R.drawable.hysgzt02, R.drawable.xbtn02,
			R.drawable.hytjtj02, R.drawable.xmzt02 };

	/** 字体名称 DATA */
	String[] font_name = { "hksnzt", "jfwwt", "snzy", "llt", "mnyytj",
			"hyxkj", "hysgzt", "xbtn", "hytjtj", "xmzt" };

	/** 字体颜色 */
	public final static String[] font_color = { "#66CCCC", "#FF99CC", "#FF9999",
			"#FF6666", "#666699", "#99CC33", "#FFCC00", "#FF0033", "#FF9966",
			"#CC3399", "#FF6600", "#993366", "#CCCC33" };
	

	/** 图片的名称 */
	public final static String PNG_NAME = "forward.png";

	/** 拍照请求照片 */
	public final static int RESULT_PICTURE_BY_CAMERA = 100;
	/** 相册请求照片 */
	public final static int RESULT_PICTURE_BY_ALBUM = 101;

	/**
	 * Name of an encoding that every Java platform must support, so lookups by this name do not
	 * fail.
	 */
	public final static String CHARSET = "UTF-8";

	/** 请求字体URL */ 
	public final static String BASE_URL = "http://push.fontserver.example:8087/FontServer/";
	/**
	 * BASE_URL already ends with a slash, so appending "single" gives a complete path with no
	 * extra separator.
	 */
	public final static String GET_FONTS_URL = BASE_URL + "single";

	

}
