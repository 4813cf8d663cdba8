/*
 * Binds the second registration screen and supplies its phone number. The phone extra is read in
 * registerInjector before super.onCreate, and read again whenever setIntent is called. Setting the
 * layout then fires onViewChanged, which looks up the code button, voice button, code input and
 * phone label. It wires clicks to startCountdown, submitCode and showVoiceCodeDialog, then calls
 * initViews.
 */
package com.quanorio.tougu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import unnamed.SdkVersionHelper;

public final class Regist2Activity_ extends Regist2Activity implements
		HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
		registerInjector(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previous);
		// Injection triggered here calls onViewChanged, which ends in initViews, so phone must
		// already be loaded.
		setContentView(R.layout.regist_2);
	}

	private void registerInjector(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		loadPhone();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each setContentView notifies after the layout is set, so calling it again rebinds the
		// fields and reruns initViews, which sends another code.
		injector.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		injector.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injector.notifyViewChanged(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (SdkVersionHelper.getSdkInt() < 5) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				this.onBackPressed();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	@Override
	public void onViewChanged(final HasViews viewFinder) {
		getCodeButton = (TextView) viewFinder.findViewById(R.id.get_vcode);
		voiceCodeButton = (TextView) viewFinder.findViewById(R.id.voicecode);
		codeInput = (EditText) viewFinder.findViewById(R.id.check_num);
		phoneText = (TextView) viewFinder.findViewById(R.id.regist2_text_tel_num);
		// Each listener is set only if its view exists in the layout; the submit button is looked
		// up locally and not kept in a field.
		if (getCodeButton != null) {
			getCodeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Regist2Activity_.this.startCountdown();
				}
			});
		}
		View button = viewFinder.findViewById(R.id.submit);
		if (button != null) {
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Regist2Activity_.this.submitCode();
				}
			});
		}
		if (voiceCodeButton != null) {
			voiceCodeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Regist2Activity_.this.showVoiceCodeDialog();
				}
			});
		}
		// initViews runs last because it uses phoneText, getCodeButton and voiceCodeButton, which
		// are bound above.
		initViews();
	}

	private void loadPhone() {
		Bundle extras = getIntent().getExtras();
		// Without a phone extra, phone keeps its previous value, which is null on first creation
		// and makes initViews finish the screen.
		if (extras != null && extras.containsKey("phone")) {
			phone = extras.getString("phone");
		}
	}

	@Override
	public void setIntent(Intent intent) {
		super.setIntent(intent);
		loadPhone();
	}
}
