/*
 * Adds one web view field and a settings lookup that reads from two sources in turn.
 */
package com.jalvirex.mobile.account_pa.activity;

import com.jalvirex.mobile.account_pa.views.KHWebView;
import com.pingan.core.happy.PAConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A screen around one KHWebView, whose pages reach native code through KHJsApi.
 */
public class BaseWebActivity extends BaseActivitry {
	protected KHWebView mWebView;

	/**
	 * An SDK setting: from the assets file pakh.app.sdk.properties when it holds the key, else the
	 * framework config (res/xml/config_pa_finance.xml) of the same name.
	 */
	public String getSdkProperties(String key) {
		Properties properties = new Properties();
		try {
			// The assets file is opened and parsed again on every call; nothing is cached between
			// lookups.
			InputStream in = getAssets().open("pakh.app.sdk.properties");
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// no properties file in this build
		}
		String value = properties.getProperty(key);
		// Only a missing key falls back to the framework config, so a key set to an empty value in
		// the file still wins.
		return value != null ? value : PAConfig.getConfig(key);
	}
}
