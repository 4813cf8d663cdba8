package com.quanorio.tougu.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

import unnamed.ActivityCounter;
import unnamed.ActivityInjector;
import unnamed.InjectionListener;
import unnamed.ViewFinder;

public final class Regist1Activity_ extends Regist1Activity implements
		ViewFinder, InjectionListener {

	private final ActivityInjector injector = new ActivityInjector();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The injector is swapped in around super.onCreate so registration targets this activity,
		// then the previous one is restored.
		ActivityInjector previous = ActivityInjector.replace(injector);
		registerInjector(savedInstanceState);
		super.onCreate(savedInstanceState);
		ActivityInjector.replace(previous);
		// The layout is set after super.onCreate; its override below triggers injection and so
		// onViewsBound.
		setContentView(R.layout.regist_1);
	}

	private void registerInjector(Bundle savedInstanceState) {
		ActivityInjector.register(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injector.inject(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		injector.inject(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injector.inject(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While fewer than 5 activities are counted, a first back press calls onBackPressed and
		// the event is still passed on to super.
		if (ActivityCounter.getCount() < 5) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				this.onBackPressed();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onViewsBound(final ViewFinder viewFinder) {
		// Views are looked up by id; a missing submit view leaves submit unbound without failing.
		agreementText = (TextView) viewFinder
				.findViewById(R.id.agreement_text);
		submitButton = viewFinder.findViewById(R.id.submit);
		agreementCheck = (CheckBox) viewFinder
				.findViewById(R.id.agreement_check);
		phoneInput = (EditText) viewFinder.findViewById(R.id.phone_no);
		if (submitButton != null) {
			submitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Regist1Activity_.this.submit();
				}
			});
		}
		// initViews runs only after all fields are assigned, since it may use them.
		initViews();
	}
}
