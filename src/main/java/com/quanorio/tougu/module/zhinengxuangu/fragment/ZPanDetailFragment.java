/*
 * Shows one stock-picking category as a list of stocks, each of which can be opened or added to or
 * removed from the user's watchlist. getRequest builds a paged request from zType, pageNum and
 * pageSize, and onReceive fills the header and appends each page to items, the list that
 * InnerAdapter, the row click handler and onClick all index into. Each row's add/remove button
 * carries a signed position tag that onClick decodes. Logged-in users go through stockPresenter,
 * whose callbacks update the local store and redraw the list. Logged-out users are written
 * straight to the local store.
 */
package com.quanorio.tougu.module.zhinengxuangu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.module.optionalstock.activity.OptionalStockGroupActivity;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.ZPanListDataResult;
import com.quanorio.tougu.module.zhinengxuangu.presenter.ZPanPresenter;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.net.result.newstock.StockAddResult;
import com.quanorio.tougu.net.result.newstock.StockListByGroupResult;
import com.quanorio.tougu.presenter.IMyStockNewPresenter;
import com.quanorio.tougu.stock.SyncManager;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.stock.local.LocalStockProxy;
import com.quanorio.tougu.views.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ChartEnums;
import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.PointLogManager;
import unnamed.UserManager;

/**
 * Z盘详情页
 */
public class ZPanDetailFragment extends XListFragment {

    /**
     * Argument keys read in onCreateView: callers put the category type as an int under Z_TYPE and
     * its name as a String under Z_NAME.
     */
    public static final String Z_TYPE = "ztype";
    public static final String Z_NAME = "zname";

    private ImageDownloader2 imageLoader;
    private ZPanPresenter presenter;
    private ImageView imgHeadBack;
    private TextView tvHead1, tvHead2, tvTime, tvNum;
    private View layoutNoData,layoutSM;

    /**
     * Sent as the "type" request parameter, logged with each click, and used to choose the chart
     * indicator when a row is tapped; it stays 0 when no arguments are given.
     */
    private int zType;
    /**
     * Replaced by the server's name each time fillHead runs.
     */
    private String zName;


    private InnerAdapter adapter;
    /**
     * Reset to 0 on refresh and set to the response's nextStart after each load; -1 means there
     * are no more pages.
     */
    private int pageNum;//页码
    private int pageSize;//页码大小

    /**
     * Backing list shared by the adapter, onItemClick and onClick; row ids and button tags are
     * indexes into it.
     */
    private List<ZPanListDataResult.ZPanDataItem> items;
    /**
     * Created in onCreateView; the add and delete paths for logged-in users depend on it.
     */
    private IMyStockNewPresenter stockPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        hideTitle();
        setContent(R.layout.z_pan_detail_fragment);

        imageLoader = new ImageDownloader2(getContext());

        // Without arguments zType stays 0, so a row tap falls through to the plain quotation
        // launch.
        if (getArguments() != null) {
            zType = getArguments().getInt(Z_TYPE);
            zName = getArguments().getString(Z_NAME);
        }

        items = new ArrayList<>();
        adapter = new InnerAdapter();

        mList.setDividerHeight(0);
        // Load-more stays off until a response reports a nextStart other than -1.
        mList.setPullLoadEnable(false);

        View header = LayoutInflater.from(getContext()).inflate(R.layout.head_z_pan_detail, null);
        imgHeadBack = (ImageView) header.findViewById(R.id.img_head);
        tvHead1 = (TextView) header.findViewById(R.id.tv_head_1);
        tvHead2 = (TextView) header.findViewById(R.id.tv_head_2);
        tvTime = (TextView) header.findViewById(R.id.tv_time);
        tvNum = (TextView) header.findViewById(R.id.tv_stock_num);

        // Clicks reach onClick, which opens the guide URL stored in this view's tag by fillHead;
        // before the first response the tag is null and the tap does nothing.
        layoutSM=header.findViewById(R.id.layout_sm);
        layoutSM.setOnClickListener(this);

        // The empty-state view sits in the header and is shown by onReceive when the accumulated
        // list is empty.
        layoutNoData = header.findViewById(R.id.layout_nodata);
        layoutNoData.setVisibility(View.GONE);

