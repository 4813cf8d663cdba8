/*
 * Shows the bank accounts handed in by setData and marks the one whose position is stored in
 * default shared preferences under "trans_bank_select". A tap stores the new position and goes
 * back. The tap is passed through a Handler message whose arg1 carries the position, so saving,
 * redrawing and leaving all happen in handleMessage. Fund2BankFragment reads the same preference
 * key when its view is created again, which is how the choice reaches it. setData must be called
 * before onActivityCreated, because the adapter is attached only when the list is non-null at that
 * point.
 */
package com.quanorio.stock.trade.module.bank_fund_trans;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.trade.commen.MoneyType;
import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.service.deposit.response.BankAccountResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.R;

/**
 * 银行选择列表
 */
public class BankSelectFragment extends BaseFragment implements View.OnClickListener{
	private static final String TAG = BankSelectFragment.class.getName();
	private TextView navTitle;
	private TextView navLeft;
	private TextView navRight;

	/**
	 * Own copy of the accounts. It stays null until setData gets a non-null list, and while it is
	 * null no adapter is attached.
	 */
	private List<BankAccountResponse.BankAccount> banks;
	private ListView mListView;
	private MyBankSelectAdapter adapter;
	/**
	 * Position of the marked row. It is loaded from preferences in onActivityCreated, replaced on
	 * each tap, and is 0 when nothing was saved.
	 */
	private int selectIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.trade_fragment_bank_select, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		navTitle = (TextView)view.findViewById(R.id.nav_title);
		navTitle.setText(app.getString(R.string.nav_title_bank_select));
		navLeft = (TextView)view.findViewById(R.id.nav_left);
		navLeft.setText(null);
		navRight = (TextView)view.findViewById(R.id.nav_right);
		navRight.setVisibility(View.GONE);
		navLeft.setOnClickListener(this);
		selectIndex = getBankSelectIndex();
		mListView = (ListView)view.findViewById(R.id.trans_history_list);
		if(banks != null){
			adapter = new MyBankSelectAdapter();
			mListView.setAdapter(adapter);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// arg1 is the tapped position; handleMessage never reads the -1 in arg2.
				handler.obtainMessage(0,position,-1).sendToTarget();
			}
		});
	}

	/**
	 * Copies the elements into banks instead of keeping the caller's list, so later changes to
	 * that list do not reach the adapter. A null list leaves earlier data as it was.
	 */
	public void setData(List<BankAccountResponse.BankAccount> list){
		if(list != null){
			if(banks == null){
				banks = new ArrayList<>();
			}
			banks.clear();
			banks.addAll(list);
		}
	}


	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.nav_left){
			back();
		}
	}

	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					selectIndex = msg.arg1;
					// commit() writes synchronously before back(), so the value is stored before
					// the previous page reads it.
					saveBankSelectIndex(selectIndex);
					adapter.notifyDataSetChanged();
					back();
					break;
				default:
					break;
			}
		}
	};

	public class MyBankSelectAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		@Override
		public int getCount() {
			return banks.size();
		}
		@Override
		public Object getItem(int position) {
			return banks.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.trans_history_item, null);
				holder = new ViewHolder();
				holder.tv = (TextView)convertView.findViewById(R.id.trans_history_item_text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}

			// Only the row at selectIndex gets the right-hand icon and every other row clears it.
			// This matters because convertView may be a recycled row that still shows the icon.
			if(position == selectIndex){
				holder.tv.setCompoundDrawablesWithIntrinsicBounds(null, null, app.getApplicationContext().getResources().getDrawable(R.drawable.icon_right), null);
			}else{
				holder.tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			holder.tv.setText(banks.get(position).getBankName() + " " +
					MoneyType.valueOf(banks.get(position).getMoneyType()).getName());

			return convertView;
		}

		class ViewHolder{
			TextView tv;
		}

	}

	/**
	 * 保存银行选择位置信息
	 * @param index
	 */
	private void saveBankSelectIndex(int index){
		PreferenceManager.getDefaultSharedPreferences(app.getApplicationContext()).edit().putInt("trans_bank_select", index).commit();
	}

	/**
	 * 获取银行选择位置信息
	 * @return
	 */
	private int getBankSelectIndex(){
		// Returns 0 when no position has been stored, so the first row is marked.
		return PreferenceManager.getDefaultSharedPreferences(app.getApplicationContext()).getInt("trans_bank_select", 0);
	}


}
