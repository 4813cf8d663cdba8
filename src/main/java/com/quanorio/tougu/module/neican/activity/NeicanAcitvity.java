/*
 * Shows MyNeicanFragment under the title 我的内参, with the window title bar turned off.
 */
package com.quanorio.tougu.module.neican.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.neican.fragment.MyNeicanFragment;

public class NeicanAcitvity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is added, which is why this comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        FragmentManager manager = getSupportFragmentManager();
        setTitle("我的内参");
        // commitAllowingStateLoss lets the replace go through even after state has been saved, at
        // the cost of losing it on restore.
        manager.beginTransaction().replace(R.id.content,new MyNeicanFragment()).commitAllowingStateLoss();


    }

}
