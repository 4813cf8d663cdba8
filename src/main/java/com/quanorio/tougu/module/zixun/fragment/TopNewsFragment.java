/*
 * Builds the headline news tab: a pull-to-refresh list of news items with server-placed cards
 * (ads, column pieces, new-stock offers, opinion posts) mixed in, under a header with three market
 * index boxes, a watched-stock news strip and an expert-opinion strip. Raw news JSON is parsed
 * with Gson on a worker thread and handed back through MyHandler to handleResult, which updates
 * dataList. MyListAdapter then merges dataList with indexFragmentArray by position. Two runnables
 * on the shared application handler repeat while the tab is visible: one checks for new headlines
 * every 300 seconds, and one refreshes index quotes every 5 seconds during trading time. A
 * broadcast receiver reloads the watched-stock news strip when login state or the watched-stock
 * list changes.
 */
package com.quanorio.tougu.module.zixun.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanorio.myviews.RoundedImageView;
import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.TradeEnterActivity;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.AttentionDetailActivity1;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.comment.CommentUtil;
import com.quanorio.tougu.module.ipo.activity.IPOPurchaseActivity;
import com.quanorio.tougu.module.optionalstock.jsonbean.OptionalStockNewsResult;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.userinfo.activity.BindMobileActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.module.zixun.Urls;
import com.quanorio.tougu.module.zixun.activity.NewsWebViewActivity;
import com.quanorio.tougu.module.zixun.jsonbean.IndexFragmentResult;
import com.quanorio.tougu.module.zixun.jsonbean.IndexNewsResult;
import com.quanorio.tougu.module.zixun.presenter.INewsPresenter;
import com.quanorio.tougu.module.zixun.utils.NewsManager;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.net.volley.StreamRequest;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.HQUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.next.NumberUtils;
import com.quanorio.tougu.utils.next.TimeUtil;
import com.quanorio.tougu.views.xlistview.XListView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.TextRequest;
import unnamed.AppConstants2;
import unnamed.Logger2;
import unnamed.MyStockHolder;
import unnamed.PointLogManager;
import unnamed.ToastUtils;
import unnamed.UserManager;

/**
 * All callbacks here touch the same list and header state, so every field change reaches the
 * adapter through notifyDataSetChanged or a direct header view update.
 */
public class TopNewsFragment extends BaseFragment {

    private static final String TAG = TopNewsFragment.class.getName();
    private XListView xListView;
    //专栏（类型4、5、6）
    public static final int TYPE_0 = 0;
    //广告新闻
    public static final int TYPE_1 = 1;
    //新股
    public static final int TYPE_2 = 2;
    //观点
    public static final int TYPE_3 = 3;
    //普通新闻
    public static final int TYPE_4 = 4;
    public static final int MAX_FRAGMENT_TYPE = 6;
    /**
     * News rows in server order. A pull refresh or first load replaces the list, and load-more
     * appends to it. Items with apptop == 1 are pinned and are skipped wherever the newest
     * timestamp is needed.
     */
    private List<IndexNewsResult.NewsItem> dataList = new ArrayList<IndexNewsResult.NewsItem>();
    private ImageDownloader2 imageLoader;
    private MyListAdapter myListAdapter;
    /**
     * Inserted cards keyed by their server position minus one. A card with key k is shown just
     * before news item k, so a card at server position 3 follows the first two news rows.
     */
    private SparseArray<IndexFragmentResult.DataBean> indexFragmentArray = new SparseArray<IndexFragmentResult.DataBean>();
    /**
     * Expert-opinion entries gathered from type-7 cards; updateDakaData rebuilds the horizontal
     * strip from this list.
     */
    private List<IndexFragmentResult.DataBean.BigShotBean> dakaArray = new ArrayList<IndexFragmentResult.DataBean.BigShotBean>();
    /**
     * Replaced by getView whenever a new-stock row is bound. onClick reads it later, so it holds
     * whatever new-stock card was bound last.
     */
    private List<IndexFragmentResult.DataBean.NewStockListBean> newStockList = new ArrayList<IndexFragmentResult.DataBean.NewStockListBean>();

    /**
     * One slot per header index box. The slot index matches the order of securities requested in
     * syncPanStocks and the order of the summaries returned.
     */
    PanData[] mPanViews = new PanData[3];

    /**
     * Text and container of the banner that shows either a tappable "new items" count or a short
     * "updated N items" notice.
     */
    private TextView mAutoNewsTips;
    private LinearLayout mLlAutoNewsTips;
    /**
     * Last positive count returned by the new-item check; only that banner's text uses it.
     */
    private int newNum;
    /**
     * fillData returns early while this is true, so quote updates do not change the header during
     * a scroll.
     */
    private boolean scrolling = false;
    private int READ_NUM_RATIO = 13;

    /**
     * Re-entry guards for three requests. Each is set before its send and cleared in onEnd, so a
     * second call while one is in flight is dropped.
     */
    private boolean isNewsNewCountRequesting = false;
    private boolean isNewsRequesting = false;
    private boolean isIndexRequesting = false;
    /**
     * Timestamp sent with the last news request. A load-more with the same timestamp is ignored so
     * the same page is not fetched twice; -1 means none.
     */
    private long lastIIID = -1;

    /**
     * Created in onAttach and released in onDetach; null when not registered.
     */
    private InnerReceiver innerReceiver;

    private static final int PULL_REFRESH = 1;
    private static final int LOAD_MORE = 2;
    private static final int FIRST_LOAD = 3;
    /**
     * Load kinds passed to requestIndexNews. They decide which progress indicator starts and
     * stops, and whether the new-item check runs afterwards.
     */
    private int LOADTYPE_REFRESH = 2;
    private int LOADTYPE_LOADMORE = 3;
    private int LOADTYPE_FIRSTLOAD = 1;

    /**
     * These values match the second argument passed to getMyStockNewsList: 2 when querying by user
     * id, 1 when querying by stock codes.
     */
    private static final int REQ_NEWS_BY_CODE = 1;
    private static final int REQ_NEWS_BY_USERID = 2;

    /**
     * Also used as Message.what, so MyHandler's cases 1 and 2 must stay equal to these values.
     */
    private static final int    DATA_TYPE_INDEXNEWS     = 1;
    private static final int    DATA_TYPE_INDEXFRAGMENT     = 2;
    /**
     * Created in findViews. processNetResult posts to it, so no news response can be handled
     * before the view exists.
     */
    private MyHandler uiHandler;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        imageLoader = new ImageDownloader2(getContext());
        View topNews = inflater.inflate(R.layout.fragment_zixun, container,
                false);
        content.addView(topNews);
        hideTitle();
        findViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Both header views are added before setAdapter. ListView requires that order on older
     * platforms, and the adapter's positions then start after the headers.
     */
    private void findViews(View view) {

        xListView = (XListView) view.findViewById(R.id.zixun_xlist_view);
        xListView.addHeaderView(getHeadView());
        xListView.addHeaderView(getListTitleView());

        xListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                mLlAutoNewsTips.setVisibility(View.GONE);
                requestIndexNews(LOADTYPE_REFRESH, "b", 0);
                requestIndexFragment(null);
                requestStockNews();
                MyApplication.get().getHandler().removeCallbacks(mHQTimer);
                MyApplication.get().getHandler().post(mHQTimer);
            }

