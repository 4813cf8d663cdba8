/*
 * Binds the regist_3 layout to Regist3Activity and copies the "phone" intent extra into its phone
 * field. onCreate makes this object's notifier current, registers this as the view-change listener
 * and reads the extras before the base onCreate. It restores the previous notifier and then sets
 * the content view. Each setContentView override notifies the injector, which runs onViewChanged:
 * views are looked up, click handlers are attached and initListeners runs last. setIntent reads
 * the extras again.
 */
package com.quanorio.tougu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.quanorio.stock.level2.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import unnamed.SdkVersionHelper;

public final class Regist3Activity_ extends Regist3Activity implements
		HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		// replaceNotifier makes this instance's notifier current, so the
		// registerOnViewChangedListener call in init attaches to it; the returned previous
		// notifier is restored after the base onCreate.
		OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(this.injector);
		init(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(injector);
		// The layout is set after the notifier is restored; the overridden setContentView still
		// notifies this.injector, which triggers onViewChanged.
		setContentView(R.layout.regist_3);
	}

	private void init(android.os.Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every setContentView variant notifies the injector, which leads to onViewChanged.
		// Replacing the layout rebinds all fields and listeners.
		injector.notifyViewChanged(this);
	}

	@Override
	public void setContentView(android.view.View view,
			android.view.ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		injector.notifyViewChanged(this);
	}

	@Override
	public void setContentView(android.view.View view) {
		super.setContentView(view);
		injector.notifyViewChanged(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Below SDK level 5 a non-repeated back key calls onBackPressed here. The event is still
		// passed to super in every case.
		if (SdkVersionHelper.getSdkInt() < 5) {
			if (((keyCode == android.view.KeyEvent.KEYCODE_BACK) && (event
					.getRepeatCount() == 0))) {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Delegates to the activity; onViewChanged looks views up through this object as the HasViews
	 * finder.
	 */
	@Override
	public android.view.View findViewById(int id) {
		return super.findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews viewFinder) {
		// Fields are assigned even when an id is missing from the layout; click handlers are
		// attached only to views that were found.
		nameInput = (EditText) viewFinder.findViewById(R.id.name);
		inviteCodeInput = (EditText) viewFinder.findViewById(R.id.inviteCode);
		passwordCheck = (CheckBox) viewFinder.findViewById(R.id.passwd_check);
		passwordInput = (EditText) viewFinder.findViewById(R.id.passwd);
		headImage = (ImageView) viewFinder.findViewById(R.id.head);
		helpImage = (ImageView) viewFinder.findViewById(R.id.help);
		android.view.View view = viewFinder.findViewById(R.id.submit);
		if (view != null) {
			view.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(android.view.View view) {
					Regist3Activity_.this.onSubmitClicked();
				}
			});
		}
		if (helpImage != null) {
			helpImage.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(android.view.View view) {
					Regist3Activity_.this.onInviteHelpClicked();
				}
			});
		}
		android.view.View view_auth = viewFinder.findViewById(R.id.auth_text);
		if (view_auth != null) {
			view_auth.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(android.view.View view) {
					Regist3Activity_.this.onAuthClicked();
				}
			});
		}
		if (headImage != null) {
			headImage.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(android.view.View view) {
					Regist3Activity_.this.showPhotoDialog();
				}
			});
		}
		// Runs after the fields above are set, because initListeners uses passwordCheck and
		// passwordInput without checking for null.
		initListeners();
	}

	private void injectExtras() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		// phone changes only when the extras contain the "phone" key, so an intent without it
		// keeps the previous value.
		if(extras != null && extras.containsKey("phone")){
			phone = extras.getString("phone");
		}
	}

	@Override
	public void setIntent(Intent i) {
		super.setIntent(i);
		injectExtras();
	}
}
