/*
 * Lets the user edit the current user's saved stock list: select rows and delete them, move rows
 * to the top or drag them, and open a price alarm for a row. The nested adapter keeps rows sorted
 * by descending sn and tracks the selection by stock id. It also records each reordered item in a
 * pending-updates map keyed by stock id. Selection changes come back to the activity through a
 * listener that restyles the delete button and its count. The delete button and the title_left1
 * button pass the selected or reordered items to a presenter, whose success callbacks update the
 * local store, the adapter and, after a sort, close the screen.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.presenter.IMyStockNewPresenter;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.views.ListViewInterceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.CombinationDao;
import unnamed.StringUtils;
import unnamed.UserManager;

/**
 * Fields marked with Bind are filled by ButterKnife.bind in onCreate, so none of them may be used
 * before that call.
 */
public class MyStockManagerActivity extends BaseActivity {
    private static final String className = MyStockManagerActivity.class.getName();

    @Bind(R.id.stocklist)
    ListViewInterceptor stocklist;
    @Bind(R.id.selall)
    CheckBox selall;
    @Bind(R.id.selalltext)
    TextView selalltext;
    @Bind(R.id.deltext)
    TextView deltext;
    @Bind(R.id.deleteblock)
    LinearLayout deleteblock;
    @Bind(R.id.delimg)
    ImageView delimg;//删除图片

