/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves: it makes
 * the IWXAPI. WeChat is another app, the package com.tencent.mm: registration is a broadcast to it,
 * a request or response is an activity started in it with the message as extras, and what WeChat
 * hands back comes in the extras of the intent that starts the app's wxapi.WXEntryActivity.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class WXAPIFactory {

	public static final String WX_PACKAGE = "com.tencent.mm";
	public static final String ACTION_REGISTER = WX_PACKAGE + ".sdk.REGISTER";
	public static final String ACTION_MESSAGE = WX_PACKAGE + ".sdk.MESSAGE";
	public static final String KEY_APP_ID = "_wxapi_appid";
	public static final String KEY_CALLER = "_wxapi_caller_package";
	/** The lowest WeChat API that takes this SDK's messages. */
	private static final int SDK_API = 0x21010001;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context, appId);
	}

	private static class WXApi implements IWXAPI {

		private final Context context;
		private String appId;

		WXApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			if (!isWXAppInstalled()) {
				return false;
			}
			context.sendBroadcast(message(ACTION_REGISTER));
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return wxPackage() != null;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return getWXAppSupportAPI() >= SDK_API;
		}

		@Override
		public int getWXAppSupportAPI() {
			PackageInfo info = wxPackage();
			return info == null ? 0 : info.versionCode;
		}

		private PackageInfo wxPackage() {
			try {
				return context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Bundle bundle = new Bundle();
			req.toBundle(bundle);
			return send(bundle);
		}

		@Override
		public boolean sendResp(BaseResp resp) {
			Bundle bundle = new Bundle();
			resp.toBundle(bundle);
			return send(bundle);
		}

		private boolean send(Bundle bundle) {
			if (!isWXAppInstalled()) {
				return false;
			}
			context.startActivity(message(ACTION_MESSAGE).putExtras(bundle)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		}

		private Intent message(String action) {
			return new Intent(action).setPackage(WX_PACKAGE)
					.putExtra(KEY_APP_ID, appId)
					.putExtra(KEY_CALLER, context.getPackageName());
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent.getExtras();
			if (extras == null) {
				return false;
			}
			switch (extras.getInt(BaseReq.KEY_TYPE)) {
			case GetMessageFromWX.TYPE:
				handler.onReq(new GetMessageFromWX.Req(extras));
				return true;
			case SendMessageToWX.TYPE:
				handler.onResp(new SendMessageToWX.Resp(extras));
				return true;
			default:
				return false;
			}
		}
	}
}
