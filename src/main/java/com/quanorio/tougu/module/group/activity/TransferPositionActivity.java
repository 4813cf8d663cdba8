/*
 * Hosts the transfer-position fragment for one group, choosing the variant from the GROUP_TYPE
 * extra. Type 1, the default, uses TransferPositionFragment; any other value uses
 * TransferPositionMatchFragment and switches the title bar to a dark background with white title
 * and back icon. The group id travels from intent to fragment arguments under the literal
 * "groupid" key.
 */
package com.quanorio.tougu.module.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.group.fragment.TransferPositionFragment;
import com.quanorio.tougu.module.group.fragment.TransferPositionMatchFragment;

public class TransferPositionActivity extends BaseActivity {

	private int groupId;
	private int groupType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.title_transfer_positon);

		FragmentManager fragmentManager = getSupportFragmentManager();

	    BaseFragment positionFragment = null;
	    // Defaults to 0 when absent; the key is the same string as PositionActivity.GROUP_ID.
	    groupId = getIntent().getIntExtra("groupid",0);
	    Bundle bundle = new Bundle();
	    bundle.putInt("groupid", groupId);
	    groupType = getIntent().getIntExtra("GROUP_TYPE",1);
        if(groupType == 1){
        	positionFragment = new TransferPositionFragment();
        }else{
        	// Title styling for the non-standard type matches what PositionActivity does in the
        	// same case.
        	titleWhole.setBackgroundColor(0xff1e1f26);
			titleCenter.setTextColor(getResources().getColor(R.color.white));
			titleLeft1.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_back_white));
        	positionFragment = new TransferPositionMatchFragment();
        }
        positionFragment.setArguments(bundle);
        // Replaces the content container; commitAllowingStateLoss allows the commit even after
        // state has been saved.
        fragmentManager.beginTransaction().replace(R.id.content, positionFragment).commitAllowingStateLoss();
	  
	}
	
	public static void gotoTransferPositionActivity(Context context,int mgroupId) {
        // Shortcut that always opens the standard type 1 variant.
        gotoTransferPositionActivity(context,mgroupId,1);
    }
	
	 public static void gotoTransferPositionActivity(Context context,int mgroupId,int groupType) {
	        Intent intent = new Intent();
	        intent.putExtra("groupid",mgroupId);
	        intent.putExtra("GROUP_TYPE",groupType);
	        intent.setClass(context, TransferPositionActivity.class);
	        context.startActivity(intent);
	  }

}
