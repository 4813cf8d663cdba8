/*
 * Shows, inside a pull-to-refresh screen, an expandable list with two fixed groups: group 0 holds
 * lean-operation signal items and group 1 holds trend-analysis items, both fetched page by page
 * through an IZixuanPresenter. Presenter callbacks fill zDatas and trendDatas, where a trailing
 * sentinel item (item type MOREVIEW or UNPAYVIEW) marks a row that InnerAdapter draws with a
 * shared footer view instead of a stock row. The page offsets zPages and trendPages are reset on
 * refresh and advanced from each response's next start. Login, logout and registration broadcasts,
 * plus onResume, decide which of the list, the not-logged-in view and the no-stock view is
 * visible. loadData reads groups and the presenter, which exist only once onActivityCreated has
 * run initUI and initPresenter.
 */
package com.quanorio.tougu.module.optionalstock.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.StockSearchActivity;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.fragments.SimpleRefreshFragment;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.module.zixun.activity.NewsWebViewActivity;
import com.quanorio.tougu.net.result.newstock.OptionalLeanOperationResult;
import com.quanorio.tougu.net.result.newstock.OptionalTrendAnalysisResult;
import com.quanorio.tougu.presenter.IZixuanPresenter;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.utils.NetUtils;
import com.quanorio.tougu.views.BeginnerGuidView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ChartEnums;
import unnamed.ImageDownloader2;
import unnamed.PointLogManager;
import unnamed.RequestPresenter;
import unnamed.UserManager;
import unnamed.AdviserNavigator;

public class CustomInfomationFragment extends SimpleRefreshFragment {

    private ImageDownloader2 imageLoader;

    protected View mNoStockView;

    /**
     * Message codes for handler; only TRENDMESSAGE is sent, by onRefresh, and handleMessage
     * ignores the code anyway.
     */
    private final int ZMESSAGE = 0;
    private final int TRENDMESSAGE = 1;
    /**
     * Item-type markers stored on sentinel data items. They are separate from the adapter's view
     * types: a group-0 item marked UNPAYVIEW (3) is drawn as view type ZUNPAYVIEW (4), not as type
     * 3.
     */
    private final int MOREVIEW = 2;
    private final int UNPAYVIEW = 3;
    /**
     * Page size passed with every request for both groups, whether it is a refresh or a load-more.
     */
    private final int OtherSize = 8;
    /**
     * Start offsets for the next page of each group. onRefresh sets them to 0 and each success
     * replaces them with the response's next start; -1 there suppresses the load-more row.
     */
    private int zPages = 0;
    private int trendPages = 0;
    /**
     * Lets the first visible hint trigger exactly one loadData; the login broadcast also clears it
     * because that path refreshes by itself.
     */
    private boolean firstLoad = true;
    private int loadingCounter = 0;
    private DecimalFormat df = new DecimalFormat("0.00");
    private InnerReceiver innerReceiver;
    private List<String> groups;
    private InnerAdapter adapter;
    private ExpandableListView listInfo;
    private List<OptionalLeanOperationResult.DataItem> zDatas;
    private List<OptionalTrendAnalysisResult.DataItem> trendDatas;
    private BeginnerGuidView guidView;
    /**
     * Single inflated instances returned by getChildView for every sentinel row of their kind, so
     * whatever text and clickability setMoreViewUI last gave them is what the row shows.
     */
    View zMoreView;
    View trendMoreView;
    View unPayView;
    View unLoginView;
    private IZixuanPresenter iZixuanPresenter;
    /**
     * Taken from the last lean-operation response and formatted into the page opened by the unpaid
     * view's order button.
     */
    private String productSubId;

