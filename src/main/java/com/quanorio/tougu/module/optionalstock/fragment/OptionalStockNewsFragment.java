/*
 * Lists news for the user's watchlist stocks page by page, and switches between the list, a
 * not-logged-in view and a no-stocks view. getRequest builds the paged query from pagenum, which a
 * refresh resets and a load-more advances. onReceive appends each page to items and turns
 * load-more off when a page comes back short. onLogicResume picks which view shows from the local
 * stock count and the login state. It runs on resume and from a broadcast receiver that is
 * registered in onAttach and removed in onDetach. Clicking a row opens the article, and clicking
 * the row's stock name opens its quotation.
 */
package com.quanorio.tougu.module.optionalstock.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.StockSearchActivity;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.module.optionalstock.jsonbean.OptionalStockNewsResult;
import com.quanorio.tougu.module.optionalstock.jsonbean.OptionalStockNewsResult.OptionalStockNewsItem;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.module.zixun.activity.NewsWebViewActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.ListAdapter;
import unnamed.PointLogManager;
import unnamed.UserManager;

/**
 * 描述: 自选股-资讯
 */
public class OptionalStockNewsFragment extends XListFragment {

    private List<OptionalStockNewsItem> items;
    private View view_unlogin;
    private View view_nostock;
    private InnerReceiver innerReceiver;
    private InnerAdapter adapter;
    /**
     * The page size sent to the server, and also the row count below which onReceive disables
     * load-more.
     */
    private int pagesize = 50;
    /**
     * A page index starting at 1, sent as currentPage.
     */
    private int pagenum = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        items = new ArrayList<>();
        adapter = new InnerAdapter(getContext(), items);
        mList.setDividerHeight(0);
        mList.setAdapter(adapter);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PointLogManager.getInstance().addPointLog("click_zxg_zx_lb");
                // The id is used directly as the index into items, and negative ids are ignored
                // without opening anything.
                if(id>=0){
                    OptionalStockNewsResult.OptionalStockNewsItem item = items.get((int)id);
                    NewsWebViewActivity.gotoWebViewActivity(getContext(),"资讯详情",item.getUrl());
                }
            }
        });

        // Both state views are added to the content hidden, and onLogicResume decides which one
        // shows.
        view_nostock = inflater.inflate(R.layout.stocknew_nostock_news, null);
        view_nostock.findViewById(R.id.bottom).setOnClickListener(this);
        setContent(view_nostock);
        view_nostock.setVisibility(View.GONE);

        view_unlogin = inflater.inflate(R.layout.optional_stock_view_unlogin, null);
        view_unlogin.setOnClickListener(this);
        setContent(view_unlogin);
        view_unlogin.setVisibility(View.GONE);

        setEmptyView();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        innerReceiver = new InnerReceiver();
        // Listens on the activity for login, logout, registration and watchlist-change actions
        // from attach until detach.
        IntentFilter intentFilter = new IntentFilter("JRJ_ACTION_LOGIN_SUCCESS");
        intentFilter.addAction("JRJ_LOGOUT_ACTION");
        intentFilter.addAction("JRJ_ACTION_REGIST_SUCCESS");
        intentFilter.addAction("JRJ_stock_success");
        activity.registerReceiver(innerReceiver, intentFilter);
    }

    @Override
    public synchronized void onDetach() {
        super.onDetach();
        // Nulling the receiver turns a second onDetach into a no-op instead of a second
        // unregister.
        if (innerReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(innerReceiver);
            innerReceiver = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            PointLogManager.getInstance().addPointLog("page_zxg_zx");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PointLogManager.getInstance().addPointLog("path_zxg_zx");
        // The stock count and login state are read fresh on every resume, so the visible view
        // always matches the current state.
        onLogicResume();
    }

    @Override
    protected <T> Request<T> getRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserManager.getInstance().getUserId());
        map.put("pageSize", pagesize + "");
        // currentPage follows pagenum; for example, a refresh followed by two load-mores requests
        // page 3.
        map.put("currentPage", pagenum + "");
        map.put("by", "t");
        map.put("seq", "desc");
        return new JsonRequest(0, "http://mystock.example/news/content/getNewsByUserid", map, null, OptionalStockNewsResult.class);
    }

    @Override
    protected void onReceive(boolean success, String error, Object o) {
        super.onReceive(success, error, o);
        // The first argument tells a load-more: a refresh clears the list and notifies the
        // adapter at once, so an answer without a result object leaves no stale rows.
        if (!success) {
            items.clear();
            adapter.notifyDataSetChanged();
            mList.stopRefresh();
        } else {
            mList.stopLoadMore();
        }
        // The result is handled whenever an object arrives, whatever success says, and the cast
        // relies on the request having been built with OptionalStockNewsResult.
        if (o != null) {
            OptionalStockNewsResult result = (OptionalStockNewsResult) o;
            // Results are appended; a refresh has cleared the old rows above.
            if (result.getData() != null) {
                items.addAll(result.getData());
            }
            adapter.notifyDataSetChanged();
            // A page shorter than pagesize means no more data, e.g. 30 rows at size 50 turns
            // load-more off; so does an answer without data.
            if (result.getData() == null || result.getData().size() < pagesize) {
                mList.setPullLoadEnable(false);
            } else {
                mList.setPullLoadEnable(true);
            }
        }
    }

    @Override
    protected void onRefreshPrepear() {
        // A refresh starts again from page 1, so its rows begin the list.
        pagenum = 1;
    }

    @Override
    protected void onLoadMorePrepear() {
        ++pagenum;
    }

    // 点击股票名查看行情、未登录时去登录、添加自选股
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_news_stock) {
            if (view.getTag() != null) {
                // The tag holds the row position set in InnerAdapter.getView; it is stored as an
                // Integer and read back through its string form.
                int position = Integer.parseInt(view.getTag().toString());
                OptionalStockNewsItem item = items.get(position);
                // Only the news type "i" passes through unchanged, and every other value is sent
                // as "s".
                String type = item.getNewstype().equals("i") ? "i" : "s";
                String market = null;
                String code = item.getCode();
                // A code such as sh600000 becomes market cn.sh and code 600000. Codes with neither
                // prefix keep a null market and an unchanged code.
                if (item.getCode().startsWith("sh")) {
                    market = "cn.sh";
                    code = item.getCode().replace("sh", "");
                } else if (item.getCode().startsWith("sz")) {
                    market = "cn.sz";
                    code = item.getCode().replace("sz", "");
                }
                QuotationActivity.launch(getContext(), item.getName(), code, market, type);
            }
        } else if (view.getId() == R.id.layout_unlogin) {
            Intent intent = new Intent();
            intent.putExtra("viewtype", 0);
            intent.setClass(getContext(), NewLoginActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.bottom) {
            StockSearchActivity.goToStockAddActivity(getContext());
        }
    }

    private void setEmptyView() {
        // Binding the empty view lets the ListView itself switch between the list and the empty
        // hint, based on the adapter count.
        emptyTv.setText(getString(R.string.txt_no_data_refreshable));
        mList.setEmptyView(empty);
    }

    private void doNoStocks() {
        mList.setVisibility(View.GONE);
        view_unlogin.setVisibility(View.GONE);
        view_nostock.setVisibility(View.VISIBLE);
    }

    private void doLoginHasStocks() {
        mList.setVisibility(View.VISIBLE);
        // Rebinding after making the list visible runs that empty check again, so an empty adapter
        // shows the hint instead of a blank list.
        setEmptyView();
        view_unlogin.setVisibility(View.GONE);
        view_nostock.setVisibility(View.GONE);
    }

    private void doUnLoginHasStocks() {
        mList.setVisibility(View.GONE);
        view_unlogin.setVisibility(View.VISIBLE);
        view_nostock.setVisibility(View.GONE);
    }
    protected void onLogicResume() {
        // The receiver or onResume can call this before onCreateView has built these views, so
        // nothing is toggled until then.
        if (view_nostock == null || mList == null || view_unlogin == null) {
            return;
        }
        int count = LocalStockManagePresent.getDefault().getStockCount(UserManager.getInstance().getUserId());
        // Having no stocks takes priority over login: the no-stocks view shows whether or not the
        // user is logged in.
        if (count == 0) {
            doNoStocks();
            return;
        }
        if (UserManager.getInstance().isLogin()) {
            // A logged-in user with a negative count leaves every view as it was.
            if (count > 0) {
                doLoginHasStocks();
            }
            return;
        }
        // Reached only with a nonzero count and no login.
        doUnLoginHasStocks();
    }

    //接受登录状态的切换消息：退出、登录、注册、刷新自选股
    class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Login and registration both choose the view again and reload the list, logout only
            // empties the list, and a watchlist change only chooses the view again.
            if (intent.getAction().equals("JRJ_ACTION_LOGIN_SUCCESS")) {
                onLogicResume();
                onLoad();
            } else if(intent.getAction().equals("JRJ_ACTION_REGIST_SUCCESS")){
                onLogicResume();
                onLoad();
            }else if (intent.getAction().equals("JRJ_LOGOUT_ACTION")) {
                items.clear();
                adapter.notifyDataSetChanged();
            }else if (intent.getAction().equals("JRJ_stock_success")) {
                onLogicResume();
            }
        }
    }

    //内部adapter
    class InnerAdapter extends ListAdapter<OptionalStockNewsItem> {


        public InnerAdapter(Context ctx, List<OptionalStockNewsItem> list) {
            super(ctx, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 获得ViewHolder对象
            ViewHolder holder = ViewHolder.getInstance(context, convertView, parent, R.layout.item_optionalstock_news);
            if (convertView == null) {
                convertView = holder.getView();
                convertView.setTag(holder);
            }

            TextView titleTv = (TextView) holder.getView(R.id.tv_news_title);
            TextView nameTv = (TextView) holder.getView(R.id.tv_news_stock);
            // The fragment handles clicks on the stock name, and the position stored in the tag
            // lets onClick find the matching item.
            nameTv.setOnClickListener(OptionalStockNewsFragment.this);
            nameTv.setTag(position);
            TextView timeTv = (TextView) holder.getView(R.id.tv_news_time);

            OptionalStockNewsItem item = getItem(position);
            titleTv.setText(item.getTitle());
            nameTv.setText(item.getName());
            // The content date is parsed with this pattern and shown as a time relative to now.
            timeTv.setText(DateUtils.getTimeAgoString(item.getContentdate(),"yyyy-MM-dd HH:mm:ss"));

            return convertView;
        }
    }
}