            @Override
            public void onLoadMore() {
                if (dataList.size() == 0) {
                    requestIndexNews(LOADTYPE_REFRESH, "b", 0);
                } else {
                    IndexNewsResult.NewsItem item = dataList.get(dataList.size() - 1);
                    requestIndexNews(LOADTYPE_LOADMORE, "f", item.getTimestamp());
                }
            }
        });


        xListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int mListViewFirstItem = 0;
            private int mScreenY = 0;
            private boolean visiableInOuter = false;


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && MyApplication.get().refreshYaoWen) {
                    MyApplication.get().refreshYaoWen = false;
                    xListView.startAutoRefresh();
                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                if (view.getChildCount() > 0 && firstVisibleItem > 0) {
                    View firstView = view.getChildAt(0);

                    int location[] = new int[2];
                    firstView.getLocationOnScreen(location); //获取在屏幕上的绝对坐标
                    if (firstVisibleItem != mListViewFirstItem) {
                        if (firstVisibleItem > mListViewFirstItem) {
                            onScrollUp(view, firstVisibleItem);
                        } else {
                            onScrollDuwn(view, firstVisibleItem);
                        }
                        mListViewFirstItem = firstVisibleItem;
                        mScreenY = location[1];
                    }
                } else if (firstVisibleItem == 0) {
                    onTopPosition(view);
                }


            }


            private void onScrollUp(AbsListView view, int firstVisibleItem) {


            }


            private void onScrollDuwn(AbsListView view, int firstVisibleItem) {


            }


            private void onTopPosition(AbsListView view) {

            }

        });


        xListView.setEasyStartRefresh(false);


        mAutoNewsTips = (TextView) view.findViewById(R.id.news_tip_auto_refresh);
        mLlAutoNewsTips = (LinearLayout) view.findViewById(R.id.news_tip_auto_refresh_ll);

        myListAdapter = new MyListAdapter();
        xListView.setAdapter(myListAdapter);
        // Must exist before any request result arrives, because processNetResult posts to it from
        // a worker thread.
        uiHandler = new MyHandler(this);

    }

    @Override
    protected void onLoad() {
        requestIndexNews(LOADTYPE_FIRSTLOAD, "b", 0);
        requestIndexFragment(null);
        syncPanStocks();
        requestStockNews();
        iNewsPresenter.getAttentionList(UserManager.getInstance().getUserId(), 1, 5);
        MyApplication.get().getHandler().postDelayed(mTimerRunnable, 300 * 1000);
        MyApplication.get().getHandler().postDelayed(mHQTimer, 5 * 1000);
    }

    /**
     * Logged-in users get news by user id. Guests get news by locally saved stock codes. If the
     * code string is empty or "default", there are no local stocks to query and the strip is
     * hidden.
     */
    private void requestStockNews() {
        if (UserManager.getInstance().isLogin()) {
            iNewsPresenter.getMyStockNewsList(1, 2, UserManager.getInstance().getUserId(), 3, 1);
        } else {
            String codes = LocalStockManagePresent.getDefault().getAllLocalOnlyStockCodes(UserManager.getInstance().getUserId());
            Logger2.error(TAG, "===========QueryMyStocks=========" + codes);
            if (!StringUtils.isEmpty(codes) && !codes.equals("default")) {
                iNewsPresenter.getMyStockNewsList(1, 1, codes, 3, 1);
            } else {
                mWholeMyStock.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks how many headlines are newer than date. isTimerReq picks the style: a timer call shows
     * a tappable banner, and any other call briefly confirms how many items a refresh brought in.
     * The guard drops overlapping calls.
     */
    private void requestNewsNewCount(long date, final boolean isTimerReq) {

        if (!isNewsNewCountRequesting) {

            isNewsNewCountRequesting = true;

            String url = String.format(Locale.US, "https://news-api.example/json/news/getNewestCount?date=%d", date);

            Logger2.error(TAG, url);

            send(new TextRequest(0, url, new RequestHandlerListener(getContext()) {

                @Override
                public void onStart(Request request) {
                    super.onStart(request);

                }

                @Override
                public void onEnd(Request request) {
                    super.onEnd(request);
                    isNewsNewCountRequesting = false;

                }

                @Override
                public void onSuccess(String requestUrl, Object obj) {

                    if (obj != null && obj instanceof String) {

                        try {

                            JSONObject jObj = new JSONObject((String) obj);

                            // A missing "size" key throws JSONException, which is caught below, so
                            // a malformed reply changes nothing. A count of zero or less also
                            // leaves the banner alone.
                            int count = jObj.getInt("size");

                            if (count > 0) {
                                newNum = count;
                                // The banner stays visible until tapped. A tap jumps to the top,
                                // starts a refresh and hides the banner; onRefresh also hides it
                                // when a pull refresh starts.
                                if (isTimerReq) {
                                    mAutoNewsTips.setText(String.format(Locale.US, "%d条新资讯", newNum));

                                    mAutoNewsTips.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_top_refresh), null);
                                    mLlAutoNewsTips.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            xListView.setSelection(0);
                                            xListView.startAutoRefresh();
                                            mLlAutoNewsTips.setVisibility(View.GONE);
                                        }
                                    });
                                    mLlAutoNewsTips.setVisibility(View.VISIBLE);
                                } else {
                                    // After a refresh the list jumps to position 2. The notice
                                    // stays for 1000 ms, then slides up by its own height over 500
                                    // ms.
                                    xListView.setSelection(2);
                                    mAutoNewsTips.setText(String.format(Locale.US, "成功为您更新%d条内容", newNum));
                                    mAutoNewsTips.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                    mLlAutoNewsTips.setVisibility(View.VISIBLE);

                                    MyApplication.get().getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Y moves from 0 to -1.0 relative to the view itself,
                                            // which shifts the banner up by exactly its height.
                                            // Visibility is set to GONE right after starting the
                                            // animation.
                                            TranslateAnimation animation = new TranslateAnimation(
                                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                                    Animation.RELATIVE_TO_SELF, -1.0f);
                                            animation.setDuration(500);

                                            mLlAutoNewsTips.startAnimation(animation);

                                            mLlAutoNewsTips.setVisibility(View.GONE);
                                        }
                                    }, 1000);
                                }
                            }

                        } catch (JSONException e) {

                        }

                    }

                }

                @Override
                public void onFailure(String requestUrl, int errorCode, String msg, Object obj) {
                    super.onFailure(requestUrl, errorCode, msg, obj);

                }
            }));
        }
    }

    /**
     * Fetches one page of 20 headlines. direction "b" with timestamp 0 loads the newest page; "f"
     * with a row's timestamp loads older items for load-more.
     */
    private void requestIndexNews(final int loadType, final String direction, final long iiid) {

        // Blocks a repeated load-more for the same oldest timestamp, for example when the list
        // fires load-more again before the previous page arrived.
        if (LOADTYPE_LOADMORE == loadType && lastIIID == iiid) {
            return;
        }

        // lastIIID is set for every load kind. A later load-more therefore compares against the
        // last timestamp sent, whether or not that request was a load-more.
        isNewsRequesting = true;
        lastIIID = iiid;

        // size=20 must match the page-size check in handleResult, which turns load-more on only
        // when a full page arrives.
        String url = String.format(Locale.US, "https://news-api.example/json/news/getListNews?size=20&d=%s&date=%d", direction, iiid);

        Logger2.error(TAG, url);

        send(new TextRequest(0, url, new RequestHandlerListener(getContext()) {

            @Override
            public void onStart(Request request) {
                super.onStart(request);

                // Only the first load shows the full-screen loading state; refresh and load-more
                // use the list's own indicators.
                if (LOADTYPE_FIRSTLOAD == loadType) {
                    showLoading(request);
                }

            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                isNewsRequesting = false;

                // Each load kind stops the indicator it started, whether the request succeeded or
                // failed.
                if (LOADTYPE_FIRSTLOAD == loadType) {
                    hideLoading(request);
                } else if (LOADTYPE_REFRESH == loadType) {
                    xListView.stopRefresh();
                } else if (LOADTYPE_LOADMORE == loadType) {
                    xListView.stopLoadMore();
                }

                // After a first load or refresh, the timestamp of the first row that is not pinned
                // goes to requestNewsNewCount. The periodic check is then rescheduled 300 seconds
                // out so it does not fire right after this one. dataList is read as it stands when
                // onEnd runs.
                if (dataList.size() > 0 && LOADTYPE_LOADMORE != loadType) {

                    long date = 0;

                    for (IndexNewsResult.NewsItem item : dataList) {
                        if (item.getApptop() != 1) {
                            date = item.getTimestamp();
                            break;
                        }
                    }

                    if (date > 0) {

                        MyApplication.get().getHandler().removeCallbacks(mTimerRunnable);

                        requestNewsNewCount(date, false);

                        MyApplication.get().getHandler().postDelayed(mTimerRunnable, 300 * 1000);
                    }

                }

            }

            @Override
            public void onSuccess(String requestUrl, Object obj) {

                if (obj != null && obj instanceof String) {

                    // The refresh time is saved under the tab's key and read back straight away so
                    // the pull header shows the time just stored.
                    saveRefreshTime("refresh_zixun_yaowen");
                    xListView.setRefreshTime(getRefreshTime("refresh_zixun_yaowen"));

                    String data = (String) obj;

                    Logger2.error(TAG, data);

                    // Any direction other than "b" is treated as load-more, which makes
                    // handleResult append instead of replace.
                    processNetResult(!"b".equals(direction), data, IndexNewsResult.class, DATA_TYPE_INDEXNEWS);
                }

            }

            @Override
            public void onFailure(String requestUrl, int errorCode, String msg, Object obj) {
                super.onFailure(requestUrl, errorCode, msg, obj);
                showToast("网络连接异常，请稍后再试");
                // After a failed load-more, the timestamp memory is cleared so the user can retry
                // the same page; otherwise the guard above would ignore it.
                if (LOADTYPE_LOADMORE == loadType && lastIIID == iiid) {
                    lastIIID = -1;
                }

            }
        }));
    }

    /**
     * Loads the inserted cards and expert entries. The date argument is not used in building the
     * request.
     */
    private void requestIndexFragment(String date) {

        if (!isIndexRequesting) {

            isIndexRequesting = true;

            String url = Urls.MAPP_NEWS_INDEXFRAGMENT;

            Logger2.error(TAG, url);

            send(new JsonRequest<IndexFragmentResult>(0, url, new RequestHandlerListener<IndexFragmentResult>(getContext()) {

                @Override
                public void onStart(Request request) {
                    super.onStart(request);

                }

                @Override
                public void onEnd(Request request) {
                    super.onEnd(request);
                    isIndexRequesting = false;

                }

                @Override
                public void onSuccess(String requestUrl, IndexFragmentResult response) {

                    // An empty or missing data list leaves the previous cards and expert strip in
                    // place; only a non-empty reply replaces them.
                    if (response != null && response.getData().size() > 0) {
                        //更新首页插入的数据和大咖列表
                        indexFragmentArray.clear();
                        dakaArray.clear();
                        for (IndexFragmentResult.DataBean item : response.getData()) {

                            // Types 0 to 6 become list cards and type 7 feeds the expert strip.
                            // Any other type is ignored.
                            if (item.getType() <= 6) {
                                // A new-stock card with an empty stock list is left out, so no
                                // empty new-stock row appears.
                                if (item.getType() == 2 && item.getNewStockList().size() == 0) {
                                } else {
                                    // Positions from the server start at 1 and are stored at
                                    // position minus one, so position 1 places the card before the
                                    // first news item.
                                    indexFragmentArray.append(item.getPosition() - 1, item);
                                }
                            } else if (item.getType() == 7) {
                                // A type-7 list is appended only while the running count is five
                                // or fewer. A null list is skipped.
                                if (dakaArray.size() <= 5 && item.getBigShotList() != null) {
                                    dakaArray.addAll(item.getBigShotList());
                                }
                            }
                        }
                        // The expert strip is rebuilt and the adapter notified together, so header
                        // and list reflect the same reply.
                        updateDakaData();
                        myListAdapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onFailure(String requestUrl, int errorCode, String msg, Object obj) {
                    super.onFailure(requestUrl, errorCode, msg, obj);

                }
            }, IndexFragmentResult.class));
        }

    }

    /**
     * Parses JSON into clazz on a new thread and delivers the object to uiHandler with what =
     * dataType and arg1 = 1 for load-more. Empty JSON, a parse exception or a null result sends
     * nothing, so the list keeps its current rows.
     */
    private <T> void processNetResult(final boolean isLoadMore, final String json, final Class<T> clazz, final int dataType) {

        if (!StringUtils.isEmpty(json)) {

            new Thread() {

                @Override
                public void run() {

                    Object object = null;

                    Gson gson = new Gson();

                    try {
                        object = gson.fromJson(json, clazz);
                    } catch (Exception e) {
                        Logger2.error(TAG, "Exception", e);
                    }

                    // obtainMessage ties the message to uiHandler, so sendToTarget runs
                    // handleResult on that handler's thread instead of this worker.
                    if (object != null) {
                        Message message = uiHandler.obtainMessage(dataType, object);
                        message.arg1 = isLoadMore ? 1 : 0;
                        message.sendToTarget();
                    }
                }
            }

                    .start();
        }
    }

    /**
     * Runs on uiHandler's thread. Only the headline type changes data; any other type just
     * notifies the adapter.
     */
    private void handleResult(final boolean isLoadMore, final int dataType, final Object object) {

        if (DATA_TYPE_INDEXNEWS == dataType) {
            IndexNewsResult indexNewsResult = (IndexNewsResult) object;
            // A refresh clears the old rows first, so a refresh that returns no data leaves the
            // list empty.
            if (!isLoadMore) {
                dataList.clear();
            }
            if (indexNewsResult.getData() != null) {
                dataList.addAll(indexNewsResult.getData());
            }

            // 20 is the size requested in requestIndexNews. Changing one without the other would
            // stop or over-enable load-more. A reply without data ends the pages too.
            if (indexNewsResult.getData() == null || indexNewsResult.getData().size() < 20) {
                xListView.setPullLoadEnable(false);
            } else {
                xListView.setPullLoadEnable(true);
            }

        }
        myListAdapter.notifyDataSetChanged();

    }

    /**
     * Creates the fragment with no arguments; setup happens later in onCreateView and onLoad.
     */
    public static TopNewsFragment newInst() {

        TopNewsFragment fragment = new TopNewsFragment();

        return fragment;
    }

    //列表标题
    private View getListTitleView() {

        // Inflated without a parent so the list can add it as its second header.
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_topnews_title,
                null);
    }

    /**
     * Builds the first header: the three index boxes, the watched-stock news strip and the expert
     * strip. It also stores the header views that later callbacks fill. PanData slots are created
     * here, so fillData and onClick rely on this having run.
     */
    private View getHeadView() {
        View dpHead = LayoutInflater.from(getContext()).inflate(R.layout.fragment_hangqing_head, null);
        for (int i = 0; i < mPanViews.length; i++) {
            mPanViews[i] = new PanData();
        }
        mPanViews[0].mDapan = dpHead.findViewById(R.id.dapan1);
        mPanViews[1].mDapan = dpHead.findViewById(R.id.dapan2);
        mPanViews[2].mDapan = dpHead.findViewById(R.id.dapan3);
        // The fragment is the click listener for all three boxes; onClick tells them apart by view
        // id.
        mPanViews[0].mDapan.setOnClickListener(this);
        mPanViews[1].mDapan.setOnClickListener(this);
        mPanViews[2].mDapan.setOnClickListener(this);

        mPanViews[0].name = (TextView) dpHead.findViewById(R.id.stockshname);
        mPanViews[0].zhishu = (TextView) dpHead.findViewById(R.id.stockshzhishu);
        mPanViews[0].fudu = (TextView) dpHead.findViewById(R.id.stockshzhangfu);

        mPanViews[1].name = (TextView) dpHead.findViewById(R.id.stockzhname);
        mPanViews[1].zhishu = (TextView) dpHead.findViewById(R.id.stockzhzhishu);
        mPanViews[1].fudu = (TextView) dpHead.findViewById(R.id.stockzhzhangfu);

        mPanViews[2].name = (TextView) dpHead.findViewById(R.id.stockcyname);
        mPanViews[2].zhishu = (TextView) dpHead.findViewById(R.id.stockcyzhishu);
        mPanViews[2].fudu = (TextView) dpHead.findViewById(R.id.stockcyzhangfu);

        // These containers are fields so the presenter callback and updateDakaData can fill them
        // later.
        mLlMyStockNewContainer = (LinearLayout) dpHead.findViewById(R.id.ll_mystock_news_container);

        mLlDakaMarketContainer = (LinearLayout) dpHead.findViewById(R.id.ll_daka_market_container);

        mHSDakaMarket = (HorizontalScrollView) dpHead.findViewById(R.id.hs_daka_market);

        mWholeMyStock = (LinearLayout) dpHead.findViewById(R.id.ll_mystock_news_whole);
        mWholeDakaMarket = (LinearLayout) dpHead.findViewById(R.id.ll_daka_market_whole);

        dpHead.findViewById(R.id.ll_mystock_news_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PointLogManager.getInstance().addPointLog("click_ztt_zxqbgd","0");
                // The parent fragment must be an InformationFragment, or the cast throws. Tab 1
                // opens the full watched-stock news list.
                InformationFragment parent = (InformationFragment) getParentFragment();
                parent.gotoFragment(1);
            }
        });

        dpHead.findViewById(R.id.ll_daka_market_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PointLogManager.getInstance().addPointLog("click_ztt_dklsgd","0");
                // Same precondition as above; tab 2 opens the full expert-opinion list.
                InformationFragment parent = (InformationFragment) getParentFragment();
                parent.gotoFragment(2);
            }
        });

        return dpHead;
    }

    //同步大盘行情
    public void syncPanStocks() {
        // Requests summaries for three securities in a fixed order. fillData maps summary i to box
        // i, and onClick opens summary 0, 1 or 2 for the first, second or third box, so the order
        // here must match the header.
        HqInterface.SecuritySyncList.Builder builder = HqInterface.SecuritySyncList.newBuilder();

        HqInterface.SecuritySyncItem panItem1 = getStockBuilder("000001", HqInterface.MarketType.SH);
        builder.addSecuritySyncItem(panItem1);

        HqInterface.SecuritySyncItem panItem2 = getStockBuilder("399001", HqInterface.MarketType.SZ);
        builder.addSecuritySyncItem(panItem2);

        HqInterface.SecuritySyncItem panItem3 = getStockBuilder("399006", HqInterface.MarketType.SZ);
        builder.addSecuritySyncItem(panItem3);

        // The body is the serialized sync list sent as raw bytes. The reply is a serialized
        // package parsed below.
        send(new StreamRequest(9, "http://quote-api.example/hq/summary",
                builder.build().toByteArray(), new RequestHandlerListener<byte[]>(mActivity) {

            @Override
            public void onStart(Request request) {
                super.onStart(request);

            }

            @Override
            public void onSuccess(String requestUrl, byte[] response) {
                if (response != null) {
                    try {
                        HqInterface.HqPackage baseHqPackage = HqInterface.HqPackage.parseFrom(response);
                        // Only a package with NoError updates the boxes. A parse exception is
                        // printed and the previous values stay.
                        if (baseHqPackage.getRetCode() == HqInterface.RetCode.NoError) {
                            HqInterface.SecuritySummaryList itemList2 = baseHqPackage.getSecuritySummaryList();
                            // Kept for onClick, which opens the quotation page of the summary at
                            // the clicked box's index.
                            mSecuritySummaryList = itemList2;
                            fillData(mPanViews, itemList2.getSummaryList());
                            saveRefreshTime("refresh_stock_hangqing_list");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String requestUrl, int errorCode, String msg,
                                  Object obj) {
                super.onFailure(requestUrl, errorCode, msg, obj);

            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);

            }
        }));
    }

    //大盘数据
    HqInterface.SecuritySummaryList mSecuritySummaryList;

    /**
     * Builds one sync entry for a stock-type security with the given code and market; the ret code
     * is preset to NoError.
     */
    private HqInterface.SecuritySyncItem getStockBuilder(String stockcode,
                                                         HqInterface.MarketType marketType) {
        HqInterface.SecuritySyncItem.Builder stockItem1 = HqInterface.SecuritySyncItem
                .newBuilder();
        stockItem1.setSecurityCode(stockcode);
        stockItem1.setMarketType(marketType);

        stockItem1.setSecurityType(HqInterface.SecurityType.SECURITY_TYPE_STOCK);

        stockItem1.setRetCode(HqInterface.RetCode.NoError);

        return stockItem1.build();

    }

    /**
     * Formats price change and change ratio with exactly two decimals, so 3.1 becomes "3.10".
     */
    DecimalFormat mDf = new DecimalFormat("0.00");

    /**
     * 填充大盘数据
     *
     * @param datas
     * @param list
     */
    private void fillData(PanData datas[],
                          List<HqInterface.SecuritySummary> list) {
        // Fills up to three boxes from the summaries, stopping at the shorter of the list and the
        // box array. A null list or an ongoing scroll leaves the boxes unchanged.
        if (list == null) {
            return;
        }

        if (scrolling) {
            return;//滚动时不填充数据
        }

        for (int i = 0; i < list.size() && i < datas.length; i++) {
            HqInterface.SecuritySummary item = list.get(i);
            // When the summary carries that full index name, the box label is shortened to a
            // single character; other names keep whatever label the layout set.
            if (item.getSecurityName().equals("上证指数")) {
                datas[i].name.setText("沪");
            }

            String lastPx = NumberUtils.formatDoubleToStr(item.getLastPx(), 2);
            datas[i].zhishu.setText(lastPx);
            //涨幅值
            String zhangfu = mDf.format(item.getNPxChg());
            // 涨幅%值
            String zhangfu_bili = mDf.format(item.getPxChgRadio() * 100) + "%";

            //单独设置涨幅color背景
            datas[i].zhishu.setTextColor(MyStockHolder.getUpDownColor(item.getNPxChg()));
            datas[i].name.setBackgroundResource(MyStockHolder.getUpDownBackground(item.getNPxChg()));
            // The sign is read from the formatted change. A change of 12.3 with ratio 0.0041 shows
            // "+12.30   +0.41%"; a change of -5.2 with ratio -0.0017 shows "-5.20   -0.17%".
            if (zhangfu.startsWith("-")) {
                datas[i].fudu.setText(zhangfu + "   " + zhangfu_bili);

            } else {
                datas[i].fudu.setText("+" + zhangfu + "   +" + zhangfu_bili);
            }

            datas[i].fudu.setTextColor(MyStockHolder.getUpDownColor(item
                    .getNPxChg()));
            // Only the price text is set to fake bold; the paints of the name and change views are
            // fetched but not changed.
            Paint boldPaint = datas[i].name.getPaint();
            Paint boldPaint2 = datas[i].zhishu.getPaint();
            boldPaint2.setFakeBoldText(true);
            // 涨幅百分数
            Paint boldPaint3 = datas[i].fudu.getPaint();

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Each box opens the summary at its own index, and only if the last quote reply had
            // that many entries.
            case R.id.dapan1:
                PointLogManager.getInstance().addPointLog("click_hq_ag_000001");
                if (mSecuritySummaryList != null) {
                    List<HqInterface.SecuritySummary> sums = mSecuritySummaryList.getSummaryList();
                    if (sums != null && sums.size() > 0) {
                        PointLogManager.getInstance().addPointLog("click_sy_shangzzs","0");
                        QuotationActivity.launch(mActivity, sums.get(0).getSecurityName(),
                                sums.get(0).getSecurityCode(), null, "i");
                    }
                }
                break;
            case R.id.dapan2:
                PointLogManager.getInstance().addPointLog("click_hq_ag_399001");
                if (mSecuritySummaryList != null) {
                    List<HqInterface.SecuritySummary> sums = mSecuritySummaryList.getSummaryList();
                    if (sums != null && sums.size() > 1) {
                        PointLogManager.getInstance().addPointLog("click_sy_shenzzs","0");
                        QuotationActivity.launch(mActivity, sums.get(1).getSecurityName(),
                                sums.get(1).getSecurityCode(), null, "i");
                    }
                }
                break;
            case R.id.dapan3:
                PointLogManager.getInstance().addPointLog("click_hq_ag_399006");
                if (mSecuritySummaryList != null) {
                    List<HqInterface.SecuritySummary> sums = mSecuritySummaryList.getSummaryList();
                    if (sums != null && sums.size() > 2) {
                        PointLogManager.getInstance().addPointLog("click_sy_cybz","0");
                        QuotationActivity.launch(mActivity, sums.get(2).getSecurityName(),
                                sums.get(2).getSecurityCode(), null, "i");
                    }
                }
                break;
            // The purchase button always applies for the first stock of the most recently bound
            // new-stock row.
            case R.id.ipo_tv_purchase:
                if (newStockList.size() > 0 && newStockList.get(0) != null) {
                    PointLogManager.getInstance().addPointLog("click_sy_xgsg","0");
                    intoNewStockApply(newStockList.get(0).getStockCode(), newStockList.get(0).getStockType());
                }

                break;
            // Opinion avatars carry their card as the tag, set in getView; the card supplies the
            // user for the profile page.
            case R.id.item_head:
                if (v.getTag() != null && v.getTag() instanceof IndexFragmentResult.DataBean) {
                    IndexFragmentResult.DataBean item = (IndexFragmentResult.DataBean) v.getTag();
                    PointLogManager.getInstance().addPointLog("click_sy_tgtx","0");
                    CommentUtil.getToUserPage(mActivity, 1, item.getUserName(), item.getUserId(), item.getHeadImg());
                }
                break;
        }
        // New-stock cells set their id to their index in newStockList in getView, so a cell's
        // click reaches this check with its index and opens the new-stock purchase screen.
        int pos = v.getId();
        if (newStockList.size() > 0) {
            if (pos < newStockList.size() && newStockList.get(pos) != null) {
                PointLogManager.getInstance().addPointLog("click_sy_xgrl","0");
                IPOPurchaseActivity.gotoNewStockPurchaseActivity(getContext());
            }

        }
    }

    /**
     * At the top, the refresh starts at once. More than 10 rows down, the list jumps to the top
     * and refreshes. Closer than that, it scrolls smoothly and sets the application flag so
     * onScrollStateChanged refreshes once scrolling stops.
     */
    public void autoScrollRefresh() {
        if (xListView != null) {
            if (xListView.getFirstVisiblePosition() == 0) {
                xListView.startAutoRefresh();
            } else {
                if (xListView.getFirstVisiblePosition() > 10) {
                    xListView.setSelection(0);

                    xListView.startAutoRefresh();
                } else {
                    MyApplication.get().refreshYaoWen = true;
                    xListView.smoothScrollToPosition(0);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        startAutoRefresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopAutoRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Logger2.error(TAG, "isVisibleToUser==" + isVisibleToUser);

        if (isVisibleToUser) {
            startAutoRefresh();
        } else {
            stopAutoRefresh();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.error(TAG, "hidden==" + hidden);
        if (!hidden) {
            startAutoRefresh();
        } else {
            stopAutoRefresh();
        }
    }

    /**
     * Every 300 seconds, checks for headlines newer than the first row that is not pinned. With no
     * such row the check is skipped, but the runnable still reschedules itself.
     */
    private Runnable mTimerRunnable = new Runnable() {


        @Override
        public void run() {

            long date = 0;

            // Pinned rows are skipped because their timestamps do not mark the newest regular
            // item.
            if (dataList.size() > 0) {
                for (IndexNewsResult.NewsItem item : dataList) {
                    if (item.getApptop() == 1) {
                        continue;
                    }
                    date = item.getTimestamp();
                    break;
                }
            }

            if (date > 0) {

                requestNewsNewCount(date, true);

            }

            // Self-rescheduling keeps the loop going until stopAutoRefresh removes it from the
            // shared handler.
            MyApplication.get().getHandler().postDelayed(this, 300 * 1000);

        }
    };

    /**
     * Every 5 seconds, during trading hours only, checks whether today is a trading day and
     * refreshes the index quotes if it is.
     */
    private Runnable mHQTimer = new Runnable() {
        @Override
        public void run() {
            if (HQUtils.isTradeDailyTime()) {
                requestTradeTimeFragment();
            }
            MyApplication.get().getHandler().postDelayed(this, 5 * 1000);
        }
    };


    /**
     * Runs both timers at once, but only after headlines have loaded; before that, onLoad
     * schedules them with their initial delays.
     */
    private void startAutoRefresh() {
        Logger2.error(TAG, "==startAutoRefresh==");
        if (dataList.size() > 0) {
            MyApplication.get().getHandler().post(mTimerRunnable);
            MyApplication.get().getHandler().post(mHQTimer);
        }
    }

    /**
     * Removes pending runs of both timers from the shared application handler; the handler itself
     * keeps running.
     */
    private void stopAutoRefresh() {
        Logger2.error(TAG, "==stopAutoRefresh==");
        MyApplication.get().getHandler().removeCallbacks(mTimerRunnable);
        MyApplication.get().getHandler().removeCallbacks(mHQTimer);

    }

    /**
     * Opens the trade screen in new-stock purchase mode for one stock. Without a connection it
     * shows an error and stops.
     */
    protected void intoNewStockApply(String stockCode, String market) {
        if (!ToastUtils.isConnected(getContext())) {
            showToast(getString(R.string.txt_net_error_retry_later));
            return;
        }

        Intent intent = null;
        intent = new Intent(getContext(), TradeEnterActivity.class);
        Bundle data = new Bundle();
        data.putString("stockCode", stockCode);
        data.putString("market", market);

        // TYPE_ID 3 selects new-stock purchase on the trade screen; the bundle travels under the
        // "TRADE_TYPE" extra.
        data.putInt("TYPE_ID", 3);//新股申购
        intent.putExtra("TRADE_TYPE", data);
        // A logged-in user whose profile flag is "1" is sent to bind a phone number instead, and
        // the trade screen does not open.
        if (UserManager.getInstance().isLogin()) {
            if (UserManager.getInstance().getIsNeedComplete().equals("1")) {
                BindMobileActivity.gotoBindMobileActivity(getContext());
                return;
            }

        } else {
            // A guest is redirected to login. The same intent is reused with its class changed,
            // and the trade screen's name is passed as the target to open after login; the trade
            // bundle stays attached.
            intent.setClass(getContext(), NewLoginActivity.class);
            intent.putExtra("BUNDLE_PARAM_TARGET_ACTIVITY",
                    TradeEnterActivity.class.getName());
        }
        startActivity(intent);
    }

    //交易时间请求
    private boolean isTradeTimeRequesting = false;
    //交易日
    private boolean isTradeDay = true;
    //当前交易日
    private String currentTradeDate;

    /**
     * 交易时间查询
     */
    private void requestTradeTimeFragment() {

        // Asks a trading-day service at most once per calendar day. The guard drops overlapping
        // calls, and while the reply is pending no quote refresh happens from here.
        if (!isTradeTimeRequesting) {

            // The day key is formatted as yyyyMMdd, and the cache below compares these strings.
            final String date = DateUtils.format(System.currentTimeMillis(), "yyyyMMdd");

            // Same day as the last answer: quotes refresh only if that answer said trading day, so
            // a holiday sends no quote requests.
            if (currentTradeDate != null && currentTradeDate.equals(date)) {
                if (isTradeDay) {
                    syncPanStocks();
                }
            } else {

                isTradeTimeRequesting = true;

                String url = String.format("http://tradedays.example/?q=cn|td&y=td&i=%s", date);

                Logger2.error(TAG, url);

                send(new TextRequest(0, url, new RequestHandlerListener(getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        isTradeTimeRequesting = false;
                    }

                    @Override
                    public void onSuccess(String requestUrl, Object obj) {

                        if (obj != null && obj instanceof String) {
                            String result = (String) obj;
                            // The day is cached only after a reply arrives, so a failed request is
                            // retried on the next 5-second tick.
                            currentTradeDate = date;
                            // The day counts as a trading day when the reply text contains today's
                            // yyyyMMdd string.
                            if (result.contains(date)) {
                                isTradeDay = true;
                                syncPanStocks();
                            } else {
                                isTradeDay = false;
                            }
                        }

                    }

                    @Override
                    public void onFailure(String requestUrl, int errorCode, String msg, Object obj) {
                        super.onFailure(requestUrl, errorCode, msg, obj);
                    }
                }));
            }
        }
    }

    /**
     * Reloads the watched-stock news strip when the user logs in, registers, logs out, or adds or
     * removes a watched stock. Any other action does nothing.
     */
    class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("JRJ_ACTION_LOGIN_SUCCESS") || intent.getAction().equals("JRJ_ACTION_REGIST_SUCCESS")) {

                // After login or registration the strip is loaded by user id.
                iNewsPresenter.getMyStockNewsList(1, 2, UserManager.getInstance().getUserId(), 3, 1);

            } else if (intent.getAction().equals("JRJ_LOGOUT_ACTION")) {

                // After logout the strip falls back to locally saved codes, with the same
                // empty/"default" rule as requestStockNews.
                String codes = LocalStockManagePresent.getDefault().getAllLocalOnlyStockCodes(UserManager.getInstance().getUserId());
                Logger2.error(TAG, "===========QueryMyStocks=========" + codes);
                if (!StringUtils.isEmpty(codes) && !codes.equals("default")) {
                    iNewsPresenter.getMyStockNewsList(1, 1, codes, 3, 1);
                } else {
                    mWholeMyStock.setVisibility(View.GONE);
                }

            } else if (intent.getAction().equals("JRJ_stock_success")) {


            } else if (intent.getAction().equals("JRJ_stock_add")
                    || intent.getAction().equals("JRJ_stock_delete")) {

                // Same branching as requestStockNews, so a watched-stock change reloads the strip
                // for users and guests alike.
                if (UserManager.getInstance().isLogin()) {
                    iNewsPresenter.getMyStockNewsList(1, 2, UserManager.getInstance().getUserId(), 3, 1);
                } else {
                    String codes = LocalStockManagePresent.getDefault().getAllLocalOnlyStockCodes(UserManager.getInstance().getUserId());
                    Logger2.error(TAG, "===========QueryMyStocks=========" + codes);
                    if (!StringUtils.isEmpty(codes) && !codes.equals("default")) {
                        iNewsPresenter.getMyStockNewsList(1, 1, codes, 3, 1);
                    } else {
                        mWholeMyStock.setVisibility(View.GONE);
                    }
                }

            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        innerReceiver = new InnerReceiver();
        IntentFilter intentFilter = new IntentFilter("JRJ_ACTION_LOGIN_SUCCESS");
        intentFilter.addAction("JRJ_LOGOUT_ACTION");
        intentFilter.addAction("JRJ_ACTION_REGIST_SUCCESS");
        intentFilter.addAction("JRJ_stock_success");
        intentFilter.addAction("JRJ_stock_delete");
        intentFilter.addAction("JRJ_stock_add");
        activity.registerReceiver(innerReceiver, intentFilter);
    }

    @Override
    public synchronized void onDetach() {
        super.onDetach();
        if (innerReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(innerReceiver);
            innerReceiver = null;
        }
    }

    /**
     * Presenter whose success callback builds the watched-stock news cards in the header.
     */
    private INewsPresenter iNewsPresenter = new INewsPresenter(this) {

        @Override
        protected void onMyStockNewsListSuccess(int requestCode, OptionalStockNewsResult data) {

            if (data != null && data.getData() != null) {
                // An empty result hides the strip. A null result or null data leaves the strip as
                // it was.
                if (data.getData().size() == 0) {
                    mWholeMyStock.setVisibility(View.GONE);
                    return;
                }

                // Cards are rebuilt from scratch on every reply, so cards from an earlier reply
                // never stay behind.
                mLlMyStockNewContainer.removeAllViews();

                for (int i = 0; i < data.getData().size(); i++) {
                    final OptionalStockNewsResult.OptionalStockNewsItem item = data.getData().get(i);
                    // Items are shown only while their content date is within 36 hours. The loop
                    // stops at the first older item, so later items are not shown even if recent.
                    if (DateUtils.getIsIn36Hours(item.getContentdate())) {
                        View v;

                        final int pos = i;
                        // Because the container was just cleared, its child count equals i at this
                        // point, and a new card is inflated on each pass.
                        if (mLlMyStockNewContainer.getChildCount() > i) {
                            v = mLlMyStockNewContainer.getChildAt(i);
                        } else {
                            v = LayoutInflater.from(getContext()).inflate(R.layout.item_list_card_stock_news, null);
                            mLlMyStockNewContainer.addView(v);
                        }

                        if (v != null) {
                            ((TextView) v.findViewById(R.id.item_name)).setText(item.getName());
                            ((TextView) v.findViewById(R.id.item_code)).setText(item.getCode());
                            ((TextView) v.findViewById(R.id.item_time)).setText(DateUtils.getNewTimeString(item.getContentdate(), "yyyy-MM-dd HH:mm"));
                            ((TextView) v.findViewById(R.id.item_title)).setText("            " + item.getTitle());


                            // The first card, the second card and all later cards each get their
                            // own background.
                            if (i == 0) {

                                v.findViewById(R.id.item_card).setBackgroundResource(R.drawable.card_bg_stock_news2);
                            } else if (i == 1) {
                                v.findViewById(R.id.item_card).setBackgroundResource(R.drawable.card_bg_stock_news1);

                            } else {
                                v.findViewById(R.id.item_card).setBackgroundResource(R.drawable.card_bg_stock_news3);
                            }

                            // The separator line is hidden only on the first card.
                            if(i == 0){
                                v.findViewById(R.id.item_line).setVisibility(View.GONE);
                            }else{
                                v.findViewById(R.id.item_line).setVisibility(View.VISIBLE);
                            }

                            // Tapping a card opens the article; the first three positions also log
                            // their own click events.
                            v.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (pos) {
                                        case 0:
                                            PointLogManager.getInstance().addPointLog("click_ztt_zxqb1","0");
                                            break;
                                        case 1:
                                            PointLogManager.getInstance().addPointLog("click_ztt_zxqb2","0");
                                            break;
                                        case 2:
                                            PointLogManager.getInstance().addPointLog("click_ztt_zxqb3","0");
                                            break;
                                    }
                                    NewsWebViewActivity.gotoWebViewActivity(getContext(), "资讯详情", item.getUrl());
                                }
                            });

                            // The inner card area opens the stock's quotation page instead, with
                            // its own click events for the first three positions.
                            v.findViewById(R.id.item_card).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (pos) {
                                        case 0:
                                            PointLogManager.getInstance().addPointLog("click_ztt_zxqbgp1","0");
                                            break;
                                        case 1:
                                            PointLogManager.getInstance().addPointLog("click_ztt_zxqbgp2","0");
                                            break;
                                        case 2:
                                            PointLogManager.getInstance().addPointLog("click_ztt_zxqbgp3","0");
                                            break;
                                    }
                                    QuotationActivity.launch(getContext(), "", item.getCode(), null, "stock");
                                }
                            });
                        }
                    } else {
                        break;
                    }
                }
                // The strip is shown only if at least one item passed the 36-hour check.
                if (mLlMyStockNewContainer.getChildCount() > 0) {
                    mWholeMyStock.setVisibility(View.VISIBLE);
                } else {
                    mWholeMyStock.setVisibility(View.GONE);
                }
            }
        }

    };

    /**
     * Marks one related stock name in a news row. A tap opens that stock's quotation page.
     */
    class MyStockClicSpan extends ClickableSpan {

        private IndexNewsResult.NewsStock newsStock;

        public MyStockClicSpan(IndexNewsResult.NewsStock newsStock) {
            this.newsStock = newsStock;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);

            // A fixed blue with no underline, so the stock names look like colored text rather
            // than underlined links.
            ds.setColor(Color.parseColor("#21abee"));
            ds.setUnderlineText(false);

        }

        @Override
        public void onClick(View widget) {

            Logger2.error(TAG, "========= open stock " + newsStock.getStockcode());

            PointLogManager.getInstance().addPointLog("click_sy_zxxggp");
            QuotationActivity.launch(getContext(), "", newsStock.getStockcode(), null, "stock");
        }
    }

    /**
     * Assigned in getHeadView and filled by the presenter callback, updateDakaData and the
     * stock-news requests.
     */
    private LinearLayout mLlMyStockNewContainer, mLlDakaMarketContainer;
    private LinearLayout mWholeMyStock, mWholeDakaMarket;
    private HorizontalScrollView mHSDakaMarket;


    /**
     * Views of one index box: the clickable frame, the name label, the price and the change line.
     */
    class PanData {
        TextView name;
        TextView zhishu;
        View mDapan;
        TextView fudu;
    }

    /**
     * Delivers parsed results to the fragment on the handler's thread. It holds the fragment only
     * through a WeakReference, so pending messages do not keep the fragment in memory.
     */
    static class MyHandler extends Handler {
        private WeakReference<TopNewsFragment> refreence;

        public MyHandler(TopNewsFragment fragment) {
            refreence = new WeakReference<TopNewsFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.what is the dataType from processNetResult, and arg1 == 1 means load-more.
            switch (msg.what) {
                case 1:
                    refreence.get().handleResult(msg.arg1 == 1 ? true : false, DATA_TYPE_INDEXNEWS, msg.obj);
                    break;


                case 2:
                    refreence.get().handleResult(msg.arg1 == 1 ? true : false, DATA_TYPE_INDEXFRAGMENT, msg.obj);
                    break;
            }
        }
    }

    /**
     * Rebuilds the expert-opinion strip from dakaArray, or hides it when the list is empty. Null
     * entries are skipped.
     */
    private void updateDakaData() {
        if (dakaArray.size() == 0) {
            mWholeDakaMarket.setVisibility(View.GONE);
        } else {
            mWholeDakaMarket.setVisibility(View.VISIBLE);
            mLlDakaMarketContainer.removeAllViews();

            // Each card's position is captured so the first five cards log position-specific
            // events; later cards log nothing but still open.
            for (int i = 0; i <= dakaArray.size() - 1; i++) {
                if(dakaArray.get(i)!=null){
                    final IndexFragmentResult.DataBean.BigShotBean itemData = dakaArray.get(i);
                    View v = LayoutInflater.from(getContext()).inflate(R.layout.item_list_card_market, null);

                    ((TextView) v.findViewById(R.id.item_name)).setText(itemData.getUserName());
                    ((TextView) v.findViewById(R.id.item_content)).setText(itemData.getTitle());
                    RoundedImageView headImg = (RoundedImageView) v.findViewById(R.id.item_head);
                    // Both placeholder arguments use the same round default avatar while loading
                    // and on failure.
                    imageLoader.downLoadImage(itemData.getImg(), headImg, R.drawable.icon_tg_head_round_default, R.drawable.icon_tg_head_round_default);

                    final int pos = i;
                    // Tapping a card opens the opinion detail for that entry's id.
                    v.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (pos) {
                                case 0:
                                    PointLogManager.getInstance().addPointLog("click_ztt_dkls1","0");
                                    break;
                                case 1:
                                    PointLogManager.getInstance().addPointLog("click_ztt_dkls2","0");
                                    break;
                                case 2:
                                    PointLogManager.getInstance().addPointLog("click_ztt_dkls3","0");
                                    break;
                                case 3:
                                    PointLogManager.getInstance().addPointLog("click_ztt_dkls4","0");
                                    break;
                                case 4:
                                    PointLogManager.getInstance().addPointLog("click_ztt_dkls5","0");
                                    break;
                            }
                            Intent intent = new Intent();
                            intent.setClass(mActivity, AttentionDetailActivity1.class);
                            intent.putExtra("param_title", "观点详情");
                            intent.putExtra("param_id", itemData.getId());

                            startActivity(intent);
                        }
                    });

                    // Tapping the avatar opens the author's profile instead of the opinion.
                    headImg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (pos) {
                                case 0:
                                    PointLogManager.getInstance().addPointLog("click_ztt_dklstx1","0");
                                    break;
                                case 1:
                                    PointLogManager.getInstance().addPointLog("click_ztt_dklstx2","0");
                                    break;
                                case 2:
                                    PointLogManager.getInstance().addPointLog("click_ztt_dklstx3","0");
                                    break;
                                case 3:
                                    PointLogManager.getInstance().addPointLog("click_ztt_dklstx4","0");
                                    break;
                                case 4:
                                    PointLogManager.getInstance().addPointLog("click_ztt_dklstx5","0");
                                    break;
                            }
                            CommentUtil.getToUserPage(mActivity, 1, itemData.getUserName(), itemData.getUserId(), itemData.getHeadImg());

                        }
                    });

                    mLlDakaMarketContainer.addView(v);
                }

            }

            // setScrollX needs API 14; the strip is scrolled back to its start after each rebuild.
            if (Build.VERSION.SDK_INT >= 14) {
                mHSDakaMarket.setScrollX(0);
            }
        }
    }

    /**
     * Presents dataList with indexFragmentArray's cards inserted at their keyed news positions.
     * getCount, getItem and getItemViewType must agree on this mapping.
     */
    class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // A card counts only if its key is at most dataList.size(). With 10 news rows and keys
            // 2 and 12, the count is 11: the key-12 card waits until enough news rows load.
            int cnt = 0;

            if (indexFragmentArray.size() == 0) {
                cnt = dataList.size();
            } else {
                int indexNum = 0;

                for (int i = 0; i < indexFragmentArray.size(); i++) {
                    if (dataList.size() >= indexFragmentArray.keyAt(i)) {
                        indexNum++;
                    }
                }
                cnt = dataList.size() + indexNum;
            }
            return cnt;
        }

        @Override
        public Object getItem(int position) {
            // Maps a list position either to a card or to a news row. With keys 2 and 5, positions
            // 0 and 1 are news 0 and 1, position 2 is the key-2 card, positions 3 to 5 are news 2
            // to 4, position 6 is the key-5 card, and position 7 is news 5.
            int index = 0;
            if (indexFragmentArray.size() == 0) {
                index = position;
            } else {
                // 统计该位置之前插入的碎片个数
                for (int i = 0, offset = 0, key = 0; i < indexFragmentArray.size(); i++) {
                    // offset adds the news rows between the previous key and this one. The card
                    // with index i sits at list position currentKey + i, so offset + i + 1 >
                    // position means this card is at or after the given position.
                    int currentKey = indexFragmentArray.keyAt(i);
                    offset += currentKey - key;
                    if (offset + i + 1 > position) {
                        index = i;
                        break;
                    }
                    key = currentKey;
                    // If every card is before the position, index ends equal to the card count,
                    // which is the number of rows to subtract.
                    index = i + 1;
                }
                // The position is a card exactly when position minus the cards before it equals
                // that card's key.
                if (index < indexFragmentArray.size()
                        && (position - index == indexFragmentArray.keyAt(index))) {
                    return indexFragmentArray.get(indexFragmentArray.keyAt(index));
                }
                // Otherwise the cards before the position are subtracted to get the news index.
                index = position - index;
            }
            return dataList.get(index);
        }

        @Override
        public long getItemId(int position) {
            // The position itself is the id, so ids change when rows are inserted.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Seven view types cover 0 to 6. Returned values are 0 (column cards of types 4 to 6,
            // and type 0), 1 (image ad), 2 (new stocks), 3 (opinion) and 4 (news).
            return 7;
        }

        @Override
        public int getItemViewType(int position) {
            Object obj = getItem(position);

            // News rows default to TYPE_4. A card's own type is used except for 4, 5 and 6, which
            // share the column layout, so a card of type 4 never gets the news layout.
            int viewType = TYPE_4;
            if (obj instanceof IndexFragmentResult.DataBean) {
                IndexFragmentResult.DataBean item = (IndexFragmentResult.DataBean) obj;

                viewType = item.getType();

                if (viewType == 4 || viewType == 5 || viewType == 6) {
                    viewType = TYPE_0;
                }
            }
            return viewType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each branch reuses convertView only for its own type. The list hands back views by
            // getItemViewType, so the tag's holder class matches the branch.
            int type = getItemViewType(position);

            // Image ad card: only an image, and its tag holds the card for myItemClickListener.
            if (type == TYPE_1) {
                ViewHolder2 viewHolder = null;

                if (convertView == null) {

                    viewHolder = new ViewHolder2();

                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_zixun_2, null);

                    viewHolder.itemImage = (ImageView) convertView.findViewById(R.id.item_image);

                    viewHolder.itemWhole = convertView.findViewById(R.id.item_whole);
                    // The listener is attached once, when the view is created. The card is passed
                    // by tag, which is updated on every bind.
                    viewHolder.itemWhole.setOnClickListener(myItemClickListener);
                    convertView.setTag(viewHolder);

                } else {

                    viewHolder = (ViewHolder2) convertView.getTag();

                }


                IndexFragmentResult.DataBean item = (IndexFragmentResult.DataBean) getItem(position);

                if (item != null) {

                    imageLoader.downLoadImage(item.getImg(),
                            viewHolder.itemImage, R.drawable.icon_ad_default,
                            R.drawable.icon_ad_default);
                    viewHolder.itemWhole.setTag(item);
                }

            } else if (type == TYPE_0) {
                ViewHolder1 viewHolder = null;

                if (convertView == null) {

                    viewHolder = new ViewHolder1();

                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_zixun_3, null);

                    viewHolder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);

                    viewHolder.itemImage = (ImageView) convertView.findViewById(R.id.item_image);
                    //整体界面点击事件
                    viewHolder.itemWhole = convertView.findViewById(R.id.item_whole);
                    viewHolder.itemWhole.setOnClickListener(myItemClickListener);
                    convertView.setTag(viewHolder);

                } else {

                    viewHolder = (ViewHolder1) convertView.getTag();

                }


                IndexFragmentResult.DataBean item = (IndexFragmentResult.DataBean) getItem(position);

                if (item != null) {

                    viewHolder.itemTitle.setText(item.getTitle());

                    // The icon follows the card's raw type (4, 5 or 6); other types keep the image
                    // from the layout or a reused view.
                    if (item.getType() == TYPE_4) {

                        viewHolder.itemImage.setImageResource(R.drawable.icon_kunpenglunshi);

                    } else if (item.getType() == 5) {

                        viewHolder.itemImage.setImageResource(R.drawable.icon_jiucaiwanbao);

                    } else if (item.getType() == 6) {
                        viewHolder.itemImage.setImageResource(R.drawable.icon_newspaper_selection);
                    }

                    viewHolder.itemWhole.setTag(item);
                }

            } else if (type == TYPE_2) {

                ViewHolder3 viewHolder = null;

                if (convertView == null) {

                    viewHolder = new ViewHolder3();

                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_zixun_4, null);

                    viewHolder.hsv = (HorizontalScrollView) convertView.findViewById(R.id.item_hsv);
                    viewHolder.content = (LinearLayout) convertView.findViewById(R.id.item_ll);
                    viewHolder.itemIPOPurchase = (TextView) convertView.findViewById(R.id.ipo_tv_purchase);
                    viewHolder.itemWhole = convertView.findViewById(R.id.item_whole);
                    // The purchase button routes to the fragment's onClick, which buys the first
                    // stock of newStockList.
                    viewHolder.itemIPOPurchase.setOnClickListener(TopNewsFragment.this);
                    convertView.setTag(viewHolder);

                } else {

                    viewHolder = (ViewHolder3) convertView.getTag();
                }


                IndexFragmentResult.DataBean item = (IndexFragmentResult.DataBean) getItem(position);

                if (item != null) {

                    viewHolder.content.removeAllViews();

                    // Stores this row's stock list in the fragment field that onClick reads.
                    newStockList = item.getNewStockList();

                    // Cells are added from last to first, so the stock at index 0 ends up at the
                    // right end of the row.
                    for (int i = newStockList.size() - 1; i >= 0; i--) {
                        if (item.getNewStockList().get(i) != null) {
                            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_new_stock,
                                    null);
                            TextView itemTextView = (TextView) v.findViewById(R.id.tv_stock);

                            SpannableString spannableString = new SpannableString(item.getNewStockList().get(i).getStockName() + " (" + item.getNewStockList().get(i).getStockCode() + ")");
                            // Bold covers only the stock name: a four-character name bolds
                            // characters 0 to 3, and the " (code)" part stays normal.
                            StyleSpan span = new StyleSpan(Typeface.BOLD);
                            //设置新股名称 字体加粗
                            spannableString.setSpan(span, 0, item.getNewStockList().get(i).getStockName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            itemTextView.setText(spannableString);

                            // The id is the stock's list index; onClick uses it to look up
                            // newStockList.
                            v.setId(i);

                            v.setTag(item.getNewStockList().get(i));

                            v.setOnClickListener(TopNewsFragment.this);

                            viewHolder.content.addView(v);
                        }
                    }

                    // Each rebind scrolls the row back to the start; setScrollX needs API 14.
                    if (Build.VERSION.SDK_INT >= 14) {
                        viewHolder.hsv.setScrollX(0);
                    }

                    // Tagged with the card; the fragment's purchase handling reads newStockList
                    // instead of this tag.
                    viewHolder.itemIPOPurchase.setTag(item);

                }

            } else if (type == TYPE_3) {
                ViewHolder4 viewHolder = null;

                if (convertView == null) {
                    viewHolder = new ViewHolder4();

                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_zixun_1, null);

                    viewHolder.itemType = (TextView) convertView.findViewById(R.id.item_type);
                    viewHolder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
                    viewHolder.content = (TextView) convertView.findViewById(R.id.content);
                    viewHolder.itemHeadImg = (RoundedImageView) convertView.findViewById(R.id.item_head);
                    viewHolder.itemTime = (TextView) convertView.findViewById(R.id.item_time);
                    viewHolder.itemView = (TextView) convertView.findViewById(R.id.item_view);
                    viewHolder.itemWhole = convertView.findViewById(R.id.item_whole);
                    viewHolder.itemWhole.setOnClickListener(myItemClickListener);
                    convertView.setTag(viewHolder);

                } else {

                    viewHolder = (ViewHolder4) convertView.getTag();

                }


                IndexFragmentResult.DataBean item = (IndexFragmentResult.DataBean) getItem(position);

                if (item != null) {
                    // The label badge is shown only for a non-empty label, so reused views do not
                    // keep an old label.
                    if (!StringUtils.isEmpty(item.getLabel())) {
                        viewHolder.itemType.setText(item.getLabel());
                        viewHolder.itemType.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.itemType.setVisibility(View.GONE);
                    }

                    // The title is prefixed with the author name in square brackets.
                    viewHolder.itemTitle.setText("[" + item.getUserName() + "] " + item.getTitle());
                    viewHolder.content.setText(item.getSummary());

                    // Posts from today show only the time; older posts show the full date and
                    // time.
                    if (TimeUtil.isToday(item.getCtime())) {
                        viewHolder.itemTime.setText(DateUtils.format(item.getCtime(), "HH:mm"));
                    } else {
                        viewHolder.itemTime.setText(DateUtils.format(item.getCtime(), "yyyy-MM-dd HH:mm"));
                    }

                    viewHolder.itemView.setText(item.getReadNum() + "阅读");
                    viewHolder.itemWhole.setTag(item);
                    imageLoader.downLoadImage(item.getHeadImg(), viewHolder.itemHeadImg, R.drawable.icon_tg_head_default, R.drawable.icon_tg_head_default);
                    // The avatar's id is item_head, which matches the fragment's onClick case that
                    // opens the author's profile from this tag.
                    viewHolder.itemHeadImg.setOnClickListener(TopNewsFragment.this);
                    viewHolder.itemHeadImg.setTag(item);
                }

            } else {

                ViewHolder0 viewHolder = null;

                if (convertView == null) {

                    viewHolder = new ViewHolder0();

                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_zixun_0, null);

                    viewHolder.content = (TextView) convertView.findViewById(R.id.content);
                    viewHolder.relateStock = (TextView) convertView.findViewById(R.id.relate_stock);
                    // LinkMovementMethod is needed for the ClickableSpan stock names in this view
                    // to receive taps.
                    viewHolder.relateStock.setMovementMethod(LinkMovementMethod.getInstance());
                    viewHolder.itemTime = (TextView) convertView.findViewById(R.id.item_time);
                    viewHolder.itemDate = (TextView) convertView.findViewById(R.id.item_date);

                    viewHolder.itemChannel = (TextView) convertView.findViewById(R.id.item_channel);

                    viewHolder.itemPoint = convertView.findViewById(R.id.item_point);
                    viewHolder.itemView = (TextView) convertView.findViewById(R.id.item_view);
                    viewHolder.itemComment = (TextView) convertView.findViewById(R.id.item_comment);
                    viewHolder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
                    viewHolder.itemToTop = (TextView) convertView.findViewById(R.id.item_to_top);


                    viewHolder.itemWhole = convertView.findViewById(R.id.item_whole);
                    viewHolder.itemStocksContainer = convertView.findViewById(R.id.item_stocks_container);

                    viewHolder.itemWhole.setOnClickListener(myItemClickListener);
                    convertView.setTag(viewHolder);

                } else {

                    viewHolder = (ViewHolder0) convertView.getTag();

                }

                IndexNewsResult.NewsItem item = (IndexNewsResult.NewsItem) getItem(position);
                // The tag is set before the null check, so a null item gives the row a null tag
                // and myItemClickListener ignores it.
                viewHolder.itemWhole.setTag(item);
                if (item != null) {

                    // Pinned items show the top marker in place of the time, and the visibilities
                    // are reset both ways so reused views stay correct.
                    if (item.getApptop() == 1) {

                        viewHolder.itemToTop.setVisibility(View.VISIBLE);
                        viewHolder.itemTime.setVisibility(View.GONE);

                    } else {
                        viewHolder.itemToTop.setVisibility(View.GONE);
                        viewHolder.itemTime.setVisibility(View.VISIBLE);

                        // The list date is parsed as "yyyy-MM-dd HH:mm:ss" and shown as hours and
                        // minutes; the date view below uses the same source date.
                        viewHolder.itemTime.setText(DateUtils.format(
                                DateUtils.parser(item.getListdate(),
                                        "yyyy-MM-dd HH:mm:ss"), "HH:mm"));
                    }

                    viewHolder.itemTitle.setText("            " + item.getTitle());

                    viewHolder.content.setText(item.getDetail());

                    viewHolder.itemDate.setText(
                            DateUtils.format(
                                    DateUtils.parser(item.getListdate(),
                                            "yyyy-MM-dd HH:mm:ss"),
                                    "yyyy-MM-dd"));

                    viewHolder.itemChannel.setText(AppConstants2.getChannelNameByType(item.getChannum()));

                    // Read state comes from NewsManager by item id. Read items get lighter title
                    // and body colors, and unread items get darker ones.
                    if (NewsManager.getInstance().isReadNews(String.valueOf(item.getIiid()))) {

                        viewHolder.itemTitle.setTextColor(Color.parseColor("#888888"));

                        viewHolder.content.setTextColor(Color.parseColor("#aaaaaa"));


                    } else {

                        viewHolder.itemTitle.setTextColor(Color.parseColor("#333333"));

                        viewHolder.content.setTextColor(Color.parseColor("#555555"));

                    }

                    if (item.getInfostocks().size() > 0) {

                        // At most three related stocks are shown: with five, only the first three
                        // appear.
                        int size = item.getInfostocks().size() > 3 ? 3 : item.getInfostocks().size();

                        SpannableStringBuilder ssb = new SpannableStringBuilder();

                        for (int i = 0; i < size; i++) {

                            IndexNewsResult.NewsStock newsStock = item.getInfostocks().get(i);

                            // A separator goes before every name except the first, so three stocks
                            // read "A、B、C", and each name, including its separator, is one
                            // clickable span.
                            SpannableString text = new SpannableString((i > 0 ? "、" : "") + newsStock.getStockname());
                            MyStockClicSpan stockClicSpan = new MyStockClicSpan(newsStock);

                            text.setSpan(stockClicSpan, 0, text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                            ssb.append(text);

                        }

                        viewHolder.relateStock.setText(ssb);
                        viewHolder.itemStocksContainer.setVisibility(View.VISIBLE);
                        viewHolder.itemStocksContainer.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    } else {
                        viewHolder.itemStocksContainer.setVisibility(View.GONE);
                    }

                    if (item.getNewstype() <= 0) {
                        // The shown read count is clicks times READ_NUM_RATIO: 40 clicks show
                        // "520阅读". The counts are set only when newstype <= 0. Other types show
                        // no counts.
                        viewHolder.itemView.setText(String.valueOf(item.getClick() * READ_NUM_RATIO) + "阅读");
                        // A comment count appears only from 5 upward; below that, the count and
                        // its separator dot are hidden.
                        if (item.getComment() >= 5) {
                            viewHolder.itemComment.setText(String.valueOf(item.getComment()) + "评论");
                            viewHolder.itemComment.setVisibility(View.VISIBLE);
                            viewHolder.itemPoint.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.itemComment.setVisibility(View.GONE);
                            viewHolder.itemPoint.setVisibility(View.GONE);
                        }
                    } else {
                        // For other news types the read text is cleared and the comment parts are
                        // hidden, so a reused view keeps no old values.
                        viewHolder.itemView.setText("");
                        viewHolder.itemComment.setVisibility(View.GONE);
                        viewHolder.itemPoint.setVisibility(View.GONE);
                    }

                }

            }
            return convertView;
        }

        /**
         * Shared tap handler for rows. It decides what to open from the tag's class and, for
         * cards, from the card type.
         */
        private OnClickListener myItemClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if (tag != null) {
                    if (tag instanceof IndexFragmentResult.DataBean) {
                        IndexFragmentResult.DataBean item = (IndexFragmentResult.DataBean) tag;
                        // Type 1 opens its URL in the general web view, type 3 opens the opinion
                        // detail by id, and other card types open the news web view with the card
                        // title.
                        switch (item.getType()) {
                            case 1:
                                // The ad's URL is passed with the click event.
                                PointLogManager.getInstance().addPointLog("click_sy_tpgg","0",item.getUrl());
                                WebViewActivity.gotoWebViewActivity(mActivity, "", item.getUrl());
                                break;
                            case 3:
                                PointLogManager.getInstance().addPointLog("click_sy_gd","0");
                                PointLogManager.getInstance().addPointLog("click_sy_gdgg",String.valueOf(item.getId()));
                                Intent intent = new Intent();
                                intent.setClass(mActivity, AttentionDetailActivity1.class);
                                intent.putExtra("param_title", "观点详情");
                                intent.putExtra("param_id", item.getId());
                                startActivity(intent);
                                break;
                            default:
                                NewsWebViewActivity.gotoWebViewActivity(mActivity, item.getTitle(), item.getUrl());
                                break;
                        }

                    } else if (tag instanceof IndexNewsResult.NewsItem) {
                        IndexNewsResult.NewsItem item = (IndexNewsResult.NewsItem) tag;
                        if (item != null) {
                            PointLogManager.getInstance().addPointLog("click_sy_zx","0");
                            NewsWebViewActivity.gotoWebViewActivity(mActivity, "资讯详情", item.getInfourl());
                            // The item is marked read after opening, and notifyDataSetChanged
                            // redraws it with the read colors.
                            NewsManager.getInstance().addToReadedNews(String.valueOf(item.getIiid()));

                            myListAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        };

        /**
         * Views of a news row, found once per created view and reused on every bind.
         */
        class ViewHolder0 {
            TextView itemTime;
            TextView itemDate;

            TextView itemTitle;
            TextView itemChannel;
            TextView content;
            TextView itemView;
            TextView itemComment;
            TextView itemToTop;
            TextView relateStock;
            View itemStocksContainer;
            View itemPoint;
            View itemWhole;
        }

        /**
         * Column card views: title, icon and tap area.
         */
        class ViewHolder1 {
            TextView itemTitle;
            ImageView itemImage;
            View itemWhole;
        }

        /**
         * Image ad card views: the image and its tap area.
         */
        class ViewHolder2 {
            ImageView itemImage;
            View itemWhole;
        }

        /**
         * New-stock row views: the scrolling cell container and the purchase button.
         */
        class ViewHolder3 {
            HorizontalScrollView hsv;
            LinearLayout content;
            TextView itemIPOPurchase;
            TextView itemNewStock;
            View itemWhole;
        }

        /**
         * Opinion card views: label, title, summary, avatar, time and read count.
         */
        class ViewHolder4 {
            TextView itemType;
            TextView itemTitle;
            TextView content;
            RoundedImageView itemHeadImg;
            TextView itemTime;
            TextView itemView;
            View itemWhole;
        }
    }
}
