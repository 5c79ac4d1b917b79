/*
 * Wraps MobclickAgent event calls so the analytics event ids and their attribute layout live in
 * one place. Each method sends one event. The first three pass a single string label,
 * shareToWxWithMethod maps an int index to a fixed label, and shareToWxWithContent sends a map of
 * three attributes.
 */
package com.zendanex.zitixiuxiu.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 
 * @ClassName: UmengUtils
 *
 * @Description: 所有 统计的东西都在这里写 (友盟统计)
 */
public class UmengUtils {

	/**
	 * Event ids passed to MobclickAgent.onEvent; each public method below uses exactly one of
	 * them.
	 */
	public static final String EVENT_FONT_SELECTED = "font_selected";
	public static final String EVENT_SHARE_CHANNEL = "share_channel";
	public static final String EVENT_XUANZI_SELECTED = "xuanzi_selected";
	public static final String EVENT_SHARE_METHOD = "share_to_wx_method";
	public static final String EVENT_SHARE_CONTENT = "share_to_wx_content";
	public static final String EVENT_BOTTOM_BTN_PRESSED = "bottom_btn_pressed";

	public static final int XUANZI_BTN = 0;
	public static final int FONT_BTN = 1;

	public static final int METHOD_FROM_WX = 0;
	public static final int METHOD_FROM_APP = 1;

	/**
	 * 
	 * 
	 * 友盟
	 * 
	 * 统计用户选中了哪种字体
	 */
	public static void selectFont(Context context, String fontName) {

		MobclickAgent.onEvent(context, EVENT_FONT_SELECTED, fontName);
	}

	/**
	 * 
	 * 友盟
	 * 
	 * 统计用户选择了哪种分享方式
	 */
	public static void shareChannel(Context context, String channelName) {

		MobclickAgent.onEvent(context, EVENT_SHARE_CHANNEL, channelName);
	}

	/**
	 * 
	 * 友盟
	 * 
	 * 统计用户选择了哪种炫字效果
	 */
	public static void selectXuanzi(Context context, String xuanziName) {

		MobclickAgent.onEvent(context, EVENT_XUANZI_SELECTED, xuanziName);
	}

	/**
	 * 
	 * 
	 * 岁分享到微信的具体方式 进行的统计
	 * 
	 */
	public static void shareToWxWithMethod(Context context, int method_index) {

		String methodName = null;

		// Only METHOD_FROM_WX (0) and METHOD_FROM_APP (1) are recorded; for example, an index of 2
		// returns without sending anything.
		switch (method_index) {
		case METHOD_FROM_WX:
			methodName = "微信进入";
			break;
		case METHOD_FROM_APP:
			methodName = "应用进入";
			break;
		default:
			return;
		}

		MobclickAgent.onEvent(context, EVENT_SHARE_METHOD, methodName);
	}

	/**
	 * 
	 * 将分享的内容进行统计
	 * 
	 */
	public static void shareToWxWithContent(Context context, String fontName,
			String xuanziName, String content) {
		// Fixed attribute keys hold the font, the effect and the text, each stored as given, so a
		// null argument becomes a null value.
		HashMap<String, String> map = new HashMap<>();
		map.put("字体名称", fontName);
		map.put("炫字效果", xuanziName);
		map.put("文字内容", content);

		MobclickAgent.onEvent(context, EVENT_SHARE_CONTENT, map);

	}

}
