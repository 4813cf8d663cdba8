/*
 * Shows a group's positions by hosting one fragment that is chosen from the GROUP_TYPE extra. Type
 * 1, which is also the default, uses PositionFragment; any other value uses PositionMatchFragment
 * and restyles the title bar with a dark background, white title and white back icon. The group id
 * is passed to the fragment under the same key it arrived under.
 */
package com.quanorio.tougu.module.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.group.fragment.PositionFragment;
import com.quanorio.tougu.module.group.fragment.PositionMatchFragment;

public class PositionActivity extends BaseActivity {
    private int groupId;
    public static String GROUP_ID = "groupid";
    private int groupType = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setTitle(R.string.title_positon);

        FragmentManager fragmentManager = getSupportFragmentManager();

        BaseFragment positionFragment = null;
        // Defaults to 0 when the launching intent carries no group id.
        groupId = getIntent().getIntExtra(GROUP_ID,0);
        Bundle bundle = new Bundle();
        bundle.putInt(GROUP_ID, groupId);
        groupType = getIntent().getIntExtra("GROUP_TYPE",1);
        if(groupType == 1){
            positionFragment = new PositionFragment();
        }else{
        	
            positionFragment = new PositionMatchFragment();
            titleWhole.setBackgroundColor(0xff1e1f26);
			titleCenter.setTextColor(getResources().getColor(R.color.white));
			titleLeft1.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_back_white));
        }
        positionFragment.setArguments(bundle);
        // Replaces whatever is in the content container; commitAllowingStateLoss lets the commit
        // proceed even if state has already been saved.
        fragmentManager.beginTransaction().replace(R.id.content, positionFragment).commitAllowingStateLoss();

    }

    public static void gotoPositionActivity(Context context,int mgroupId) {
        // Shortcut that always opens the standard type 1 view.
        gotoPositionActivity(context,mgroupId,1);
    }

    public static void gotoPositionActivity(Context context,int mgroupId,int groupType) {
        Intent intent = new Intent();
        intent.putExtra(GROUP_ID,mgroupId);
        intent.putExtra("GROUP_TYPE",groupType);
        intent.setClass(context, PositionActivity.class);
        context.startActivity(intent);
    }


}
