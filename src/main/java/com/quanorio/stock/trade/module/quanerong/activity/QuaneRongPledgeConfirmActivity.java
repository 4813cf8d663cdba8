/*
 * Lets the user review and confirm a pledge that an earlier screen packed into a PledgeConfirmBean
 * and passed in the launching Intent. onCreate builds the title bar, presenter and views. It then
 * copies the bean's CanPledgeStock items into the list behind the row adapter and shows the two
 * amounts. Tapping confirm turns those items into PledgeRequestBean entries and submits them
 * through the presenter. On success its callback either shows a dialog or opens
 * QuaneRongPledgeOpResultActivity, and then broadcasts ACTION_PLEDGE_CHANGED.
 */
package com.quanorio.stock.trade.module.quanerong.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.trade.BaseActivity;
import com.quanorio.stock.trade.module.quanerong.PledgeChangeReceiver;
import com.quanorio.stock.trade.module.quanerong.presenter.QuanERongPresent;
import com.quanorio.stock.trade.module.quanerong.request.PledgeOP;
import com.quanorio.stock.trade.module.quanerong.request.PledgeOpratorRequest;
import com.quanorio.stock.trade.module.quanerong.request.PledgeRequestBean;
import com.quanorio.stock.trade.module.quanerong.response.CanPledgeStock;
import com.quanorio.stock.trade.module.quanerong.response.PledgeConfirmBean;
import com.quanorio.stock.trade.module.quanerong.response.PledgeOpResponse;
import com.quanorio.stock.trade.module.quanerong.view.BaseScrollViewAdapter;
import com.quanorio.stock.trade.module.quanerong.view.QuanerongDialogManager;
import com.quanorio.trade.base.AppInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.R;
import unnamed.ViewHolderHelper;

public class QuaneRongPledgeConfirmActivity extends BaseActivity implements  View.OnClickListener{
	public static final String BUNDLE_PLEDGE_CONFIRM_BEAN="BUNDLE_PLEDGE_CONFIRM_BEAN";
	private static final String TITLE = "融资确认";
	protected FrameLayout container;

	QuanERongPresent mQuanERongPresent;

	private TextView titleTv;
	private TextView rePurchaseTitleTv;
	private TextView rePurchaseCashTv;
	private TextView rePurchaseRate;
	private TextView purchaseCashLb;
	private View supplyConfirmButton;
	private TextView supplyConfirmButtonTv;

	private LinearLayout stockRepurchaseList;

	private PledgeStockListAdapter mPledgeStockListAdapter;

	PledgeConfirmBean pledgeConfirmBean;

