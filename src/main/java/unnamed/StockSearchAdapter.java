/*
 * Backs a list of stock search records: each row shows a stock's name and code and, when enabled,
 * a plus icon that adds the stock to the user's own stock list. A tap goes through addToMyStock.
 * Depending on login state and local groups, it calls the presenter directly, opens a group
 * picker, or, for a logged-out user, writes straight into local storage. On server success, the
 * presenter subclass built in the constructor copies the returned ids into local storage, syncs
 * groups and broadcasts a change so other screens refresh. A separate pair of methods drives a
 * progress dialog through a DialogCounter, built lazily on the activity given to setActivity.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.optionalstock.activity.OptionalStockGroupActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.newstock.StockAddResult;
import com.quanorio.tougu.net.result.newstock.StockListByGroupResult;
import com.quanorio.tougu.presenter.IMyStockNewPresenter;
import com.quanorio.tougu.stock.SyncManager;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.stock.local.LocalStockProxy;
import com.quanorio.tougu.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Adapter listing searched stocks, with a button to add each one to the user's stocks.
 */
@SuppressWarnings("rawtypes")
public class StockSearchAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType. They must stay 0 and 1 because getViewTypeCount
     * reports 2, and Android requires view types in the range 0 to count minus 1.
     */
    private final int    SHOWTYPE_LIST  = 0;
    private final int    SHOWTYPE_CLEARBTN = 1;

    private Context      mContext;
    private Activity     mActivity;
    /**
     * Compared against the literals 0, 1 and 2 in getView, where only 0 shows the add icon. With
     * this default of 1, the icon stays hidden until setType(0) is called.
     */
    private int          type           = SHOWTYPE_CLEARBTN;

    /**
     * When set, the last row is drawn as the clear button instead of a stock.
     */
    private boolean      isSearchResult = false;                          // true if this is a search result

    protected Dialog     mProgressDialog;
    /**
     * Counts show and hide requests for the progress dialog. It is set back to null when the
     * dialog is hidden or cancelled, and rebuilt by showDialog or setActivity.
     */
    private DialogCounter mDialogCounter;

    
    public interface NetCallBack
    {
    	void requestNet(Request request);
    }
    private NetCallBack netCallBack;
    
    /**
     * Backing list for getCount, getItem and getView; adapter positions index straight into it.
     */
    private Vector<StockInfo2> stockRecoder = new Vector<StockInfo2>();  //search recoder

    private Vector<StockInfo2> mMyStocks = new Vector<StockInfo2>();
    private IMyStockNewPresenter stockPresenter;
    
    public void setType(int type) {
        this.type = type;
    }
    
	public void setNetCallBack(NetCallBack netCallBack) {
		this.netCallBack = netCallBack;
	}

	/**
	 * Must run before showDialog can display anything, since the dialog is built on this activity.
	 * It also replaces any existing DialogCounter with a fresh one.
	 */
	public void setActivity(Activity mActivity) {
		this.mActivity = mActivity;
		initDialogDisplay(null);
	}

    /**
     * The context must be a BaseActivity, as cast here, and an Activity, as cast again in getView
     * to get its layout inflater.
     */
    public StockSearchAdapter(Context mContext) {
        this.mContext = mContext;
        stockPresenter = new IMyStockNewPresenter((BaseActivity) mContext) {

            // Runs after the server accepts an add: stocks is the list that was sent and result
            // holds what the server stored.
            @Override
            public void onAddMyStockSuccess(String userId, List<MyStockListItem> stocks, String oriGroupId, StockAddResult result, boolean delLocal) {
                super.onAddMyStockSuccess(userId, stocks, oriGroupId, result, delLocal);
                showToast("添加成功");

                // delLocal asks to drop the stocks still kept locally for the original group
                // before the server copies are written; addToMyStock always passes false.
                if (delLocal) {
                    LocalStockManagePresent.getDefault().clearLocalGroupStocks(userId, oriGroupId);
                }

                // Indexes the returned items by stock id so each sent stock can find its server
                // record. A duplicate id keeps the last item, and a null data list leaves the map
                // empty so nothing is stored locally.
                Map<String, StockAddResult.DataItem> addedResultMap = new HashMap<>();
                List<StockAddResult.DataItem> dataItems = result.getData();
                if (dataItems != null) {
                    for (StockAddResult.DataItem dataItem : dataItems) {
                        addedResultMap.put(dataItem.getStockid(), dataItem);
                    }
                }

                //Sync op results to local
                for (MyStockListItem item : stocks) {
                    // Only stocks the server confirmed are mirrored locally, with the server's
                    // mystockid as their id. oriGroupId must be a numeric string, e.g. "12"
                    // becomes 12L; otherwise Long.valueOf throws.
                    if (addedResultMap.containsKey(item.getStockid())) {
                        item.setId(addedResultMap.get(item.getStockid()).getMystockid());
                        item.setUserid(userId);
                        item.setGroupid(Long.valueOf(oriGroupId));

                        LocalStockManagePresent.getDefault().addStockToLocal(item);
                    }
                }

                // After the local write, resyncs groups for the current user, tells other screens
                // to refresh through the broadcast, and redraws so the added rows show as
                // selected.
                SyncManager.getInstance().syncGroups(UserManager.getInstance().getUserId(), false );
                mContext.sendBroadcast(new Intent("JRJ_SELF_STOCK_CHANGED"));//发刷新自选股列表的广播

                StockSearchAdapter.this.notifyDataSetChanged();
            }
        };
    }

    /**
     * Stores a shallow copy: later changes to the caller's vector do not reach the adapter, but
     * the StockInfo2 objects are shared. Clearing first empties only the adapter's previous copy.
     * Nothing is redrawn here, so the caller must call notifyDataSetChanged.
     */
    public void setStockRecoder(Vector<StockInfo2> recoder) {
        this.stockRecoder.removeAllElements();
        this.stockRecoder = (Vector<StockInfo2>) recoder.clone();
    }

    public void setMyStocks(Vector<StockInfo2> stocks) {
        this.mMyStocks.removeAllElements();
        this.mMyStocks = (Vector<StockInfo2>) stocks.clone();
    }

    public void setIsSearchResult(boolean isSearchResult) {
        this.isSearchResult = isSearchResult;
    }

    public int getViewTypeCount() {
        return 2;
    }

    /**
     * With isSearchResult set, the last position is the clear button. For example, 5 records give
     * stock rows 0 to 3 and the button at 4, and that fifth record still counts in getCount.
     */
    public int getItemViewType(int position) {
        if (isSearchResult && position == getCount() - 1) {
            return SHOWTYPE_CLEARBTN;
        } else {
            return SHOWTYPE_LIST;
        }
    }
    
    @SuppressLint("InflateParams") 
    @Override
    public View getView(final int position, View v, ViewGroup parent) 
    {
        // The clear-button row is inflated once and reused as is; it binds no data.
        if (getItemViewType(position) == SHOWTYPE_CLEARBTN)
        {
            if (v == null)
            {
                v = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_search_hisbtn, parent, false);
            }
        } 
        else {
            if (v == null)
            {
            	// Inflated with a null parent, so the layout parameters on the XML root are not
            	// applied.
            	v = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_list_querystock,null);
            }
            
            TextView nameView = (TextView) v.findViewById(R.id.item_text);
            TextView codeView = (TextView) v.findViewById(R.id.item_text_code);
            nameView.setText(((StockInfo2) getItem(position)).getStockName());
            codeView.setText(((StockInfo2) getItem(position)).getStockCode());


            View tvSelected = v.findViewById(R.id.item_textplus);
            final ImageView imgSelect = (ImageView) v.findViewById(R.id.item_imageplus);
            imgSelect.setVisibility(View.VISIBLE);

            // True only for the first row; it is passed as is to the local-group check below.
            boolean isMyLocalStock = position == 0;

            // Only type 0 gets an add icon, and local storage decides whether the row shows the
            // selected marker or the clickable icon. The listener is cleared or reset on every
            // bind because recycled views keep their old one.
            if (type == 0) {
                final StockInfo2 stockRec = stockRecoder.elementAt(position);
                if (LocalStockManagePresent.getDefault().isMyLocalStockInOneGroup(UserManager.getInstance().getUserId(), stockRec.getStid(), isMyLocalStock)) {
                    tvSelected.setVisibility(View.VISIBLE);
                    imgSelect.setVisibility(View.GONE);
                    imgSelect.setOnClickListener(null);
                } else {
                    tvSelected.setVisibility(View.GONE);
                    imgSelect.setVisibility(View.VISIBLE);
                    imgSelect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The record is read again by position at click time, so it reflects
                            // the list as it is when tapped. The icon's parent is passed so
                            // addToMyStock can find both the marker and the icon inside it.
                            if (stockRecoder != null) {
                                StockInfo2 stockRec = stockRecoder.elementAt(position);
                                PointLogManager.getInstance().addPointLog("click_ss_jh");//添加自选股统计
                                addToMyStock(stockRec, (View) v.getParent());
                            }
                        }
                    });
                }
            } else if (type == 1 || type == 2) { //类型1、2不显示+号
                imgSelect.setVisibility(View.GONE);
            }

            // Runs after the type branch and overrides it: a record whose type string starts with
            // neither "s" nor "i" never shows the icon, though a listener set above stays attached
            // to the hidden view.
            if (!(stockRecoder.elementAt(position).getType().startsWith("s") || stockRecoder.elementAt(position).getType().startsWith("i"))) {
                //除了股票和指数无+号
                imgSelect.setVisibility(View.GONE);
            }
        }
        return v;
    }

    private void addToMyStock(final StockInfo2 stockRec, final View view) {
        // Logged-in users go through the server. The single stock is wrapped in a list because
        // both the presenter and the group picker take lists.
        if (UserManager.getInstance().isLogin()) {
            StockListByGroupResult.StockItem stockItem = new StockListByGroupResult.StockItem();
            stockItem.setUserid(UserManager.getInstance().getUserId());
            stockItem.setStockid(stockRec.getStid());
            stockItem.setStockCode(stockRec.getStockCode());
            stockItem.setStockName(stockRec.getStockName());
            stockItem.setMrkt(stockRec.getMarketID());
            stockItem.setStockType(stockRec.getType());
            stockItem.setSourceTitle("搜索");

            ArrayList<StockListByGroupResult.StockItem> stocks = new ArrayList<>();
            stocks.add(stockItem);

            MyStockCombination adjustGroup = LocalStockManagePresent.getDefault().getCurrentLocalGroup(UserManager.getInstance().getUserId());
            // Adds straight into the current group only when one exists and it is the user's only
            // local group. With no current group or several groups, the user picks one in
            // OptionalStockGroupActivity.
            if ( adjustGroup != null && LocalStockManagePresent.getDefault().getLocalGroupCount(UserManager.getInstance().getUserId()) == 1 ) {
                List<MyStockListItem> myLocalStocks = new ArrayList<>();
                for (StockListByGroupResult.StockItem item : stocks) {
                    MyStockListItem localItem = new MyStockListItem(item.getUserid(), adjustGroup.getGroupid(), item.getStockid());
                    localItem.setRefreshData(item.getStockCode(), item.getStockName(), item.getMrkt(), item.getStockType());
                    localItem.setSourceTitle(item.getSourceTitle());
                    localItem.setSourceLink(item.getSourceLink());
                    myLocalStocks.add(localItem);
                }

                //选中了某一个分组的添加
                stockPresenter.addToMystock(UserManager.getInstance().getUserId(), myLocalStocks, String.valueOf(adjustGroup.getGroupid()), false);
            } else {
                //没有选中状态时 跳到分组选择界面
                OptionalStockGroupActivity.gotoStockGroupActivity(mContext, 1, stocks, false);
            }
        } else {
            // Logged out: the stock goes only to local storage under LOCAL_USERID with group id 0.
            // It is refused with a toast once the current group already holds the maximum count.
            if (LocalStockManagePresent.getDefault().getCurrentGroupStockCount() >= LocalStockManagePresent.getDefault().getMaxStockCountPerGroup()) {
                Toast.makeText(mContext, mContext.getString(R.string.self_stock_full), Toast.LENGTH_SHORT).show();
            } else {
                MyStockListItem local = new MyStockListItem(LocalStockProxy.LOCAL_USERID, 0L, stockRec.getStid());
                local.setRefreshData(stockRec.getStockCode(), stockRec.getStockName(), stockRec.getMarketID(), stockRec.getType());
                boolean isSuccess = LocalStockManagePresent.getDefault().addStockToLocal(local);
                // The row is flipped by hand rather than through notifyDataSetChanged; if the
                // local add fails, nothing is shown.
                if (isSuccess) {
                    view.findViewById(R.id.item_textplus).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.item_imageplus).setVisibility(View.GONE);
                    Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
                    mContext.sendBroadcast(new Intent("JRJ_SELF_STOCK_CHANGED"));
                }
            }
        }
    }
    
    @Override
    public int getCount() 
    {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        if(stockRecoder==null)
        	return 0;
        
        return stockRecoder.size();
    }

    @Override
    public Object getItem(int index) 
    {
        if(stockRecoder
                == null)
        	return null;
        
        return stockRecoder.elementAt(index);
    }

    /**
     * Always 0. BaseAdapter reports no stable ids by default, so nothing here relies on this
     * value.
     */
    @Override
    public long getItemId(int arg0) {
	
        return 0;
    }



    /**
     * Forwards the request to the counter, which decides when the dialog really closes. It does
     * nothing once the counter has been dropped after a hide or cancel.
     */
    public void hideDialog(Request<Object> trendLatestDataRequest) {
        if (mDialogCounter != null) {
            mDialogCounter.hideDisplay(trendLatestDataRequest);
        }
    }

    /**
     * A missing counter is rebuilt. An existing one keeps its count, and the dialog label is reset
     * to the hidden default before the request is counted.
     */
    public void showDialog(Request<Object> trendLatestDataRequest) {
        if (mDialogCounter == null) {
            initDialogDisplay(null);
        }
        else {
            setDialogText(null);
        }
        mDialogCounter.showDisplay(trendLatestDataRequest);
    }

    /**
     * Builds the dialog on first use, the same way as in initDialogDisplay, so whichever path runs
     * first installs the cancel listener. Null or empty text sets a placeholder but hides the
     * label, so only a real title is visible.
     */
    private void setDialogText(String dialogTitle) {
        if (null == mProgressDialog) {
            mProgressDialog = new Dialog (mActivity, R.style.DialogTransparent);
            View progressDialogView = LayoutInflater.from(mActivity).inflate(R.layout.progress_dialog_common, null);
            mProgressDialog.setContentView(progressDialogView);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Cancelling, for example with back, abandons the counter, so later hide calls are
            // ignored until showDialog creates a new one.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
              public void onCancel(DialogInterface dialog) {
                  if (mDialogCounter != null) {
                      mDialogCounter.cancel();
                      mDialogCounter = null;
                  }
              }
          });
        }
        
        TextView textView = (TextView) (mProgressDialog.getWindow().getDecorView()
                .findViewById(R.id.dialog_common_text));
        if (!StringUtils.isEmpty(dialogTitle)) {
            textView.setText(dialogTitle);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setText("加载中...");
            textView.setVisibility(View.GONE);
        }
    }


    /**
     * Each call replaces the counter. Every call shown passes null, so the dialog label stays
     * hidden.
     */
    private void initDialogDisplay(final String textStr) {
        mDialogCounter = new DialogCounter(new DialogCounter.DialogListener() {
            @Override
            public void show() {
                if (null == mProgressDialog) {
                    mProgressDialog = new Dialog (mActivity, R.style.DialogTransparent);
                    View progressDialogView = LayoutInflater.from(mActivity).inflate(R.layout.progress_dialog_common, null);
                    mProgressDialog.setContentView(progressDialogView);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                      public void onCancel(DialogInterface dialog) {
                          if (mDialogCounter != null) {
                              mDialogCounter.cancel();
                              mDialogCounter = null;
                          }
                      }
                  });
                }
                
                TextView textView = (TextView) (mProgressDialog.getWindow().getDecorView()
                        .findViewById(R.id.dialog_common_text));
                if (!StringUtils.isEmpty(textStr)) {
                    textView.setText(textStr);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setText("加载中...");
                    textView.setVisibility(View.GONE);
                }
                mProgressDialog.show();
            }

            // When a dialog exists, it is dismissed and the counter dropped, whatever the value of
            // success; the dialog object is kept for reuse.
            @Override
            public void hide(boolean success) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mDialogCounter = null;
                }
            }

        });
    }

}
