/*
 * Shows the user's groups as three paged tabs, each a list fragment of the same class told which
 * group state to load through its arguments.
 */
package com.quanorio.tougu.module.group.activity;

import android.os.Bundle;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.base.BasePaperActivity;
import com.quanorio.tougu.module.group.fragment.MyGroupListFragment;

public class MyGroupActivity extends BasePaperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tab labels in page order; addParams indexes below must match this order and the order of
        // addChildFragment calls.
        tableBtnStrs = new String[]{
                getString(R.string.group_state_presale),
                getString(R.string.group_state_running),
                getString(R.string.group_state_over)};

        addChildFragment(MyGroupListFragment.class.getName());
        addChildFragment(MyGroupListFragment.class.getName());
        addChildFragment(MyGroupListFragment.class.getName());

        // Each tab gets GROUP_TYPE 0 and its own GROUP_STATE: page 0 gets 1, page 1 gets 3, page 2
        // gets 4.
        Bundle p1 = new Bundle();
        p1.putInt("GROUP_STATE", 1);
        p1.putInt("GROUP_TYPE",0);
        addParams(0, p1);

        Bundle p2 = new Bundle();
        p2.putInt("GROUP_STATE", 3);
        p2.putInt("GROUP_TYPE",0);
        addParams(1, p2);

        Bundle p3 = new Bundle();
        p3.putInt("GROUP_STATE", 4);
        p3.putInt("GROUP_TYPE",0);
        addParams(2, p3);

        // Runs after all fragments and parameters are registered, so the pager is built from the
        // complete lists.
        init();
        setTitle(getString(R.string.title_mygroup));
        // Keeps all three pages alive when switching tabs, so lists are not rebuilt on every
        // swipe.
        mViewPager.setOffscreenPageLimit(3);
    }

}
