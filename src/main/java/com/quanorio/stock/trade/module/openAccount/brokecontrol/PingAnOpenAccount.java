/*
 * Starts the PingAn account-opening activity. It reads six fields from a JSON string and forwards
 * each one as an intent extra under the same key.
 */
package com.quanorio.stock.trade.module.openAccount.brokecontrol;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.quanorio.stock.trade.utils.StringUtils;
import com.jalvirex.mobile.account_pa.activity.MainActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class PingAnOpenAccount implements IOpenAccount{

	@Override
	public void openAccount(Context context, String url) {
		// A null context or an empty string returns without any toast.
		if (null == context || StringUtils.isEmpty(url)) {
			return ;
		}
		try {
			JSONObject params = new JSONObject(url);
			HashMap<String, String> map = new HashMap<>();
			// A missing key yields a null extra. A non-string value fails the cast and is caught
			// below.
			String aid = (String) params.opt("aid");
			String sid = (String) params.opt("sid");
			String ouid = (String) params.opt("ouid");
			String recommenderNo = (String) params.opt("recommenderNo");
			String ownerId = (String) params.opt("ownerId");
			String env = (String) params.opt("env");

			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("aid", aid);
			intent.putExtra("sid", sid);
			intent.putExtra("ouid", ouid);
			intent.putExtra("recommenderNo", recommenderNo);
			intent.putExtra("ownerId", ownerId);
			intent.putExtra("env", env);

			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "启动参数错误,插件启动失败", Toast.LENGTH_SHORT).show();
		}
		
	}
}
