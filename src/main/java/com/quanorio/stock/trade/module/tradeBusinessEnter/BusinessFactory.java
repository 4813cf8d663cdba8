/*
 * Maps a business type code to its entry handler: 3 and any unknown code give new-stock
 * subscription, 9 gives HuiGou, and 10 gives trade messages.
 */
package com.quanorio.stock.trade.module.tradeBusinessEnter;

import android.app.Activity;

/**
 * 
 * 交易相关业务的路由类
 *
 */
public class BusinessFactory {
	public static AbstractBusinessEnter getBusinessEnterByType(Activity activity, IDefaultBrokerAccount defaultBrokerAccount, int type){
		AbstractBusinessEnter businessEnter;
		switch (type) {
			// 新股申购
			case 3:
				businessEnter = new NewStockApplicationBusinessEnter(activity, defaultBrokerAccount);
				break;
			// 回购
			case 9:
				businessEnter = new HuiGouBusinessEnter(activity, defaultBrokerAccount);
				break;
			case 10:
				businessEnter = new TradeMsgBusinessEnter(activity, defaultBrokerAccount);
				break;
			// 默认新股申购
			default:
				businessEnter = new NewStockApplicationBusinessEnter(activity, defaultBrokerAccount);
				break;
		}
		return businessEnter;
	}
}
