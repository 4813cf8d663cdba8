/*
 * Keeps a map of attributes per broker, filled from a server answer and mirrored to shared
 * preferences. init builds a fresh instance and loads the saved JSON. requestOrderType fetches a
 * new list, and on a retcode 0 answer updateOrder refills the map and saves that answer. Readers
 * look brokers up by id, either given or taken from the logged-in user, and every map access goes
 * through the instance lock.
 */
package com.quanorio.stock.trade.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.model.LoginedUser;
import com.quanorio.stock.trade.net.HttpConfig;
import com.quanorio.stock.trade.net.JRJNetFactory;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.service.account.response.OrderTypeConfigResponse;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The brokers' attribute lists (/sapi/v2/config/getBrokerAttrList): per broker id what it
 * supports and the urls of its pages. init() loads the copy saved by the last updateOrder, so the
 * config is there before the first request answers.
 */
public class OrderTypeConfig {
	private static final String TAG = "OrderTypeConfig";
	private static final String PREFS = "trade_order_type_config";
	private static final String KEY = "broker_attr_list";
	public static final String BROKER_ATTR_LIST = "/sapi/v2/config/getBrokerAttrList";

	/**
	 * Replaced whenever init runs; getInstance creates an empty one if init has not run.
	 */
	private static OrderTypeConfig instance;

	/**
	 * Insertion order follows the server's item list.
	 */
	private final Map<String, OrderTypeConfigResponse.BrokerOrderType> brokers =
			new LinkedHashMap<String, OrderTypeConfigResponse.BrokerOrderType>();

	public static synchronized void init() {
		// Always a new instance, so calling init again drops anything filled since and reloads
		// from preferences.
		instance = new OrderTypeConfig();
		SharedPreferences sp = prefs();
		if (sp != null) {
			// fill ignores a null or incomplete result, so in that case the map stays empty.
			instance.fill(JSONUtils.parseObject(sp.getString(KEY, null), OrderTypeConfigResponse.class));
		}
	}

	public static synchronized OrderTypeConfig getInstance() {
		if (instance == null) {
			instance = new OrderTypeConfig();
		}
		return instance;
	}

	private static SharedPreferences prefs() {
		JRJAppApplication app = JRJAppApplication.getInstance();
		// Null before the application object exists; callers then skip loading and saving.
		return app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private synchronized void fill(OrderTypeConfigResponse response) {
		// A response without an item list keeps the current map instead of clearing it.
		if (response == null || response.getData() == null || response.getData().getItems() == null) {
			return;
		}
		// Cleared before refilling, so brokers missing from the new list are dropped; an item
		// without a broker id is skipped, and a repeated id keeps the last item.
		brokers.clear();
		for (OrderTypeConfigResponse.BrokerOrderType item : response.getData().getItems()) {
			if (item != null && item.getBrokerId() != null) {
				brokers.put(item.getBrokerId(), item);
			}
		}
	}

	/** Takes a fresh attribute list and saves it for the next start. */
	public void updateOrder(OrderTypeConfigResponse response) {
		// The whole answer is saved, not the map, so init reparses it at the next start. commit
		// writes synchronously. Any non-null answer is saved, even one whose missing item list
		// made fill keep the old map.
		fill(response);
		SharedPreferences sp = prefs();
		if (sp != null && response != null) {
			sp.edit().putString(KEY, JSONUtils.toJsonString(response)).commit();
		}
	}

	public synchronized OrderTypeConfigResponse.BrokerOrderType getBrokerOrderType(String brokerId) {
		return brokerId == null ? null : brokers.get(brokerId);
	}

	/** The config of the broker of the logged-in user's account. */
	public OrderTypeConfigResponse.BrokerOrderType getBrokerOrderType() {
		JRJAppApplication app = JRJAppApplication.getInstance();
		LoginedUser user = app == null ? null : app.getLoginUser();
		// Null when there is no application object, no logged-in user, or no entry for that user's
		// broker.
		return user == null ? null : getBrokerOrderType(user.getBroker());
	}

	public boolean isSupportMarket(String brokerId) {
		OrderTypeConfigResponse.BrokerOrderType type = getBrokerOrderType(brokerId);
		// Only the value 1 means supported; an unknown broker counts as not supported.
		return type != null && type.getIsSupportMarketOrder() == 1;
	}

	public String getMoreLinkUrl(String brokerId) {
		OrderTypeConfigResponse.BrokerOrderType type = getBrokerOrderType(brokerId);
		return type == null ? null : type.getMoreContentUrl();
	}

	/** Asks the server for the attribute list again; a good answer replaces the config. */
	public void requestOrderType() {
		// Needs a logged-in user, since the user is read without a null check.
		LoginedUser user = JRJAppApplication.getInstance().getLoginUser();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", user.getUserId());
		params.put("sessionId", user.getSessionId());
		params.put("passportId", AppInfo.jrjUserSSoid);
		HttpGet get = new HttpGet(HttpConfig.getFormatGetUrl(BROKER_ATTR_LIST, params));
		// The handler runs on the main looper, so updateOrder and the logging happen on the main
		// thread.
		get.setHttpResponseListener(new HttpResponseHandler(Looper.getMainLooper()) {
			@Override
			public void onSuccess(String data) {
				OrderTypeConfigResponse response = JSONUtils.parseObject(data, OrderTypeConfigResponse.class);
				if (response != null && response.getRetcode() == 0) {
					updateOrder(response);
				} else {
					Logger.debug(TAG, "getBrokerAttrList failed: " + data);
				}
			}

			@Override
			public void onFailure(int statusCode, String content) {
				Logger.debug(TAG, "getBrokerAttrList failed: " + statusCode);
			}

			@Override
			public void onFinish() {
			}
		});
		JRJNetFactory.getJRJNetAgent().submitHttpRequest(get);
	}
}