        mList.addHeaderView(header);
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.risk_tip, null);
        mList.addFooterView(footer);
        mList.setAdapter(adapter);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header shifts positions by one, so the adapter id (its position in items) is
                // used instead; header and footer rows report -1 and are skipped. Example: the
                // first stock row has position 1 but id 0.
                if (id >= 0) {
                    PointLogManager.getInstance().addPointLog("click_zdcp_gp", "0", zType + "");
                    ZPanListDataResult.ZPanDataItem item = items.get((int) id);
                    // Types 31 and 41 open the quote with the GDTY indicator, types 11, 12, 13, 21
                    // and 23 with JYCZ, and every other type with the default chart.
                    if (zType == 31 || zType == 41) {
                        QuotationActivity.launch(getContext(), item.getStkname(), item.getStkcode(), item.getMarket(), item.getStktype(), ChartEnums.MainIndicator.GDTY);
                    } else if (zType == 11 || zType == 12 || zType == 13 || zType == 21 || zType == 23) {
                        QuotationActivity.launch(getContext(), item.getStkname(), item.getStkcode(), item.getMarket(), item.getStktype(), ChartEnums.MainIndicator.JYCZ);
                    } else {
                        QuotationActivity.launch(getContext(), item.getStkname(), item.getStkcode(), item.getMarket(), item.getStktype());
                    }
                }
            }
        });
        pageSize = 20;


        // Each callback first runs the base handler, then mirrors the server change into the local
        // store and redraws the rows so their add/remove icons match.
        stockPresenter = new IMyStockNewPresenter((BaseActivity) getActivity()) {
            @Override
            public void onAddMyStockSuccess(String userId, List<MyStockListItem> list, String tag, StockAddResult stockAddResult, boolean clearCount) {
                super.onAddMyStockSuccess(userId, list, tag, stockAddResult, clearCount);
                showToast("成功添加自选");
                if (clearCount) {
                    LocalStockManagePresent.getDefault().clearLocalGroupStocks(userId, tag);
                }
                // Server results are keyed by stock id so each submitted item can take its
                // server-side record id; submitted items missing from the response are not stored
                // locally.
                Map<String, StockAddResult.DataItem> map = new HashMap<>();
                List<StockAddResult.DataItem> dataItems = stockAddResult.getData();
                if (dataItems != null) {
                    for (StockAddResult.DataItem dataItem : dataItems) {
                        map.put(dataItem.getStockid(), dataItem);
                    }
                }
                for (MyStockListItem markitem : list) {
                    if (map.containsKey(markitem.getStockid())) {
                        markitem.setId(map.get(markitem.getStockid()).getMystockid());
                        markitem.setUserid(userId);
                        // tag is the group id passed as a string by addToMyStock, so it must parse
                        // as a long.
                        markitem.setGroupid(Long.valueOf(tag));
                        LocalStockManagePresent.getDefault().addStockToLocal(markitem);
                    }
                }
                // Redraw so getView re-checks membership and the button turns into a delete
                // button.
                adapter.notifyDataSetChanged();
                SyncManager.getInstance();  //添加自选股成功后，同步分组
                SyncManager.syncGroups(UserManager.getInstance().getUserId(), false);
            }

            @Override
            public void onDelMyStockSuccess(String userId, List<MyStockListItem> markItems, BaseResultWeb baseResultWeb) {
                super.onDelMyStockSuccess(userId, markItems, baseResultWeb);
                // Local rows are removed only after the server confirms the deletion.
                for (MyStockListItem markItem : markItems) {
                    LocalStockManagePresent.getDefault().deleteLocalStock(markItem);
                }
                adapter.notifyDataSetChanged();
                showToast("成功删除自选");
            }
        };
        return root;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_add:
                PointLogManager.getInstance().addPointLog("click_zdcp_jzx", "0", zType+"");
                // The tag is set in getView. A value n >= 0 means row n is not in the watchlist,
                // so it is added. A negative value encodes row -n-1, which is already in the
                // watchlist and is deleted. Example: tag 3 adds row 3, tag -1 deletes row 0.
                if(v.getTag()!=null){
                    int index=Integer.parseInt(v.getTag().toString());
                    ZPanListDataResult.ZPanDataItem item = items.get(index >= 0 ? index : -index - 1);
                    if(index>=0){
                        addToMyStock(item);
                    }else{
                        delMyStock(item);
                    }
                }
                break;
            case R.id.layout_sm:
                PointLogManager.getInstance().addPointLog("click_zdcp_czsm", "0", zType+"");
                // The tag holds the guide URL from fillHead.
                if (v.getTag() != null) {
                    WebViewActivity.gotoWebViewActivity(getContext(), "", v.getTag().toString());
                }
                break;
        }
    }

    /**
     * 从自选删除
     */
    private void delMyStock(ZPanListDataResult.ZPanDataItem item) {
        // The deletion targets the current local group; local rows are removed later in
        // onDelMyStockSuccess.
        MyStockCombination localStockGroup = LocalStockManagePresent.getDefault().getCurrentLocalGroup(UserManager.getInstance().getUserId());
        MyStockListItem item2 = new MyStockListItem(UserManager.getInstance().getUserId(), localStockGroup.getGroupid(), item.getStkid());
        List<MyStockListItem> list = new ArrayList<>();
        list.add(item2);
        stockPresenter.delFromMystock(UserManager.getInstance().getUserId(), list);
    }

    /**
     * 添加到自选
     */
    private void addToMyStock(ZPanListDataResult.ZPanDataItem item) {
        // Logged-in users go to the server, either straight into their only group or through the
        // group picker. Logged-out users get a local-only entry under LOCAL_USERID and group 0.
        if (UserManager.getInstance().isLogin()) {
            StockListByGroupResult.StockItem stock = new StockListByGroupResult.StockItem();
            stock.setUserid(UserManager.getInstance().getUserId());
            stock.setStockid(item.getStkid());
            stock.setStockCode(item.getStkcode());
            stock.setStockName(item.getStkname());
            stock.setMrkt(item.getMarket());
            stock.setStockType(item.getStktype());
            // This source title is copied onto the watchlist item below.
            stock.setSourceTitle("Z点操盘");
            ArrayList<StockListByGroupResult.StockItem> stocks = new ArrayList<>();
            stocks.add(stock);
            MyStockCombination localStockGroup = LocalStockManagePresent.getDefault().getCurrentLocalGroup(UserManager.getInstance().getUserId());

            // A direct add needs a current local group and exactly one group in total; with
            // several groups the user picks one.
            if(localStockGroup!=null&&LocalStockManagePresent.getDefault().getLocalGroupCount(UserManager.getInstance().getUserId())==1){
                List<MyStockListItem> markItems=new ArrayList<>();
                    for (StockListByGroupResult.StockItem search : stocks) {
                        MyStockListItem item2 = new MyStockListItem(search.getUserid(), localStockGroup.getGroupid(), search.getStockid());
                        item2.setRefreshData(search.getStockCode(), search.getStockName(), search.getMrkt(), search.getStockType());
                        // 重点，这个来源一定要记得存
                        item2.setSourceTitle(search.getSourceTitle());
                        item2.setSourceLink(search.getSourceLink());
                        markItems.add(item2);
                    }
                    // Passing false as clearCount keeps onAddMyStockSuccess from clearing the
                    // group's local stocks.
                    stockPresenter.addToMystock(UserManager.getInstance().getUserId(), markItems, String.valueOf(localStockGroup.getGroupid()), false);
                }else{
                    // Opens the group picker with the one-stock list instead of choosing a group
                    // here.
                    OptionalStockGroupActivity.gotoStockGroupActivity(getContext(), 1, stocks, false);
                }

        } else {
            int count = LocalStockManagePresent.getDefault().getCurrentGroupStockCount();
            // When the current group already holds the per-group maximum, the add is refused with
            // a "full" message.
            if (count >= LocalStockManagePresent.getDefault().getMaxStockCountPerGroup()) {
                showToast(R.string.self_stock_full);
                return;
            }
            MyStockListItem markItem =  new MyStockListItem(LocalStockProxy.LOCAL_USERID, 0L, item.getStkid());
            markItem.setRefreshData(item.getStkcode(),item.getStkname(), item.getMarket(),item.getStktype());
            // The list is redrawn and success shown only when the local store reports the stock
            // was added.
            if (LocalStockManagePresent.getDefault().addStockToLocal(markItem)) {
                adapter.notifyDataSetChanged();
                showToast("添加成功");
            }

        }
    }


    @Override
    protected <T> Request<T> getRequest() {
        // pageStart is 0 after a refresh and, after that, the nextStart from the last response, so
        // each call requests the next page of pageSize (20) rows.
        Map<String, String> params = new HashMap<>();
        params.put("type", zType + "");
        params.put("pageStart", pageNum + "");
        params.put("pageSize", pageSize + "");
        return new JsonRequest<>(0, "http://api.example/wireless/smartStock/choiceStock/zpointOperationDetail", params, null, ZPanListDataResult.class);
    }

    @Override
    protected void onReceive(boolean isOk, String errStr, Object result) {
        super.onReceive(isOk, errStr, result);
        // A failure clears all rows and stops both the refresh and load-more indicators; a success
        // only stops load-more.
        if (!isOk) {
            items.clear();
            adapter.notifyDataSetChanged();
            mList.stopRefresh();
            mList.stopLoadMore();
        } else {
            mList.stopLoadMore();
        }

        // A null result shows the empty state and leaves the rows and paging unchanged.
        if (result == null) {
            layoutNoData.setVisibility(View.VISIBLE);
        } else {
            ZPanListDataResult respons = (ZPanListDataResult) result;
            fillHead(respons);
            // New rows are appended, so the list holds every page loaded so far.
            items.addAll(respons.getData().getList());
            pageNum = respons.getData().getNextStart();
            // A nextStart of -1 marks the last page and turns load-more off.
            mList.setPullLoadEnable(pageNum != -1);
            // The empty state depends on the accumulated list, not only on this page.
            if (items.size() == 0) {
                layoutNoData.setVisibility(View.VISIBLE);
            } else {
                layoutNoData.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onRefreshPrepear() {
        // The next getRequest starts again from the first page.
        pageNum = 0;
    }

    @Override
    protected void onLoadMorePrepear() {
    }

    /**
     * Renders one row per entry in items, with the watchlist button tagged so onClick can tell add
     * from delete.
     */
    class InnerAdapter extends BaseAdapter {
        class ViewHolder {
            ImageView img_add, img_flag;
            View layout_add, layout_stock;
            FlowLayout layout_lable;
            TextView tv_stock_name, tv_stock_code, tv_price, tv_rate, tv_content;
        }

        private InnerAdapter() {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ZPanListDataResult.ZPanDataItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id equals the index into items, which onItemClick relies on because header rows
            // shift positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated once and recycled through ViewHolder. The fragment is registered
            // as the button's click listener only at inflate time, so recycled rows keep it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_z_detail, null);
                holder.img_add = (ImageView) convertView.findViewById(R.id.img_add);
                holder.layout_add = convertView.findViewById(R.id.layout_add);
                holder.layout_add.setOnClickListener(ZPanDetailFragment.this);
                holder.img_flag = (ImageView) convertView.findViewById(R.id.img_flag);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_rate = (TextView) convertView.findViewById(R.id.tv_rate);
                holder.tv_stock_name = (TextView) convertView.findViewById(R.id.tv_stock_name);
                holder.tv_stock_code = (TextView) convertView.findViewById(R.id.tv_stock_code);
                holder.layout_stock = convertView.findViewById(R.id.layout_stock);
                holder.layout_lable = (FlowLayout) convertView.findViewById(R.id.layout_label);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ZPanListDataResult.ZPanDataItem item = getItem(position);
            holder.tv_stock_name.setText(item.getStkname());
            holder.tv_stock_code.setText(item.getStkcode());
            holder.tv_content.setText(item.getOperationDesc());
            holder.tv_price.setText(item.getPrice());
            // changeRatio is a fraction shown as a percentage, with a plus sign only above zero.
            // Examples: 0.0123 shows "+1.23%", -0.005 shows "-0.50%", and 0 shows "0.00%".
            if(item.getChangeRatio()>0){
                holder.tv_rate.setText(String.format("+%.2f%%", item.getChangeRatio()*100));
            }else{

                holder.tv_rate.setText(String.format("%.2f%%", item.getChangeRatio()*100));
            }
            // Zero gets the "up" color, the same as a gain.
            if (item.getChangeRatio() >= 0) {
                holder.tv_rate.setTextColor(getResources().getColor(R.color.up));
            } else {
                holder.tv_rate.setTextColor(getResources().getColor(R.color.down));
            }
            // Icon types 1 to 4 each select their own flag drawable.
            if (item.getIconType() == 1) {
                holder.img_flag.setImageDrawable(getResources().getDrawable(R.drawable.z_z));
            } else if (item.getIconType() == 2) {
                holder.img_flag.setImageDrawable(getResources().getDrawable(R.drawable.z_s));

            }else if(item.getIconType() == 3){
                holder.img_flag.setImageDrawable(getResources().getDrawable(R.drawable.z_up_red));
            }else if(item.getIconType() == 4){
                holder.img_flag.setImageDrawable(getResources().getDrawable(R.drawable.z_down_green));
            }


            // The icon and tag are decided per bind, so they follow watchlist changes whenever
            // notifyDataSetChanged runs.
            if (LocalStockManagePresent.getDefault().isMyLocalStockInOneGroup(UserManager.getInstance().getUserId(), item.getStkcode(), true)) {
                holder.img_add.setImageDrawable(getResources().getDrawable(R.drawable.z_delete));
                // 负数表示已在自选中，减一以区分第0项
                holder.layout_add.setTag(-position - 1);
            } else {
                holder.img_add.setImageDrawable(getResources().getDrawable(R.drawable.z_add));
                holder.layout_add.setTag(position );
            }

            // Recycled rows still hold the previous row's labels, so the label area is emptied
            // before it is refilled.
            holder.layout_lable.removeAllViews();
            if (item.getLabels().size() > 0) {
                for (ZPanListDataResult.ZPanDataItemLabels label : item.getLabels()) {
                    View v = LayoutInflater.from(getContext()).inflate(R.layout.item_z_detail_label, null);
                    TextView textView = (TextView) v.findViewById(R.id.tv_label);
                    textView.setOnClickListener(ZPanDetailFragment.this);
                    // Type 1 labels get the tan style and cannot be clicked; all other types get
                    // the blue style, are clickable and report to the fragment's onClick with the
                    // row's item as their tag.
                    if (label.getType() == 1) {
                        ((LinearLayout) textView.getParent()).setBackgroundResource(R.drawable.stroke_round_corner_e6ddcf);
                        textView.setTextColor(0xffDFA56A);
                        textView.setClickable(false);
                    } else {
                        ((LinearLayout) textView.getParent()).setBackgroundResource(R.drawable.stroke_round_corner_d3dce6);
                        textView.setTextColor(0xff5CA7F2);
                        textView.setClickable(true);
                    }
                    textView.setTag(item);
                    textView.setText(label.getName());
                    holder.layout_lable.addView(v);
                }
            }
            return convertView;
        }
    }

    private void fillHead(ZPanListDataResult result) {
        // The header is updated only when the response carries base data. It sets the banner
        // image, guide URL, title, profile, update time and stock count, and also updates zName.
        if (result != null && result.getData() != null && result.getData().getBase() != null) {
            //下载图片
            imageLoader.downLoadImage(result.getData().getBase().getBgImgUrl(), imgHeadBack, 0, 0);
            layoutSM.setTag(result.getData().getBase().getGuideUrl());
            tvHead1.setText(result.getData().getBase().getName());
            zName = result.getData().getBase().getName();
            tvHead2.setText(result.getData().getBase().getProfile());
            tvTime.setText(String.format("更新时间：%s", result.getData().getUpdateTimeDisp()));
            tvNum.setText(String.format("入选股票(%d只)", result.getData().getStockNum()));
        }

    }

}
