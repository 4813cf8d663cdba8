/*
 * Shows the current user's stock combinations, read from CombinationDao and sorted by sn from
 * highest to lowest, plus one trailing row that opens a dialog for creating a combination.
 * PARAM_START_TYPE picks the mode. In mode 0 a tap makes a combination current and closes the
 * activity, a long press offers deletion, and the row button moves it to the top. In mode 1 the
 * row button adds the stocks passed in PARAM_STOCKITEMS to that combination. Deletes, top moves
 * and adds go through two presenter callbacks whose success handlers write to CombinationDao. The
 * list reloads on a CombinationChangedEvent or after an add.
 */
package com.quanorio.tougu.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.dialog.DialogAddCombination;
import com.quanorio.tougu.module.zixun.events.StockAddSuccess;
import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.net.result.newstock.StockAddResult;
import com.quanorio.tougu.net.result.newstock.StockListByGroupResult;
import com.quanorio.tougu.presenter.IMyStockGroupPresenter;
import com.quanorio.tougu.presenter.IMyStockNewPresenter;
import com.quanorio.tougu.service.JrjNetDataService;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.views.xlistview.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.BaseFragment;
import unnamed.CombinationChangedEvent;
import unnamed.CombinationDao;
import unnamed.UserManager;

/**
 * 传统组合列表
 */
public class JrjFragmentCombinationTradi extends BaseFragment {
	private static final String TAG = JrjFragmentCombinationTradi.class.getName();

	/**
	 * These three fields are set by the view binder in onCreateView and cleared in onDestroyView,
	 * so they are usable only between those two calls.
	 */
	@Bind(R.id.list)
	XListView xlistView;
	@Bind(R.id.list_root)
	LinearLayout listRoot;
    @Bind(R.id.tv_tip)
    TextView tvTip;
	/**
	 * Created in initViews, so onLoad checks for null in case it runs before the view exists.
	 */
	private MyCombinationListAdapter combinationAdapter;

