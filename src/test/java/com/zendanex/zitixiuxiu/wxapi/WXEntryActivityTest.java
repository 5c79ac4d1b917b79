/*
 * Robolectric tests of the app's WeChat exchange through the com.tencent.mm.sdk.openapi classes.
 * What the app sends is read back from the intents it starts, and what WeChat sends is built as a
 * bundle and delivered to WXEntryActivity. The version code given to the installed WeChat package
 * decides what the app may send. The tests cover chat and moments shares, WeChat asking for an
 * emoji, and WeChat's send results.
 */
package com.zendanex.zitixiuxiu.wxapi;

import static com.zendanex.zitixiuxiu.TestDevice.app;
import static com.zendanex.zitixiuxiu.TestDevice.install;
import static com.zendanex.zitixiuxiu.TestDevice.popup;
import static com.zendanex.zitixiuxiu.TestDevice.press;
import static com.zendanex.zitixiuxiu.TestDevice.send;
import static com.zendanex.zitixiuxiu.TestDevice.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.zendanex.zitixiuxiu.ConstantValue;
import com.zendanex.zitixiuxiu.MyApplication;
import com.zendanex.zitixiuxiu.R;
import com.zendanex.zitixiuxiu.activity.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** WeChat's part is played here: its package, the intents it gets and the ones it sends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WXEntryActivityTest {

	/**
	 * Every message the app sends must name this path, the picture that the preview's send writes.
	 */
	private static final String FORWARD = ConstantValue.PICTURE_CACHE_FOLDER + "forward.png";

	/** Starts the app, sends and presses a button of the share popup. */
	private static PreviewActivity share(int button) throws Exception {
		PreviewActivity activity = send(start());
		press(button);
		return activity;
	}

	/** The message that the app sent to WeChat, or null. */
	private static Intent toWeChat(Activity activity) {
		// Every outgoing intent is checked for WeChat's package and message action; a null passes
		// through, so callers can assert that nothing was sent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent != null) {
			assertEquals(WXAPIFactory.WX_PACKAGE, intent.getPackage());
			assertEquals(WXAPIFactory.ACTION_MESSAGE, intent.getAction());
		}
		return intent;
	}

	private static Intent fromWeChat(Bundle message) {
		// Wraps the bundle as extras of an intent to WXEntryActivity, the way WeChat hands
		// messages back.
		return new Intent(app(), WXEntryActivity.class).putExtras(message);
	}

	@Test
	public void chatGetsThePictureAsEmoji() throws Exception {
		PreviewActivity activity = share(R.id.ib_send_wechat);
		// Without the WeChat package installed, the press only shows a toast.
		assertEquals(app().getString(R.string.no_wx_installed), ShadowToast.getTextOfLatestToast());
		assertNull(toWeChat(activity));

		install(WXAPIFactory.WX_PACKAGE, 0x21020001);
		activity = share(R.id.ib_send_wechat);
		// The request is rebuilt from the started intent's extras, reading back what the app
		// wrote.
		SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat(activity).getExtras());
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(FORWARD, ((WXEmojiObject) req.message.mediaObject).emojiPath);
		assertFalse(popup().isShowing());
	}

	@Test
	public void momentsGetThePictureAsImage() throws Exception {
		// At 0x21020000, one below the version used for the passing case, moments are refused with
		// a toast.
		install(WXAPIFactory.WX_PACKAGE, 0x21020000);
		PreviewActivity activity = share(R.id.ib_send_timeline);
		assertEquals(app().getString(R.string.not_support_wx_timeline), ShadowToast.getTextOfLatestToast());
		assertNull(toWeChat(activity));

		install(WXAPIFactory.WX_PACKAGE, 0x21020001);
		activity = share(R.id.ib_send_timeline);
		SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat(activity).getExtras());
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(FORWARD, ((WXImageObject) req.message.mediaObject).imagePath);
	}

	@Test
	public void weChatsRequestIsAnsweredWithTheEmoji() throws Exception {
		install(WXAPIFactory.WX_PACKAGE, 0x21020001);
		GetMessageFromWX.Req request = new GetMessageFromWX.Req();
		// The answer must echo this transaction id.
		request.transaction = "wx-transaction";
		Bundle message = new Bundle();
		request.toBundle(message);
		WXEntryActivity activity = start(WXEntryActivity.class, fromWeChat(message)).get();
		// Being started by WeChat's request switches the application into the from-WeChat mode.
		assertEquals(MyApplication.REQUEST_FROM_WX_MODE, MyApplication.getInstance().getMODE());

		// Sending from this activity answers WeChat with the picture as an emoji and then finishes
		// the activity.
		send(activity);
		GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp(toWeChat(activity).getExtras());
		assertEquals("wx-transaction", resp.transaction);
		assertEquals(FORWARD, ((WXEmojiObject) resp.message.mediaObject).emojiPath);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void weChatsResultClosesWithItsToast() {
		// Parallel arrays pair each result code with its expected toast; -1 is not one of the
		// named codes, and 0 marks that no toast may appear.
		int[] codes = { BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL,
				BaseResp.ErrCode.ERR_SENT_FAILED, -1 };
		int[] toasts = { R.string.send_to_wx_success, R.string.send_to_wx_cancel,
				R.string.send_to_wx_fail, 0 };
		for (int i = 0; i < codes.length; i++) {
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			resp.errCode = codes[i];
			Bundle message = new Bundle();
			resp.toBundle(message);
			// Each result arrives once as the starting intent and once through newIntent to an
			// activity already started without a message, which must stay open until then.
			for (boolean asNewIntent : new boolean[] { false, true }) {
				// Clearing toasts keeps an earlier round's toast from meeting the check, above all
				// the null expected for -1.
				ShadowToast.reset();
				ActivityController<WXEntryActivity> controller;
				if (asNewIntent) {
					controller = start(WXEntryActivity.class, new Intent(app(), WXEntryActivity.class));
					assertFalse(controller.get().isFinishing());
					controller.newIntent(fromWeChat(message));
				} else {
					controller = start(WXEntryActivity.class, fromWeChat(message));
				}
				assertTrue(controller.get().isFinishing());
				assertEquals(toasts[i] == 0 ? null : app().getString(toasts[i]),
						ShadowToast.getTextOfLatestToast());
			}
		}
	}
}
