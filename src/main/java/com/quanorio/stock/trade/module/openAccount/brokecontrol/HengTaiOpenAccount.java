/*
 * Starts the HengTai account-opening activity with a channel id read from a JSON string. The id
 * falls back to a fixed default when the input is blank, cannot be parsed or has no "ownerId" key.
 * The launch is aborted, with a toast, only when that key holds a non-string value.
 */
package com.quanorio.stock.trade.module.openAccount.brokecontrol;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.torvora.app.sjkh.MainActivity;
import com.quanorio.stock.trade.utils.StringUtils;

import org.json.JSONObject;

public class HengTaiOpenAccount implements IOpenAccount{

	@Override
	public void openAccount(Context context, String data) {
		String ownerId = "JRJTEST";
		if (null != context) {
			if (!StringUtils.isBlank(data)) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.has("ownerId")) {
						try {
							// A non-string value, such as a number or JSONObject.NULL, fails this
							// cast and is caught by the inner handler.
							ownerId = (String) jsonObject.opt("ownerId");
						} catch (Exception e) {
							System.out.print(e.getMessage());
							Toast.makeText(context, "启动参数错误,插件启动失败", Toast.LENGTH_SHORT).show();
							return;
						}
					} else {
						ownerId = "JRJTEST";
					}
				} catch (Exception e) {
					Log.e("error", "e->" + e.getMessage());
				}
			}

			Intent intent = new Intent(context, MainActivity.class);
			// Type is always 0 here; only the channel changes between calls.
			intent.putExtra(MainActivity.CRHParam.TYPE.getName(), 0);
			intent.putExtra(MainActivity.CRHParam.CHANNEL.getName(), ownerId);
			context.startActivity(intent);
		}
	}
}
