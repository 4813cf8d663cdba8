/*
 * Starts binding a broker account. It first checks that the user is logged in and has a completed
 * profile, then opens BindAccountActivity with the broker in the intent. getInstance stores the
 * context in a static field that addAccount later uses, so getInstance must be called before
 * actionBindAccount.
 */
package com.quanorio.stock.trade.module.bindAccount;

import android.content.Context;
import android.content.Intent;

import com.quanorio.stock.trade.module.bindAccount.activity.BindAccountActivity;
import com.quanorio.stock.trade.service.account.response.BrokerlistResponse.Broker;
import com.quanorio.trade.base.JRJAppApplication;

public class BindAccountManager {

	public static String BROKER_ID = "brokerId";

	private static BindAccountManager bindAccountManager;
	/**
	 * Each getInstance call replaces this context, so the most recently passed context is the one
	 * that starts the activity.
	 */
	private static Context mContext;

	public static synchronized BindAccountManager getInstance(Context context) {
		if (bindAccountManager == null) {
			bindAccountManager = new BindAccountManager();
		}
		mContext = context;
		return bindAccountManager;
	}

	/**
	 * 绑定券商
	 * 
	 */
	public static void actionBindAccount(Broker b) {

		// A null broker also takes the else branch, so it asks for login even when the user is
		// already logged in.
		if (b != null && JRJAppApplication.getInstance().getTGFunctionBridge().appCheckLogin()) {
			if (JRJAppApplication.getInstance().getLoginUser().isCompleted()) {
				addAccount(b);
			} else {
				JRJAppApplication.getInstance().getTGFunctionBridge().completePhoneNumber();
			}
		} else {
			JRJAppApplication.getInstance().getTGFunctionBridge().loginApp();
		}
	}

	private static void addAccount(Broker broker) {
		Intent intent = new Intent(getContext(), BindAccountActivity.class);
		// NEW_TASK lets startActivity work when the stored context is not an Activity, such as an
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// This key must match the one BindAccountActivity reads in onCreate.
		intent.putExtra("BROKER_ID", broker);
		getContext().startActivity(intent);
	}

	public static Context getContext() {
		return mContext;
	}

}
