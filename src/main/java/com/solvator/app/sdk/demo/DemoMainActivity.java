/*
 * Demo screen with one button that opens MainActivity with fixed extras. "aid" and "sid" are "0",
 * "ouid" and "recommenderNo" are empty, and "ownerId" and "env" carry set strings.
 */
package com.solvator.app.sdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalvirex.mobile.account_pa.activity.MainActivity;

import unnamed.ResourceIds;

public class DemoMainActivity extends Activity {

	private Button appButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout2.activity_demo_main);

		appButton = (Button) this.findViewById(ResourceIds.Id.btn_app);
		appButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DemoMainActivity.this,
						MainActivity.class);
				// Every extra is put as a String, the zeros included.
				intent.putExtra("aid", "0");
				intent.putExtra("sid", "0");
				intent.putExtra("ouid", "");
				intent.putExtra("recommenderNo", "");
				intent.putExtra("ownerId", "jrjkh");
				intent.putExtra("env", "uat_out");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
