/*
 * Shows the per-stock outcome of a pledge operation, using the PledgeOpResponse passed in the
 * Intent under a title chosen by the caller. onCreate sets up the title bar and views. fillData
 * then copies the response's result list into the adapter's backing list and shows the page
 * message. Both the back button and the confirm button end by opening QuaneRongActivity and
 * finishing this screen.
 */
package com.quanorio.stock.trade.module.quanerong.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.trade.BaseActivity;
import com.quanorio.stock.trade.module.quanerong.response.PledgeOpResponse;
import com.quanorio.stock.trade.module.quanerong.response.PledgeOpStockResult;
import com.quanorio.stock.trade.module.quanerong.view.BaseScrollViewAdapter;
import com.quanorio.stock.trade.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.R;
import unnamed.ViewHolderHelper;

public class QuaneRongPledgeOpResultActivity extends BaseActivity  implements  View.OnClickListener{
	public static final String BUNDLE_TITLE="BUNDLE_TITLE";
	protected FrameLayout container;

	private TextView titleTv;
	private TextView supplyResultTip;
	private View supplyConfirmButton;
	private LinearLayout stockOpResultList;
	private PledgeStockListAdapter mSupplyPledgeStockListAdapter;

	PledgeOpResponse pledgeOpResponse;

	String title;
	/**
	 * Backing list of mSupplyPledgeStockListAdapter, replaced in place by fillData.
	 */
	private List<PledgeOpStockResult> pedgeStockResultList=new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_activity_main);
		container=(FrameLayout) this.findViewById(R.id.container);
		initTitle();
		LayoutInflater.from(this).inflate(R.layout.trade_quanerong_pledge_op_result,
				container, true);
		initView();

		Intent intent = getIntent();
		if (intent != null) {
			pledgeOpResponse= (PledgeOpResponse)intent.getSerializableExtra(PledgeOpResponse.BUNDLE_PLEDGE_OP_RESULT_BEAN);
			// Once fillData runs, this title replaces the default set in initTitle. If the extra
			// is missing it is null, and the title then shows empty.
			title=intent.getStringExtra(BUNDLE_TITLE);
		}
		fillData();
	}

	
	private void initTitle(){
		titleTv = (TextView) this.findViewById(R.id.nav_title);
		titleTv.setText("质押结果");
		findViewById(R.id.left_panel).setOnClickListener(this);
	}
	

	private void initView(){
		supplyResultTip= (TextView)findViewById(R.id.supplyResultTip);
		supplyConfirmButton=findViewById(R.id.supplyConfirmButton);
		supplyConfirmButton.setOnClickListener(this);
		stockOpResultList=(LinearLayout)findViewById(R.id.stockOpResultList);
		mSupplyPledgeStockListAdapter = new PledgeStockListAdapter<>(this, pedgeStockResultList);
		mSupplyPledgeStockListAdapter.bindListView(stockOpResultList);
	}

	private void fillData(){
		if (pledgeOpResponse!=null && pledgeOpResponse.getData()!=null){
			// A response without a data object shows no stock results.
			if (pledgeOpResponse.getData().getResultList()!=null){
				// Cleared before adding, so the list holds exactly the response's results.
				pedgeStockResultList.clear();
				pedgeStockResultList.addAll(pledgeOpResponse.getData().getResultList());
				mSupplyPledgeStockListAdapter.notifyDataSetChanged();
			}
			// A blank or missing page message leaves the tip text from the layout unchanged.
			if (!StringUtils.isBlank(pledgeOpResponse.getData().getPageMsg())) {
				supplyResultTip.setText(pledgeOpResponse.getData().getPageMsg());
			}
		}
		// Runs even without a response, so the caller's title is applied in every case.
		titleTv.setText(title);
	}

	@Override
	public void onClick(View v) {
		// The navigation back panel and the confirm button share one action.
		if (v.getId()==R.id.left_panel){
			onConfirmClick();
		}
		else  if (v.getId()==R.id.supplyConfirmButton){
			onConfirmClick();
		}

	}




	public static void gotoQuaneRongPledgeOpResultActivity(Context context, PledgeOpResponse pledgeOpResponse, String title) {
		if (context != null) {
			Intent intent = new Intent();
			intent.setClass(context, QuaneRongPledgeOpResultActivity.class);
			intent.putExtra(PledgeOpResponse.BUNDLE_PLEDGE_OP_RESULT_BEAN,pledgeOpResponse);
			intent.putExtra(BUNDLE_TITLE,title);
			context.startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first; then QuaneRongActivity is opened and finish is
		// called again.
		super.onBackPressed();
		onConfirmClick();
	}

	/**
	 * 确认事件，提交按钮事件
	 */
	private void onConfirmClick(){
		QuaneRongActivity.gotoQuaneRongActivity(getContext());
		finish();
	}

	/**
	 * 质押操作的逐只股票结果
	 */
	class PledgeStockListAdapter<T>  extends BaseScrollViewAdapter{

		Drawable drawableSuccess;
		Drawable drawableFail;
		public PledgeStockListAdapter(Context context, List<T> list) {
			super(context, list);
			if(context!=null){
				// Bounds come from each drawable's minimum size because setCompoundDrawables draws
				// with whatever bounds are already set. With a null context both stay null, and no
				// icon is drawn.
				drawableSuccess=context.getResources().getDrawable(R.drawable.icon_success);
				drawableSuccess.setBounds(0,0,drawableSuccess.getMinimumWidth(),drawableSuccess.getMinimumHeight());
				drawableFail=context.getResources().getDrawable(R.drawable.icon_fail);
				drawableFail.setBounds(0, 0, drawableFail.getMinimumWidth(), drawableFail.getMinimumHeight());
			}
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolderHelper.Holder holderInstance = ViewHolderHelper.Holder
					.get(QuaneRongPledgeOpResultActivity.this.getContext(), view, parent,
							R.layout.trade_item_quanerong_op_result);
			if (view == null) {
				view = holderInstance.getConvertView();
			}
			PledgeOpStockResult pledgeOpStockResult = (PledgeOpStockResult) getItem(pos);
			TextView stockNameCodeTv = (TextView) holderInstance.getView(R.id.lableLeft);
			TextView pledgeResultTv = (TextView) holderInstance.getView(R.id.lableRight);
			TextView pledgeErrorTv = (TextView) holderInstance.getView(R.id.lableError);
			// Reset to hidden on every bind, so a reused row from a failed stock does not keep its
			// error line.
			pledgeErrorTv.setVisibility(View.GONE);
			if (pledgeOpStockResult!= null) {
				stockNameCodeTv.setText(""+pledgeOpStockResult.getStockName());
				// A resultCode of 0 counts as success; any other value shows the fail icon and
				// puts the result message in the error line.
				if (pledgeOpStockResult.getResultCode()==0){
					pledgeResultTv.setText(pledgeOpStockResult.getResultName());
					pledgeResultTv.setCompoundDrawables(drawableSuccess, null, null, null);
				}else {
					pledgeResultTv.setText(pledgeOpStockResult.getResultName());
					pledgeResultTv.setCompoundDrawables(drawableFail, null, null, null);
					pledgeErrorTv.setVisibility(View.VISIBLE);
					pledgeErrorTv.setText(pledgeOpStockResult.getResultMsg());
				}
			}
			return view;
		}
	}
}
