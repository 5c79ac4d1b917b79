/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves: an image
 * given by the path of its file.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	private static final String KEY_PATH = "_wximageobject_imagePath";

	public String imagePath;

	@Override
	public void serialize(Bundle bundle) {
		bundle.putString(KEY_PATH, imagePath);
	}

	@Override
	public void unserialize(Bundle bundle) {
		imagePath = bundle.getString(KEY_PATH);
	}
}
