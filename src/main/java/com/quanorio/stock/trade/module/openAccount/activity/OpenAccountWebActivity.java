/*
 * Web page screen for one broker's account opening, with a share button in the title bar. The
 * launcher keeps the chosen broker in a static field and passes its name and mark as intent
 * extras. The share click handler later reads that same static broker, so the launcher must run
 * before the screen is shown.
 */
package com.quanorio.stock.trade.module.openAccount.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanorio.stock.trade.WebViewActivity;
import com.quanorio.stock.trade.service.account.response.BrokerlistResponse;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;

import java.util.HashMap;
import java.util.Map;

import unnamed.Resources2.DrawableRes;
import unnamed.Resources2.IdRes;

public class OpenAccountWebActivity extends WebViewActivity{

	private static String ACCOUNT_DATA = "ACCOUNT_DATA";
	/**
	 * Shared between the static launcher, which writes it, and the share click handler, which
	 * reads it; it outlives any single activity instance and holds the most recently launched
	 * broker.
	 */
	private static BrokerlistResponse.Broker openBroker;

	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	protected void oninitView() {
		super.oninitView();
		LinearLayout rightPanel = (LinearLayout) findViewById(IdRes.right_panel);
		if (rightPanel != null) {
			rightPanel.removeAllViews();
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// 10 dp converted to pixels for the current screen density, used as equal padding on
			// all four sides of the icon.
			int padding = AppInfo.dip2px(this,10.0F);
			lp.gravity = Gravity.CENTER_VERTICAL;
			imageView.setPadding(padding,padding,padding,padding);
			imageView.setImageDrawable(getResources().getDrawable(DrawableRes.icon_trade_share));
			rightPanel.addView(imageView,lp);
			// The listener sits on the whole panel, not the image, so taps on the padding also
			// trigger sharing.
			rightPanel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// With no broker recorded, the tap does nothing.
					if(openBroker != null){
						// Each of the four share fields is copied from the broker under a fixed
						// key; a null getter result is stored as null.
						Map<String,String> shareMap = new HashMap<>();
						shareMap.put("shareTitle",openBroker.getShareTitle());
						shareMap.put("shareContent",openBroker.getShareContent());
						shareMap.put("shareImgUrl",openBroker.getShareImgUrl());
						shareMap.put("shareTargetUrl",openBroker.getShareTargetUrl());
						JRJAppApplication.getInstance().getTGFunctionBridge().jrjShare(OpenAccountWebActivity.this,shareMap);
					}
				}
			});
		}
	}

	public static void gotoOpenAccountWebActivity(Context context, BrokerlistResponse.Broker broker) {
		// A null context or broker returns without recording anything, so an earlier broker stays
		// in place.
		if (context != null && broker != null) {
			openBroker = broker;
			Intent intent = new Intent(context, OpenAccountWebActivity.class);
			intent.putExtra("title", broker.getBrokerName());
			// The broker's mark is passed as the "url" extra, and its name as "title".
			intent.putExtra("url", broker.getMark());
			context.startActivity(intent);
		}
	}

}
