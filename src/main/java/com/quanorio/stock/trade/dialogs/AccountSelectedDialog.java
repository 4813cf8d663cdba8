/*
 * Shows a list of broker trading accounts in a full-width dialog and reports the user's choice
 * through AccountSelectedItemClick. The host sets the callback and calls setAccountDataList, which
 * refills the list the adapter was built on and rewires the bottom button to the open-account
 * action. showExitButton toggles that bottom button and sets the flag the rows read. Each row
 * compares its broker and account ids with the logged-in user to label itself, and each action
 * that reaches the callback then dismisses the dialog.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.trade.module.openAccount.OpenAccountStatus;
import com.quanorio.stock.trade.service.trade.response.BrokerBasicData;
import com.quanorio.stock.trade.utils.ImageDownloader;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.JRJAppApplication;
import com.quanorio.trade.base.TradeLogUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.Resources2;

public class AccountSelectedDialog extends Dialog {
	
	private ListView listView;
	/**
	 * Built in initView over mAccountList itself, so that list must be changed in place rather
	 * than replaced.
	 */
	AccountListadapter accountListadapter;
	List<BrokerBasicData> mAccountList = new ArrayList<BrokerBasicData>();
	ImageDownloader imageDownloader ;
	AccountSelectedItemClick accountSelectedItemClick;
	private View bottom_space;
	private View exit_cuttent_account_button;
	private TextView exit_cuttent_account_button_text;
	/**
	 * Read by getView when it decides whether a row gets its exit button; starts as true.
	 */
	private  boolean isShowExitButton = true;
	
	private TextView dialog_title;
	
	private Context context;
	/**
	 * Field initializers have already run when initView is called here, so mAccountList exists
	 * before the adapter is built over it.
	 */
	private AccountSelectedDialog(Context ctx, int theme) {
		super(ctx,theme);
		context = ctx;
		initView();
	}
	
	/**
	 * Copies the given entries into the adapter's backing list, so later changes to the caller's
	 * list do not reach the dialog. An empty list leaves the dialog with no rows, and passing null
	 * throws from addAll.
	 */
	public void setAccountDataList(List<BrokerBasicData> mAccountList){
		this.mAccountList.clear();
		this.mAccountList.addAll(mAccountList);
		if(accountListadapter!=null){
			accountListadapter.notifyDataSetChanged();
		}
		updateBottomView(mAccountList);
	}
	
	/**
	 * Resets the bottom button to the red outlined open-account style and replaces any earlier
	 * listener, so repeated calls leave a single handler. A click reaches onGoToOpenAccount and
	 * closes the dialog only when a callback is set; otherwise nothing happens.
	 */
	private void updateBottomView(List<BrokerBasicData> accountList) {
			exit_cuttent_account_button.setOnClickListener(null);
			exit_cuttent_account_button.setClickable(true);
		    exit_cuttent_account_button_text.setBackgroundDrawable(context.getResources().getDrawable(Resources2.DrawableRes.round_corner_rect_bg_white_stroke_f24439));
		    exit_cuttent_account_button_text.setTextColor(context.getResources().getColor(Resources2.ColorRes.color_f24439));
			bottom_space.setVisibility(View.GONE);
			exit_cuttent_account_button_text.setText(Resources2.StringRes.dialog_guid_open_account);
			exit_cuttent_account_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(getAccountSelectedItemClick()!=null){
						getAccountSelectedItemClick().onGoToOpenAccount();
						dismiss();
					}
				}
			});
	}

	public AccountSelectedDialog(Context ctx) {
		       this(ctx, Resources2.StyleRes.BaseDialog);
		    }
	/***
	 * 初始化view
	 */
	private void initView(){
		LayoutInflater inflater = LayoutInflater.from(context);
		imageDownloader = new ImageDownloader(context,null);
		// The layout must supply the title, list, bottom space, bottom button and close views
		// looked up below.
		View dialog = inflater.inflate(Resources2.LayoutRes.dialog_trade_more_selected, null);
		dialog_title = (TextView)dialog.findViewById(Resources2.IdRes.dialog_title);
		dialog_title.setText("切换交易账号");
		listView = (ListView)dialog.findViewById(Resources2.IdRes.listView);
		
		listView.setDividerHeight(0);
		bottom_space = dialog.findViewById(Resources2.IdRes.bottom_space);
		exit_cuttent_account_button = dialog.findViewById(Resources2.IdRes.exit_cuttent_account_button);
		exit_cuttent_account_button_text = (TextView)dialog.findViewById(Resources2.IdRes.exit_cuttent_account_button_text);
		
		View dialog_close = dialog.findViewById(Resources2.IdRes.dialog_close);
		dialog_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		accountListadapter = new AccountListadapter(context, mAccountList);
		listView.setAdapter(accountListadapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
				// Taps on a null item, or taps while no callback is set, are ignored and leave the
				// dialog open.
				BrokerBasicData brokerBasicData = (BrokerBasicData) adapterView.getAdapter().getItem(position);
				if(brokerBasicData!=null&&getAccountSelectedItemClick()!=null){
					getAccountSelectedItemClick().onItemClick(brokerBasicData);
					dismiss();
				}
			}
		});
		setContentView(dialog);
		// The window is stretched to the full display width, and the display height is used as its
		// vertical offset.
		int width = getWinWidth(context);
		int height = getWinHeight(context);
		WindowManager.LayoutParams layoutParams =  getWindow().getAttributes();
		layoutParams.width = width;
		layoutParams.y = height;
		getWindow().setWindowAnimations(Resources2.StyleRes.Dialog_anim);
		getWindow().setAttributes(layoutParams);
		setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Only the bottom button's visibility changes at once; rows pick up the new flag the next time
	 * they are bound, for example when show refreshes them.
	 */
	public void showExitButton(boolean showExitButton){
		isShowExitButton = showExitButton;
		if(showExitButton){
			exit_cuttent_account_button.setVisibility(View.VISIBLE);
		}else{
			exit_cuttent_account_button.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * Width in pixels of the default display, fetched through the window service.
	 */
	public int getWinWidth(Context ctx) {
		return ((WindowManager) ctx.getSystemService("window")).getDefaultDisplay()
				.getWidth();
	}

	public int getWinHeight(Context ctx) {
		return ((WindowManager) ctx.getSystemService("window")).getDefaultDisplay()
				.getHeight();
	}

	@Override
	public void show() {
		if(accountListadapter!=null){
			accountListadapter.notifyDataSetChanged();
		}
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Callbacks the host implements; onItemClick, onExitCurrentBroker and onGoToOpenAccount are
	 * fired by the row tap, the row exit button and the bottom button above.
	 */
	public interface AccountSelectedItemClick{
		public void onItemClick(BrokerBasicData brokerBasicData);
		public void onSetDefaultAccount(BrokerBasicData brokerBasicData);
		public void onExitCurrentBroker(BrokerBasicData brokerBasicData);
		public void onGoToOpenAccount();
	}

	public AccountSelectedItemClick getAccountSelectedItemClick() {
		return accountSelectedItemClick;
	}

	public void setAccountSelectedItemClick(
			AccountSelectedItemClick accountSelectedItemClick) {
		this.accountSelectedItemClick = accountSelectedItemClick;
	}
	
	class AccountListadapter<T> extends BaseListAdapter<T> {
		private Context ctx;

		public AccountListadapter(Context ctx, List<T> list) {
			super(ctx,list);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Rows use the account-select item layout; a new row view is taken from the holder
			// when no recycled view is passed in.
			ViewHolder holder = ViewHolder.get(context, view, parent,
					Resources2.LayoutRes.trade_item_acount_select);

			if (view == null){
				view = holder.getConvertView();
			}
			ImageView broker_icon = (ImageView) view.findViewById(Resources2.IdRes.broker_icon);
			TextView borker_name = (TextView) view.findViewById(Resources2.IdRes.borker_name);
			final TextView borker_text = (TextView) view.findViewById(Resources2.IdRes.trade_item_borker_text_right);
			
			final TextView borker_exit_button = (TextView) view.findViewById(Resources2.IdRes.borker_exit_button);
			
			// A recycled row may still carry a previous row's exit button, so it is hidden and
			// unhooked before this row decides.
			borker_exit_button.setVisibility(View.GONE);
			borker_exit_button.setOnClickListener(null);
			ImageView img_right = (ImageView) view.findViewById(Resources2.IdRes.img_right);
			final View trade_item_ly_account = view.findViewById(Resources2.IdRes.trade_item_ly_account);
			final BrokerBasicData bean = (BrokerBasicData) getItem(position);
			// The logo is only fetched when the item has a non-empty logo address.
			if(!StringUtils.isEmpty(bean.getBrokerLogo())) {
				imageDownloader.download(bean.getBrokerLogo(),broker_icon);
			}
			borker_name.setText(bean.getBrokerName());
			
			// equals is called on the broker id, so each item needs a non-null broker id. Example:
			// two rows share the user's broker but only one has the user's account id; that one
			// reads as current in blue, the other as switch in grey, and rows of any other broker
			// read as switch.
			if(bean.getBrokerId().equals(JRJAppApplication.getInstance().getLoginUser().getBroker())){
				borker_text.setText("当前账户");
				borker_text.setTextColor(context.getResources().getColor(Resources2.ColorRes.color_3996f2));
				
				if(bean.getAccountId()!=null&&bean.getAccountId().equals(JRJAppApplication.getInstance().getLoginUser().getAccountId())){
					borker_text.setText("当前账户");
					borker_text.setTextColor(context.getResources().getColor(Resources2.ColorRes.color_3996f2));
				}else{
					borker_text.setText("切换账户");
					borker_text.setTextColor(context.getResources().getColor(Resources2.ColorRes.color_878c92));
				}
				// The exit button appears only on rows of the user's broker when the flag is set,
				// the item's status maps to HasBind, the broker id is the literal PAZQ and the
				// logged-in user is a priority access account.
				if(isShowExitButton&&OpenAccountStatus.HasBind.equals(OpenAccountStatus.getOpenAccountStatus(bean.getStatusDisplay()))&&"PAZQ".equals(bean.getBrokerId())&&JRJAppApplication.getInstance().getLoginUser().isPriorityAccessAccount()){
					
					borker_exit_button.setVisibility(View.VISIBLE);
					borker_exit_button.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Notifies the host, records the click point, then closes the dialog.
							getAccountSelectedItemClick().onExitCurrentBroker(bean);
							TradeLogUtils.addPoint("click_qhqs_tcdl");
							dismiss();
						}
					});
				}else{
					borker_exit_button.setVisibility(View.GONE);
				}
			}else{
				borker_text.setText("切换账户");
				borker_text.setTextColor(context.getResources().getColor(Resources2.ColorRes.color_878c92));
			}
			
            view.setTag(holder);
			return view;
		}
	}
}
