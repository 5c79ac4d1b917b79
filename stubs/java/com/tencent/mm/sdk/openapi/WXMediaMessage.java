/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves: the message
 * that carries one media object, an emoji or an image.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXMediaMessage {

	public interface IMediaObject {
		void serialize(Bundle bundle);

		void unserialize(Bundle bundle);
	}

	private static final String KEY_OBJECT = "_wxobject_identifier";

	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	void toBundle(Bundle bundle) {
		bundle.putString(KEY_OBJECT, mediaObject.getClass().getName());
		mediaObject.serialize(bundle);
	}

	static WXMediaMessage fromBundle(Bundle bundle) {
		IMediaObject object = WXEmojiObject.class.getName().equals(
				bundle.getString(KEY_OBJECT)) ? new WXEmojiObject()
				: new WXImageObject();
		object.unserialize(bundle);
		return new WXMediaMessage(object);
	}
}
