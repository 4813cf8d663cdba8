/*
 * Receives WeChat callbacks for login: the launching intent and each later one go to the WeChat
 * API, which reports back through onReq and onResp. When a successful response belongs to an
 * authorization, the code is broadcast within this app's package instead of being shown. Every
 * other response is shown as a toast, and the activity closes after any response. The active flag
 * also closes the screen when it comes back into view after being paused.
 */
package com.quanorio.stock.level2.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 登录回调
 *
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;
	/**
	 * Cleared in onPause; onResume then finishes the activity so the empty screen is not left
	 * showing.
	 */
	boolean active = true;
	private boolean authRequest = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_send_empty);
		api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// Passes the launching intent to the API, which calls onReq or onResp on this object.
		api.handleIntent(getIntent(), this);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(!active){
			finish();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		active = false;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent before it is handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		case 1://认证请求
			authRequest = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		// A type-1 response also marks the flow as a login, so it is recognised even if onReq
		// never ran.
		if(resp.getType() == 1)
			authRequest = true;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			if(authRequest){
				SendAuth.Resp authResp = (SendAuth.Resp)resp;
				String code = authResp.code;
				Intent intent = new Intent();
				// setPackage limits the broadcast to this app, and the code travels under the
				// extra key "wx_code".
				intent.setAction("JRJ_com.quanorio.tougu.action_wx_login");
				intent.setPackage(getPackageName());
				intent.putExtra("wx_code", code);
				sendBroadcast(intent);
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			
		}
		// Login flows show no toast for any result code; other responses show the mapped string.
		if(!authRequest)
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		hideSoftInput();
		finish();
	}
	
}
