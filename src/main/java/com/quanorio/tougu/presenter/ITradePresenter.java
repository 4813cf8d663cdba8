/*
 * Routes trade entry: a logged-in user whose profile flag says completion is needed goes to mobile
 * binding, and everyone else goes to the trade home.
 */
package com.quanorio.tougu.presenter;

import android.content.Intent;

import com.quanorio.stock.trade.TradeEnterActivity;
import com.quanorio.tougu.fragments.trade.TradeMainFragment;
import com.quanorio.tougu.module.userinfo.activity.BindMobileActivity;

import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.UserManager;

public class ITradePresenter extends RequestPresenter {

    public ITradePresenter(RequestSender sender) {
        super(sender);
    }

    public void gotoTrade() {
        new Intent(getContext(), TradeEnterActivity.class);
        // Only the exact string 1 from getIsNeedComplete sends the user to binding.
        if (UserManager.getInstance().isLogin() && UserManager.getInstance().getIsNeedComplete().equals("1")) {
            BindMobileActivity.gotoBindMobileActivity(getContext());
        } else {
            TradeMainFragment.gotoTradeHome(getContext());
        }
    }

}
