/*
 * Shows the logged-in trading account page: the signed-in user's masked mobile number, a control
 * to add a broker and a control to switch to another account. onCreateView only inflates the
 * layout, and onActivityCreated then looks up and wires the views. onClick dispatches by view id
 * either to addFunder, which swaps in the add-broker fragment, or to exit, which clears the
 * session and restarts the trade entry activity.
 */
package com.quanorio.stock.trade.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.trade.TradeEnterActivity;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.module.bindAccount.fragment.AddfunderFragmentNew;
import com.quanorio.stock.trade.utils.StringUtils;

import unnamed.Resources2;

/**
 * 
 * 功能:程序已登录提示页
 *
 */
public class TradeAccountFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = TradeAccountFragment.class.getName();

    private TextView navTitle;
    private TextView navLeft;
    private TextView navRight;
    private TextView ylbAccount;
    private TextView fundAccount;
    private LinearLayout loAddFunder;
    private TextView addFunder;
    private TextView anotherAccount;

    public TradeAccountFragment() {

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View rootView = inflater.inflate(
                Resources2.LayoutRes.trade_fragment_tradeaccount, container,
                false);
        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is the layout returned by onCreateView, so every findViewById below depends on
        // these ids existing in that layout.
        View view = getView();
        navTitle = (TextView) view.findViewById(Resources2.IdRes.nav_title);
        navTitle.setText(app.getString(Resources2.StringRes.nav_title_tradeaccount));
        navLeft = (TextView) view.findViewById(Resources2.IdRes.nav_left);
        navLeft.setVisibility(View.GONE);
        navRight = (TextView) view.findViewById(Resources2.IdRes.nav_right);
        navRight.setVisibility(View.GONE);

        navLeft.setOnClickListener(this);

        ylbAccount = (TextView) view.findViewById(Resources2.IdRes.ylb_account);
        // Shows the login user's mobile number as returned by StringUtils.maskMobile, not the raw
        // number.
        ylbAccount.setText(StringUtils.maskMobile(app.getLoginUser().getMobileno()));

        fundAccount = (TextView) view.findViewById(Resources2.IdRes.fund_account);
        loAddFunder = (LinearLayout) view.findViewById(Resources2.IdRes.lo_add_funder);
        addFunder = (TextView) view.findViewById(Resources2.IdRes.add_funder);
        addFunder.setOnClickListener(this);
        anotherAccount = (TextView) view.findViewById(Resources2.IdRes.another_account);
        anotherAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        int vId = v.getId();
        // Only two ids are handled here; a click on any other view that uses this listener does
        // nothing.
        if (vId == Resources2.IdRes.add_funder) {
            addFunder();
        } else if (vId == Resources2.IdRes.another_account) {
            exit();
        }
    }

    private void addFunder() {
        Logger.debug(TAG, "添加券商");
        AddfunderFragmentNew afn = new AddfunderFragmentNew();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Replaces whatever fills the container with the add-broker screen. addToBackStack lets
        // Back return to this page. commitAllowingStateLoss lets the commit go through even after
        // the activity has saved its state, but the change may then be lost on restore.
        ft.replace(Resources2.IdRes.container,
                afn, "addfunderFragmentNew");
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    private void exit() {
        Logger.debug(TAG, "切换账号");
        // User info is cleared before relaunching so the entry activity starts logged out.
        app.clearUserInfo();
        // Reusing the current activity's intent keeps its extras while retargeting it to
        // TradeEnterActivity; a new intent is built only when none exists.
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            intent = new Intent(getActivity(), TradeEnterActivity.class);
        } else {
            intent.setClass(getActivity(), TradeEnterActivity.class);
        }
        final Activity act = getActivity();
        if (act != null) {
            act.startActivity(intent);
            act.finish();
        }
    }
}
