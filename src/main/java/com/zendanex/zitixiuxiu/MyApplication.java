/*
 * Keeps process-wide state reachable from anywhere: onCreate stores the instance in a static
 * field, and callers read and write the mode, image type and font list through plain getters and
 * setters. checkSendMode sets the mode from the action of the launching intent. getInstance
 * returns null until onCreate has run.
 */
package com.zendanex.zitixiuxiu;

import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.List;

/**
 * Application类
 * 
 */
public class MyApplication extends Application {

	public static final int SEND_OUT_MODE = 0;
	public static final int RETURN_IMAGE_MODE = 1;
	public static final int REQUEST_FROM_WX_MODE = 2;

	public static final int IMAGE_TYPE_PNG = 0;
	public static final int IMAGE_TYPE_GIF = 1;

	/**
	 * Starts as SEND_OUT_MODE, and checkSendMode leaves it unchanged for an action it does not
	 * recognise.
	 */
	private int MODE = SEND_OUT_MODE;

	private static MyApplication myApplication;
	private List<HashMap<String, String>> fontList;
	/**
	 * Defaults to 0, which equals IMAGE_TYPE_PNG.
	 */
	private int IMAGE_TYPE;

	public static MyApplication getInstance() {
		return myApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		myApplication = this;
	}

	/**
	 * 检测发送模式
	 * 
	 * @param intent
	 */
	public void checkSendMode(Intent intent) {
		// The null check comes first because calling equals on a null action would throw; an
		// intent with no action selects send-out mode.
		if (intent.getAction() == null) {
			setMODE(SEND_OUT_MODE);
		} else if (intent.getAction().equals(Intent.ACTION_MAIN)) {
			setMODE(SEND_OUT_MODE);
		} else if (intent.getAction().equals(Intent.ACTION_GET_CONTENT)
				|| intent.getAction().equals(Intent.ACTION_PICK)
				|| intent.getAction().equals(
						MediaStore.ACTION_IMAGE_CAPTURE)) {
			setMODE(RETURN_IMAGE_MODE);
		}
	}

	public List<HashMap<String, String>> getFontList() {
		return fontList;
	}

	public void setFontList(List<HashMap<String, String>> fontList) {
		this.fontList = fontList;
	}

	public int getIMAGE_TYPE() {
		return IMAGE_TYPE;
	}

	public void setIMAGE_TYPE(int iMAGE_TYPE) {
		IMAGE_TYPE = iMAGE_TYPE;
	}

	public int getMODE() {
		return MODE;
	}

	public void setMODE(int mODE) {
		MODE = mODE;
	}

}