    /**
     * This map is handed to the adapter as ringStocks. A stock code present as a key makes that
     * row show the ring_s alarm icon.
     */
    private Map<String, Object> stockMap = new HashMap<String, Object>();
    private MyStocksAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_stocks);
        ButterKnife.bind(this);

        titleRightButton.setText("完成");
        titleRightButton.setBackgroundDrawable(null);
        setTitleText("自选股管理");

        // The adapter must exist before loadData runs, because loadData calls adapter.setStocks.
        adapter = new MyStocksAdapter(this, stockMap);
        adapter.setSelectionListener(new MyStocksAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(Set<String> selectedIds) {
                // The listener receives the adapter's live id set. Only its size is read here, to
                // restyle the delete block and show the count, so zero and non-zero are the only
                // two visual states.
                int selected = selectedIds.size();
                if (selected == 0) {
                    deltext.setTextColor(0xffa8adb1);
                    deleteblock.setBackgroundResource(R.drawable.buttonshape_a8adb1);
                    delimg.setImageResource(R.drawable.shanchu);
                } else {
                    deltext.setTextColor(0xffF24439);
                    deleteblock.setBackgroundResource(R.drawable.buttonshape_f24439);
                    delimg.setImageResource(R.drawable.shanchusel);
                }
                deltext.setText("删除(" + selected + ")");
            }
        });
        // Drops from the drag-enabled list go through dropListener to adapter.moveItem, which
        // changes sn values and re-sorts the list.
        stocklist.setDropListener(dropListener);
        stocklist.setAdapter(adapter);

    }

    @Override
    public void loadData() {
        // The list is read from the local store for the current user id. setStocks also clears any
        // earlier selection and any pending reorder.
        List<MyStockListItem> list = CombinationDao.getInstance().getStocks(UserManager.getInstance().getUserId());
        adapter.setStocks(list);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.deleteblock ,R.id.title_left1 ,R.id.selalltext ,R.id.selall})
    public void onWidgetClick(View view) {
        switch (view.getId()){
            case R.id.deleteblock:
                // getSelectedStocks returns rows in display order. Nothing is sent when the
                // selection is empty, so the deleteblock button does nothing in that case.
                List<MyStockListItem> deleteSet = adapter.getSelectedStocks();
                if(deleteSet.size() > 0) {
                    deleteCallback.delFromMystock(UserManager.getInstance().getUserId(), deleteSet);
                }
                break;
            case R.id.title_left1:
                // Reordered rows exist only in the adapter until they are sent. With nothing
                // pending the screen closes at once; otherwise it closes only from
                // onMystockSortSuccess, so a failed sort leaves the screen open.
                Map<String, MyStockListItem> stocks = adapter.getPendingUpdates();
                if(stocks.size() == 0){
                    finish();
                }else {
                    deleteCallback.mystockSort(UserManager.getInstance().getUserId(), new ArrayList<MyStockListItem>(stocks.values()));
                }
                break;
            case R.id.selalltext:
                // Tapping the label runs before the checkbox changes, so the inverse of its
                // current state is applied and then written back. Checked becomes false: all rows
                // are deselected and the box is cleared.
                adapter.selectAll(!selall.isChecked());
                selall.setChecked(selall.isChecked() ? false : true);
                break;
            case R.id.selall:
                // A tap on the checkbox itself has already flipped isChecked by the time this
                // runs, so its new state is applied as is.
                if(selall.isChecked()) {
                    adapter.selectAll(true);
                }else{
                    adapter.selectAll(false);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Holds the rows, the selection and the unsaved sn changes. Every change that affects drawing
     * calls notifyDataSetChanged, and selection changes also notify the SelectionListener.
     */
    public static class MyStocksAdapter extends BaseAdapter {

        /**
         * Called after setStocks, toggleSelect, selectAll and removeStock with the adapter's own
         * set, not a copy.
         */
        public static interface SelectionListener {
            void onSelectionChanged(Set<String> selectedIds);
        }

        /**
         * The adapter is kept so row clicks can call back into it. Row positions arrive through
         * view tags set in getView.
         */
        static class ViewHolder {
            @Bind(R.id.state)
            ImageView state;
            @Bind(R.id.item_text_name)
            TextView itemTextName;
            @Bind(R.id.item_text_code)
            TextView itemTextCode;
            @Bind(R.id.ringIV)
            ImageView ringIV;
            @Bind(R.id.item_textplus)
            TextView itemTextplus;
            @Bind(R.id.move_upIV)
            ImageView moveUpIV;
            @Bind(R.id.movingIV)
            ImageView movingIV;
            @Bind(R.id.deleteStockTv1)
            TextView deleteStockTv1;
            @Bind(R.id.deleteStockTv)
            TextView deleteStockTv;
            @Bind(R.id.item_content)
            LinearLayout itemContent;
            @Bind(R.id.layout_name)
            RelativeLayout layoutName;
            MyStocksAdapter adapter;

            ViewHolder(MyStocksAdapter adapter, View view) {
                ButterKnife.bind(this, view);
                this.adapter = adapter;
            }

            @OnClick({R.id.state , R.id.ringIV, R.id.move_upIV,R.id.layout_name})
            public void onItemFuncClick(View view) {
                switch (view.getId()) {
                    case R.id.state:
                        Integer stateIndex = (Integer) view.getTag();
                       if(stateIndex != null) adapter.toggleSelect(stateIndex);
                        break;
                    case R.id.layout_name:
                        Integer nameIndex = (Integer) view.getTag();
                        if(nameIndex != null) adapter.toggleSelect(nameIndex);
                        break;
                    case R.id.ringIV:
                        Integer ringIndex = (Integer) view.getTag();
                        if(ringIndex != null) adapter.openAlarm(ringIndex);
                        break;
                    case R.id.move_upIV:
                        Integer moveupIndex = (Integer) view.getTag();
                        if(moveupIndex != null) adapter.moveToTop(moveupIndex);
                        break;
                    default:
                        break;
                }
            }
        }

        private SelectionListener listener;
        private Context context;
        private Map<String, Object> ringStocks;

        /**
         * This list is kept in descending sn order by sortStocks after every load and every sn
         * change, so positions match the ListView rows.
         */
        private List<MyStockListItem> stocks = new ArrayList<MyStockListItem>();
        /**
         * Selection is keyed by stock id rather than position, so it survives re-sorting and
         * removal of other rows.
         */
        private Set<String> selectedIds = new HashSet<String>();
        /**
         * Stocks whose sn changed locally, keyed by stock id. A stock moved twice is stored once,
         * with its latest sn.
         */
        private Map<String, MyStockListItem> pendingUpdates = new HashMap<String, MyStockListItem>();

        /**
         * ringStocks may be null. getView then treats no stock as having an active alarm.
         */
        public MyStocksAdapter(Context context, Map<String, Object> ringStocks) {
            this.context = context;
            this.ringStocks = ringStocks;
        }

        @Override
        public int getCount() {
            return stocks.size();
        }

        @Override
        public Object getItem(int position) {
            return stocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_manage_stocks, parent, false);
                holder = new ViewHolder(this, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MyStockListItem stock = (MyStockListItem) getItem(position);

            holder.itemTextName.setText(stock.getStockName());
            holder.itemTextCode.setText(stock.getStockCode());

            if (selectedIds.contains(stock.getStockid())) {
                holder.state.setImageResource(R.drawable.stocksel);
            } else {
                holder.state.setImageResource(R.drawable.stockunsel);
            }

            // There are three icon states: ring_s when ringStocks holds the code, ring_selector
            // when the type starts with "s", and no image (resource 0) otherwise. openAlarm uses
            // the same "s" rule.
            if (ringStocks != null && ringStocks.containsKey(stock.getStockCode())) {
                holder.ringIV.setImageResource(R.drawable.ring_s);
            } else {
                String stockType = stock.getStockType();
                if (!StringUtils.isEmpty(stockType) && stockType.startsWith("s")) {
                    holder.ringIV.setImageResource(R.drawable.ring_selector);
                } else {
                    holder.ringIV.setImageResource(0);
                }
            }

            //需要跟随变换位置的图标
            holder.state.setTag(position);
            // Tags are rewritten on every bind, not only on inflate, because a recycled view shows
            // a different row. A stale tag would make clicks act on the row the view showed
            // before.
            holder.layoutName.setTag(position);
            holder.moveUpIV.setTag(position);
            holder.ringIV.setTag(position);

            return convertView;
        }

        /**
         * Replaces all rows. A null list leaves the adapter empty. Selection and pending updates
         * are cleared, and the listener is told so the delete count returns to zero.
         */
        public void setStocks(List<MyStockListItem> stocks) {
            this.stocks.clear();
            selectedIds.clear();
            pendingUpdates.clear();

            if (stocks != null)
                this.stocks.addAll(stocks);
            sortStocks();

            // sortStocks has already called notifyDataSetChanged.
            if (listener != null) listener.onSelectionChanged(selectedIds);
        }

        /**
         * An index at or past the end is ignored. A negative index would make stocks.get throw.
         */
        public void toggleSelect(int index) {
            if (index < stocks.size()) {
                MyStockListItem stock = stocks.get(index);
                if (selectedIds.contains(stock.getStockid())) {
                    selectedIds.remove(stock.getStockid());
                } else {
                    selectedIds.add(stock.getStockid());
                }
                notifyDataSetChanged();

                if (listener != null) listener.onSelectionChanged(selectedIds);
            }
        }

        /**
         * true adds every current stock id and false clears the set. Either way the rows are
         * redrawn and the listener is notified.
         */
        public void selectAll(boolean selected) {
            if (selected) {
                for (MyStockListItem stock : stocks) {
                    selectedIds.add(stock.getStockid());
                }
            } else {
                selectedIds.clear();
            }

            notifyDataSetChanged();

            if (listener != null) listener.onSelectionChanged(selectedIds);
        }

        /**
         * Builds a new list in current display order from stocks, not from the id set, so only
         * stocks still in the list are returned.
         */
        public List<MyStockListItem> getSelectedStocks() {
            List<MyStockListItem> selected = new ArrayList<MyStockListItem>();
            for (MyStockListItem stock : stocks) {
                if (selectedIds.contains(stock.getStockid())) {
                    selected.add(stock);
                }
            }
            return selected;
        }

        /**
         * Removes every row whose id matches the deleted item. The item's stock id is then dropped
         * from the selection and from pending updates, so a deleted stock is never sent in a later
         * sort.
         */
        public void removeStock(MyStockListItem delete) {
            Iterator<MyStockListItem> itor = stocks.iterator();
            while (itor.hasNext()) {
                MyStockListItem stock = itor.next();
                if (stock.getId() == delete.getId()) {
                    itor.remove();
                }
            }
            selectedIds.remove(delete.getStockid());
            pendingUpdates.remove(delete.getStockid());
            notifyDataSetChanged();

            if (listener != null) listener.onSelectionChanged(selectedIds);
        }

        /**
         * Finds the highest sn over all rows and raises the item to the next multiple of 10000
         * above it. Example: max 23456 gives (2 + 1) * 10000 = 30000.
         */
        public void moveToTop(int index) {
            if (index < stocks.size()) {
                MyStockListItem item = stocks.get(index);
                int max = Integer.MIN_VALUE;
                for (MyStockListItem stock : stocks) {
                    max = stock.getSn() > max ? stock.getSn() : max;
                }
                // Skips the move only if the item already holds the highest sn and is at index 0.
                // An item tied with another for the highest value, below index 0, is still raised.
                if (item.getSn() < max || (item.getSn() == max && index != 0)) {
                    //sn重新分配会有一些冗余空间
                    item.setSn((max / 10000 + 1) * 10000);
                    pendingUpdates.put(item.getStockid(), item);
                    sortStocks();
                }
            }
        }

        /**
         * Alarms only open for stock types starting with "s". For other types the tap does
         * nothing, matching the empty ring icon from getView.
         */
        public void openAlarm(int index) {
            if (index < stocks.size()) {
                MyStockListItem stock = stocks.get(index);
                String stockType = stock.getStockType();
                if (!StringUtils.isEmpty(stockType) && stockType.startsWith("s")) {
                    final Intent intent = new Intent(context, AlarmSetUpAcivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("stockName", stock.getStockName());
                    bundle.putString("stockCode", stock.getStockCode());
                    bundle.putString("sMarket", stock.getMrkt());
                    bundle.putString("sType", stock.getStockType());
                    intent.putExtras(bundle);

                    // A logged-in user goes straight to the alarm screen. Otherwise a dialog
                    // offers login.
                    if (UserManager.getInstance().isLogin()) {
                        context.startActivity(intent);
                    } else {
                        CustomDialog.Builder builder = new CustomDialog.Builder(context);
                        builder.setTitle("提示");
                        builder.setMessage("预警服务需要登录后才可以使用哦");
                        builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The same intent is reused and redirected to the login screen. It
                                // keeps the stock extras and adds the alarm screen's class name as
                                // BUNDLE_PARAM_TARGET_ACTIVITY.
                                intent.setClass(context, NewLoginActivity.class);
                                intent.putExtra("BUNDLE_PARAM_TARGET_ACTIVITY", AlarmSetUpAcivity.class.getName());
                                context.startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
            }
        }

        /**
         * Gives the dragged stock an sn that places it at newPosition after the descending sort.
         * No list entries are moved directly; sortStocks does the reordering.
         */
        public void moveItem(int oldPosition, int newPosition) {

            // Drops to the same row or out of range are ignored. The list must be non-empty here,
            // so stocks.get(stocks.size() - 1) below is valid.
            if (oldPosition != newPosition && oldPosition < stocks.size() && newPosition < stocks.size()) {
                MyStockListItem stock = stocks.get(oldPosition);

                //根据目标位置重新计算sn
                if (newPosition > oldPosition) {
                    // When moving down, the target is shifted one past the drop row, so the new sn
                    // falls between that row and the one after it. Example: sn [500,400,300,200],
                    // move index 0 to 2 → newPosition 3 → (200 + 300) / 2 = 250, and the stock
                    // ends at index 2.
                    newPosition++;
                }
                // Moving to the top uses the same next-multiple-of-10000 rule as moveToTop.
                // Example: max 500 gives 10000.
                if (newPosition == 0) {
                    int max = Integer.MIN_VALUE;
                    for (MyStockListItem stock2 : stocks) {
                        max = stock2.getSn() > max ? stock2.getSn() : max;
                    }
                    if (stock.getSn() != max) {
                        stock.setSn((max / 10000 + 1) * 10000);
                        pendingUpdates.put(stock.getStockid(), stock);
                        sortStocks();
                    }
                } else if (newPosition >= stocks.size()) {
                    // Moving to the end places the stock 20 below the last row's sn. Example: last
                    // sn 200 gives 180.
                    int min = stocks.get(stocks.size() - 1).getSn();
                    min -= 20;
                    if (stock.getSn() != min) {
                        stock.setSn(min);
                        pendingUpdates.put(stock.getStockid(), stock);
                        sortStocks();
                    }
                } else {
                    // Moving up to an inner row takes the midpoint of the sn values at newPosition
                    // and newPosition - 1. Example: [500,400,300,200], move index 3 to 1 → (400 +
                    // 500) / 2 = 450, giving 500,450,400,300.
                    int newSn = stocks.get(newPosition).getSn() + stocks.get(newPosition - 1).getSn();
                    newSn = newSn / 2;
                    if (stock.getSn() != newSn) {
                        stock.setSn(newSn);
                        pendingUpdates.put(stock.getStockid(), stock);
                        sortStocks();
                    }
                }
            }

        }

        /**
         * Highest sn first. Collections.sort is stable, so rows with equal sn keep their current
         * relative order.
         */
        public void sortStocks() {
            //按sn降序排列
            Collections.sort(stocks, new Comparator() {
                public int compareSn(MyStockListItem s1, MyStockListItem s2) {
                    if (s1.getSn() > s2.getSn()) {
                        return -1;
                    } else if (s1.getSn() < s2.getSn()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareSn((MyStockListItem) o1, (MyStockListItem) o2);
                }
            });
            notifyDataSetChanged();
        }

        /**
         * Returns the live map, not a copy. Changes to it change what the adapter will send.
         */
        public Map<String, MyStockListItem> getPendingUpdates() {
            return pendingUpdates;
        }

        public void setSelectionListener(SelectionListener listener) {
            this.listener = listener;
        }

    }

    /**
     * Presenter whose success callbacks apply server-confirmed changes locally. Failure callbacks
     * are whatever the IMyStockNewPresenter base class provides.
     */
    private IMyStockNewPresenter deleteCallback = new IMyStockNewPresenter(this) {

        @Override
        public void onDelMyStockSuccess(String token, List<MyStockListItem> stocks, BaseResultWeb response) {
            for (int i = 0; i < stocks.size(); i++) {
                MyStockListItem delete = stocks.get(i);
                // Each deleted stock is removed from the local store, passing true only for the
                // last item, and then from the adapter, which also updates the selection count.
                CombinationDao.getInstance().deleteStock(delete, i == stocks.size() - 1);
                adapter.removeStock(delete);
            }
            MyApplication.getInstance().showToast("删除成功");
        }

        @Override
        public void onMystockSortSuccess(String token, List<MyStockListItem> stocks, BaseResultWeb response) {
            // Confirmed sn changes are written to the local store, passing true only for the last
            // item, before the screen closes.
            for (int i = 0; i < stocks.size(); i++) {
                MyStockListItem update = stocks.get(i);
                CombinationDao.getInstance().updateStock(update, i == stocks.size() - 1);
            }
            MyApplication.getInstance().showToast("更新成功");
            MyStockManagerActivity.this.finish();
        }

    };

    private IMyStockNewPresenter updateCallback = new IMyStockNewPresenter(this) {
    };

    /**
     * Forwards the list's drag-and-drop positions to the adapter, which turns them into an sn
     * change and a re-sort.
     */
    private ListViewInterceptor.DropListener dropListener = new ListViewInterceptor.DropListener() {
        @Override
        public void drop(int oldPosition, int newPosition) {
            adapter.moveItem(oldPosition, newPosition);
        }
    };

}
