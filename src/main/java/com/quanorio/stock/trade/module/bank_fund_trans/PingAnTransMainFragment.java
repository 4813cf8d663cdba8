/*
 * Hosts the two transfer directions as child fragments under one navigation bar and switches
 * between them with two tabs. onCreateView reuses children already registered under their tags or
 * creates new ones. onActivityCreated binds the bar and tabs, hands this fragment's arguments to
 * the fund-to-bank child, and opens the tab named by the "index" argument, 0 by default. Each
 * switch hides every child, then adds the target under its tag the first time or shows it later.
 * onRefresh forwards to each child that is added.
 */
package com.quanorio.stock.trade.module.bank_fund_trans;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.stock.trade.BankFundTransHistoryActivity;
import com.quanorio.stock.trade.fragments.BaseFragment;

import java.util.List;

import unnamed.Resources2;

public class PingAnTransMainFragment extends BaseFragment implements View.OnClickListener {

    private TextView navTitle;
    private TextView navRight;


    private TextView bank2fundTv;
    private TextView fund2bankTv;

    private BaseFragment pingAnBank2FundFragment;
    private BaseFragment pingAnFund2BankFragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(
                Resources2.LayoutRes.ping_an_bank_fund_trans, container, false);

        // The child instances are found by tag or created with the view, so onActivityCreated can
        // pass a new one arguments before it is added.
        FragmentManager fragmentManager = this.getChildFragmentManager();
        Fragment bank2Fund = fragmentManager.findFragmentByTag("pingAnBank2FundFragment");
        Fragment fund2Bank = fragmentManager.findFragmentByTag("pingAnFund2BankFragment");
        pingAnBank2FundFragment = bank2Fund instanceof BaseFragment
                ? (BaseFragment) bank2Fund : new PingAnBank2FundFragment();
        pingAnFund2BankFragment = fund2Bank instanceof BaseFragment
                ? (BaseFragment) fund2Bank : new PingAnFund2BankFragment();

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        //导航栏
        navTitle = (TextView) v.findViewById(Resources2.IdRes.nav_title);
        navTitle.setText(app
                .getString(Resources2.StringRes.nav_title_bankfund_trans));

        navRight = (TextView) v.findViewById(Resources2.IdRes.nav_right);
        navRight.setText(app
                .getString(Resources2.StringRes.nav_title_trans_check));

        bank2fundTv = (TextView) v.findViewById(Resources2.IdRes.bank2fund_tv);
        fund2bankTv = (TextView) v.findViewById(Resources2.IdRes.fund2bank_tv);
        View leftPanel = v.findViewById(Resources2.IdRes.left_panel);

        leftPanel.setOnClickListener(this);
        navRight.setOnClickListener(this);

        bank2fundTv.setOnClickListener(this);
        fund2bankTv.setOnClickListener(this);

        int index = 0;
        Bundle bundle = getArguments();
        // Arguments are passed only while the child is not added, since an already-active fragment
        // does not accept new arguments.
        if(bundle != null){
            index = bundle.getInt("index", 0);
            if (!pingAnFund2BankFragment.isAdded()) {
                pingAnFund2BankFragment.setArguments(bundle);
            }
        }

        // An index other than 0 or 1 leaves both tabs unselected and shows no child.
        updateFragment(index);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Children not yet added are skipped, so a never-opened tab is not refreshed.
        if (pingAnBank2FundFragment != null && pingAnBank2FundFragment.isAdded()) {
            pingAnBank2FundFragment.update();
        }
        if (pingAnFund2BankFragment != null && pingAnFund2BankFragment.isAdded()) {
            pingAnFund2BankFragment.update();
        }

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (Resources2.IdRes.left_panel == id) {
            back();
        } else if (Resources2.IdRes.bank2fund_tv == id) {
            updateFragment(0);
        } else if (Resources2.IdRes.fund2bank_tv == id) {
            updateFragment(1);
        } else if (Resources2.IdRes.nav_right == id) {
            // Logs the click event before opening the transfer history.
            addPoint("click_yzzz_zzjl");
            BankFundTransHistoryActivity.gotoBankFundTransHistory(getActivity());
        }
    }

    private void updateFragment(int index) {
        // Both tabs are cleared first so that only the chosen one ends up selected.
        bank2fundTv.setSelected(false);
        fund2bankTv.setSelected(false);
        switch (index) {
            case 0: //银行转余额
                bank2fundTv.setSelected(true);
                bank2Fund();
                break;
            case 1: //余额转银行
                fund2bankTv.setSelected(true);
                fund2Bank();
                break;
            default:
                break;
        }
    }

    private void bank2Fund() {
        String tag = "pingAnBank2FundFragment";
        FragmentManager fragmentManager = this.getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction ft;
        // First open: the other children are hidden, the child is added under its tag and to the
        // back stack, and executePendingTransactions runs the add at once so a later
        // findFragmentByTag finds it.
        if (null == fragment) {
            hideAll();//隐藏所有的fragment
            ft = fragmentManager.beginTransaction();
            ft.add(Resources2.IdRes.trade_container, pingAnBank2FundFragment, tag);
            ft.addToBackStack(tag);
            // The commit is allowed to be lost if state was already saved, rather than throwing.
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        } else {
            // hideAll also hides this child, so it is shown again in a separate transaction
            // committed after the hide.
            hideAll();
            showFragment(pingAnBank2FundFragment);
        }
    }

    /**
     * Same steps as bank2Fund, with the fund-to-bank tag and instance.
     */
    private void fund2Bank() {
        String tag = "pingAnFund2BankFragment";
        FragmentManager fragmentManager = this.getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction ft;
        if (null == fragment) {
            hideAll();//隐藏所有的fragment
            ft = fragmentManager.beginTransaction();
            ft.add(Resources2.IdRes.trade_container, pingAnFund2BankFragment, tag);
            ft.addToBackStack(tag);
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        } else {
            hideAll();
            showFragment(pingAnFund2BankFragment);
        }
    }

    private void hideAll() {
        FragmentManager fragmentManager = this.getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();

        // getFragments may give null or an empty list when no child has been added, and then there
        // is nothing to hide.
        if (fragments == null || fragments.size() == 0) {
            return;
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();

        for (Fragment fragment : fragments) {
            ft.hide(fragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Runs as its own transaction, so it must be called after hideAll for the target to end up
     * visible.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = this.getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

}
