/*
 * Asks the system input method service to show the soft keyboard for a view, as an implicit
 * request.
 */
package com.zendanex.zitixiuxiu.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class MainUtil {

	/**
	 * 弹出软键盘
	 */
	public static void showInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
