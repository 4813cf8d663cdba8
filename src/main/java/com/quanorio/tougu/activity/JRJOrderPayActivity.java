/*
 * Acts as an invisible step between an order screen and payment. It reads order JSON from the
 * launching intent, parses it into an OrderRequest and hands it to the presenter. When the order
 * is added, the result is kept on the application, its data is re-serialized and passed to the
 * payment web view, and this activity closes. On presenter failure or a parsing exception, it
 * closes without going anywhere.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.result.orderpay.AddOrderResult;
import com.quanorio.tougu.presenter.IOrderPayPresenter;
import com.quanorio.tougu.utils.StringUtils;

import unnamed.OrderRequest;
import unnamed.Logger2;

/**
 * 创建订单，并跳转到支付页面
 */
public class JRJOrderPayActivity extends BaseActivity {
	private static final String TAG = JRJOrderPayActivity.class.getName();

	public static final String PARAM_JSON_ORDER = "PARAM_JSON_ORDER";

	/**
	 * Both callbacks finish this activity, so it does not stay in the back stack after the
	 * request.
	 */
	private IOrderPayPresenter iOrderPayPresenter = new IOrderPayPresenter(this) {
		@Override
		public void onAddOrderSuccess(AddOrderResult addOrderResult) {
			// Stored before payment launches so later screens can read it.
			MyApplication.addOrderResult = addOrderResult;

			JRJPayWebViewActivity.goPay(JRJOrderPayActivity.this, new Gson().toJson(addOrderResult.getData()));

			JRJOrderPayActivity.this.finish();
			// Passing zero for both animations closes the activity without a visible transition.
			JRJOrderPayActivity.this.overridePendingTransition(0, 0);
		}

		@Override
		public void onAddOrderFailure() {
			JRJOrderPayActivity.this.finish();
			JRJOrderPayActivity.this.overridePendingTransition(0, 0);
		}
	};
	private Gson gson = new Gson();

	/**
	 * An empty jsonOrder starts nothing at all.
	 */
	public static void start(Context context, String jsonOrder) {
		if (!StringUtils.isEmpty(jsonOrder)) {
			Intent intent = new Intent(context, JRJOrderPayActivity.class);
			intent.putExtra(PARAM_JSON_ORDER, jsonOrder);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A transparent full-screen layout keeps this activity from showing content while the
		// order is created.
		RelativeLayout relativeLayout = new RelativeLayout(JRJOrderPayActivity.this);
		relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		relativeLayout.setBackgroundColor(Color.TRANSPARENT);
		setContentView(relativeLayout);

		String jsonOrder = getIntent().getStringExtra(PARAM_JSON_ORDER);
		// Malformed JSON makes Gson throw, so the catch below logs it and closes the activity.
		try {
			OrderRequest orderRequest = gson.fromJson(jsonOrder, OrderRequest.class);
			iOrderPayPresenter.addOrder(orderRequest);
		} catch (Exception e) {
			Logger2.error(TAG, "Exception", e);

			finish();
			overridePendingTransition(0, 0);
		}
	}
}
