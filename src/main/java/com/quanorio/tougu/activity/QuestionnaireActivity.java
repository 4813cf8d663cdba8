/*
 * Shows the title 选投顾 with a 跳过 button on the right that closes the screen.
 */
package com.quanorio.tougu.activity;

import android.os.Bundle;
import android.view.View;

import com.quanorio.stock.level2.R;

/**
 * The questionnaire a new user is led to after registering (see StartQuestionnaireActivity). The
 * first commit holds neither its questions nor where they come from, so this screen only shows
 * its title and closes on "跳过" (skip); callers read no result from it.
 */
public class QuestionnaireActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnaire);
		setTitle("选投顾");
		titleRight1.setText("跳过");
		titleRight1.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The base handles its own clicks first; only the right title button is then taken as
		// skip.
		super.onClick(v);
		if (v.getId() == R.id.title_right1) {
			finish();
		}
	}
}
