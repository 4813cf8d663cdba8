/*
 * Shows the logged-in user's stock questions with their answers, next to the stocks the user saved
 * locally, and reloads both on several triggers. When the view is created it binds views, wires
 * the list adapter and click handlers, registers a broadcast receiver and an EventBus
 * subscription, and then runs refreshAll. A refresh fetches answers from the server, rebuilds the
 * shared consultBeans list from the local database sorted by sn, and sends two requests built from
 * that list: a rise/fall request keyed by comma-joined codes and a protobuf quote summary request.
 * consultBeans has to be rebuilt by loadLocalStocks before those two requests read it. Asking a
 * question first checks how many questions the user may still ask today, and only then opens the
 * consulting screen.
 */
package com.quanorio.tougu.stockconsult.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.JrjMyConsultActivity;
import com.quanorio.tougu.activity.NewLoginActivity;
import com.quanorio.tougu.activity.OpenConsultingActivity;
import com.quanorio.tougu.activity.StockSearchActivity;
import com.quanorio.tougu.net.result.tougu.HqInterface.HqPackage;
import com.quanorio.tougu.net.result.tougu.HqInterface.MarketType;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecuritySyncItem;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecuritySyncList;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecurityType;
import com.quanorio.tougu.stockconsult.pojo.StockConsultWrapper;
import com.quanorio.tougu.stockconsult.pojo.StockQAWrapper;
import com.quanorio.tougu.views.MyListView;
import com.quanorio.tougu.views.SwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.Analytics;
import unnamed.AskTimesResponse;
import unnamed.AskChangedEvent;
import unnamed.BaseFragment;
import unnamed.CombinationDao;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import unnamed.ApiUrls;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.NewsCallback;
import unnamed.QuotaEvent;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.StockInfo2;
import unnamed.MyStockChangedEvent;
import unnamed.UserManager;

