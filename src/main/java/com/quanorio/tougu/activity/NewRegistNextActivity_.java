/*
 * Fills in NewRegistNextActivity's views and the phone extra, then hands control to initViews.
 * onCreate makes injector the current notifier, registers this activity on it and reads the extras
 * before super.onCreate, then restores the previous notifier and sets the layout. Every
 * setContentView override notifies injector, which calls onViewChanged; that looks up the views,
 * attaches the click handlers and only then runs initViews, so initViews always sees assigned
 * fields. setIntent re-reads the extras.
 */
package com.quanorio.tougu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorio.myviews.NewButton;
import com.quanorio.stock.level2.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import unnamed.SdkVersionHelper;

public final class NewRegistNextActivity_ extends NewRegistNextActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its listener; notifyViewChanged on it leads to onViewChanged.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in initInjector attach to injector; the
        // previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Set after super.onCreate; this call triggers onViewChanged and so initViews.
        setContentView(R.layout.activity_new_regist_next);
    }

    private void initInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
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
        // Only on SDK levels below 5 does a first back-key press call onBackPressed here; the
        // event still goes on to super.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * The two click bindings are skipped when their views are missing. initViews comes last
     * because it uses the fields assigned here.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        passwordInput = ((EditText) finder.findViewById(R.id.new_regist_next_passwd));
        showPasswordCheckBox = ((CheckBox) finder.findViewById(R.id.new_regist_next_ckb));
        registButton = ((NewButton) finder.findViewById(R.id.new_regist_next_login));
        agreementText = ((TextView) finder.findViewById(R.id.new_regist_agreement));
        loginNameInput = ((EditText) finder.findViewById(R.id.new_regist_next_login_name));
        View view_new_layout = finder.findViewById(R.id.view_new_layout);
        if (view_new_layout!= null) {
            view_new_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewRegistNextActivity_.this.onRegistClick();
                }
            });
        }
        if (agreementText!= null) {
            agreementText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewRegistNextActivity_.this.showAgreement();
                }
            });
        }
        initViews();
    }

    /**
     * phone keeps its current value when there are no extras or no "phone" key.
     */
    private void injectExtras() {
        Bundle bundle_ = getIntent().getExtras();
        if (bundle_!= null) {
            if (bundle_.containsKey("phone")) {
                phone = bundle_.getString("phone");
            }
        }
    }

    /**
     * Re-reading the extras lets phone follow the new intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

}
