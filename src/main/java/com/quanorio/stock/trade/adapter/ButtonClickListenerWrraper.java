/*
 * Wraps ButtonClickListenerIml with debug logging, analytics points and an optional login gate.
 * When needCheckLogin is true, each handler asks the AccountCheckLogin through doCheckAccountLogin
 * and forwards to the inner listener only when that returns false. When it returns true, the click
 * stops in this class. When needCheckLogin is false, the call is forwarded at once. onMoreClick
 * also replaces the incoming URL with one built from the broker's configured link.
 */
package com.quanorio.stock.trade.adapter;

import android.content.Context;

import com.quanorio.stock.trade.commen.DeviceStatus;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.tradeInterface.AccountCheckLogin;
import com.quanorio.stock.trade.utils.OrderTypeConfig;
import com.quanorio.trade.base.JRJAppApplication;
import com.quanorio.trade.base.TradeLogUtils;

public class ButtonClickListenerWrraper implements BaseButtonGridAdapter.ButtonClickListener {

	private static final String TAG = "ButtonClickListenerWrraper";
	BaseButtonGridAdapter.ButtonClickListener buttonClickListenerIml;
	AccountCheckLogin accountCheckLogin;

	/**
	 * Rejects a null context up front; the inner listener would otherwise turn every action into a
	 * no-op.
	 */
	public ButtonClickListenerWrraper(Context context, AccountCheckLogin accountCheckLogin) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		this.buttonClickListenerIml = new BaseButtonGridAdapter.ButtonClickListenerIml(context);
		this.accountCheckLogin = accountCheckLogin;
	}

	/**
	 * Returns the checker's answer, and true stops the action. With no checker set it returns
	 * true, so any action requested with needCheckLogin true goes no further.
	 */
	private boolean doCheckAccountLogin() {
		if (accountCheckLogin != null) {
			return accountCheckLogin.doCheckAccountLogin();
		}
		return true;
	}

	/**
	 * 买入
	 */
	@Override
	public void onBuyClick(boolean needCheckLogin) {
		// The log line and analytics point come before the login check, so the click is counted
		// even when the action is then stopped.
		Logger.debug(TAG, "交易买入");
		TradeLogUtils.addPoint("click_jy_mr");
		if (needCheckLogin) {
			// Forwards only when the check returns false; the true branch is left empty, which
			// ends the click here.
			if (!doCheckAccountLogin()) {
				buttonClickListenerIml.onBuyClick(needCheckLogin);
			} else {
				// 继续登录
			}

		} else {
			buttonClickListenerIml.onBuyClick(needCheckLogin);
		}
	}

	/**
	 * 卖出
	 */
	@Override
	public void onSellClick(boolean needCheckLogin) {
		Logger.debug(TAG, "交易卖出");
		TradeLogUtils.addPoint("click_jy_mc");
		if (needCheckLogin) {
			if (!doCheckAccountLogin()) {
				buttonClickListenerIml.onSellClick(needCheckLogin);
			} else {
				// 继续登录
			}

		} else {
			buttonClickListenerIml.onSellClick(needCheckLogin);
		}
	}

	@Override
	public void onQueryClick(boolean needCheckLogin) {
		Logger.debug(TAG, "交易查询");
		TradeLogUtils.addPoint("click_jy_cx");

		if (needCheckLogin) {
			if (!doCheckAccountLogin()) {
				buttonClickListenerIml.onQueryClick(needCheckLogin);
			} else {
				// 继续登录
			}

		} else {
			buttonClickListenerIml.onQueryClick(needCheckLogin);
		}
	}

	@Override
	public void onBankFundTransClick(boolean needCheckLogin) {
		Logger.debug(TAG, "银转");
		TradeLogUtils.addPoint("click_jy_yzzz");
		if (needCheckLogin) {
			if (!doCheckAccountLogin()) {
				buttonClickListenerIml.onBankFundTransClick(needCheckLogin);
			} else {
// 继续登录
			}

		} else {
			buttonClickListenerIml.onBankFundTransClick(needCheckLogin);
		}

	}

	@Override
	public void onFundComplaint(boolean needCheckLogin) {
		// Unlike buy or sell, this handler writes no log line or analytics point and only applies
		// the login gate; the Pingan, trading stamp and web request handlers behave the same way.
		if (needCheckLogin) {
			if (!doCheckAccountLogin()) {
				buttonClickListenerIml.onFundComplaint(needCheckLogin);
			} else {
// 继续登录
			}

		} else {
			buttonClickListenerIml.onFundComplaint(needCheckLogin);
		}
	}

	@Override
	public void onPinganXianJinBao(boolean needCheckLogin) {
		if (needCheckLogin) {
			if (!doCheckAccountLogin()) {
				buttonClickListenerIml.onPinganXianJinBao(needCheckLogin);
			} else {
				// 继续登录
			}

		} else {
			buttonClickListenerIml.onPinganXianJinBao(needCheckLogin);
		}
	}

	@Override
	public void onPinganQuanErong(boolean needCheckLogin) {
		if (needCheckLogin) {
			if (!doCheckAccountLogin()) {
				buttonClickListenerIml.onPinganQuanErong(needCheckLogin);
			} else {
				// 继续登录
			}

		} else {
			buttonClickListenerIml.onPinganQuanErong(needCheckLogin);
		}
	}

	@Override
	public void onMoreClick(boolean needCheckLogin, String url) {
		Logger.debug(TAG, "交易更多");
		TradeLogUtils.addPoint("click_jy_gd");

		// The url argument is not used; the link comes from OrderTypeConfig for the logged-in
		// user's broker.
		String brokerId = JRJAppApplication.getInstance().getLoginUser().getBroker();

		String requestUrl = OrderTypeConfig.getInstance().getMoreLinkUrl(brokerId);

		String appver = DeviceStatus.getInstance(null).getAppver();

		// Appends brokerId and appver with "&" when the link already has a query, and otherwise
		// starts one with "?". For example, "path?a=1" becomes "path?a=1&brokerId=B&appver=V",
		// while "path" becomes "path?brokerId=B&appver=V".
		if (requestUrl.indexOf("?") != -1) {
			requestUrl += "&brokerId=" + brokerId + "&appver=" + appver;
		} else {
			requestUrl += "?brokerId=" + brokerId + "&appver=" + appver;
		}

		// The URL is built before the login check, so it is computed even when the click is then
		// stopped.
		if (needCheckLogin) {
			if (!doCheckAccountLogin()) {
				buttonClickListenerIml.onMoreClick(needCheckLogin, requestUrl);
			} else {
// 继续登录
			}

		} else {
			buttonClickListenerIml.onMoreClick(needCheckLogin, requestUrl);
		}

	}

	@Override
	public void onIpoClick(boolean needCheckLogin) {
		Logger.debug(TAG, "ipo");
		TradeLogUtils.addPoint("click_jy_xgsg");
		if (needCheckLogin) {
			if (!doCheckAccountLogin()) {
				buttonClickListenerIml.onIpoClick(needCheckLogin);
			} else {
// 继续登录
			}

		} else {
			buttonClickListenerIml.onIpoClick(needCheckLogin);
		}

	}

	@Override
	public void onHuigouClick(boolean needCheckLogin) {
		// Writes a log line but records no analytics point.
		Logger.debug(TAG, "逆回购");
		if (needCheckLogin) {
			if (!doCheckAccountLogin()) {
				buttonClickListenerIml.onHuigouClick(needCheckLogin);
			} else {
// 继续登录
			}

		} else {
			buttonClickListenerIml.onHuigouClick(needCheckLogin);
		}
	}

	@Override
	public void onAccountAnalizeClick(boolean needCheckLogin) {
		Logger.debug(TAG, "账户分析");
		TradeLogUtils.addPoint("click_jy_zhfx");
		if (needCheckLogin) {
			if (!doCheckAccountLogin()) {
				buttonClickListenerIml.onAccountAnalizeClick(needCheckLogin);
			} else {
// 继续登录
			}

		} else {
			buttonClickListenerIml.onAccountAnalizeClick(needCheckLogin);
		}
	}

	@Override
	public void onTradingStampClick(boolean needCheckLogin) {
		if (needCheckLogin) {
			if (!doCheckAccountLogin()) {
				buttonClickListenerIml.onTradingStampClick(needCheckLogin);
			} else {
				// 继续登录
			}

		} else {
			buttonClickListenerIml.onTradingStampClick(needCheckLogin);
		}
	}

	@Override
	public void onWebRequest(boolean needCheckLogin, String requestUrl) {
		// Passes requestUrl through unchanged, unlike onMoreClick.
		if (needCheckLogin) {
			if (!doCheckAccountLogin()) {
				buttonClickListenerIml.onWebRequest(needCheckLogin, requestUrl);
			} else {
				// 继续登录
			}

		} else {
			buttonClickListenerIml.onWebRequest(needCheckLogin, requestUrl);
		}
	}

}