    /**
     * 0 is the manage mode and 1 the add-to-combination mode. It stays 0 when there are no
     * arguments and is read by both the rows and their holders.
     */
    private int startType = 0;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The list layout is attached inside the base fragment's content group. Binding against
		// the outer view afterwards lets the required ids be found, which would fail if bind came
		// first.
		inflater.inflate(R.layout.simple_fragment_list, content, true);
		ButterKnife.bind(this, view);
		initViews();
		return view;
	}

	private void initViews(){
		hideTitle();

        Bundle bundle = getArguments();
        if(bundle!=null) {
            startType = bundle.getInt("PARAM_START_TYPE", 0);

            // The tip shows only for stocks from the local list. With no arguments at all, the tip
            // keeps its layout visibility.
            if(bundle.getBoolean("PARAM_STOCKITEM_LOCAL",false)){
                tvTip.setVisibility(View.VISIBLE);
            }else{
                tvTip.setVisibility(View.GONE);
            }
        }

		// Pull-to-refresh is off; the list changes only through onLoad.
		xlistView.setPullRefreshEnable(false);
		xlistView.setDividerHeight(0);
		xlistView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// The fragment manager is passed on so the trailing row's holder can show its dialog.
		combinationAdapter = new MyCombinationListAdapter(getHostContext(), getFragmentManager());
		xlistView.setAdapter(combinationAdapter);

        // Only mode 0 gets tap and long-press handling. In mode 1 the row button is the only
        // action.
        if(startType==0) {
            xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // For the trailing add row the adapter returns null, so taps on it are
                    // skipped.
                    MyStockCombination combinationInfo = (MyStockCombination) parent.getItemAtPosition(position);
                    if (combinationInfo != null) {
                        // The current group is set first and then saved for the same user, so the
                        // save stores the combination just chosen.
                        CombinationDao.getInstance().setCurrentGroup(UserManager.getInstance().getUserId(), combinationInfo.getGroupid());
                        CombinationDao.getInstance().saveCurrentGroup(UserManager.getInstance().getUserId());

                        Activity activity = getActivity();
                        if(activity!=null){
                            activity.finish();
                        }
                    }
                }
            });

            xlistView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Declared final so the dialog's confirm listener can send this combination.
                    final MyStockCombination combinationInfo = (MyStockCombination) parent.getItemAtPosition(position);
                    if (combinationInfo != null) {
                        new AlertDialog.Builder(getHostContext())
                                .setTitle("删除组合")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // This only sends the delete request. The local record is
                                        // removed in onGroupDelSuccess, after the presenter
                                        // reports success.
                                        deleteCallback.groupDel(combinationInfo);
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                    // Returning true on every row, the add row included, consumes the long press
                    // so no item click follows it.
                    return true;
                }
            });

        }
	}

	@Override
	protected void onLoad() {
		List<MyStockCombination> combinationInfos = CombinationDao.getInstance().getCombinations(UserManager.getInstance().getUserId());

		if(combinationAdapter!=null){
            // The sort is in place and runs from highest to lowest sn. For example, sn values 5,
            // 20, 10 become 20, 10, 5, which is why raising a combination's sn moves it to the
            // top.
            Collections.sort(combinationInfos, new Comparator<MyStockCombination>() {

                public int compareInfos(MyStockCombination lhs, MyStockCombination rhs) {
                    // Explicit comparisons instead of subtraction keep large sn values, such as a
                    // maximum plus 10000, from overflowing the result.
                    return lhs.getSn()>rhs.getSn()?-1:(lhs.getSn()<rhs.getSn()?1:0);
                }

                @Override
                public int compare(MyStockCombination lhs, MyStockCombination rhs) {
                    return compareInfos(lhs, rhs);
                }
            });
			// The adapter copies the references into its own list, so later changes to this list
			// do not reach it.
			combinationAdapter.setItems(combinationInfos);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registering on attach and unregistering on detach keeps one EventBus registration for
		// each attachment.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The onEventMainThread name makes EventBus deliver this on the main thread. It reloads the
	 * list from the DAO.
	 */
	public void onEventMainThread(CombinationChangedEvent event) {
		onLoad();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		ButterKnife.unbind(this);
	}

	/**
	 * Its positions 0 to size-1 are the combinations, and position size is always the trailing add
	 * row.
	 */
	public class MyCombinationListAdapter extends BaseAdapter {
		private List<MyStockCombination> items = new ArrayList<MyStockCombination>();
		private Context context;
		private FragmentManager fragmentManager;

		public MyCombinationListAdapter(Context context, FragmentManager fm) {
			super();
			this.context = context;
			this.fragmentManager = fm;
		}

		@Override
		public int getCount() {
			// The one extra slot is the add row, so an empty list still shows a count of 1.
			return items.size()+1;
		}

		@Override
		public Object getItem(int position) {
			// Returns null at the add row's position, which both item listeners rely on to skip
			// that row.
			return position < items.size()? items.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

        @Override
        public int getViewTypeCount() {

            // View types must lie between 0 and this count minus one. Returning 3 keeps type 2,
            // the add row, valid.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {

            // Type 1 is a combination row and type 2 is the add row. Recycling is grouped by type,
            // so convertView always matches the layout being filled.
            return position < items.size()? 1 : 2;
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            switch (itemViewType){
                case 1:
                    ViewHolderItem holder = null;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.jrj_combination_list_item_v, parent, false);
                        holder = new ViewHolderItem(this, convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolderItem) convertView.getTag();
                    }

                    MyStockCombination combinationInfo = (MyStockCombination) getItem(position);
                    if (combinationInfo != null) {
                        holder.tvGroupname.setText(combinationInfo.getGroupName());
                        // Yield is a fraction shown as a percent. For example, 0.0523 becomes
                        // "5.23%", and Locale.US keeps the decimal point as a dot.
                        holder.tvProfitRatio.setText(String.format(Locale.US, "%.2f%%", combinationInfo.getGroupTotalYld() * 100));
                        holder.tvProfitRatio.setTextColor(AppConstants.getUpDownColor(combinationInfo.getGroupTotalYld()));
                        // The net value shows four decimals. For example, 1.23456 becomes
                        // "1.2346".
                        holder.tvNetvalue.setText(String.format(Locale.US,"%.4f",combinationInfo.getGroupNetValue()));
                        // The button's tag carries this row's combination to the holder's onClick.
                        // It is rewritten on every bind, so recycled rows never act on an old
                        // item.
                        holder.tvTotop.setTag(combinationInfo);

                        // Group id 0 gets a disabled button, so that row is not offered as an add
                        // target.
                        if(startType==1 && combinationInfo.getGroupid()!=0) {
                            // The enabled state is reset on every bind because a recycled row may
                            // still show the disabled "already added" look from another
                            // combination.
                            holder.tvTotop.setText("添加");
                            holder.tvTotop.setEnabled(true);
                            holder.tvTotop.setBackgroundResource(R.drawable.buttonshape_f24439_full);

                            Bundle bundle = getArguments();
                            if (bundle != null) {
                                ArrayList<StockListByGroupResult.StockItem> stockItems = bundle.getParcelableArrayList("PARAM_STOCKITEMS");
                                // The membership check runs only when exactly one stock is passed.
                                // With several, the button stays enabled even if some of them are
                                // already in the group.
                                if (stockItems != null && stockItems.size() == 1) {
                                    // 判断是否已经在组合里面
                                    boolean exist = CombinationDao.getInstance().containsStock(UserManager.getInstance().getUserId(),String.valueOf(combinationInfo.getGroupid()),stockItems.get(0).getStockid());
                                    if(exist){
                                        holder.tvTotop.setText("已添加");
                                        holder.tvTotop.setEnabled(false);
                                        holder.tvTotop.setBackgroundResource(R.drawable.buttonshape_6c6c6c);
                                    }
                                }
                            }
                        } else if (startType == 1) {
                            // A group id of 0 in mode 1 shows the add text but stays disabled and
                            // greyed.
                            holder.tvTotop.setText("添加");
                            holder.tvTotop.setEnabled(false);
                            holder.tvTotop.setBackgroundResource(R.drawable.buttonshape_6c6c6c);
                        }
                    }

                    break;
                default:
                    // The add row holds no data, so it is bound only once, when inflated, to
                    // attach its click handler.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.jrj_combination_list_item_add, parent, false);
                        ViewHolderAdd holderAdd = new ViewHolderAdd(fragmentManager,convertView);
                        convertView.setTag(holderAdd);
                    } else {
                        ViewHolderAdd holderAdd = (ViewHolderAdd) convertView.getTag();

                    }

                    break;
            }
			
			return convertView;
		}

		/**
		 * A null list keeps the old items but still notifies, which redraws the rows.
		 */
		public void setItems(List<MyStockCombination> items) {
			if (items != null) {
				this.items.clear();
				this.items.addAll(items);
			}
			notifyDataSetChanged();
		}

		/**
		 * Returns the live list, not a copy. The top-move code scans it for the current highest
		 * sn.
		 */
		public List<MyStockCombination> getItems() {
			return items;
		}

        /**
         * One holder is made per inflated combination row and reused when the row is recycled. Its
         * mode-dependent setup runs only once, at creation.
         */
        class ViewHolderItem{
            @Bind(R.id.tv_groupname)
            TextView tvGroupname;
            @Bind(R.id.tv_profit_ratio)
            TextView tvProfitRatio;
            @Bind(R.id.tv_netvalue)
            TextView tvNetvalue;
            @Bind(R.id.tv_totop)
            TextView tvTotop;

            private MyCombinationListAdapter adapter;

            ViewHolderItem(MyCombinationListAdapter adapter,View view) {
                ButterKnife.bind(this, view);

                this.adapter = adapter;

                // In add mode the profit and net value are hidden, and the button starts with the
                // add text.
                if(startType==1){
                    tvProfitRatio.setVisibility(View.GONE);
                    tvNetvalue.setVisibility(View.GONE);
                    tvTotop.setText("添加");
                }
            }

            @OnClick(R.id.tv_totop)
            public void onClick(View view) {
                if (startType == 1) {
                    MyStockCombination combinationInfo = (MyStockCombination) view.getTag();
                    if(combinationInfo!=null) {
                        Bundle bundle = getArguments();
                        if (bundle != null && combinationInfo != null) {
                            // Each passed stock becomes a MyStockListItem for this group. It keeps
                            // the stock item's own userid, code, name, market, type and source
                            // fields.
                            ArrayList<StockListByGroupResult.StockItem> stockItems = bundle.getParcelableArrayList("PARAM_STOCKITEMS");
                            boolean fromLocal = bundle.getBoolean("PARAM_STOCKITEM_LOCAL", false);
                            if (stockItems != null && stockItems.size() > 0) {
                                List<MyStockListItem> combinationStocks = new ArrayList<>();
                                for (StockListByGroupResult.StockItem stockItem : stockItems) {
                                    MyStockListItem combinationStock = new MyStockListItem(
                                            stockItem.getUserid(),combinationInfo.getGroupid(),stockItem.getStockid());
                                    combinationStock.setRefreshData(stockItem.getStockCode(),stockItem.getStockName(),
                                            stockItem.getMrkt(),stockItem.getStockType());

                                    combinationStock.setSourceTitle(stockItem.getSourceTitle());
                                    combinationStock.setSourceLink(stockItem.getSourceLink());
                                    combinationStocks.add(combinationStock);
                                }

                                // The request uses the combination's userid. If PARAM_STOCKITEMS
                                // is missing or empty, nothing is sent.
                                addCallback.addToMystock(combinationInfo.getUserid(),combinationStocks,String.valueOf(combinationInfo.getGroupid()),fromLocal);
                            }

                        }
                    }

                }else {
                    // 置顶：排序号设为当前最大值加10000
                    MyStockCombination combinationInfo = (MyStockCombination) view.getTag();
                    if (combinationInfo != null && adapter != null) {
                        List<MyStockCombination> items = adapter.getItems();
                        if (items != null) {
                            if (items.size() > 1) {
                                // The top move works like this: with sn values 3, 7 and 12,
                                // tapping the 7 row gives a maximum of 12 and sends 10012. A row
                                // already at the maximum, or a list with one combination, sends
                                // nothing.
                                int maxSn = Integer.MIN_VALUE;
                                for (MyStockCombination combination : items) {
                                    maxSn = combination.getSn() > maxSn ? combination.getSn() : maxSn;
                                }

                                if (combinationInfo.getSn() < maxSn) {
                                    // The new sn is written locally only in
                                    // onGroupUpdatesnSuccess, and that handler does not call
                                    // onLoad itself.
                                    deleteCallback.groupUpdatesn(UserManager.getInstance().getUserId(), combinationInfo, maxSn + 10000);
                                }
                            }
                        }
                    }
                }


            }
        }

        /**
         * The dialog is created on the first tap and reused by later taps on the same holder.
         */
        class ViewHolderAdd{
            @Bind(R.id.layout_add_comb)
            LinearLayout layoutAddComb;

            private DialogAddCombination addDialog;
            private FragmentManager fragmentManager;

            ViewHolderAdd(FragmentManager fm, View view) {
                ButterKnife.bind(this, view);

                fragmentManager = fm;
            }

            @OnClick(R.id.layout_add_comb)
            public void onClick(View view) {
                if(addDialog==null){
                    addDialog = new DialogAddCombination();
                }

                addDialog.show(fragmentManager,"dialogAddCombination");
            }
        }


	}

	/**
	 * These handlers run after the presenter reports success for a delete or an sn update.
	 */
	private IMyStockGroupPresenter deleteCallback = new IMyStockGroupPresenter(this) {
		@Override
		public void onGroupDelSuccess(MyStockCombination combinationInfo,
				BaseResultWeb deleteResponse) {

			// The combination is removed from the DAO first. The group list is then synced only
			// while the fragment still has an activity.
			CombinationDao.getInstance().deleteCombination(combinationInfo);

			// 删除成功，显示Toast
			MyApplication.getInstance().showToast("删除成功");

            Activity activity = JrjFragmentCombinationTradi.this.getActivity();
            if(activity!=null){
                JrjNetDataService.SyncGroupList(activity, UserManager.getInstance().getUserId(), 2);
            }
		}

		@Override
		public void onGroupUpdatesnSuccess(String userID, MyStockCombination combinationInfo, int sn) {
			// This sets the sn on the instance passed in, then persists it through
			// updateCombination.
			if(combinationInfo!=null){
                combinationInfo.setSn(sn);

                CombinationDao.getInstance().updateCombination(combinationInfo);
            }
		}
	};

	/**
	 * 添加到组合
	 */
    private IMyStockNewPresenter addCallback = new IMyStockNewPresenter(this){
        // The add response is handled in three steps: clear local stocks if they were the source,
        // store each stock the server accepted under the id it returned, then sync and reload.
        @Override
        public void onAddMyStockSuccess(String userId, List<MyStockListItem> items, String groupId, StockAddResult result, boolean fromLocal) {
            // When the stocks came from the local list, that local store is cleared no matter how
            // many were accepted.
            if(fromLocal){
                CombinationDao.getInstance().clearLocalStocks();
            }

            // Returned items are keyed by stock id, so each sent stock can find its server-side
            // mystockid. If a stock id appears twice, the later item wins.
            Map<String,StockAddResult.DataItem> datasMap = new HashMap<>();
            List<StockAddResult.DataItem> dataItems = result.getData();
            // A non-empty data list gives a success toast. Otherwise the first error message, if
            // any, is shown.
            if(dataItems!=null && dataItems.size()>0){
                // 添加自选股成功
                MyApplication.getInstance().showToast("添加成功");
            }else{
                if(result.getErrordata()!=null && result.getErrordata().size()>0){
                    // 显示错误信息
                    MyApplication.getInstance().showToast(result.getErrordata().get(0).getMsg());
                }
            }

            if(dataItems!=null){
                for (StockAddResult.DataItem dataItem : dataItems) {
                    datasMap.put(dataItem.getStockid(),dataItem);
                }

                // 发送添加自选之后的通知
                if(dataItems.size()>0) {
                    // StockAddSuccess is posted only when at least one stock was accepted.
                    StockAddSuccess<StockAddResult.DataItem> event = new StockAddSuccess<>(dataItems);
                    EventBus.getDefault().post(event);
                }
            }

            // Only stocks found in the returned data are stored locally; any others are skipped.
            for(MyStockListItem combinationStock:items){
                if(datasMap.containsKey(combinationStock.getStockid())){
                    combinationStock.setId(datasMap.get(combinationStock.getStockid()).getMystockid());
                    combinationStock.setUserid(userId);
                    // groupId was built with String.valueOf from a long, so it parses back to the
                    // same id.
                    combinationStock.setGroupid(Long.valueOf(groupId));

                    CombinationDao.getInstance().addStock(combinationStock);
                }
            }
            // The group's stock list is synced with the server, then the combination list is
            // reloaded from the DAO.
            JrjNetDataService.SyncStockList(getHostContext(), userId, String.valueOf(groupId));
            JrjFragmentCombinationTradi.this.onLoad();
        }
    };
}
