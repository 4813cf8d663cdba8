/*
 * Shows the user's latest stock question with its answers, above a list of saved stocks with live
 * quotes and consult counts. refreshStockList reads the stocks through CombinationDao and
 * registers them for quote refresh. loadQuestionDetail fetches the question for logged-in users,
 * and loadStockRiseLow fetches consult counts for logged-out users. All three feed
 * MyAskStockAdapter, which lays out title, question rows, ask-chance row, hot-ask title and stock
 * rows. Pull-to-refresh, EventBus events and login broadcasts rerun these loaders. Row buttons
 * call back through StockAskListener, and an ask first checks the remaining ask count with the
 * server.
 */
package com.quanorio.tougu.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.JrjMyConsultActivity;
import com.quanorio.tougu.activity.NewLoginActivity;
import com.quanorio.tougu.activity.OpenConsultingActivity;
import com.quanorio.tougu.activity.StockSearchActivity;
import com.quanorio.tougu.stockconsult.activity.OneStockConsultActivity;
import com.quanorio.tougu.stockconsult.fragment.MyAskStockAdapter.StockAskListener;
import com.quanorio.tougu.stockconsult.pojo.StockConsultWrapper;
import com.quanorio.tougu.stockconsult.pojo.StockQAWrapper;
import com.quanorio.tougu.views.xlistview.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.RequestSender;
import unnamed.Analytics;
import unnamed.UserManager;
import unnamed.AskListItem;
import unnamed.StockQuoteItem;
import unnamed.StockBoard;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import unnamed.MyStockChangedEvent;
import unnamed.AskChangedEvent;
import unnamed.BaseFragment;
import unnamed.StockRefreshFragment;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.AskTimesResult;
import unnamed.ApiUrls;
import unnamed.TradeHelper;
import unnamed.HttpRequest;
import unnamed.SpanFormatter;
import unnamed.NewsCallback;
import unnamed.DateFormatUtils;
import unnamed.CombinationDao;
import unnamed.StringUtils;

/**
 * Serves as the adapter's StockAskListener, so the ask buttons inside rows land in onAskClick,
 * onStockAsk and onRetry here.
 */
public class JrjMyStockAskFragment extends StockRefreshFragment implements StockAskListener {

    private static final String TAG = JrjMyStockAskFragment.class.getName();

    @Bind(R.id.listView)
    XListView xlistView;

    private MyAskStockAdapter stockAdapter;

    /**
     * Created on the first refreshStockList with a non-null list and reused for every later
     * registration.
     */
    private QuotesRefreshingFragment.OnRefreshingListener refreshListener;

    /**
     * Key of the latest stock-list registration for quote refresh, taken from the clock. Results
     * that carry a different key belong to an older registration and are ignored. It is 0 until
     * the first refresh.
     */
    private long lastRefreshTime = 0;

    /**
     * Last item shown per stock id, kept across refreshes so that a rebuilt item inherits its
     * previous quote instead of showing nothing until the next quote arrives. It is pruned to the
     * current ids on every refresh.
     */
    private Map<String, StockBoard.StockItem2> refreshingDataMap = new HashMap<>();

