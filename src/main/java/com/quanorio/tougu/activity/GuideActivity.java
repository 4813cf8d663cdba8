/*
 * Full-screen guide page. It can take a background drawable from the "background" intent extra,
 * and any tap closes it. Closing always goes through onBackPressed, which sets result code 1
 * before finishing, so a caller that used startActivityForResult can detect the dismissal.
 */
package com.quanorio.tougu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quanorio.stock.level2.R;

/**
 * Function:引导页
 * 
 */
public class GuideActivity extends Activity {
	
	private LinearLayout mView;
	
	private int mBackground = 0;
	private String mSaves = "guides";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_guide);
		mView = (LinearLayout) this.findViewById(R.id.guide);
		mBackground = this.getIntent().getIntExtra("background", 0);
		// A value of 0 means the extra was missing, and then the layout's own background is kept.
		if (mBackground != 0) {
			mView.setBackgroundResource(mBackground);
		}
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming ACTION_UP here stops the view from seeing the release that would
				// trigger its click listener. Touch dismissal therefore happens on this path.
				if (event.getAction() == MotionEvent.ACTION_UP){
					onBackPressed();
					return true;
				}
				return false;
			}
		});
		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		this.setResult(1);
		// This finishes only an activity that this one started with request code 1, if such an
		// activity exists.
		this.finishActivity(1);
		super.onBackPressed();
	}
}
