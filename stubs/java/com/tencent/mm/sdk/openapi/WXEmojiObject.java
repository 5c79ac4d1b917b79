/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves: an emoji
 * given by the path of its file.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {

	private static final String KEY_PATH = "_wxemojiobject_emojiPath";

	public String emojiPath;

	@Override
	public void serialize(Bundle bundle) {
		bundle.putString(KEY_PATH, emojiPath);
	}

	@Override
	public void unserialize(Bundle bundle) {
		emojiPath = bundle.getString(KEY_PATH);
	}
}
