/*
 * Shows a group's discussion area as a tabbed pager of CommunicationiFragment pages, each given a
 * COMMUNICATION_TYPE value. When the logged-in user is an adviser whose id equals the userid
 * extra, two tabs are built (ALL and MY); otherwise there are three (ALL, ADVISER and MY).
 * onCreate sets the tab labels and adds the fragments before init(), then attaches one Bundle per
 * page index through addParams, so the label count, fragment count and parameter indices must stay
 * in step.
 */
package com.quanorio.tougu.module.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanorio.tougu.activity.base.BasePaperActivity;
import com.quanorio.tougu.module.group.fragment.CommunicationiFragment;

import unnamed.AppConstants2;
import unnamed.UserManager;

/**
 * 交流区
 */
public class CommunicationActivity extends BasePaperActivity {

    /**
     * Key used both for the intent extra and for each page's Bundle; the launcher below stores it
     * as an int.
     */
    public static final String SUBSCRIBED = "SUBSCRIBED";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing groupid extra gives 0. A missing userid gives null, which makes the equals
        // check false and selects the three-tab layout.
        int pid = getIntent().getIntExtra("groupid", 0);
        String userid = getIntent().getStringExtra("userid");
        // This test is repeated below; both copies must agree so that the number of Bundles
        // matches the number of fragments added here.
        if (UserManager.getInstance().isTougu() && UserManager.getInstance().getUserId().equals(userid)) {
            tableBtnStrs = new String[]{"全部", "只看我的"};
            addChildFragment(CommunicationiFragment.class.getName());
            addChildFragment(CommunicationiFragment.class.getName());
        } else {
            tableBtnStrs = new String[]{"全部", "只看投顾", "只看我的"};
            addChildFragment(CommunicationiFragment.class.getName());
            addChildFragment(CommunicationiFragment.class.getName());
            addChildFragment(CommunicationiFragment.class.getName());
        }
        init();
        Bundle bundle = new Bundle();
        bundle.putInt("COMMUNICATION_TYPE", AppConstants2.COMMUNICATION_TYPE_ALL);
        bundle.putInt("groupid", pid);
        bundle.putString("userid", userid);
        // Only the first page gets the raw int from the intent, or -1 when the extra is absent.
        bundle.putInt(SUBSCRIBED, this.getIntent().getIntExtra(SUBSCRIBED, -1));
        addParams(0, bundle);
        if (UserManager.getInstance().isTougu() && UserManager.getInstance().getUserId().equals(userid)) {
            Bundle bundle2 = new Bundle();
            bundle2.putInt("COMMUNICATION_TYPE", AppConstants2.COMMUNICATION_TYPE_MY);
            bundle2.putString("userid", userid);
            bundle2.putInt("groupid", pid);
            bundle2.putBoolean(SUBSCRIBED, this.getIntent().getBooleanExtra(SUBSCRIBED, false));
            addParams(1, bundle2);
            // The limit equals the page count, so the ViewPager keeps every page alive once it is
            // created instead of rebuilding it on swipe.
            mViewPager.setOffscreenPageLimit(2);
        } else {
            Bundle bundle1 = new Bundle();
            bundle1.putInt("COMMUNICATION_TYPE", AppConstants2.COMMUNICATION_TYPE_ADVISER);
            bundle1.putString("userid", userid);
            bundle1.putInt("groupid", pid);
            bundle1.putBoolean(SUBSCRIBED, this.getIntent().getBooleanExtra(SUBSCRIBED, false));
            addParams(1, bundle1);
            Bundle bundle2 = new Bundle();
            bundle2.putInt("COMMUNICATION_TYPE", AppConstants2.COMMUNICATION_TYPE_MY);
            bundle2.putString("userid", userid);
            bundle2.putInt("groupid", pid);
            bundle2.putBoolean(SUBSCRIBED, this.getIntent().getBooleanExtra(SUBSCRIBED, false));
            addParams(2, bundle2);
            mViewPager.setOffscreenPageLimit(3);
        }
        setTitle("交流区");
    }

    /**
     * Opens the screen for group pid; isSubscribed is stored as an int under SUBSCRIBED, which
     * onCreate reads back with getIntExtra for page 0.
     */
    public static void gotoCommunicationActivity(Context context, int pid, String userid, int isSubscribed) {
        Intent intent = new Intent();
        intent.setClass(context, CommunicationActivity.class);
        intent.putExtra("groupid", pid);
        intent.putExtra("userid", userid);
        intent.putExtra(SUBSCRIBED, isSubscribed);
        context.startActivity(intent);
    }
}