public class JrjMyAskStockFragment extends BaseFragment {
    @Bind(R.id.ask_list)
    MyListView listAskPart;
    @Bind(R.id.refresh_part)
    SwipeRefreshLayout vgRefreshPart;
    @Bind(R.id.iv_ask_part_loading)
    ImageView ivAskPartLoading;
    @Bind(R.id.vg_add_stock_part)
    ViewGroup vgAddStockPart;
    @Bind(R.id.tv_my_all_ask)
    TextView tvMyAllAsk;
    @Bind(R.id.iv_add)
    ImageView ivAdd;
    /**
     * Its onDataLoaded is empty, and it is used only for lookupStock in buildSyncRequest, which
     * maps a code and name to market and type. It is created in initViews, so buildSyncRequest
     * must not run before initViews.
     */
    private NewsCallback stockLookup;
    /**
     * Registered with the host activity in onCreateView and unregistered in onDestroyView; both
     * calls need this same instance.
     */
    private ActionReceiver actionReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment builds the outer view, and this fragment's own layout is inflated
        // separately and added into the base's content container. Binding against the outer view
        // lets ids from both the base layout and the added content be found.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.jrj_fragment_myask, container, false);
        this.content.addView(contentView);
        // Binding must come before initViews, which dereferences the bound views right away.
        ButterKnife.bind(this, view);
        initViews();
        actionReceiver = new ActionReceiver();
        // The receiver listens for five actions; ActionReceiver decides which of them trigger a
        // reload.
        IntentFilter filter = new IntentFilter(NewsCallback.ACTION_MAIN);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("LOGOUT_ACTION");
        filter.addAction("com.quanorio.tougu.logined");
        filter.addAction("SELF_MANAGE_REFRESH");
        getHostActivity().registerReceiver(actionReceiver, filter);
        // Paired with the unregister in onDestroyView, so the onEventMainThread handlers only run
        // while the view exists.
        EventBus.getDefault().register(this);
        // The first full load starts as soon as the view is created, whether or not the fragment
        // is currently visible.
        refreshAll();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Both subscriptions are removed before the views are unbound, so no new broadcast or
        // event reaches null views. Requests already in flight can still complete, and their
        // callbacks check vgRefreshPart for null.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        getHostActivity().unregisterReceiver(actionReceiver);
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only when the fragment is marked visible to the user are the local list and its two
        // dependent requests reloaded; answers are not reloaded on resume. loadLocalStocks runs
        // first because the two requests read the consultBeans it rebuilds.
        if (this.getUserVisibleHint()) {
            loadLocalStocks();
            loadRiseLow(consultBeans);
            loadQuotes(consultBeans);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    public void onEventMainThread(QuotaEvent event) {

    }

    /**
     * A change to asks reloads only the answer list, not the local stocks.
     */
    public void onEventMainThread(AskChangedEvent event) {
        loadAnswers();
    }


    Handler handler = new Handler();
    /**
     * Cleared and refilled by loadLocalStocks, then read by loadRiseLow and loadQuotes. Both of
     * those read it while building their request, not in their callbacks.
     */
    private List<StockConsultWrapper.StockConsultBean> consultBeans = new ArrayList<>();// 本地留言标的
    private MyAskStockAdapter askAdapter;// 自选留言列表的适配器

    /**
     * Answers are independent of the other three calls, while the last two depend on
     * loadLocalStocks having just refilled consultBeans. All requests run asynchronously and each
     * onEnd stops the refresh indicator, so the indicator can stop before every request has
     * finished.
     */
    private void refreshAll() {
        loadAnswers();
        loadLocalStocks();
        loadRiseLow(consultBeans);
        loadQuotes(consultBeans);
    }

    private void initViews() {
        hideHeader();
        // Pull-to-refresh reruns the full refresh.
        vgRefreshPart.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAll();
            }
        });
        // The tag is the same key that successful answer and rise/fall responses pass to
        // saveRefreshTime.
        vgRefreshPart.setTag("refresh_wengu_myask");
        stockLookup = new NewsCallback(this) {
            @Override
            public void onDataLoaded(String jsonData) {
            }
        };
        // The adapter routes three actions back here: the general ask button goes to onAskClick
        // with no stock, asking about a specific stock goes to askStock, and retry reloads only
        // the answers.
        askAdapter = new MyAskStockAdapter(getHostActivity(), this);
        askAdapter.setListener(new MyAskStockAdapter.StockAskListener() {
            @Override
            public void onAskClick() {
                JrjMyAskStockFragment.this.onAskClick();
            }

            @Override
            public void onStockAsk(String stockCode, String stockName) {
                askStock(stockCode, stockName);
            }

            @Override
            public void onRetry() {
                loadAnswers();
            }
        });
        listAskPart.setAdapter(askAdapter);
        // 添加标的
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockSearchActivity.goToStockAddActivity(getHostActivity());
            }
        });
        // Logged-in users open their full consult list; anyone else is sent to login, with no
        // result requested here.
        tvMyAllAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(getHostActivity(), JrjMyConsultActivity.class));
                } else {
                    startActivity(new Intent(getHostActivity(), NewLoginActivity.class));
                }
            }
        });
    }


    /**
     * A logged-in user goes straight to the quota check with a null code and name, meaning a
     * question not tied to any stock. Otherwise login is started through the host activity, so its
     * result is delivered to the activity's onActivityResult, not to this fragment's.
     */
    private void onAskClick() {
        if (UserManager.getInstance().isLoggedIn()) {
            checkAskQuota(null, null);
        } else {
            // 如果没有登录，跳转到登录页面
            Intent intent = new Intent(getHostActivity(), NewLoginActivity.class);
            getActivity().startActivityForResult(intent, REQUEST_LOGIN);
        }
    }


    /**
     * 向某个股票提问
     */
    private void askStock(String stockCode, String stockName) {
        // Unlike onAskClick, this tracks an analytics event first and starts login through the
        // fragment, so the login result comes back to this fragment.
        if (UserManager.getInstance().isLoggedIn()) {
            Analytics.getInstance().trackEvent("click_wengu_jixu");
            checkAskQuota(stockCode, stockName);
        } else {
            startActivityForResult(new Intent(getHostActivity(), NewLoginActivity.class), REQUEST_LOGIN);
        }
    }

    /**
     * 检测提问次数
     */
    public void checkAskQuota(final String stockCode, final String stockName) {
        // The quota URL is formatted with the user id. The request goes through the base class's
        // sendRequest, and a progress dialog is shown on start and hidden on end.
        String url = String.format(ApiUrls.ASK_TIMES_URL, UserManager.getInstance().getUserId());
        HttpRequest<AskTimesResponse> request = new HttpRequest<>(0, url,
                new ResponseCallback<AskTimesResponse>(getHostActivity()) {
                    @Override
                    public void onSuccess(String tag, AskTimesResponse res) {
                        handleQuota(tag, res);
                    }

                    @Override
                    public void onStart(RequestHandle requestHandle) {
                        super.onStart(requestHandle);
                        JrjMyAskStockFragment.this.showDialog(requestHandle);
                    }

                    @Override
                    public void onEnd(RequestHandle requestHandle) {
                        super.onEnd(requestHandle);
                        JrjMyAskStockFragment.this.hideDialog(requestHandle);
                    }

                    public void handleQuota(String tag, AskTimesResponse res) {
                        if (res.getRetCode() == 0) {
                            if (res.getRetCode() == 0) {
                                int times = 0;
                                // A negative count is treated as zero. For example, times -1
                                // becomes 0 and shows the toast saying today's question chances
                                // are used up, while times 3 opens the consulting screen and
                                // passes 3 as the number of questions allowed.
                                if (res.getData().getTimes() >= 0) {
                                    times = res.getData().getTimes();
                                }
                                if (times > 0) {
                                    // The extras carry the stock code and name (both null when the
                                    // request came from the general ask button), a fixed type of
                                    // 1, the user's name and id, and the remaining count.
                                    Intent intent = new Intent(getHostActivity(), OpenConsultingActivity.class);
                                    intent.putExtra("ASK_STOCK_CODE", stockCode);
                                    intent.putExtra("ASK_STOCK_NAME", stockName);
                                    intent.putExtra("BUNDLE_TYPE", 1);
                                    intent.putExtra("BUNDLE_PARAM_NAME", UserManager.getInstance().getUserName());
                                    intent.putExtra("BUNDLE_PARAM_ID", UserManager.getInstance().getUserId());
                                    intent.putExtra("BUNDLE_PARAM_CAN_ASK_NUMBER", times);
                                    startActivity(intent);
                                } else {
                                    MyApplication.getInstance().showToast("您今日的提问机会已经用光了");
                                }
                            } else {
                                Toast.makeText(getHostActivity(), res.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String tag, int statusCode, String content, Object otherExtras) {
                        super.onFailure(tag, statusCode, content, otherExtras);
                        // Besides the base handling, a toast reports that the question count could
                        // not be fetched.
                        Toast.makeText(getHostActivity(), "获取提问次数失败", Toast.LENGTH_SHORT).show();
                    }
                }, AskTimesResponse.class
        );
        sendRequest(request);
    }

    /**
     * 是否允许本地加载股票
     */
    private boolean isLoadAllowed() {
        // Always true, so loadLocalStocks always reads from the database.
        return true;// 默认都是可以加载的
    }

    /**
     * 读取本地的股票列表
     */
    private void loadLocalStocks() {
        if (isLoadAllowed()) {
            // consultBeans is cleared whatever the query returns, so a null result leaves it
            // empty, and loadRiseLow and loadQuotes then return without sending anything.
            List<MyStockListItem> stocks = CombinationDao.getInstance().queryByUser(
                    UserManager.getInstance().getUserId());
            consultBeans.clear();
            if (stocks != null) {
                // 按 sn 从大到小排序
                Collections.sort(stocks, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareSn((MyStockListItem) o1, (MyStockListItem) o2);
                    }

                    public int compareSn(MyStockListItem s1, MyStockListItem s2) {
                        return s1.getSn() > s2.getSn() ? -1
                                : (s1.getSn() < s2.getSn() ? 1 : 0);
                    }
                });
                for (MyStockListItem stock : stocks) {
                    // Each stored item becomes a bean carrying its code, name and type, in the
                    // sorted order.
                    consultBeans.add(new StockConsultWrapper.StockConsultBean(
                            stock.getStockCode(), stock.getStockName(), stock.getStockType()));
                }
            }
        }
    }

    /**
     * 界面显示加载状态
     */
    private void showLoading() {
        // The loading image replaces the list only while the adapter has no questions, so a
        // refresh over existing content keeps that content visible.
        if (!askAdapter.hasQuestion()) {
            listAskPart.setVisibility(View.GONE);
            ivAskPartLoading.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        // Shows the list unconditionally, even if showLoading left it alone.
        listAskPart.setVisibility(View.VISIBLE);
        ivAskPartLoading.setVisibility(View.GONE);
    }


    /**
     * 获取股票的涨跌数据
     */
    private void loadRiseLow(final List<StockConsultWrapper.StockConsultBean> stockConsultBeanList) {
        // With a null or empty list nothing is sent, so this method changes neither the loading
        // state nor the refresh indicator.
        if (stockConsultBeanList == null || stockConsultBeanList.size() == 0) return;
        // Codes are joined with commas and substituted into the query string as the stockCodes
        // parameter.
        String stockCodes = joinStockCodes(stockConsultBeanList);
        String url = String.format("http://api.consult.example/wireless/ques/askStockForRiseLow.jspa?stockCodes=%s",
                stockCodes);
        HttpRequest<StockConsultWrapper> request = new HttpRequest<>(0, url,
                new ResponseCallback<StockConsultWrapper>(getHostActivity()) {

                    @Override
                    public void onSuccess(String tag, StockConsultWrapper res) {
                        handleResponse(tag, res);
                    }

                    public void handleResponse(String tag, StockConsultWrapper res) {
                        if (res.getRetCode() == 0) {
                            // On retCode 0 the refresh time is saved under the same key set as the
                            // refresh view's tag.
                            JrjMyAskStockFragment.this.saveRefreshTime("refresh_wengu_myask");
                            if (res.getData() != null && res.getData().getList() == null) {

                            }
                        }
                    }

                    @Override
                    public void onFailure(String tag, int statusCode, String content, Object otherExtras) {
                        super.onFailure(tag, statusCode, content, otherExtras);
                        // A failure here shows the same no-network state in the adapter that a
                        // failed answer load shows.
                        askAdapter.showNoNet();
                    }

                    @Override
                    public void onStart(RequestHandle requestHandle) {
                        super.onStart(requestHandle);
                        showLoading();
                    }

                    @Override
                    public void onEnd(RequestHandle requestHandle) {
                        super.onEnd(requestHandle);
                        // onEnd can run after onDestroyView has unbound the views; in that case
                        // both hideLoading and stopRefresh are skipped.
                        if (vgRefreshPart != null) {
                            hideLoading();
                            vgRefreshPart.stopRefresh();
                        }
                    }
                }, StockConsultWrapper.class
        );
        sendRequest(request);
    }

    /**
     * 获取行情数据
     */
    private void loadQuotes(List<StockConsultWrapper.StockConsultBean> stockConsultBeanList) {
        if (stockConsultBeanList == null || stockConsultBeanList.size() == 0) return;
        SecuritySyncList.Builder requestBuilder = buildSyncRequest(stockConsultBeanList);
        // The body is the serialized SecuritySyncList protobuf, and the response bytes are parsed
        // as an HqPackage.
        HttpRequest2 request = new HttpRequest2(9,
                "http://quotes.consult.example/hq/summary", requestBuilder.build().toByteArray(),
                new ResponseCallback<byte[]>(getHostActivity()) {
                    @Override
                    public void onSuccess(String tag, byte[] res) {
                        parseQuotes(tag, res);
                    }

                    public void parseQuotes(String tag, byte[] res) {
                        // A null body is skipped, and parse errors are caught and printed so this
                        // callback does not throw.
                        if (res != null) {
                            try {
                                HqPackage.parseFrom(res).getSecuritySummaryList().getSummaryList();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onStart(RequestHandle requestHandle) {
                        super.onStart(requestHandle);
                    }

                    @Override
                    public void onFailure(String tag, int statusCode, String content, Object otherExtras) {
                        super.onFailure(tag, statusCode, content, otherExtras);
                    }

                    @Override
                    public void onEnd(RequestHandle requestHandle) {
                        super.onEnd(requestHandle);
                        // This only stops the refresh indicator; the loading image is left to
                        // loadRiseLow's onEnd.
                        if (vgRefreshPart != null) {
                            vgRefreshPart.stopRefresh();
                        }
                    }

                });
        sendRequest(request);
    }

    /**
     * Stocks that lookupStock cannot resolve are left out, so the request can hold fewer items
     * than the list. A market id of "cn.sh" maps to SH and "cn.sz" maps to SZ; any other value
     * leaves the market unset. A type starting with "s" becomes a stock and anything else becomes
     * an index, so type "s" on "cn.sz" yields an SZ stock.
     */
    private SecuritySyncList.Builder buildSyncRequest(List<StockConsultWrapper.StockConsultBean> stockConsultBeanList) {
        SecuritySyncList.Builder requestBuilder = SecuritySyncList.newBuilder();
        if (stockConsultBeanList != null) {
            for (StockConsultWrapper.StockConsultBean bean : stockConsultBeanList) {
                StockInfo2 stockInfo = stockLookup.lookupStock(bean.getStockCode(),
                        bean.getStockName());
                if (stockInfo != null) {
                    SecuritySyncItem.Builder itemBuilder = SecuritySyncItem.newBuilder();
                    itemBuilder.setSecurityCode(stockInfo.getStockCode());
                    if (stockInfo.getMarketID().equals("cn.sh"))
                        itemBuilder.setMarketType(MarketType.SH);
                    else if (stockInfo.getMarketID().equals("cn.sz"))
                        itemBuilder.setMarketType(MarketType.SZ);
                    if (stockInfo.getType().startsWith("s"))
                        itemBuilder.setSecurityType(SecurityType.SECURITY_TYPE_STOCK);
                    else
                        itemBuilder.setSecurityType(SecurityType.SECURITY_TYPE_INDEX);
                    requestBuilder.addSecuritySyncItem(itemBuilder);
                }
            }
        }
        return requestBuilder;
    }

    /**
     * 将所有的股票拼成以逗号隔开的字符串
     */
    private String joinStockCodes(List<StockConsultWrapper.StockConsultBean> stockConsultBeanList) {
        // Puts a comma before every code except the first: codes 600000 and 000001 give
        // "600000,000001", and a single code gives no comma. Both callers return early on an empty
        // list, so this is never called with one.
        StringBuffer sb = new StringBuffer();
        int size = stockConsultBeanList.size();
        for (int idx = 0; idx < size; idx++) {
            if (idx != 0) {
                sb.append(",");
            }
            sb.append(stockConsultBeanList.get(idx).getStockCode());
        }
        return sb.toString();
    }

    /**
     * 读取留言的答复
     */
    private void loadAnswers() {
        // When logged out, no request is made: the adapter shows its empty state, and the refresh
        // indicator is stopped one second later on the application handler. That delayed run
        // checks for null because the view may be gone by then.
        if (!UserManager.getInstance().isLoggedIn()) {
            askAdapter.showNone();
            MyApplication.getInstance().handler.postDelayed(new Runnable() {
                public void run() {
                    if (vgRefreshPart != null) {
                        vgRefreshPart.stopRefresh();
                    }
                }
            }, 1000);
        } else {
            // The user id is placed in the URL path.
            String url = String.format("http://api.consult.example/wireless/ques/answerDetail/%s",
                    UserManager.getInstance().getUserId());
            HttpRequest<StockQAWrapper> request = new HttpRequest<StockQAWrapper>(
                    0, url, new ResponseCallback<StockQAWrapper>(getHostActivity()) {

                @Override
                public void onSuccess(String tag, StockQAWrapper res) {
                    handleAnswers(tag, res);
                }

                public void handleAnswers(String tag, StockQAWrapper res) {
                    // Null data shows the empty state; otherwise the refresh time is saved and the
                    // questions are handed to the adapter. A non-zero retCode leaves the adapter
                    // as it was, and onEnd still stops the refresh indicator.
                    if (res.getRetCode() == 0) {
                        if (res.getData() == null) {
                            askAdapter.showNone();
                        } else {
                            JrjMyAskStockFragment.this.saveRefreshTime("refresh_wengu_myask");
                            askAdapter.showQuestion(res.getData());
                        }
                    }
                }

                @Override
                public void onFailure(String tag, int statusCode, String content, Object otherExtras) {
                    super.onFailure(tag, statusCode, content, otherExtras);
                    // 显示没网络
                    askAdapter.showNoNet();
                }

                @Override
                public void onStart(RequestHandle requestHandle) {
                    super.onStart(requestHandle);
                }

                @Override
                public void onEnd(RequestHandle requestHandle) {
                    super.onEnd(requestHandle);
                    if (vgRefreshPart != null) {
                        vgRefreshPart.stopRefresh();
                    }
                }
            }, StockQAWrapper.class) {
            };
            sendRequest(request);
        }
    }

    private void hideHeader() {
        // titleWhole comes from the base fragment; hiding it removes the base header from this
        // screen.
        this.titleWhole.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    /**
     * A change to the saved stocks rebuilds consultBeans and re-sends both requests built from it;
     * answers are left untouched.
     */
    public void onEventMainThread(MyStockChangedEvent event) {
        loadLocalStocks();
        loadRiseLow(consultBeans);
        loadQuotes(consultBeans);
    }

    /**
     * Logout, login and self-manage refresh broadcasts each run a full refresh. The main action
     * and connectivity changes are matched, but nothing is done for them.
     */
    class ActionReceiver extends BroadcastReceiver {

        /**
         * The private constructor means instances are created only within the fragment, as
         * onCreateView does.
         */
        private ActionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (NewsCallback.ACTION_MAIN.equals(intent.getAction())) {
            } else if ("LOGOUT_ACTION".equals(intent.getAction())) {
                refreshAll();
            } else if ("com.quanorio.tougu.logined".equals(intent.getAction())) {
                refreshAll();
            } else if ("SELF_MANAGE_REFRESH".equals(intent.getAction())) {
                refreshAll();
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            }
        }

    }
}
