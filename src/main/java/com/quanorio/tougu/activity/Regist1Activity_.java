/*
 * Binds the first registration screen's views once its layout is set. onCreate installs this
 * class's notifier and registers itself as listener around super.onCreate, then restores the
 * previous notifier. Each setContentView override then fires onViewChanged, which looks up the
 * agreement text, checkbox, phone input and submit button, wires the button to submit and calls
 * initViews.
 */
package com.quanorio.tougu.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import unnamed.SdkVersionHelper;

public final class Regist1Activity_ extends Regist1Activity implements
		HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
		registerInjector(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previous);
		// The layout is set after super.onCreate; its override below triggers injection and so
		// onViewChanged.
		setContentView(R.layout.regist_1);
	}

	private void registerInjector(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Every setContentView variant notifies only after the layout is in place, so any later
		// layout change also rebinds the fields and runs initViews again.
		super.setContentView(layoutResID);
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
		// Below SDK level 5, a first back press calls onBackPressed and
		// the event is still passed on to super.
		if (SdkVersionHelper.getSdkInt() < 5) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				this.onBackPressed();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public View findViewById(int id) {
		// Delegates to the parent lookup; it is what lets the activity serve as its own HasViews
		// view finder.
		return super.findViewById(id);
	}

	@Override
	public void onViewChanged(final HasViews viewFinder) {
		agreementText = (TextView) viewFinder
				.findViewById(R.id.agreement_text);
		submitButton = viewFinder.findViewById(R.id.submit);
		agreementCheck = (CheckBox) viewFinder
				.findViewById(R.id.agreement_check);
		phoneInput = (EditText) viewFinder.findViewById(R.id.phone_no);
		// The button is optional in the layout; without it no click handler is set, but initViews
		// still runs.
		if (submitButton != null) {
			submitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Regist1Activity_.this.submit();
				}
			});
		}
		initViews();
	}
}
