/*
 * Introduces the questionnaire: the next button opens QuestionnaireActivity for a result, and this
 * screen closes when that activity returns or when the "跳过" title button is pressed.
 */
package com.quanorio.tougu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quanorio.stock.level2.R;

/**
 * 引导用户进入问卷
 */
public class StartQuestionnaireActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_questionnaire);
		setTitle("选投顾");
		init();
	}

	private void init() {
		// Hides the left title button so the screen is left only by skipping or finishing the
		// questionnaire.
		titleLeft1.setVisibility(View.GONE);
		titleRight1.setText("跳过");
		titleRight1.setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.btnnext)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(StartQuestionnaireActivity.this, QuestionnaireActivity.class), 1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right1:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes for any result code, including a cancelled questionnaire.
		finish();
	}
}
