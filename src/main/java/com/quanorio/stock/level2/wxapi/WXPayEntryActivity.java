/*
 * Receives WeChat payment results: the launching intent and each later one go to the WeChat API,
 * and only responses of type 5 are acted on. On success, extData is split into an order id and a
 * group id, and a web view opens the order callback page for that order. A cancel or a
 * communication error shows a toast. Each of these three cases closes the activity, while other
 * error codes leave it open.
 */
package com.quanorio.stock.level2.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.WebViewActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import unnamed.ApiEndpoints;
import unnamed.Logger2;

/**
 * 支付回调
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
		
		// Responses of any other type are only logged by the line above.
		if (resp.getType() == 5) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK: // 支付成功
				// extData 格式：orderId_groupId
				String extData = ((PayResp)resp).extData;
				if (!StringUtils.isBlank(extData)) {
					// For example, "123_45" yields orderId "123" and groupId "45", and the group
					// id is then parsed as a long.
					String[] values = extData.split("_");
					String orderId = values[0];
					String groupId = values[1];
					Logger2.error("WXPayEntryActivity", "orderId->" + orderId + " groupId->" + groupId);
					// The page address is the ApiEndpoints base plus the order callback path with
					// orderId as its query, and it opens under the title "支付成功".
					WebViewActivity.gotoWebViewActivity(this, "支付成功", ApiEndpoints.ITOUGU_JRJ_COM_CN+"/order/weixin/callback.jspa?orderId="+orderId,Long.parseLong(groupId), 2);
				}else {
					// These toasts use the application context from MyApplication.get(), so they
					// stay valid after this activity finishes on the next line.
					Toast.makeText(MyApplication.get(),	"返回参数失败！", Toast.LENGTH_LONG).show();
				}
				this.finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toast.makeText(MyApplication.get(),	"您取消支付了", Toast.LENGTH_LONG).show();
			this.finish();
				break;
			case BaseResp.ErrCode.ERR_COMM:
				Toast.makeText(MyApplication.get(),	"支付失败，请重新支付", Toast.LENGTH_LONG).show();
			this.finish();
				break;
			// Other error codes fall through without a toast or finish, which leaves the result
			// screen open.
			default:
				break;
			}

		}
	

	}

}
