/*
 * Shows a paged list of news for the user's followed stocks. When logged in it queries the server
 * by user id; when logged out it asks the presenter for news by locally stored stock codes.
 * Loading starts lazily the first time the fragment is both resumed and visible. Pull-to-refresh,
 * load-more and broadcast events all go into the same two fetch methods, with pagenum reset or
 * advanced first. Both result paths fill the shared items list that the adapter renders, and
 * switch between the list and a no-stock placeholder.
 */
package com.quanorio.tougu.module.zixun.fragment;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.StockSearchActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.optionalstock.jsonbean.OptionalStockNewsResult;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.module.zixun.activity.NewsWebViewActivity;
import com.quanorio.tougu.module.zixun.presenter.INewsPresenter;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.ListAdapter;
import unnamed.Logger2;
import unnamed.PointLogManager;
import unnamed.UserManager;

public class MyStockNewsFragment extends BaseFragment {

    private static final String TAG = MyStockNewsFragment.class.getName();

    private XListView myListView;
    private InnerAdapter myAdapter;
    /**
     * Passed to myAdapter and read by index in the click handlers; the fetch callbacks clear it or
     * append to it in place before notifying the adapter.
     */
    private List<OptionalStockNewsResult.OptionalStockNewsItem> items;

    /**
     * Page size sent with each request and also the threshold for load-more: a page with fewer
     * than this many items turns load-more off.
     */
    private int pagesize = 30;
    /**
     * One-based page index, reset to 1 before every refresh and incremented before each load-more,
     * so the fetch methods read the value already set by the caller.
     */
    private int pagenum = 1;
    private InnerReceiver innerReceiver;
    /**
     * Selects which fetch path refresh and load-more use; set in onLoadLazy and updated by the
     * login, register and logout broadcasts.
     */
    private boolean isLogin = false;
    /**
     * Cleared after the first lazy load, so setUserVisibleHint and onResume together trigger it at
     * most once.
     */
    protected boolean isFirstLoad = true;

    private ImageView mIVAdd;
    private View view_nostock;

    /**
     * Request types carried through each fetch and back to its callbacks; they decide whether to
     * show the loading view, which spinner to stop and whether the page is appended or replaces
     * the list.
     */
    private static final int PULL_REFRESH = 1;
    private static final int LOAD_MORE = 2;
    private static final int FIRST_LOAD = 3;

    /**
     * Query modes for the presenter, of which only REQ_NEWS_BY_CODE is sent here;
     * REQ_NEWS_BY_USERID has the value 2, the same as LOAD_MORE, and the append checks compare
     * request types against it.
     */
    private static final int REQ_NEWS_BY_CODE = 1;
    private static final int REQ_NEWS_BY_USERID = 2;

