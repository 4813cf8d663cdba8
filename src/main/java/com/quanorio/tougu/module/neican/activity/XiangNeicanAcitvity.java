/*
 * Shows the details of one neican item. The launcher puts its id under "neicanid", and both
 * onCreate and onNewIntent build a fresh XiangNeicanFragment for that id and place it in
 * R.id.content. The fragment calls back through UpdateTitle to set the middle title and to reveal
 * the right-hand renewal button, which opens NeicanPayActivity with the id parsed as a long.
 */
package com.quanorio.tougu.module.neican.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.neican.fragment.MyNeicanFragment;
import com.quanorio.tougu.module.neican.fragment.XiangNeicanFragment;

import unnamed.PointLogManager;

public class XiangNeicanAcitvity extends BaseActivity implements XiangNeicanFragment.UpdateTitle{
    MyNeicanFragment mFragment;
    View mCache;
    private String neicanid;
    XiangNeicanFragment mXiangNeicanFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Records the page-entry point once per creation; a later onNewIntent does not record it
        // again.
        PointLogManager.getInstance().addPointLog("page_ncxqy_in");
        FragmentManager fm = getSupportFragmentManager();
        neicanid = getIntent().getStringExtra("neicanid");

        titleRight2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads neicanid only when clicked, so after onNewIntent it uses the newer id.
                // Long.valueOf throws NumberFormatException if the id is null or not a decimal
                // number.
                NeicanPayActivity.toNeicanPayActivity(XiangNeicanAcitvity.this, Long.valueOf(neicanid));

            }
        });


        mXiangNeicanFragment = new XiangNeicanFragment(neicanid);
        // The callback is set before the fragment is committed, so it is already in place once the
        // fragment starts running.
        mXiangNeicanFragment.setUpdateTitle(this);
        fm.beginTransaction().replace(R.id.content, mXiangNeicanFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FragmentManager fm = getSupportFragmentManager();

        // A new launch aimed at this existing instance swaps in a new fragment for the new id
        // instead of creating another activity.
        neicanid = intent.getStringExtra("neicanid");
        mXiangNeicanFragment = new XiangNeicanFragment(neicanid);
        mXiangNeicanFragment.setUpdateTitle(this);
        fm.beginTransaction().replace(R.id.content, mXiangNeicanFragment).commitAllowingStateLoss();
    }

    /**
     * 跳转到内参详情界面
     */
    public static void goToXiangNeicanActivity(Context context, String id) {
        Intent intent = new Intent(context, XiangNeicanAcitvity.class);
        intent.putExtra("neicanid", id);

        context.startActivity(intent);
    }

    /**
     * 回调接口
     */
    @Override
    public void updateTitle() {
        titleRight2.setVisibility(View.VISIBLE);
        titleRight2.setText("续约");
    }

    @Override
    public void updateMiddleTitle(int productType) {
        // Type 2 gets 内参详情; every other value, including 0, gets 专栏详情.
        if (2 == productType) {
            setTitle("内参详情");
        } else {
            setTitle("专栏详情");
        }
    }


}