    /**
     * Stops the refresh spinner on any message; onRefresh posts here from a background thread when
     * offline, so the spinner runs about one second before stopping.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            swipeRefreshLayout.stopRefresh();

        }
    };

    /**
     * Order matters: setContentView must come before getView, the lists must exist before initUI
     * creates the adapter that reads them, and the presenter is built last because its callbacks
     * touch the footer views and adapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentView(R.layout.custom_info_fragment);
        View view = getView();
        hideTitle();
        imageLoader = new ImageDownloader2(getContext());
        zDatas = new ArrayList();
        trendDatas = new ArrayList();
        initUI(view);
        initPresenter();
    }

    /**
     * Logs a page view on every show. The first time the fragment becomes visible it loads both
     * groups once and flips firstLoad, so later visibility changes do not reload.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            PointLogManager.getInstance().addPointLog("page_zxg_dzqb");
        }
        if (firstLoad && getUserVisibleHint()) {
            firstLoad = false;
            loadData();
        }
    }

    /**
     * Listens for login, logout, registration and stock-change actions for as long as the fragment
     * is attached; onDetach unregisters from the same activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        innerReceiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter("JRJ_ACTION_LOGIN_SUCCESS");
        filter.addAction("JRJ_LOGOUT_ACTION");
        filter.addAction("JRJ_ACTION_REGIST_SUCCESS");
        filter.addAction("JRJ_stock_success");
        activity.registerReceiver(innerReceiver, filter);
    }

    @Override
    public synchronized void onDetach() {
        super.onDetach();
        if (innerReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(innerReceiver);
            innerReceiver = null;
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        if (NetUtils.isConnected(getContext()) == false) {
            showToast("网络连接异常，请稍后再试");
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        // If onDestroy has already set handler to null, nothing is posted.
                        Handler h = handler;
                        if (h != null) {
                            h.sendEmptyMessage(TRENDMESSAGE);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            t.start();
            return;
        } else {
            // Removing the trailing load-more rows and notifying hides stale footers while the new
            // first pages load; the PULL_TO_REFRESH success callbacks then clear and refill both
            // lists.
            zPages = 0;
            trendPages = 0;
            removeMoreViewItem(0);
            removeMoreViewItem(1);
            adapter.notifyDataSetChanged();
            loadData();
        }
    }

    /**
     * Group position doubles as group type (0 or 1) and picks the backing list. Child view types
     * are 0 for a group-0 stock row, 1 for a group-1 stock row, 2 and 3 for the two load-more
     * footers, and 4 for the unpaid footer.
     */
    class InnerAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Sentinel items are counted too, so a footer appears as the last child of its group.
            return getGroupType(groupPosition) == 0 ? zDatas.size() : trendDatas.size();
        }

        @Override
        public String getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null when the group's list is empty; getChildType checks the size first so
            // it never casts that null.
            Object obj = null;
            if (getGroupType(groupPosition) == 0) {
                if (zDatas.size() != 0)
                    obj = zDatas.get(childPosition);
            } else {
                if (trendDatas.size() != 0)
                    obj = trendDatas.get(childPosition);
            }
            return obj;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * 表所有分组类型总数
         */
        @Override
        public int getGroupTypeCount() {
            // groups holds two entries, so this returns 2, matching getGroupType, which returns
            // the position itself.
            return groups.size();
        }

        /**
         * 获取指定分组项对应的分组类型
         */
        @Override
        public int getGroupType(int groupPosition) {
            return groupPosition;
        }

        /**
         * 获取子项对应的类型
         *                           0：Z点操盘个股  1：趋势雷达个股
         *                           2：Z点操盘更多  3：趋势雷达更多  4：Z点操盘未付费
         */
        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // Example: in group 0, an item marked MOREVIEW (2) gives MOREVIEW_TYPE_1 (2), an item
            // marked UNPAYVIEW (3) gives ZUNPAYVIEW (4), and any other item gives 0. In group 1,
            // MOREVIEW gives 3 and everything else gives 1.
            int groupType = getGroupType(groupPosition);
            // Z点操盘
            if (groupType == 0) {
                //2 更多
                return zDatas.size() > 0 && ((OptionalLeanOperationResult.DataItem) getChild(groupPosition, childPosition)).getItemType() == MOREVIEW ? MOREVIEW_TYPE_1 : zDatas.size() > 0 && ((OptionalLeanOperationResult.DataItem) getChild(groupPosition, childPosition)).getItemType() == UNPAYVIEW ? ZUNPAYVIEW : 0;
            }
            // 趋势雷达
            else if (groupType == 1) {
                return trendDatas.size() > 0 && ((OptionalTrendAnalysisResult.DataItem) getChild(groupPosition, childPosition)).getItemType() == MOREVIEW ? MOREVIEW_TYPE_2 : 1;
            }

            return 0;
        }

        /**
         * 列表所有子项的所有项类型的总数
         */
        @Override
        public int getChildTypeCount() {
            // Returns 10, while getChildType yields only 0 to 4; ExpandableListView needs every
            // returned type to be below this count so it can recycle views by type.
            return 5 * 2;
        }

        private static final int MOREVIEW_TYPE_1 = 2;
        private static final int MOREVIEW_TYPE_2 = 3;
        private static final int ZUNPAYVIEW = 4;

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Reuses the tagged holder when the view is recycled; the arrow follows the expanded state
         * on every bind.
         */
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupHolder groupHolder;
            if (convertView == null) {
                groupHolder = new GroupHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.custinfo_group_title, null);
                groupHolder.img_indicator = (ImageView) convertView
                        .findViewById(R.id.img_indicator);
                groupHolder.tv_title = (TextView) convertView
                        .findViewById(R.id.tv_title);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            groupHolder.tv_title.setText(groups.get(groupPosition));
            if (isExpanded) {
                groupHolder.img_indicator.setImageResource(R.drawable.arrow_down_2);
            } else {
                groupHolder.img_indicator.setImageResource(R.drawable.arrow_right_2);
            }

            return convertView;
        }

        /**
         * A fresh view is built by child type. Stock rows inflate a layout per group, while footer
         * types take the shared footer instance and cache its tv_more TextView as tv_name.
         * Recycled views keep the holder from their tag, and recycling is per view type, so a
         * holder's fields always match the layout.
         */
        public View getChildView(final int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder childHolder;
            if (convertView == null) {
                childHolder = new ChildHolder();
                switch (getChildType(groupPosition, childPosition)) {
                    case 0: //操盘
                    case 1:
                        // Type 0 only comes from group 0 and type 1 only from group 1, so this
                        // group check picks the same layout as the type would.
                        if (getGroupType(groupPosition) == 0) {
                            convertView = LayoutInflater.from(getContext())
                                    .inflate(R.layout.list_item_caopan, null);
                            childHolder.img_signal = (TextView) convertView
                                    .findViewById(R.id.img_signal);
                            childHolder.tv_stockname = (TextView) convertView
                                    .findViewById(R.id.tv_stockname);
                            childHolder.tv_date = (TextView) convertView
                                    .findViewById(R.id.tv_stock_code);
                            childHolder.tv_content = (TextView) convertView
                                    .findViewById(R.id.tv_message);

                        }
                        //趋势雷达
                        else if (getGroupType(groupPosition) == 1) {
                            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_qushi, null);
                            childHolder.img = (ImageView) convertView.findViewById(R.id.img_qushi);
                            childHolder.img1 = (ImageView) convertView.findViewById(R.id.img_feature);
                            childHolder.tv_stockname = (TextView) convertView.findViewById(R.id.tv_stockname);
                            childHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_desc);
                            childHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_stock_code);
                        }
                        break;
                    case MOREVIEW_TYPE_1:// 表 2 Z点更多  复用
                    case MOREVIEW_TYPE_2: //表 3  趋势雷达更多 复用
                    case ZUNPAYVIEW://表4 Z点操盘未付费  复用
                        // The type is worked out again to choose which of the three shared footer
                        // views this row uses.
                        if(getChildType(groupPosition, childPosition) == MOREVIEW_TYPE_1){
                            convertView = zMoreView;
                        }else if(getChildType(groupPosition, childPosition) == MOREVIEW_TYPE_2){
                            convertView = trendMoreView;
                        }else if(getChildType(groupPosition, childPosition) == ZUNPAYVIEW){
                            convertView = unPayView;
                        }

                        childHolder.tv_name = ((TextView) convertView.findViewById(R.id.tv_more));
                        break;
                }
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }
            // Binding runs on every call, for new and recycled views alike; types below
            // MOREVIEW_TYPE_1 are stock rows.
            int type = getChildType(groupPosition, childPosition);
            //操盘
            if (type < MOREVIEW_TYPE_1) {
                //==  0
                if (getGroupType(groupPosition) == 0) {
                    OptionalLeanOperationResult.DataItem dataItem = (OptionalLeanOperationResult.DataItem) getChild(groupPosition, childPosition);
                    if (dataItem != null) {
                        childHolder.tv_content.setText(Html.fromHtml(dataItem.getSignalTypeDesc()));
                        childHolder.tv_date.setText(dataItem.getUpdateTime());
                        childHolder.tv_stockname.setText(dataItem.getStkname() + "(" + dataItem.getStkcode() + ")");
                        // Signal type 0 shows an "S" badge with one background; any other value
                        // shows "Z" with another.
                        if (dataItem.getSignalType() == 0) {
                            childHolder.img_signal.setText("S");
                            childHolder.img_signal.setBackgroundResource(R.drawable.shape_round_corner_caopan_s);
                        } else {
                            childHolder.img_signal.setText("Z");
                            childHolder.img_signal.setBackgroundResource(R.drawable.shape_round_corner_caopan_b);
                        }
                    }

                }
                //趋势雷达
                else if (getGroupType(groupPosition) == 1) {
                    OptionalTrendAnalysisResult.DataItem dataItem = (OptionalTrendAnalysisResult.DataItem) getChild(groupPosition, childPosition);
                    if (dataItem != null) {
                        childHolder.tv_stockname.setText(dataItem.getStkname() + "(" + dataItem.getStkcode() + ")");
                        childHolder.tv_content.setText(Html.fromHtml(dataItem.getSubTypeDesc()));
                        // The subtype id selects the trend picture; any id not listed here falls
                        // back to qushi_null.
                        switch (dataItem.getSubTypeId()) {
                            case 100012:
                                childHolder.img.setImageResource(R.drawable.toujiandi);
                                break;
                            case 100022:
                                childHolder.img.setImageResource(R.drawable.dandi);
                                break;
                            case 100032:
                                childHolder.img.setImageResource(R.drawable.shuangdi);
                                break;
                            case 100042:
                                childHolder.img.setImageResource(R.drawable.shuangdihuicai);
                                break;
                            case 100052:
                                childHolder.img.setImageResource(R.drawable.sanchongdi);
                                break;
                            case 200012:
                                childHolder.img.setImageResource(R.drawable.qiangshishangsheng);
                                break;
                            case 300012:
                                childHolder.img.setImageResource(R.drawable.zhendangshangsheng);
                                break;
                            case 400010:
                                //头肩顶
                                childHolder.img.setImageResource(R.drawable.toujianding);
                                break;

                            case 400020:
                                childHolder.img.setImageResource(R.drawable.danding);
                                break;
                            case 400030:
                                childHolder.img.setImageResource(R.drawable.shuangding);
                                break;
                            case 400040:
                                childHolder.img.setImageResource(R.drawable.shuangdinghuicai);
                                break;
                            case 400050:
                                childHolder.img.setImageResource(R.drawable.sanchongding);
                                break;
                            case 500010:
                                childHolder.img.setImageResource(R.drawable.qiangshixiadie);
                                break;
                            case 600010:
                                childHolder.img.setImageResource(R.drawable.zhendangxiadie);
                                break;
                            default:
                                childHolder.img.setImageResource(R.drawable.qushi_null);
                                break;
                        }
                    }
                }
            }
            //更多
            else if (type == MOREVIEW_TYPE_1){
                if(zDatas.size()==0){
                    childHolder.tv_name.setText(getString(R.string.txt_no_data));
                }
            }else if(type == MOREVIEW_TYPE_2){
                if(trendDatas.size()==0){
                    childHolder.tv_name.setText(getString(R.string.txt_no_data));
                }
            }


            return convertView;
        }

        class ChildHolder {
            TextView tv_price, tv_zf, tv_state, tv_stockname, tv_date,
                    tv_content, img_signal, tv_more, tv_title, tv_flag,
                    tv_stock, tv_stockcode, tv_from, tv_to, tv_tradeType,
                    tv_arrow;
            ImageView img_head;
            ImageView img, img1;
            View divider;
            TextView tv_name;
        }

        class GroupHolder {
            TextView tv_title;
            ImageView img_indicator;
        }
    }

    /**
     * Empties both lists without notifying the adapter; each caller either notifies or starts a
     * refresh afterwards.
     */
    private void clearData() {
        zDatas.clear();
        trendDatas.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is cleared on destroy. Any pending delayed post from onRefresh is then
        // skipped inside its thread.
        handler = null;
        if (guidView != null) {
            guidView.stopFlash();
        }
        if (guidView != null) {
            guidView.dismiss();
        }
    }

    /**
     * Login or registration clears the data, shows the list and refreshes, with onRefresh
     * resetting the offsets; firstLoad is cleared so the visible hint does not load a second time.
     * Logout clears the data and notifies so no stale rows remain behind the not-logged-in view. A
     * stock change recomputes the visible view from the stock count.
     */
    class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("JRJ_ACTION_LOGIN_SUCCESS")
                    || intent.getAction().equals(
                    "JRJ_ACTION_REGIST_SUCCESS")) {
                clearData();
                swipeRefreshLayout.setEnableRefresh(true);
                unLoginView.setVisibility(View.GONE);
                listInfo.setVisibility(View.VISIBLE);
                firstLoad = false;
                onRefresh();

            } else if (intent.getAction().equals("JRJ_LOGOUT_ACTION")) {
                clearData();
                swipeRefreshLayout.setEnableRefresh(false);
                unLoginView.setVisibility(View.VISIBLE);
                listInfo.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();

            } else if (intent.getAction().equals("JRJ_stock_success")) {
                onLogicResume();
            }


        }
    }

    /**
     * Appends a blank sentinel marked MOREVIEW to zDatas for flag 0 or to trendDatas for flag 1;
     * other flags do nothing.
     */
    private void setMoreViewItem(int flag) {
        if (flag == 0) {
            OptionalLeanOperationResult.DataItem item = new OptionalLeanOperationResult.DataItem();
            item.setItemType(MOREVIEW);
            zDatas.add(item);
        } else if (flag == 1) {
            OptionalTrendAnalysisResult.DataItem item1 = new OptionalTrendAnalysisResult.DataItem();
            item1.setItemType(MOREVIEW);
            trendDatas.add(item1);
        }
    }

    /**
     * Removes the last item only if it is a MOREVIEW sentinel, so an UNPAYVIEW item stays. Callers
     * run it before appending a new page so the footer ends up last again.
     */
    private void removeMoreViewItem(int flag) {
        if (flag == 0) {
            if (zDatas.size() != 0 && zDatas.get(zDatas.size() - 1).getItemType() == MOREVIEW) {
                zDatas.remove(zDatas.size() - 1);
            }
        } else if (flag == 1) {
            if (trendDatas.size() != 0 && trendDatas.get(trendDatas.size() - 1).getItemType() == MOREVIEW) {
                trendDatas.remove(trendDatas.size() - 1);
            }
        }
    }

    /**
     * Does nothing when logged out. Requests both groups at their current offsets in
     * PULL_TO_REFRESH mode, so the success callbacks replace the lists instead of appending.
     */
    private void loadData() {
        if (UserManager.getInstance().isLogin()) {
            loadingCounter = groups.size();
            iZixuanPresenter.getOptionalLeanOperation(RequestPresenter.LoadMode.PULL_TO_REFRESH, zPages, OtherSize);
            iZixuanPresenter.getOptionalTrendAnalysis(RequestPresenter.LoadMode.PULL_TO_REFRESH, trendPages, OtherSize);
        }
    }

    /**
     * Clickability gates the footer's load-more listener: it is off while a page loads and while
     * the footer shows no-data.
     */
    private void setMoreViewUI(View view, int color, String str, boolean isEnable) {
        view.setClickable(isEnable);
        TextView textView = (TextView) view.findViewById(R.id.tv_more);
        textView.setText(str);
        textView.setTextColor(color);
    }

    /**
     * Set from each lean-operation response. When false, the end callback appends the unpaid
     * sentinel instead of updating the footer.
     */
    private boolean zValid;

    private void initPresenter() {
        iZixuanPresenter = new IZixuanPresenter(this) {
            @Override
            public void onOptionalLeanOperationSuccess(OptionalLeanOperationResult result, RequestPresenter.LoadMode mode) {
                super.onOptionalLeanOperationSuccess(result, mode);
                productSubId = result.getData().getProductSubId();
                zValid = result.getData().isValid();
                removeMoreViewItem(0);
                if (mode != RequestPresenter.LoadMode.LOAD_MORE) {
                    zDatas.clear();
                }
                zDatas.addAll(result.getData().getRecord());
                zPages = result.getData().getNextStart();
                if (zPages != -1 && result.getData().getRecord().size() > 0) {
                    setMoreViewItem(0);
                }
                setMoreViewUI(zMoreView, -13801298, getString(R.string.txt_load_more), true);
            }

            @Override
            public void onOptionalLeanOperationEnd(RequestPresenter.LoadMode mode) {
                super.onOptionalLeanOperationEnd(mode);
                if (zValid) {
                    swipeRefreshLayout.stopRefresh();
                    //Z点操盘分组为空缺的情况
                    if (zDatas.size() == 0) {
                        setMoreViewUI(zMoreView, -10066330, getString(R.string.txt_nodata), false);
                        setMoreViewItem(0);
                    } else {
                        setMoreViewUI(zMoreView, -13801298, getString(R.string.txt_load_more), true);
                    }
                } else {
                    //未付费
                    OptionalLeanOperationResult.DataItem dataItem = new OptionalLeanOperationResult.DataItem();
                    dataItem.setItemType(UNPAYVIEW);
                    zDatas.add(dataItem);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onOptionalTrendAnalysisSuccess(OptionalTrendAnalysisResult result, RequestPresenter.LoadMode mode) {
                super.onOptionalTrendAnalysisSuccess(result, mode);
                swipeRefreshLayout.stopRefresh();
                removeMoreViewItem(1);
                if (mode != RequestPresenter.LoadMode.LOAD_MORE) {
                    trendDatas.clear();
                }
                trendDatas.addAll(result.getData().getRecord());
                trendPages = result.getData().getNextStart();
                if (trendPages != -1 && result.getData().getRecord().size() > 0) {
                    setMoreViewItem(1);
                }
                setMoreViewUI(trendMoreView, -13801298, getString(R.string.txt_load_more), true);
            }

            @Override
            public void onOptionalTrendAnalysisEnd(RequestPresenter.LoadMode mode) {
                super.onOptionalTrendAnalysisEnd(mode);
                //趋势雷达分组为空缺的情况
                if (trendDatas.size() == 0) {
                    setMoreViewUI(trendMoreView, -10066330, getString(R.string.txt_nodata), false);
                    setMoreViewItem(1);
                } else {
                    setMoreViewUI(trendMoreView, -13801298, getString(R.string.txt_load_more), true);
                }

                adapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * getCount is read again on each pass. At init both lists are empty, so the count stays at the
     * two group rows and both groups get expanded.
     */
    private void expandListView() {
        for (int i = 0; i < listInfo.getCount(); i++) {
            listInfo.expandGroup(i);
        }
    }

    /**
     * Footers are inflated without a parent and start unclickable until a response enables them
     * through setMoreViewUI. The initial visibility follows the login state, and onResume then
     * refines it with onLogicResume.
     */
    private void initUI(View view) {
        content.setBackgroundColor(Color.WHITE);

        //UI
        unPayView = LayoutInflater.from(getContext()).inflate(R.layout.empty_pay, null);
        // Opens a web page for the unpaid view, formatting productSubId into it with Locale.US.
        unPayView.findViewById(R.id.add_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsWebViewActivity.gotoWebViewActivity(getContext(), "", String.format(Locale.US, "http://web.example/activity/app/strategyIntro.jspa#/strategyB?productSubId=%s", productSubId));
            }
        });
        //Z点更多
        zMoreView = LayoutInflater.from(getContext()).inflate(R.layout.loadmore, null);
        zMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录点击Z点更多
                PointLogManager.getInstance().addPointLog("click_dzqb_xx", "0");
                // Requests the next page at the stored offset in LOAD_MORE mode so the success
                // callback appends. The footer is disabled and shows loading text, which stops
                // duplicate requests until a response turns it back on.
                loadingCounter++;
                iZixuanPresenter.getOptionalLeanOperation(RequestPresenter.LoadMode.LOAD_MORE, zPages, OtherSize);
                setMoreViewUI(v, -13801298, getString(R.string.txt_loading), false);
            }
        });
        zMoreView.setClickable(false);
        //趋势雷达更多
        trendMoreView = LayoutInflater.from(getContext()).inflate(R.layout.loadmore, null);
        trendMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录点击趋势雷达更多
                PointLogManager.getInstance().addPointLog("click_dzqb_bs", "0");
                loadingCounter++;
                iZixuanPresenter.getOptionalTrendAnalysis(RequestPresenter.LoadMode.LOAD_MORE, trendPages, OtherSize);
                setMoreViewUI(v, -13801298, getString(R.string.txt_loading), false);
            }
        });
        // Same load-more pattern as the group-0 footer, for trendDatas and trendPages.
        trendMoreView.setClickable(false);

        unLoginView = view.findViewById(R.id.layout_unlogin);
        unLoginView.setOnClickListener(this);
        unLoginView.setVisibility(View.GONE);
        groups = new ArrayList<String>();
        groups.add("Z点操盘");
        groups.add("趋势雷达");
        listInfo = (ExpandableListView) view.findViewById(R.id.list_info);
        listInfo.setDividerHeight(0);
        adapter = new InnerAdapter();
        listInfo.setAdapter(adapter);
        // Sentinel rows return early without launching anything; stock rows open the quotation
        // screen with a different main indicator per group. Every branch returns false.
        listInfo.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView v,
                                        View view, int groupPosition, int childPosition, long id) {

                if (adapter.getGroupType(groupPosition) == 0) {
                    OptionalLeanOperationResult.DataItem dataItem = zDatas.get(childPosition);
                    if (dataItem.getItemType() == MOREVIEW || dataItem.getItemType() == UNPAYVIEW) {
                        return false;
                    }
                    // Z点操盘
                    PointLogManager.getInstance().addPointLog("click_dzqb_zdcp_dt");
                    QuotationActivity.launch(getContext(), dataItem.getStkname(), dataItem.getStkcode(), dataItem.getMarket(), "stock", ChartEnums.MainIndicator.JYCZ);

                } else if (adapter.getGroupType(groupPosition) == 1) {
                    //趋势雷达
                    PointLogManager.getInstance().addPointLog("click_dzqb_qsld_dt");
                    OptionalTrendAnalysisResult.DataItem dataItem = trendDatas.get(childPosition);
                    if (dataItem.getItemType() == MOREVIEW) {
                        return false;
                    }
                    QuotationActivity.launch(getContext(), dataItem.getStkname(), dataItem.getStkcode(), dataItem.getMarket(), "stock", ChartEnums.MainIndicator.QSYP);
                }
                return false;
            }
        });
        // At this point both lists are still empty, so expanding the groups adds no child rows
        // yet.
        expandListView();
        if (!UserManager.getInstance().isLogin()) {
            swipeRefreshLayout.setEnableRefresh(false);
            listInfo.setVisibility(View.GONE);
            unLoginView.setVisibility(View.VISIBLE);
        } else {
            swipeRefreshLayout.setEnableRefresh(true);
            listInfo.setVisibility(View.VISIBLE);
            unLoginView.setVisibility(View.GONE);
        }
        mNoStockView = view.findViewById(R.id.mystock_sysn_bottom);
        mNoStockView.findViewById(R.id.bottom).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        onLogicResume();
        PointLogManager.getInstance().addPointLog("path_zxg_dzqb");

    }

    private void doNoStocks() {
        swipeRefreshLayout.setEnableRefresh(false);
        listInfo.setVisibility(View.GONE);
        unLoginView.setVisibility(View.GONE);
        mNoStockView.setVisibility(View.VISIBLE);
    }

    private void doLoginHasStocks() {
        swipeRefreshLayout.setEnableRefresh(true);
        listInfo.setVisibility(View.VISIBLE);
        unLoginView.setVisibility(View.GONE);
        mNoStockView.setVisibility(View.GONE);
    }

    private void doUnLoginHasStocks() {
        swipeRefreshLayout.setEnableRefresh(false);
        listInfo.setVisibility(View.GONE);
        unLoginView.setVisibility(View.VISIBLE);
        mNoStockView.setVisibility(View.GONE);
    }

    /**
     * Returns early when called before initUI has created the views, for example from the
     * broadcast. A stock count of 0 for the current user shows the no-stock view whatever the
     * login state; otherwise a logged-in user sees the list and a logged-out user sees the login
     * prompt.
     */
    protected void onLogicResume() {
        if (mNoStockView == null || listInfo == null || unLoginView == null) {
            return;
        }
        int count = LocalStockManagePresent.getDefault().getStockCount(UserManager.getInstance().getUserId());
        if (count == 0) {
            mNoStockView.setVisibility(View.VISIBLE);
            doNoStocks();
        } else if (UserManager.getInstance().isLogin()) {
            if (count > 0)
                doLoginHasStocks();
        } else {
            doUnLoginHasStocks();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.img_head || v.getId() == R.id.tv_name) {
            if (v.getTag() != null) {
                String[] user = v.getTag().toString().split(",");
                if (user.length >= 4) {
                    if (user[3].equals("1")) {
                        Intent intent = new Intent(getContext(),
                                ViewInvesterInfoActivity.class);
                        intent.putExtra("username", user[1]);
                        intent.putExtra("userid", user[0]);
                        getContext().startActivity(intent);
                    } else {
                        AdviserNavigator.ToUserPage(getContext(), user[1], user[0], user[2]);
                    }
                }
            }

        } else if (v.getId() == R.id.layout_unlogin) {
            // Tapping the not-logged-in view opens the login screen with viewtype 0.
            Intent intent = new Intent();
            intent.putExtra("viewtype", 0);
            intent.setClass(getContext(), NewLoginActivity.class);
            startActivity(intent);

        }
        else if (v.getId() == R.id.bottom) {
            // The no-stock view's bottom button logs the tap and opens the stock add screen.
            PointLogManager.getInstance().addPointLog("click_dzqb_tjzx");
            StockSearchActivity.goToStockAddActivity(getContext());
        }

    }
}