    /**
     * Reloads both halves of the list. The question is fetched only when logged in because its URL
     * is built from the user id. The stock list is read through CombinationDao either way.
     */
    @Override
    public void refreshData() {
        if (UserManager.getInstance().isLogined())
            loadQuestionDetail();

        refreshStockList();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration lasts from attach to detach, so the onEventMainThread handlers run only
        // while the fragment has an activity. That window starts before onCreateView, which is why
        // later code null-checks stockAdapter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Refreshes only when the changed group is the current user's group. The group id is turned
     * into a string and compared with the event's id, so a change to any other group is ignored.
     */
    public void onEventMainThread(MyStockChangedEvent event) {
        if(String.valueOf(CombinationDao.getInstance().getGroupId(UserManager.getInstance().getUserId())).equals(event.getGroupId()))
            refreshStockList();
    }

    /**
     * Any change to asks reloads the question block.
     */
    public void onEventMainThread(AskChangedEvent event) {
        loadQuestionDetail();
    }


    /**
     * Rebuilds the stock rows from the user's saved stocks, carries over earlier quotes, registers
     * the new list for quote refresh and hands it to the adapter. With a null stock list the
     * adapter's stocks are cleared, which makes getView show the add-stock row.
     */
    private void refreshStockList() {
        List<MyStockListItem> allConbinationStocks = CombinationDao.getInstance().getStocks(UserManager.getInstance().getUserId());
        if (allConbinationStocks != null) {

            List<StockBoard.StockItem2> datas = new ArrayList<StockBoard.StockItem2>();

            Set<String> stockCodes = new HashSet<String>();

            for (MyStockListItem stock : allConbinationStocks) {
                // Collects the current ids so that the prune below can drop stocks that are no
                // longer saved.
                stockCodes.add(stock.getStockid());

                StockQuoteItem wStock = new StockQuoteItem(stock);

                // Reusing the last quote keeps price and change visible for stocks that were
                // already listed. A newly saved stock has no entry and starts without a quote.
                StockBoard.StockItem2 oldData = refreshingDataMap.get(stock.getStockid());

                if (oldData != null) {
                    wStock.setRefreshingData(oldData.getRefreshingData());
                }

                // put replaces any earlier entry for the id, so the map points at the item that
                // was just added to datas.
                refreshingDataMap.put(stock.getStockid(), wStock);
                datas.add(wStock);
            }



            // Entries are removed through the iterator, the only way to delete while walking the
            // map without a ConcurrentModificationException. Example: with map keys A, B, C and
            // current ids A, C, only B is dropped.
            Iterator<Map.Entry<String, StockBoard.StockItem2>> iter = refreshingDataMap.entrySet().iterator();

            while(iter.hasNext()) {
                Map.Entry<String, StockBoard.StockItem2> entry = iter.next();

                if(!stockCodes.contains(entry.getKey())) {
                    iter.remove();
                }
            }

            // The listener is built lazily and reused. It compares the key each result carries
            // with lastRefreshTime, so only the newest registration redraws the list.
            if (refreshListener == null) {
                refreshListener = new QuotesRefreshingFragment.OnRefreshingListener() {
                    @Override
                    public void onQuotesResult(long stockClassKey, StockBoard data) {
                        // stockAdapter is checked because refreshStockList can run from an
                        // EventBus event before initListView has created the adapter.
                        if (lastRefreshTime == stockClassKey && stockAdapter != null) {
                            stockAdapter.notifyDataSetChanged();
                        }
                    }
                };

            }

            // Each refresh uses a new millisecond key. Example: a refresh with key 1000 and then
            // one with key 1500 leaves lastRefreshTime at 1500, so a late result for key 1000 does
            // not trigger a redraw.
            lastRefreshTime = System.currentTimeMillis();
            addRefreshingStockList(lastRefreshTime, datas, refreshListener);

            // The adapter is null before initListView runs; datas has still been registered for
            // quotes above.
            if (stockAdapter != null) {
                stockAdapter.updateStocks(datas);
            }
            // 请求自选提问涨跌数
            if (!UserManager.getInstance().isLogined()) {
                // Passes the saved list itself, whose getStockCode values form the request, rather
                // than the ids used as map keys above.
                loadStockRiseLow(allConbinationStocks);
            }

        } else {

            // A null list clears the stock rows, which leaves the adapter showing its single
            // add-stock row.
            if (stockAdapter != null)
                stockAdapter.updateStocks((List<StockBoard.StockItem2>) null);
        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base view supplies contentContainer, into which the list layout is inflated and
        // attached. bind runs after this inflate so that listView can be found, and initListView
        // runs after bind because it uses xlistView.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.simple_listview_layout, contentContainer, true);

        ButterKnife.bind(this, v);
        // 注册登陆回调
        loginReceiver = new LoginStateReceiver();
        // onReceive acts only on the logout and login actions; the other actions in this filter
        // reach it without effect. The receiver is unregistered in onDestroyView, so each
        // onCreateView registers a fresh one.
        IntentFilter loginFilter = new IntentFilter(NewsCallback.BROADCAST_ACTION);
        loginFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        loginFilter.addAction("LOGOUT_ACTION");
        loginFilter.addAction("com.quanorio.tougu.logined");
        loginFilter.addAction("SELF_MANAGE_REFRESH");
        getHostContext().registerReceiver(loginReceiver, loginFilter);
        initListView();

        return v;
    }

    /**
     * Must run after ButterKnife.bind. The adapter receives this fragment twice: as the
     * RequestSender for its text parser and as its ask listener.
     */
    private void initListView() {

        initContent();

        stockAdapter = new MyAskStockAdapter(getHostContext(), this, this);
        xlistView.setDividerHeight(0);
        xlistView.setAdapter(stockAdapter);
        xlistView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // 更新股票列表
                refreshStockList();
                // When logged out, no request is sent whose onEnd would stop the pull indicator,
                // so it is stopped here directly.
                if (UserManager.getInstance().isLogined())
                    loadQuestionDetail();
                else
                    xlistView.stopRefresh();
            }

            @Override
            public void onLoadMore() {

            }
        });

