/*
 * Shows the advisory service agreement screen, titled with the application name followed by a
 * fixed suffix.
 */
package com.quanorio.tougu.activity;

import android.os.Bundle;

import com.quanorio.tougu.MyApplication;

public class ProtocolActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(MyApplication.getAppName() + "投资顾问服务协议");
	}
}