	/**
	 * Backing list of mPledgeStockListAdapter; fillConfirmData fills it in place, so the adapter
	 * has to be notified after each change.
	 */
	private List<CanPledgeStock> mSupplyPledgeStockList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_activity_main);
		container = (FrameLayout) this.findViewById(R.id.container);
		initTitle();
		// The presenter is created before any view can be clicked, so submitPledgeStock always
		// finds it set.
		initPresent();
		LayoutInflater.from(this).inflate(R.layout.trade_quanerong_repurchase_pledge_confirm,
				container, true);
		// initView has to run before fillConfirmData, which writes into these text views and
		// notifies the adapter created here.
		initView();
		Intent intent = getIntent();
		if (intent != null) {
			// Stays null when the extra is absent; fillConfirmData and submitPledgeStock then do
			// nothing.
			pledgeConfirmBean= (PledgeConfirmBean)intent.getSerializableExtra(PledgeConfirmBean.BUNDLE_PLEDGE_CONFIRM_BEAN);
		}

		fillConfirmData();
	}

	private void initTitle() {
		titleTv = (TextView) this.findViewById(R.id.nav_title);
		titleTv.setText(TITLE);
		findViewById(R.id.left_panel).setOnClickListener(this);
	}

	private void initView() {
		rePurchaseTitleTv = (TextView) this.findViewById(R.id.labtitle);
		rePurchaseTitleTv.setText("您即将质押");
		rePurchaseCashTv = (TextView) this.findViewById(R.id.repurchaseCash);
		rePurchaseRate = (TextView) this.findViewById(R.id.repurchaseRate);
		// Initial fee text, replaced by fillConfirmData when a bean is present.
		rePurchaseRate.setText("缴纳费用"+"0.0");
		purchaseCashLb = (TextView) this.findViewById(R.id.purchaseCashLb);
		purchaseCashLb.setText("融资金额");
		supplyConfirmButton=findViewById(R.id.supplyConfirmButton);
		supplyConfirmButton.setOnClickListener(this);
		supplyConfirmButtonTv=(TextView) findViewById(R.id.supplyConfirmButtonTv);
		supplyConfirmButtonTv.setText("确定融资");
		stockRepurchaseList = (LinearLayout) this
				.findViewById(R.id.stockRepurchaseList);
		stockRepurchaseList.setVisibility(View.VISIBLE);
		mPledgeStockListAdapter = new PledgeStockListAdapter<>(this, mSupplyPledgeStockList);
		mPledgeStockListAdapter.bindListView(stockRepurchaseList);
	}

	private void initPresent() {
		mQuanERongPresent = new QuanERongPresent(this) {
			@Override
			public void onQuanERongOperatorConfirm(PledgeOpResponse response) {
				super.onQuanERongOperatorConfirm(response);
				// A retcode of 0 counts as success; any other code shows the response message as a
				// toast.
				if (response!=null&&response.getRetcode()==0){
					onPledgeSuccess(response);
				}else{
					QuaneRongPledgeConfirmActivity.this.makeToast(response.getMsg());
				}
			}
		};
	}

	/**
	 * Sends nothing when the bean or its stock list is null or empty, so tapping confirm then has
	 * no effect.
	 */
	private void submitPledgeStock(){
		if (pledgeConfirmBean != null
				&&pledgeConfirmBean.getPledgeStockList()!=null&&pledgeConfirmBean.getPledgeStockList().size()>0) {
			PledgeOpratorRequest request = new PledgeOpratorRequest();

			List<PledgeRequestBean> requestBeans = new ArrayList<>();
			for (Object item : pledgeConfirmBean.getPledgeStockList() ) {
				// Items that are not CanPledgeStock are skipped, so the request can hold fewer
				// entries than the bean's list.
				if (item instanceof CanPledgeStock) {
					CanPledgeStock mItem = (CanPledgeStock) item;
					PledgeRequestBean bean = new PledgeRequestBean();
					bean.setStockCode(mItem.getStockCode());
					bean.setPledgeAmount(mItem.getPledgeAmount());
					requestBeans.add(bean);
				}
			}
			request.setStockList(requestBeans);
			// The pledge operation type goes out with the stock codes and amounts, and the
			// presenter call passes true as its first argument.
			request.setOperationType(PledgeOP.P.getOp());
			mQuanERongPresent.quanERongOperatorConfirm(true, request);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.left_panel){
			onBackPressed();
		}else if (v.getId()==R.id.supplyConfirmButton){
			submitPledgeStock();
		}

	}

	private void fillConfirmData(){
		if (pledgeConfirmBean!=null){
			if (pledgeConfirmBean.getPledgeStockList()!=null&&pledgeConfirmBean.getPledgeStockList().size()>0){
				// Only CanPledgeStock items are shown; the notify afterwards redraws the bound
				// rows.
				for(Object item : pledgeConfirmBean.getPledgeStockList() ) {
					if (item instanceof CanPledgeStock) {
						mSupplyPledgeStockList.add((CanPledgeStock)item);
					}
				}
				mPledgeStockListAdapter.notifyDataSetChanged();
			}
			// The financing amount comes from pledgeVar1 with precision argument 2, and the fee
			// from pledgeVar2 with 3, behind the same label that initView sets.
			rePurchaseCashTv.setText(AppInfo.doubleToStringAmo_Ex(pledgeConfirmBean.getPledgeVar1(),2));
			rePurchaseRate.setText("缴纳费用"+AppInfo.doubleToStringAmo_Ex(pledgeConfirmBean.getPledgeVar2(),3));
		}
	}

	public static void gotoQuaneRongPledgeConfirmActivity(Context context, PledgeConfirmBean pledgeConfirmBean) {
		if (context != null) {
			Intent intent = new Intent();
			intent.setClass(context, QuaneRongPledgeConfirmActivity.class);
			intent.putExtra(PledgeConfirmBean.BUNDLE_PLEDGE_CONFIRM_BEAN, pledgeConfirmBean);
			context.startActivity(intent);
		}
	}

	private void onPledgeSuccess(final PledgeOpResponse pledgeOpResponse){
		// When the data object's showDialog is 1, the user stays here behind a dialog whose button
		// opens QuaneRongActivity and closes this screen. Otherwise the result screen gets the
		// response and this screen's title.
		if (pledgeOpResponse.getData()!=null&&pledgeOpResponse.getData().getShowDialog()==1){
			QuanerongDialogManager.showPledgeSuccessMsg(this, null, pledgeOpResponse.getData().getDialogMsg(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					QuaneRongActivity.gotoQuaneRongActivity(getContext());
					dialog.dismiss();
					finish();
				}
			});
		}else {
			QuaneRongPledgeOpResultActivity.gotoQuaneRongPledgeOpResultActivity(this, pledgeOpResponse, TITLE);
		}
		// Runs right after the dialog is shown or the result screen is started, not after the user
		// acts on them.
		sendBroadcast(new Intent(PledgeChangeReceiver.ACTION_PLEDGE_CHANGED));
	}

	/**
	 * Renders one row per CanPledgeStock into the bound LinearLayout.
	 */
	class PledgeStockListAdapter<T> extends BaseScrollViewAdapter<T> {

		public PledgeStockListAdapter(Context context, List<T> list) {
			super(context, list);
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolderHelper.Holder holderInstance = ViewHolderHelper.Holder
					.get(QuaneRongPledgeConfirmActivity.this.getContext(), view, parent,
							R.layout.trade_item_quanerong_stockconfirm);
			// A recycled view is reused; only a missing one is taken from the holder.
			if (view == null) {
				view = holderInstance.getConvertView();
			}
			CanPledgeStock canPledgeStock = (CanPledgeStock) getItem(pos);
			TextView stockNameCodeTv = (TextView) holderInstance.getView(R.id.lableLeft);
			TextView stockMarketTypeTv = (TextView) holderInstance.getView(R.id.labCenter);
			// The market column is hidden on every row.
			stockMarketTypeTv.setVisibility(View.GONE);
			TextView stockAmTv = (TextView) holderInstance.getView(R.id.lableRight);
			if (canPledgeStock!= null) {
				// A stock named A with code 600000 shows as "A (600000)"; the amount uses
				// precision 0 and is followed by 股.
				stockNameCodeTv.setText(canPledgeStock.getStockName() + " (" + canPledgeStock.getStockCode() + ")");
				stockAmTv.setText(AppInfo.doubleToStringAmo_Ex(canPledgeStock.getPledgeAmount(),0)+"股");
			}
			return view;
		}
	}

}
