/*
 * Hosts the add-broker screen. It reads the Broker from the intent extra "BROKER_ID" and places a
 * new AddfunderFragmentNew under the tag "addfunderFragmentNew" in the container, passing the
 * broker on through the fragment's arguments. The activity's own title row is hidden.
 */
package com.quanorio.stock.trade.module.bindAccount.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quanorio.stock.trade.BaseActivity;
import com.quanorio.stock.trade.module.bindAccount.fragment.AddfunderFragmentNew;
import com.quanorio.stock.trade.service.account.response.BrokerlistResponse.Broker;

import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;

/**
 * 添加券商
 */
public class BindAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.trade_activity_main);
        findViewById(IdRes.rl_title).setVisibility(View.GONE);
        // A missing extra gives a null broker, which is passed unchanged into the fragment's
        // arguments.
        Broker broker = (Broker) getIntent().getSerializableExtra("BROKER_ID");
        bindBroker(broker);
    }

    private void bindBroker(Broker broker) {
        // A new fragment is created on every call, including when the activity is recreated.
        AddfunderFragmentNew afn = new AddfunderFragmentNew();
        Bundle bundle=new Bundle();
        bundle.putSerializable("BROKER_ID",broker);
        afn.setArguments(bundle);
        //将fragment加入到activity的生命周期

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // After recreation the FragmentManager may already hold the earlier fragment under this
        // tag. Replacing it swaps in the new instance instead of stacking a second one in the
        // container.
        Fragment fragment = fm.findFragmentByTag("addfunderFragmentNew");
        if (fragment == null) {
            // 加入fragment到Activity生命周期中
            ft.add(IdRes.container, afn, "addfunderFragmentNew");
        } else {
            // 加入fragment到Activity生命周期中
            ft.replace(IdRes.container, afn, "addfunderFragmentNew");
        }
        // Committing with state loss lets this run even after the activity's state has been saved,
        // but the transaction may then be missing when that state is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * No NEW_TASK flag is added here, so the context should be an Activity. A null context does
     * nothing.
     */
    public static void gotoBindActivity(Context context, Broker broker) {
        if (context != null) {
            Intent intent = new Intent(context, BindAccountActivity.class);
            intent.putExtra("BROKER_ID", broker);
            context.startActivity(intent);
        }
    }
}