    /**
     * Receives results of the code-based query used on the logged-out path.
     */
    private INewsPresenter iNewsPresenter = new INewsPresenter(this) {
        @Override
        protected void onMyStockNewsListSuccess(int requestType, OptionalStockNewsResult optionalStockNewsResult) {
            if (null != optionalStockNewsResult && null != optionalStockNewsResult.getData()) {
                // A request type of 2 (load-more) appends the page, while refresh and first load
                // replace the list; unlike the direct request below, a null result leaves the list
                // untouched here.
                if (REQ_NEWS_BY_USERID != requestType) {
                    MyStockNewsFragment.this.items.clear();
                }
                MyStockNewsFragment.this.items.addAll(optionalStockNewsResult.getData());
                MyStockNewsFragment.this.myAdapter.notifyDataSetChanged();
                // Example: with pagesize 30, a page of 12 items turns load-more off, while exactly
                // 30 keeps it on even if the next page turns out empty.
                if (optionalStockNewsResult.getData().size() < MyStockNewsFragment.this.pagesize) {
                    MyStockNewsFragment.this.myListView.setPullLoadEnable(false);
                } else {
                    MyStockNewsFragment.this.myListView.setPullLoadEnable(true);
                }

                // Checked after the merge, so an empty first page shows the placeholder but an
                // empty appended page keeps the existing list visible.
                if (MyStockNewsFragment.this.items.isEmpty()) {
                    MyStockNewsFragment.this.doNoStocks();
                } else {
                    MyStockNewsFragment.this.doHasStocks();
                }
            }
        }

        @Override
        protected void onMyStockNewsListEnd(int requestType) {
            // FIRST_LOAD matches neither branch, so no list indicator is stopped for it.
            if (PULL_REFRESH == requestType) {
                MyStockNewsFragment.this.myListView.stopRefresh();
            } else if (LOAD_MORE == requestType) {
                MyStockNewsFragment.this.myListView.stopLoadMore();
            }
        }

        @Override
        protected void onMyStockNewsListFailure(int requestType, String failureMessage) {
            // First-load failures stay silent; refresh and load-more show a toast only when a
            // message is present.
            if (FIRST_LOAD != requestType && !StringUtils.isEmpty(failureMessage)){
                Toast.makeText(MyStockNewsFragment.this.getActivity(), failureMessage, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base class builds the outer view and this list layout is placed into its content
        // container.
        View contentView = inflater.inflate(R.layout.fragment_list_add, null, false);
        content.addView(contentView);
        hideTitle();

        // Created before the adapter so the adapter is given this list from the start.
        items = new ArrayList<>();

        myListView = (XListView) contentView.findViewById(R.id.xlist_view);
        myListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from page 1 and reuses the current login mode.
                pagenum = 1;
                if(isLogin){
                    getMyStockNewsList(PULL_REFRESH);
                }else{
                    unLoginNewsList(PULL_REFRESH);
                }
            }

            @Override
            public void onLoadMore(){
                // The page is advanced before the request, and the callbacks append the response
                // because LOAD_MORE equals the append value.
                pagenum = pagenum + 1;
                if(isLogin){
                    getMyStockNewsList(LOAD_MORE);
                }else{
                    unLoginNewsList(LOAD_MORE);
                }
            }
        });
        myListView.setDivider(null);
        myAdapter = new InnerAdapter(getContext(), items);
        myListView.setDividerHeight(0); //分割线设置
        myListView.setAdapter(myAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id, not the position, is used as the index into items, and negative ids are
                // ignored.
                if(id>=0){
                    PointLogManager.getInstance().addPointLog("click_zxzx_djzxzx", "0");
                    OptionalStockNewsResult.OptionalStockNewsItem selectItem = items.get((int) id);
                    NewsWebViewActivity.gotoWebViewActivity(getContext(), "资讯详情", selectItem.getUrl());
                }
            }
        });

        mIVAdd = (ImageView) contentView.findViewById(R.id.iv_add);
        mIVAdd.setVisibility(View.VISIBLE);
        // The fragment itself handles this click, the placeholder's bottom button and each row's
        // stock name, all dispatched by view id in onClick.
        mIVAdd.setOnClickListener(this);


        // Placeholder that doNoStocks shows when there is nothing to list; it is handed to
        // setContent and hidden until a result or a missing local code list calls for it.
        view_nostock = inflater.inflate(R.layout.stocknew_nostock_news, null);
        view_nostock.findViewById(R.id.bottom).setOnClickListener(this);

        ((TextView) view_nostock.findViewById(R.id.top1)).setText("关注");
        ((TextView) view_nostock.findViewById(R.id.top2)).setText("才能拥有");
        ((TextView) view_nostock.findViewById(R.id.middle)).setText("个性功能 定制信息");
        ((ImageView) view_nostock.findViewById(R.id.nostockimage)).setImageResource(R.drawable.nostocklist);

        setContent(view_nostock);

        view_nostock.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered on the host activity for the login, logout, register and stock change
        // actions, and kept until onDetach removes it.
        innerReceiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter("JRJ_ACTION_LOGIN_SUCCESS");
        filter.addAction("JRJ_LOGOUT_ACTION");
        filter.addAction("JRJ_ACTION_REGIST_SUCCESS");
        filter.addAction("JRJ_stock_success");
        filter.addAction("JRJ_stock_delete");
        filter.addAction("JRJ_stock_add");
        activity.registerReceiver(innerReceiver, filter);
    }

    @Override
    public synchronized void onDetach() {
        super.onDetach();
        // The null checks keep a repeated detach or a missing activity from unregistering twice.
        if (null != innerReceiver && null != getActivity()) {
            getActivity().unregisterReceiver(innerReceiver);
            innerReceiver = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 真正可见的时候执行onLoadLazy
        if (isVisibleToUser && isFirstLoad) {
            onLoadLazy();
            isFirstLoad = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a fragment whose visibility hint was already true before it resumed; whichever
        // path runs first clears isFirstLoad.
        if (getUserVisibleHint() && isFirstLoad) {
            onLoadLazy();
            isFirstLoad = false;
        }
    }

    @Override
    public void onLoadLazy() {
        // Login state is read once here; later changes arrive through InnerReceiver.
        if(UserManager.getInstance().isLogin()){
            isLogin = true;
            getMyStockNewsList(FIRST_LOAD);
        } else {
            isLogin = false;
            unLoginNewsList(FIRST_LOAD);
        }
    }

    /**
     * Logged-in path: requests one page of news for all of the user's followed stocks by user id,
     * using pagesize and pagenum.
     */
    private void getMyStockNewsList(final int requestType) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserManager.getInstance().getUserId());
        params.put("pageSize", pagesize + "");
        params.put("currentPage", pagenum + "");
        params.put("by", "t");
        params.put("seq", "desc");

        Logger2.error(TAG, "http://mystock.example/news/content/getNewsByUserid");

        // 获取自选股对应的所有资讯
        JsonRequest<OptionalStockNewsResult> listJsonRequest = new JsonRequest<>(0,
                "http://mystock.example/news/content/getNewsByUserid", params,
                new RequestHandlerListener<OptionalStockNewsResult>(getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        // Only the first load shows the full loading view; refresh and load-more
                        // rely on the list's own indicators.
                        if (FIRST_LOAD == requestType){
                            MyStockNewsFragment.this.showLoading(request);
                        }
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (FIRST_LOAD == requestType){
                            MyStockNewsFragment.this.hideLoading(request);
                        }
                        // Mirrors the presenter's end callback so the matching pull indicator is
                        // always stopped once the request finishes.
                        if (PULL_REFRESH == requestType) {
                            MyStockNewsFragment.this.myListView.stopRefresh();
                        } else if (LOAD_MORE == requestType) {
                            MyStockNewsFragment.this.myListView.stopLoadMore();
                        }
                    }

                    @Override
                    public void onSuccess(String description, OptionalStockNewsResult optionalStockNewsResult) {
                        // Same rule as in the presenter callback. A load-more (value 2, equal to
                        // REQ_NEWS_BY_USERID) appends, and any other request type clears the list
                        // first. The clear happens even when the result or its data is null, which
                        // leaves the list empty without switching to the no-stock view.
                        if (REQ_NEWS_BY_USERID != requestType) {
                            MyStockNewsFragment.this.items.clear();
                        }
                        if(null != optionalStockNewsResult && null != optionalStockNewsResult.getData()) {
                            MyStockNewsFragment.this.items.addAll(optionalStockNewsResult.getData());
                            if (optionalStockNewsResult.getData().size() < MyStockNewsFragment.this.pagesize) {
                                MyStockNewsFragment.this.myListView.setPullLoadEnable(false);
                            } else {
                                MyStockNewsFragment.this.myListView.setPullLoadEnable(true);
                            }
                            if(MyStockNewsFragment.this.items.isEmpty()){
                                MyStockNewsFragment.this.doNoStocks();
                            } else {
                                MyStockNewsFragment.this.doHasStocks();
                            }
                        }
                        // Runs even when nothing was added, so a list that was cleared is redrawn
                        // empty.
                        MyStockNewsFragment.this.myAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String failureMessage, int statusCode, String description, Object failureData) {
                        super.onFailure(failureMessage, statusCode, description, failureData);
                        // The toast shows the description rather than failureMessage, and
                        // first-load failures stay silent as on the presenter path.
                        if (FIRST_LOAD != requestType && !StringUtils.isEmpty(description)){
                            Toast.makeText(MyStockNewsFragment.this.getActivity(), description, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, OptionalStockNewsResult.class);
        // Passes the request to the base class to run; the callbacks above then drive the loading
        // view, the indicators and the list.
        send(listJsonRequest);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // 取列表中的点击股票
         if (view.getId() == R.id.item_stock) {
            if (null != view.getTag()) {
                int tag = Integer.parseInt(view.getTag().toString());
                OptionalStockNewsResult.OptionalStockNewsItem item = items.get(tag);
                String type = "s";
                // News type "i" opens the quote with type "i"; any other value opens it with "s".
                if (item.getNewstype().equals("i")) {
                    type = "i";
                }
                String code = item.getCode();
                String market = null;
                // Example: "sh600000" gives market "cn.sh" and code "600000"; a code with neither
                // prefix keeps its full text and a null market.
                if(item.getCode().startsWith("sh")){
                    market = "cn.sh";
                    code = item.getCode().replace("sh", "");
                } else if(item.getCode().startsWith("sz")){
                    market = "cn.sz";
                    code = item.getCode().replace("sz", "");
                }
                QuotationActivity.launch(getContext(), item.getName(), code, market, type);
            }
        } else if (view.getId() == R.id.layout_unlogin) { // 登录
            Intent intent = new Intent();
            intent.putExtra("viewtype", 0);
            intent.setClass(getContext(), NewLoginActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.bottom) { // 无自选股时添加个股(底部)
            // Both add buttons open the same stock add screen and differ only in the point log
            // key, which tells the empty-state button apart from the list's add icon.
            PointLogManager.getInstance().addPointLog("click_zxzx_wzxjzx", "0");
            StockSearchActivity.goToStockAddActivity(getContext());
        } else if (view.getId() == R.id.iv_add) { // 跳到添加个股页
            PointLogManager.getInstance().addPointLog("click_zxzx_yzxjzx", "0");
            StockSearchActivity.goToStockAddActivity(getContext());
        }
    }

    /**
     * Hides the list and shows the placeholder, and doHasStocks reverses it; only a fetch result
     * or an empty local code list switches between the two.
     */
    private void doNoStocks() {
        myListView.setVisibility(View.GONE);
        view_nostock.setVisibility(View.VISIBLE);
    }

    private void doHasStocks() {
        myListView.setVisibility(View.VISIBLE);
        view_nostock.setVisibility(View.GONE);
    }

    /**
     * Logged-out path: reads the locally stored stock codes for the current user id and asks the
     * presenter for news by those codes, passing along the request type, page size and page.
     */
    private void unLoginNewsList(int requestType) {
        // 从本地查询自选股
        String codes = LocalStockManagePresent.getDefault().getAllLocalOnlyStockCodes(UserManager.getInstance().getUserId());
        Logger2.error(TAG, "===========QueryMyStocks=========" + codes);
        // An empty code string or the value "default" counts as having no stocks, which shows the
        // placeholder without sending any request.
        if (!StringUtils.isEmpty(codes) && !codes.equals("default")) {
            iNewsPresenter.getMyStockNewsList(requestType, REQ_NEWS_BY_CODE, codes, pagesize, pagenum);
        } else {
            doNoStocks();
        }
    }

    /**
     * Reloads from page 1 whenever login state or the followed stocks change, always as a pull
     * refresh so the new page replaces the list.
     */
    class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("JRJ_ACTION_LOGIN_SUCCESS")
                    || intent.getAction().equals("JRJ_ACTION_REGIST_SUCCESS")) {
                // Login and registration switch to the server path even if onLoadLazy has not run
                // yet.
                isLogin = true;
                pagenum = 1;
                getMyStockNewsList(PULL_REFRESH);
            } else if (intent.getAction().equals("JRJ_LOGOUT_ACTION")) {
                isLogin = false;
                pagenum = 1;
                unLoginNewsList(PULL_REFRESH);
            } else if (intent.getAction().equals("JRJ_stock_add") || intent.getAction().equals("JRJ_stock_delete")) {
                pagenum = 1;
                if(isLogin){
                    getMyStockNewsList(PULL_REFRESH);
                }else{
                    unLoginNewsList(PULL_REFRESH);
                }
            }
        }
    }

    /**
     * Renders each news item with its title, stock name and relative date; the stock name view is
     * a separate click target handled by the fragment.
     */
    class InnerAdapter extends ListAdapter<OptionalStockNewsResult.OptionalStockNewsItem> {
        public InnerAdapter(Context c, List<OptionalStockNewsResult.OptionalStockNewsItem> list) {
            super(c, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is taken from convertView when a view is recycled, and the tag is set
            // only on a newly created view.
            ListAdapter.ViewHolder holder = ListAdapter.ViewHolder.getInstance(context, convertView, parent, R.layout.item_list_stock_news);

            View view = convertView;
            if (convertView == null) {
                view = holder.getView();
                view.setTag(holder);
            }

            TextView title = (TextView) holder.getView(R.id.item_title);
            TextView stockName = (TextView) holder.getView(R.id.item_stock);
            LinearLayout line = (LinearLayout) holder.getView(R.id.item_line);
            // The position tag is rewritten on every bind because recycled rows move to new
            // positions, and onClick relies on it being current.
            stockName.setOnClickListener(MyStockNewsFragment.this);
            stockName.setTag(position);
            TextView date = (TextView) holder.getView(R.id.item_date);
            // The separator is hidden for the first row so the list does not start with a line.
            if (position == 0) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            OptionalStockNewsResult.OptionalStockNewsItem item = getItem(position);

            title.setText(item.getTitle());
            stockName.setText(item.getName());
            // contentdate is passed together with its expected pattern and shown as elapsed-time
            // text.
            date.setText(DateUtils.getTimeAgoString(item.getContentdate(),"yyyy-MM-dd HH:mm"));

            return view;
        }
    }

}
