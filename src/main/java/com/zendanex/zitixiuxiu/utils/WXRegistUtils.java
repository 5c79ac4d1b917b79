/*
 * Wraps the WeChat SDK. getWXApi creates an API handle and registers it with APP_ID. The two send
 * methods use that handle to post the picture at FORWARD_PNG as a chat emoji or a timeline image,
 * and the reply method answers a request from WeChat with an emoji. Both send paths build their
 * request through buildReq, which sets the scene and a time-based transaction.
 */
package com.zendanex.zitixiuxiu.utils;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.zendanex.zitixiuxiu.ConstantValue;

/**
 * 微信注册与发送
 */
public class WXRegistUtils {

	/** 微信开放平台给本应用的AppID; 这份源码里没有真正的AppID */
	private static final String APP_ID = "wx_app_id";

	/**
	 * Path of the picture that both send methods share, made from the cache folder and the PNG
	 * name.
	 */
	private static final String FORWARD_PNG = ConstantValue.PICTURE_CACHE_FOLDER
			+ ConstantValue.PNG_NAME;

	public static IWXAPI getWXApi(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
		// Registration happens on every call, so each new handle is registered again before it is
		// returned.
		api.registerApp(APP_ID);
		return api;
	}

	/**
	 * 以表情发送到微信聊天
	 */
	public static void sendToWxWithEmo(IWXAPI api) {
		WXEmojiObject emoji = new WXEmojiObject();
		emoji.emojiPath = FORWARD_PNG;
		api.sendReq(buildReq(emoji, SendMessageToWX.Req.WXSceneSession));
	}

	/**
	 * 以图片发送到朋友圈
	 */
	public static void sendToWxTimeLine(IWXAPI api) {
		WXImageObject image = new WXImageObject();
		image.imagePath = FORWARD_PNG;
		api.sendReq(buildReq(image, SendMessageToWX.Req.WXSceneTimeline));
	}

	private static SendMessageToWX.Req buildReq(
			WXMediaMessage.IMediaObject object, int scene) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is the current time in milliseconds as text, so two requests made in the
		// same millisecond share one.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = new WXMediaMessage(object);
		req.scene = scene;
		return req;
	}

	/**
	 * 以表情回应微信的请求
	 */
	public static void sendRespToWxWithEmo(IWXAPI api, String path,
			Bundle bundle) {
		WXEmojiObject emoji = new WXEmojiObject();
		emoji.emojiPath = path;
		GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
		// The reply takes the transaction of the request unpacked from the bundle, which pairs the
		// answer with that request.
		resp.transaction = new GetMessageFromWX.Req(bundle).transaction;
		resp.message = new WXMediaMessage(emoji);
		api.sendResp(resp);
	}
}
