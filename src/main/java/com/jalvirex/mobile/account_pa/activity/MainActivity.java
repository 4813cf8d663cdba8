/*
 * Runs once and closes itself: it sets up the framework, stores the host's extras, then opens the
 * first page or shows a toast.
 */
package com.jalvirex.mobile.account_pa.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalvirex.mobile.account_pa.js.KHJsApi;
import com.jalvirex.mobile.account_pa.utils.CommonUtil;
import com.pingan.core.happy.PAConfig;
import com.pingan.core.happy.PAHappy;
import com.pingan.core.happy.http.util.ApplicationUtil;

/**
 * Entry of the account-opening plugin. The host passes aid, sid, ouid, recommenderNo, ownerId and
 * env; they are kept in the "sp_sp" preferences that the pages read through KHJsApi. env picks
 * the environment of the framework config (its TAG), whose kh_start_url is the first page,
 * opened in CommonWebActivity.
 */
public class MainActivity extends BaseActivitry {
	private static final String[] EXTRAS = { "aid", "sid", "ouid", "recommenderNo", "ownerId", "env" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The framework is set up before its device id is set, and before any config value is read
		// below.
		PAHappy.getInstance().init(this);
		PAHappy.getInstance().setDeviceId(unnamed.UserManager.getInstance().getDeviceId());
		ApplicationUtil.init(getApplicationContext());
		String env = getIntent().getStringExtra("env");
		if (!TextUtils.isEmpty(env)) {
			// The environment must be switched before kh_start_url is read, since env decides
			// which config values apply.
			PAConfig.reSetConfigTAG(getApplicationContext(), env);
		}
		SharedPreferences.Editor editor = getSharedPreferences(KHJsApi.spName, MODE_PRIVATE).edit();
		for (String key : EXTRAS) {
			String value = getIntent().getStringExtra(key);
			// A missing extra is stored as "", so pages always find every key in the preferences.
			editor.putString(key, value == null ? "" : value);
		}
		// commit writes synchronously, so the values are stored before the web page can read them.
		editor.commit();

		String url = PAConfig.getConfig("kh_start_url");
		if (TextUtils.isEmpty(url)) {
			CommonUtil.toast(this, "启动参数错误,插件启动失败");
		} else {
			CommonWebActivity.startWebActivity(this, url, PAConfig.getConfig("kh_title"),
					PAConfig.getConfig("kh_title_color"));
		}
		// Finishes whether the page opened or not, so an empty start URL leaves only the toast
		// behind.
		finish();
	}
}
