/*
 * Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves. It has no update
 * server to ask, so update only says so in the log.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";

	public static void update(Context context) {
		Log.i(TAG, "no update server is reachable; " + context.getPackageName()
				+ " is not checked for updates");
	}
}