        // Starts the question block with the no-data row, so the list has a question item before
        // loadQuestionDetail answers.
        stockAdapter.resetQuestion();
    }

    public static JrjMyStockAskFragment newInstance() {
        return new JrjMyStockAskFragment();
    }

    /**
     * Undoes onCreateView. The receiver is removed, and ButterKnife.unbind sets xlistView to null,
     * which is why request callbacks that finish later null-check it. The context is checked first
     * because unregistering needs one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Context c = getHostContext();
        if (c != null) {
            c.unregisterReceiver(loginReceiver);
        }
        ButterKnife.unbind(this);
    }

    /**
     * 加载问股详情
     */
    private void loadQuestionDetail() {
        String url = String.format("http://api.consult.example/wireless/ques/answerDetail/%s", UserManager.getInstance().getUserId());

        // A retCode of 0 with null data means there is no question yet and shows the no-data row.
        // With data, the question rows are rebuilt and the refresh is recorded under
        // refresh_wengu_myask. Any other retCode leaves the list as it was.
        sendRequest(new HttpRequest<StockQAWrapper>(
                0, url, new ResponseCallback<StockQAWrapper>(getHostContext()) {

            @Override
            public void onSuccess(String url, StockQAWrapper result) {
                handleResult(url, result);
            }

            public void handleResult(String url, StockQAWrapper result) {
                // stockAdapter is checked because this can be started from an EventBus event
                // before initListView runs.
                if (result.getRetCode() == 0 && stockAdapter != null) {
                    if (result.getData() == null)
                        stockAdapter.resetQuestion();
                    else {
                        markRefreshed("refresh_wengu_myask");
                        // 更新我的提问
                        stockAdapter.updateQuestionData(result.getData());
                    }
                }
            }

            @Override
            public void onFailure(String url, int errorNo, String errorMsg, Object result) {
                super.onFailure(url, errorNo, errorMsg, result);
            }

            @Override
            public void onStart(RequestHandle mRequestHandle) {
                super.onStart(mRequestHandle);
            }


            @Override
            public void onEnd(RequestHandle mRequestHandle) {
                // Stops the pull-to-refresh indicator started by onRefresh. xlistView may already
                // be null if the view was destroyed while the request ran.
                super.onEnd(mRequestHandle);
                if (xlistView != null) {
                    xlistView.stopRefresh();
                }
            }
        }, StockQAWrapper.class) {
        });
    }

    /**
     * A general ask, without a stock, from the ask-chance row or from a question whose text gave
     * no parsable stock.
     */
    @Override
    public void onAskClick() {
        askStock();
    }

    /**
     * An ask about the stock parsed from the question's text; it logs an analytics event before
     * checking the ask count.
     */
    @Override
    public void onStockAsk(String stockCode, String stockName) {
        askStockIfLoggedIn(stockCode, stockName);
    }

    /**
     * Retry simply reloads the question block.
     */
    @Override
    public void onRetry() {
        loadQuestionDetail();
    }

    /**
     * 进入提问页面
     */
    private void askStock() {
        // Logged-out users go to login through the activity's startActivityForResult, so the
        // result reaches the activity with requestCodeLogin. askStockIfLoggedIn starts login from
        // the fragment instead.
        if (UserManager.getInstance().isLogined()) {
            checkAskTimesAndOpen(null, null);
        }
        else{
            Intent loginrt = new Intent(getHostContext(), NewLoginActivity.class);
            // 跳到登陆
            getActivity().startActivityForResult(loginrt, requestCodeLogin);
        }
    }

    private void askStockIfLoggedIn(String stockCode, String stockName) {
        if (UserManager.getInstance().isLogined()) {
            // Logs the continue-asking click before the ask count is checked.
            Analytics.getInstance().onEvent("click_wengu_jixu");
            checkAskTimesAndOpen(stockCode, stockName);
        }
        else{
            // 跳到登陆
            startActivityForResult(new Intent(getHostContext(), NewLoginActivity.class), BaseFragment.REQUEST_CODE_LOGIN);
        }
    }

    /**
     * Asks the server how many questions the user may still ask and opens the ask screen only if
     * any remain. It passes the stock to prefill (null for a general ask), the user's name and id,
     * and the remaining count. A loading indicator is shown from onStart to onEnd.
     */
    public void checkAskTimesAndOpen(String stockCode, String stockName) {
        // Copied into final locals so that the anonymous callback can read them.
        final String askStockCode = stockCode;
        final String askStockName = stockName;

        String url = String.format(ApiUrls.ASK_TIMES_URL, UserManager.getInstance().getUserId());

        sendRequest(new HttpRequest<AskTimesResult>(0, url, new ResponseCallback<AskTimesResult>(getHostContext()) {

            @Override
            public void onSuccess(String url, AskTimesResult result) {
                handleTimes(url, result);
            }

            @Override
            public void onStart(RequestHandle mRequestHandle) {
                super.onStart(mRequestHandle);
                showLoading(mRequestHandle);
            }

            @Override
            public void onEnd(RequestHandle mRequestHandle) {
                super.onEnd(mRequestHandle);
                hideLoading(mRequestHandle);
            }

            public void handleTimes(String url, AskTimesResult result) {

                {
                    // Only retCode 0 with data goes on; any other reply shows the server's message
                    // as a toast.
                    if (result.getRetCode() == 0 && result.getData() != null) {
                        // getData() is checked above, so it is not null here.
                        int times = result.getData().getTimes() >= 0 ? result.getData().getTimes() : 0;

                        if (times > 0) {
                            Intent intent = new Intent(getHostContext(), OpenConsultingActivity.class);
                            intent.putExtra("ASK_STOCK_CODE", askStockCode);
                            intent.putExtra("ASK_STOCK_NAME", askStockName);
                            intent.putExtra("BUNDLE_TYPE", 1);
                            intent.putExtra("BUNDLE_PARAM_NAME", UserManager.getInstance().getUserName());
                            intent.putExtra("BUNDLE_PARAM_ID", UserManager.getInstance().getUserId());
                            intent.putExtra("BUNDLE_PARAM_CAN_ASK_NUMBER", times);
                            startActivity(intent);
                        } else {
                            // With zero left, shows a toast saying today's ask chances are used up
                            // and opens nothing.
                            MyApplication.getInstance().showToast("您今日的提问机会已经用光了");
                        }

                    } else {
                        Toast.makeText(getHostContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(String url, int errorNo, String errorMsg, Object result) {
                // On failure, shows a toast saying the ask count could not be fetched; nothing is
                // opened.
                super.onFailure(url, errorNo, errorMsg, result);
                Toast.makeText(getHostContext(), "获取提问次数失败", Toast.LENGTH_SHORT).show();
            }

        }, AskTimesResult.class));
    }

    /**
     * Fetches consult counts for the given stocks in one request and writes them into the
     * adapter's stock items. Nothing is sent for a null or empty list, which also keeps
     * substring(1) below from failing on an empty buffer.
     */
    private void loadStockRiseLow(List<MyStockListItem> stocks) {
        if (stocks != null && stocks.size() != 0) {
            StringBuffer stockCodes = new StringBuffer();
            for (MyStockListItem stock : stocks) {
                // Every code gets a leading comma, and substring(1) then drops the first one:
                // codes X and Y give ",X,Y" and then "X,Y".
                stockCodes.append(",").append(stock.getStockCode());
            }
            String url = String.format("http://api.consult.example/wireless/ques/askStockForRiseLow.jspa?stockCodes=%s",
                    stockCodes.substring(1));

            sendRequest(new HttpRequest<StockConsultWrapper>(0, url, new ResponseCallback<StockConsultWrapper>(getHostContext()) {

                @Override
                public void onSuccess(String url, StockConsultWrapper result) {
                    handleResult(url, result);
                }

                public void handleResult(String url, StockConsultWrapper result) {
                    // retCode 0 records the refresh even when the reply has no list to apply.
                    if (result.getRetCode() == 0) {
                        markRefreshed("refresh_wengu_myask");
                        if (result.getData() != null && result.getData().getList() != null) {
                            stockAdapter.updateWgCounts(result.getData().getList());
                        }
                    }
                }

                @Override
                public void onFailure(String url, int errorNo, String errorMsg, Object result) {
                    super.onFailure(url, errorNo, errorMsg, result);
                }

                @Override
                public void onStart(RequestHandle mRequestHandle) {
                    super.onStart(mRequestHandle);
                }

                @Override
                public void onEnd(RequestHandle mRequestHandle) {
                    super.onEnd(mRequestHandle);
                }
            }, StockConsultWrapper.class));
        }
    }

    /**
     * Created in onCreateView and unregistered in onDestroyView.
     */
    private LoginStateReceiver loginReceiver;

    class LoginStateReceiver extends BroadcastReceiver {

        private LoginStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Logout turns the question block back into the no-data row and refreshes stocks,
            // which for a logged-out user also fetches consult counts. Login only reloads the
            // question.
            if ("LOGOUT_ACTION".equals(intent.getAction())) {
                if (stockAdapter != null)
                    stockAdapter.resetQuestion();

                refreshStockList();
            } else if ("com.quanorio.tougu.logined".equals(intent.getAction())){
                loadQuestionDetail();
            }
        }
    }


    // 自选股热门问股列表

    public static class MyAskStockAdapter extends BaseAdapter {
        private Context context;

        /**
         * Question block rows, one AskListItem per row: type 4 for the question, 5 for each
         * answer, 6 for the no-data row.
         */
        private List<AskListItem> items = new ArrayList<>();

        /**
         * Stock rows, sorted by sn in descending order. getView, sortStocks and updateWgCounts all
         * cast entries to StockQuoteItem, which is what refreshStockList puts here.
         */
        private List<StockBoard.StockItem2> stocks = new ArrayList<>();

        private TradeHelper imageLoader;

        private SpanFormatter textParser;
        // 笑脸文件
        private Drawable smileIcon;

        private StockAskListener askListener;

        /**
         * host goes to SpanFormatter for building spans. The smile icon is loaded once here and
         * reused for every pending answer row.
         */
        public MyAskStockAdapter(Context c, RequestSender host,
                                 StockAskListener askListeners) {
            this.context = c;

            this.imageLoader = new TradeHelper(c);
            this.textParser = new SpanFormatter(host);

            smileIcon = c.getResources().getDrawable(R.drawable.icon_smile);
            askListener = askListeners;
        }

        /**
         * Counts three fixed rows (top title, ask-chance row, hot-ask title), the question items,
         * and then either every stock or one add-stock row when there are none. Example: a
         * question with 2 answers (3 items) and 4 stocks gives 3 + 3 + 4 = 10; the same question
         * with no stocks gives 3 + 3 + 1 = 7.
         */
        @Override
        public int getCount() {
            int count = items.size() + 3;

            if (stocks.size() == 0)
                count += 1;
            else
                count += stocks.size();

            return count;
        }

        /**
         * Maps positions in the same order as getItemViewType. Position 0 is the title, 1 to
         * items.size() are the question items, then come the ask-chance row and the hot-ask title,
         * then stocks at index position - 3 - items.size(). Example: with 3 items, position 6 is
         * stocks.get(0). Title rows, the ask-chance row and the add-stock row return null.
         */
        @Override
        public Object getItem(int position) {
            if (position == 0) {
                return null;
            } else if (position - 1 < items.size()) {
                return items.get(position - 1);
            } else if (position == items.size() + 1) {
                return null;
            } else if (position == items.size() + 2) {
                return null;
            } else {
                if (stocks.size() == 0) {
                    return null;
                } else
                    return stocks.get(position - 3 - items.size());
            }

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // The types in use run from 1 to 8, and each must be below this count to be a valid
            // index, so 9 is needed.
            return 9;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is type 1. Question items carry their own type (4, 5 or 6). The row after
            // them is 8 and the next one is 2. Every later row is 3, or 7 when there are no
            // stocks.
            if (position == 0) return 1;
            if (position - 1 < items.size())
                return items.get(position - 1).type;
            if (position == items.size() + 1) {
                return 8;
            }
            if (position == items.size() + 2) {
                return 2;
            }
            if (stocks.size() == 0)
                return 7;
            else
                return 3;
        }

        /**
         * Chooses a layout by view type. When convertView is null, it inflates the layout and
         * stores a new holder in the tag; a recycled view is reused as it is, which relies on
         * ListView passing back only views of the same type. Only question, answer and stock rows
         * rebind their data on every call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // topTitle
            if (getItemViewType(position) == 1) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.fragment_ask_item_toptitle, parent, false);
                    convertView.setTag(new ViewHolderTopTitle(convertView,
                            context));

                } else {
                    ViewHolderTopTitle holder = (ViewHolderTopTitle) convertView
                            .getTag();
                }
            }
            // 提问
            else if (getItemViewType(position) == 4) {
                ViewHolderQuestion holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.jrj_wengu_item_ask, parent, false);
                    holder = new ViewHolderQuestion(convertView, askListener);

                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolderQuestion) convertView.getTag();
                }
                AskListItem item = (AskListItem) getItem(position);
                if (item.data instanceof StockQAWrapper.Data) {
                    StockQAWrapper.Data data = (StockQAWrapper.Data) item.data;

                    // The head image is the logged-in user's own, since this row shows the user's
                    // question; the default icon covers loading and failure.
                    imageLoader.loadImage(UserManager.getInstance().getHeadImage(), holder.ivHeadImage, R.drawable.icon_self_default,
                            R.drawable.icon_self_default);
                    holder.tvName.setText(data.getAusername());
                    holder.tvAskNum.setText(String.valueOf(data
                            .getAnswerTimes()));

                    // LinkMovementMethod makes the clickable spans built by toSpannable respond to
                    // taps.
                    holder.tvContent.setMovementMethod(LinkMovementMethod
                            .getInstance());
                    SpannableString content = textParser.toSpannable(data.getContent());
                    holder.tvContent.setText(content);

                    // The first stock string becomes the ask button's tag, which
                    // ViewHolderQuestion.onClick parses as a name followed by six digits in
                    // parentheses. Setting the tag to null otherwise stops a recycled row from
                    // asking about an earlier stock.
                    List<String> stockCodes = textParser.extractStocks(data.getContent());
                    if (stockCodes != null && stockCodes.size() > 0) {
                        holder.tvDoAsk.setTag(stockCodes.get(0));
                    } else {
                        holder.tvDoAsk.setTag(null);
                    }

                    holder.tvTime.setText(DateFormatUtils.formatTime(data
                            .getCtime()));
                }
            }
            // 回答
            else if (getItemViewType(position) == 5) {
                ViewHolderAnswer holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.jrj_wengu_item_answer, parent, false);
                    holder = new ViewHolderAnswer(convertView);

                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolderAnswer) convertView.getTag();
                }
                AskListItem item = (AskListItem) getItem(position);
                if (item.data instanceof StockQAWrapper.Answer) {
                    StockQAWrapper.Answer data = (StockQAWrapper.Answer) item.data;
                    // isRealData separates a real answer from the empty answer that
                    // updateQuestionData adds when a question has none.
                    if (data.isRealData) {
                        imageLoader.loadImage(
                                data.getAdviserUser().getHeadImage(),
                                holder.itemHeadImage, R.drawable.icon_self_default,
                                R.drawable.icon_self_default);
                        holder.tvContent.setMovementMethod(LinkMovementMethod
                                .getInstance());
                        SpannableString content = textParser
                                .toSpannable(data.getContent());
                        holder.tvContent.setText(content);
                        holder.itemName.setVisibility(View.VISIBLE);
                        holder.itemTime.setVisibility(View.VISIBLE);
                        holder.itemName.setText(data.getAdviserUser().getUserName());
                        holder.itemTime.setText(DateFormatUtils.formatTime(data.getCtime
                                ()));

                        holder.tvNameTip.setText(data.nameTip);

                        // Removes the smile icon that a recycled pending row may have set.
                        holder.tvContent.setCompoundDrawables(null, null, null,
                                null);
                    } else {
                        // A pending answer hides name and time, shows a message asking the user to
                        // wait for the adviser's reply, and uses the smile icon and the default
                        // head image.
                        holder.tvNameTip.setText("");
                        holder.tvContent.setText("请耐心等待投顾老师解答");
                        holder.itemName.setVisibility(View.GONE);
                        holder.itemTime.setVisibility(View.GONE);
                        // setCompoundDrawables draws with the drawable's existing bounds, so they
                        // are first set to the icon's natural size.
                        smileIcon.setBounds(0, 0, smileIcon.getMinimumWidth(),
                                smileIcon.getMinimumHeight());
                        holder.tvContent.setCompoundDrawables(null, null,
                                smileIcon, null);
                        holder.itemHeadImage.setImageResource(R.drawable.icon_self_default);

                    }

                }
            }
            // 热门问股titile
            else if (getItemViewType(position) == 2) {
                // A static title: the layout is only inflated, with nothing to bind.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.fragment_ask_item_midtitle, parent, false);
                }
            }
            // 暂无数据
            else if (getItemViewType(position) == 6) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.jrj_wengu_item_none, parent, false);
                    convertView.setTag(new ViewHolderNone(convertView));
                } else {
                    ViewHolderNone holder = (ViewHolderNone) convertView
                            .getTag();
                }
            }
            // 提问机会
            else if (getItemViewType(position) == 8) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.jrj_wengu_item_end_ask, parent, false);
                    convertView.setTag(new ViewHolderEndAsk(convertView, context, askListener));
                }else {
                    ViewHolderEndAsk holder = (ViewHolderEndAsk) convertView.getTag();
                }
            }
            // 添加股票
            else if (getItemViewType(position) == 7) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.click_to_add_stock, parent, false);
                    convertView.setTag(new ViewHolderToAdd(convertView, context));
                } else {
                    ViewHolderToAdd holder = (ViewHolderToAdd) convertView
                            .getTag();
                }
            }
            // 股票
            else if (getItemViewType(position) == 3) {
                ViewHolderStock holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.jrj_item_wengu_hot, parent, false);
                    holder = new ViewHolderStock(convertView, context);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolderStock) convertView.getTag();
                }
                // Price and change text and their color come from the last quote attached to the
                // item; the consult count is the one updateWgCounts stored.
                StockQuoteItem data = (StockQuoteItem) getItem(position);
                holder.itemStockname.setText(data.getMyStockListItem()
                        .getStockName());
                holder.itemStockcode.setText(data.getMyStockListItem().getStockid
                        ());
                holder.itemStockprice.setText(data.getRefreshingData()
                        .getPriceStr());
                holder.itemStockprice.setTextColor(data.getRefreshingData()
                        .getPriceColor());
                holder.itemZhanggdie.setText(data.getRefreshingData()
                        .getPriceChangeRatioStr());
                holder.itemZhanggdie.setTextColor(data.getRefreshingData()
                        .getPriceColor());
                holder.itemZixunnum.setText(String.valueOf(data.getMyStockListItem
                        ().getWgCount()));
                // The row keeps its StockQuoteItem for ViewHolderStock.onClick.
                holder.itemWhole.setTag(data);
            }
            return convertView;
        }

        /**
         * Replaces all stock rows. A null list leaves them empty, which turns the stock area into
         * the add-stock row.
         */
        public void updateStocks(List<StockBoard.StockItem2> stockDataList) {
            // 股票列表
            stocks.clear();

            if (stockDataList != null) {
                stocks.addAll(stockDataList);
                // 排序
                sortStocks();
            }
            notifyDataSetChanged();
        }

        /**
         * Rebuilds the question block. It adds the question row, then one row per answer, numbered
         * from 1 in its nameTip ("答：1", "答：2", ...), or a single empty answer row if there are
         * none. A null question gives the no-data row instead.
         */
        public void updateQuestionData(StockQAWrapper.Data question) {

            items.clear();

            if (question != null) {
                items.add(new AskListItem(4, question));

                if (question.getAnswers() != null
                        && question.getAnswers().size() != 0) {
                    int i = 1;
                    for (StockQAWrapper.Answer answer : question.getAnswers()) {
                        answer.nameTip = "答：" + i;
                        items.add(new AskListItem(5, answer));
                        i++;

                    }
                } else {
                    // Built from an empty string and false so that the question is still followed
                    // by an answer row. getView shows the wait message for answers whose
                    // isRealData is false.
                    StockQAWrapper.Answer answer = new StockQAWrapper.Answer("",
                            false);
                    items.add(new AskListItem(5, answer));
                }
            } else {
                items.add(new AskListItem(6, new Object()));
            }
            notifyDataSetChanged();
        }

        /**
         * Orders stocks by sn, largest first: sn values 5, 2, 9 become 9, 5, 2. Equal sn values
         * compare as 0, and Collections.sort is stable, so ties keep their saved order.
         */
        public void sortStocks() {
            // 股票排序
            Collections.sort(stocks, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    StockBoard.StockItem2 left = (StockBoard.StockItem2) lhs;
                    StockBoard.StockItem2 right = (StockBoard.StockItem2) rhs;

                    return compareStocks(left, right);
                }

                public int compareStocks(StockBoard.StockItem2 lhs, StockBoard.StockItem2 rhs) {
                    if (((StockQuoteItem) lhs).getMyStockListItem().getSn() > ((StockQuoteItem) rhs)
                            .getMyStockListItem().getSn()) {
                        return -1;
                    } else if (((StockQuoteItem) lhs).getMyStockListItem().getSn() < ((StockQuoteItem) rhs)
                            .getMyStockListItem().getSn()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

            });
            notifyDataSetChanged();
        }

        /**
         * Leaves a single no-data row (type 6) in the question block. It is used before the first
         * load, on logout and when the server returns no question.
         */
        public void resetQuestion() {
            items.clear();
            items.add(new AskListItem(6, new Object()));
            notifyDataSetChanged();
        }

        /**
         * For each stock whose type starts with "s", copies the count from the first bean with the
         * same stock code. That bean is then removed from the caller's list, so it cannot match a
         * later stock and the inner scan shrinks. Example: with beans for X and Y and stocks Y
         * then X, Y takes its count and only X's bean is left for the next stock. Stocks without a
         * bean keep their old count.
         */
        public synchronized void updateWgCounts(
                List<StockConsultWrapper.StockConsultBean> beans) {

            for (StockBoard.StockItem2 stock : stocks) {

                StockQuoteItem sostock = (StockQuoteItem) stock;

                for (Iterator<StockConsultWrapper.StockConsultBean> iterator = beans
                        .iterator(); iterator.hasNext(); ) {
                    StockConsultWrapper.StockConsultBean bean = iterator.next();
                    if (sostock.getStockType().startsWith("s")
                            && stock.getStockCode().equals(bean.getStockCode())) {
                        sostock.getMyStockListItem().setWgCount(
                                bean.getStockCount());
                        iterator.remove();
                        break;
                    }
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Holds the add-stock row, where both the icon and the text open stock search for adding a
         * stock.
         */
        static class ViewHolderToAdd {

            private Context context;
            @Bind(R.id.iv_add)
            ImageView ivAdd;
            @Bind(R.id.empty_tv_add)
            TextView emptyTvAdd;

            ViewHolderToAdd(View v, Context context) {
                ButterKnife.bind(this, v);
                this.context = context;
            }

            @OnClick({R.id.iv_add, R.id.empty_tv_add})
            public void onClick(View view) {
                StockSearchActivity.goToStockAddActivity(context);
            }
        }

        /**
         * Holds the question row. The ask button's tag, set in getView, decides between a stock
         * ask and a general ask.
         */
        static class ViewHolderQuestion {

            @Bind(R.id.iv_head_image)
            ImageView ivHeadImage;
            @Bind(R.id.tv_name)
            TextView tvName;
            @Bind(R.id.tv_content)
            TextView tvContent;
            @Bind(R.id.tv_time)
            TextView tvTime;
            @Bind(R.id.tv_ask_num)
            TextView tvAskNum;
            @Bind(R.id.tv_do_ask)
            TextView tvDoAsk;
            StockAskListener askListener;

            ViewHolderQuestion(View view, StockAskListener askListeners) {
                ButterKnife.bind(this, view);
                askListener = askListeners;
            }

            @OnClick({R.id.tv_do_ask})
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_do_ask:

                        if (askListener != null) {
                            String stockCode = null;
                            String stockName = null;

                            // The tag holds the first stock string that getView found in the
                            // question text.
                            String tag = (String) view.getTag();
                            if (!StringUtils.isEmpty(tag)) {

                                // The lazy group 1 takes the name before the first "(" that is
                                // followed by exactly six digits and ")", and group 2 takes the
                                // digits. Example: "Foo(600000)" gives name "Foo" and code
                                // "600000". Without a match both stay empty, and the check below
                                // turns them into null.
                                Pattern p = Pattern.compile("(.+?)\\((\\d{6})\\)");
                                Matcher m = p.matcher(tag);
                                stockName = stockCode = "";
                                if (m.find()) {
                                    stockName = m.group(1);
                                    stockCode = m.group(2);
                                }

                                if (StringUtils.isBlank(stockCode) || StringUtils.isBlank(stockName))
                                    stockCode = stockName = null;
                            }

                            // A parsed stock leads to a stock ask; otherwise, including a tag that
                            // StringUtils.isEmpty reports empty, a general ask starts.
                            if (stockCode != null) {
                                askListener.onStockAsk(stockCode, stockName);
                            }
                            else askListener.onAskClick();
                        }
                        break;
                    default:
                        break;
                }

            }
        }

        static class ViewHolderAnswer {

            @Bind(R.id.item_head_image)
            ImageView itemHeadImage;
            @Bind(R.id.tv_name_tip)
            TextView tvNameTip;
            @Bind(R.id.tv_content)
            TextView tvContent;
            @Bind(R.id.item_name)
            TextView itemName;
            @Bind(R.id.item_time)
            TextView itemTime;

            ViewHolderAnswer(View view) {
                ButterKnife.bind(this, view);
            }

        }

        static class ViewHolderNone {

            ViewHolderNone(View view) {
                ButterKnife.bind(this, view);
            }
        }

        static class ViewHolderTopTitle {

            private Context context;

            ViewHolderTopTitle(View v, Context context) {
                ButterKnife.bind(this, v);
                this.context = context;
            }
        }

        static class ViewHolderStock {

            private Context context;
            @Bind(R.id.item_stockname)
            TextView itemStockname;
            @Bind(R.id.item_stockcode)
            TextView itemStockcode;
            @Bind(R.id.item_stockprice)
            TextView itemStockprice;
            @Bind(R.id.item_zhanggdie)
            TextView itemZhanggdie;
            @Bind(R.id.item_zixunnum)
            TextView itemZixunnum;
            @Bind(R.id.item_whole)
            LinearLayout itemWhole;

            ViewHolderStock(View v, Context context) {

                ButterKnife.bind(this, v);

                this.context = context;
            }

            /**
             * Opens the consult page of the tagged stock, passing "mystock" as the source label.
             */
            @OnClick({R.id.item_whole})
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.item_whole:
                        StockQuoteItem wStock = (StockQuoteItem) view.getTag();
                        OneStockConsultActivity.launch(context, wStock
                                        .getStockCode(),
                                wStock.getStockName(), "mystock");
                        break;

                    default:
                        break;
                }

            }
        }

        /**
         * Holds the ask-chance row, which has one button for a new ask and one link to all of the
         * user's asks.
         */
        static class ViewHolderEndAsk {

            private Context context;

            private StockAskListener askListener;

            @Bind(R.id.tv_do_ask)
            TextView tvDoAsk;
            @Bind(R.id.tv_my_all_ask)
            TextView tv_all_ask_stock;

            ViewHolderEndAsk(View v, Context context, StockAskListener askListener) {

                ButterKnife.bind(this, v);

                this.context = context;

                this.askListener = askListener;
            }

            /**
             * The ask button goes through the fragment's login and ask-count checks. The all-asks
             * link opens the user's consult list if logged in, and login otherwise.
             */
            @OnClick({R.id.tv_do_ask, R.id.tv_my_all_ask})
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_do_ask:
                        if (askListener != null)
                            askListener.onAskClick();
                        break;
                    case R.id.tv_my_all_ask:
                        if (UserManager.getInstance().isLogined()) {
                            Intent i = new Intent(context, JrjMyConsultActivity.class);
                            context.startActivity(i);
                        }
                        else context.startActivity(new Intent(context, NewLoginActivity.class));
                        break;
                }

            }
        }
    }

}
