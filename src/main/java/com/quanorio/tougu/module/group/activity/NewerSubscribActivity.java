/*
 * Presents a list of groups passed in the launching intent, each with a checkbox, and subscribes
 * to the checked ones in one request. fillGroup inflates one row per group and seeds the
 * selected-id list with every pid. The shared check listener keeps that list and the subscribe
 * button's enabled state in step. On a successful subscription the presenter's callback shows a
 * toast and closes the screen. On destroy a preference flag is reset.
 */
package com.quanorio.tougu.module.group.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.group.jsonbean.GroupItem;
import com.quanorio.tougu.module.group.presenter.NewerSubscribePresenter;
import com.quanorio.tougu.net.result.BaseResult;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.PointLogManager;

public class NewerSubscribActivity extends BaseActivity {
    protected static final String PARAMS = "GROUPDETAILPARAMS";
    private TextView tvSubscribe;
    private DecimalFormat df = new DecimalFormat("0.00");
 
    /**
     * Groups from the "data" extra; null when the screen is started without it, in which case no
     * rows or listeners are set up.
     */
    private List<GroupItem> items;
    /**
     * Created after fillGroup, which is fine because it is only used from a click.
     */
    private NewerSubscribePresenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_newer_subscribe);
         
        items = (List<GroupItem>) getIntent().getSerializableExtra("data");
     
            fillGroup();
     
        hideTitle();
        
        initPresenter();
    }
    
    private void initPresenter() {
    	 // Anonymous subclass so the base success handling still runs before the screen adds its
    	 // toast and finishes.
    	 presenter = new NewerSubscribePresenter(this) {
    		 @Override
    		 public void onSubscribed(BaseResult result) {
    			super.onSubscribed(result);
    			showToast("订阅成功");
    			NewerSubscribActivity.this.finish();
    		}
		 };
	}

	/**
     * 填充订阅的组合列表
     */
    private void fillGroup(){
        // Subscribe stays disabled when the list is empty, since nothing can be selected.
        if (items != null) {
        	 tvSubscribe = (TextView) findViewById(R.id.tv_subscribe);
        	 tvSubscribe.setOnClickListener(this);
        	 if(items.size()==0){
        		 tvSubscribe .setEnabled(false);
        	 }else{
        		 tvSubscribe .setEnabled(true);
        	 }
			 findViewById(R.id.img_close).setOnClickListener(this);
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout_group);
            layout.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.space_10), 0, 0);
            for (GroupItem groupItem : items) {
            	View view = LayoutInflater.from(getContext()).inflate(R.layout.item_newer_subscribe, null);
            	
            	// Tapping anywhere on the row flips its checkbox, which in turn fires onItemCheck
            	// and updates ids.
            	view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
						checkBox.setChecked(!checkBox.isChecked());
					}
				});
            	
            	TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            	tvName.setText(groupItem.getPname());
            	
            	float profit = 0;
            	TextView tvProfit = (TextView)  view.findViewById(R.id.tv_profit) ;
            	TextView tvProfitLb = (TextView)  view.findViewById(R.id.tv_profit_lb) ;
            	// Only statuses 1, 3 and 4 set a label and colour; any other status leaves the
            	// layout's label and shows profit 0, printed as "0.00%".
            	if (groupItem.getFlowStatus() == 1) {
            		tvProfitLb.setText(getString(R.string.txt_profit_target));
            		tvProfit.setTextColor(0xfff24439);
					profit = groupItem.getYield();
					 
				}else if (groupItem.getFlowStatus() == 3) {
					tvProfitLb.setText(getString(R.string.txt_profit_now));
					tvProfit.setTextColor(0xffff8400);
					profit = (float) groupItem.getCurProfit();
				}else if (groupItem.getFlowStatus() == 4) {
					tvProfitLb.setText(getString(R.string.txt_profit_final));
					tvProfit.setTextColor(0xffff8400);
					profit = (float) groupItem.getCurProfit();
				}
            	// Two decimals plus a percent sign, e.g. a profit of 8.5 is shown as "8.50%".
            	tvProfit.setText(df.format(profit)+"%");
            	
            	 TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
            	 tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            	// The cast drops the fraction, so a price of 99.9 shows as "99元", drawn struck
            	// through.
            	tvPrice.setText((int)groupItem.getPrice()+"元");
            	
            	CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            	// Checked before the listener is attached, so this initial check does not add the
            	// pid; it is added explicitly just below, once per row.
            	checkBox.setChecked(true);
            	// The pid is stored on the checkbox so the shared listener can tell which row
            	// changed.
            	checkBox.setTag(Integer.valueOf(groupItem.getPid()));
            	checkBox.setOnCheckedChangeListener(onItemCheck);
            	
            	ids.add(Integer.valueOf(groupItem.getPid()));
                layout.addView(view, layoutParams);
            }
		}
    }
    
    /**
     * One listener instance serves every row, using each checkbox's tag for the pid.
     */
    private ItemCheck onItemCheck = new ItemCheck();
    class ItemCheck implements  CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int pid = Integer.parseInt(buttonView.getTag().toString());
			if (isChecked) {
				ids.add(Integer.valueOf(pid));
			}else {
				// Removes the first occurrence of the pid, by index, rather than calling remove
				// with the Integer itself.
				ids.remove(ids.indexOf(Integer.valueOf(pid)));
			}
    		 // Mirrors the initial rule in fillGroup: the button is enabled exactly when at least
    		 // one group is selected.
    		 if(ids.size()==0){
        		 tvSubscribe .setEnabled(false);
        	 }else{
        		 tvSubscribe .setEnabled(true);
        	 }
		}
    	
    }
    
    /**
     * Pids currently checked, in the order they were checked; this order becomes the order sent to
     * the server.
     */
    private List<Integer>  ids = new ArrayList<Integer>() ;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the stored useprivilege flag to false whenever this screen is destroyed.
        saveUsePrivilege(false);
    };

     

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_subscribe) {
        	PointLogManager.getInstance().addPointLog("click_zhxqy_xrzxdy", "0");
            if(ids.size()==0){
            	showToast("请选择要订阅的组合");
            	return;
            }
            
            // Joins the selected pids with commas, e.g. ids [12, 7] becomes "12,7".
            String pids = "";
            for (int i = 0; i < ids.size(); i++) {
            	if (TextUtils.isEmpty(pids)) {
					pids = String.valueOf(ids.get(i));
				}else {
					pids = pids+","+ String.valueOf(ids.get(i));
				}
			}
            
            presenter.subscribe(true, pids);
			
		}else if (v.getId() == R.id.img_close) {
			finish();
		}
    }

    /**
     * 使用优惠券，保存
     */
    protected void saveUsePrivilege(boolean useprivilege) {
        SharedPreferences share;
        SharedPreferences.Editor peit;
        // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously before returning.
        share = getContext().getSharedPreferences(PARAMS, 0);
        peit = share.edit();
        peit.putBoolean("useprivilege", useprivilege);
        peit.commit();
    }

     
    public static void gotoNewerSubscribActivity(Context context, List<GroupItem>data) {
        Intent intent = new Intent();
        intent.setClass(context, NewerSubscribActivity.class);
        // The list itself must be a Serializable implementation such as ArrayList, or this cast
        // throws.
        intent.putExtra("data", (Serializable) data);
        context.startActivity(intent);
    }

}
