/*
 * Receives callbacks from the WeChat SDK. Both the launch intent and later intents go to the SDK's
 * handleIntent, with this activity as the handler, so the SDK calls back onReq or onResp. A
 * request switches the application mode. A response closes the screen and shows a result message.
 */
package com.zendanex.zitixiuxiu.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.zendanex.zitixiuxiu.MyApplication;
import com.zendanex.zitixiuxiu.R;
import com.zendanex.zitixiuxiu.activity.PreviewActivity;
import com.zendanex.zitixiuxiu.utils.WXRegistUtils;

public class WXEntryActivity extends PreviewActivity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI wxapi = WXRegistUtils.getWXApi(this);
		// Without this call, neither onReq nor onResp would run for the launch intent.
		wxapi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Any incoming request switches the application into REQUEST_FROM_WX_MODE.
		MyApplication.getInstance().setMODE(MyApplication.REQUEST_FROM_WX_MODE);
	}

	@Override
	public void onResp(BaseResp resp) {
		// The screen closes whatever the outcome. An errCode other than the three cases below
		// shows no message.
		finish();
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:// 成功
			Toast.makeText(this, R.string.send_to_wx_success, Toast.LENGTH_SHORT).show();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
			Toast.makeText(this, R.string.send_to_wx_cancel, Toast.LENGTH_SHORT).show();
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:// 发送失败
			Toast.makeText(this, R.string.send_to_wx_fail, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		IWXAPI wxapi = WXRegistUtils.getWXApi(this);
		// An intent delivered to an already running instance arrives here, not in onCreate, so it
		// must be dispatched as well.
		wxapi.handleIntent(intent, this);
	}

}
