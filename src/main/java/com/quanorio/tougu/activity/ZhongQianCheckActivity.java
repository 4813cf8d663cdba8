/*
 * Runs a new-share lottery check screen. The user picks an IPO stock by code, name or pinyin from
 * suggestions built out of the list the new-stock presenter returns, then enters a starting
 * allotment number and a count. The presenter's info callback compares every number in that range
 * with the published winning tail numbers, shows the result and rewrites the text the share dialog
 * posts. The query form is the header of a comment list, which the article presenter loads 20 per
 * page, posts to and praises through, with its callbacks refilling commentsList for
 * CommentListAdapter. Boolean flags coordinate the stock-name text watcher with item clicks,
 * clearing and deletion.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quanorio.myviews.CircleImage;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.module.zixun.dialog.JRJCommentInputDialog;
import com.quanorio.tougu.net.result.comment.CommentListResult;
import com.quanorio.tougu.net.result.comment.DoPraiseResult;
import com.quanorio.tougu.net.result.ipostock.IPOStockInfoResult;
import com.quanorio.tougu.net.result.ipostock.IPOStockListResult;
import com.quanorio.tougu.presenter.IArticlePresenter;
import com.quanorio.tougu.presenter.INewStockPresenter;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.EmojiUtils;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.NetUtils;
import com.quanorio.tougu.utils.PraiseManager;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.EditView;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ImageDownloader2;
import unnamed.ShareWebImageContent;
import unnamed.ShareManager2;
import unnamed.UserManager;
import unnamed.AdviserNavigator;

public class ZhongQianCheckActivity extends BaseActivity {
    private static final String TAG = ZhongQianCheckActivity.class.getName();
    /**
     * Extra keys read by init when the activity is not opened through a VIEW intent; start() fills
     * all three.
     */
    public static final String PARAM_BUYCODE = "PARAM_BUYCODE";
    public static final String PARAM_STOCKNAME = "PARAM_STOCKNAME";
    public static final String PARAM_STOCK_MARKET = "PARAM_STOCK_MARKET";

    /**
     * Both ids go with every comment list, comment and praise request made here, tying them to
     * this screen's comment thread.
     */
    private static final String APPID = "201506011";
    private static final String APPID_ITEM_ID = "20160205";

    /**
     * Request types passed to getCommentList and echoed back to onCommentListSuccess: only
     * TYPE_LOADMORE appends rows, the others replace them, and TYPE_AFTERCOMMENT also scrolls
     * after the data is shown.
     */
    private static final int TYPE_FIRSTLOAD = 1;
    private static final int TYPE_REFRESH = 2;
    private static final int TYPE_LOADMORE = 3;
    private static final int TYPE_AFTERCOMMENT = 4;

    /**
     * Tip line under the form: reset to the T+1 reminder on clear or an empty result, and switched
     * to the disclaimer once a lookup returns data.
     */
    TextView tvTip;

    /**
     * Query form inflated by getHeadView and added as the comment list header; the edit fields,
     * result layouts and suggestion ListView below all live inside it.
     */
    private View headView;
    private ImageDownloader2 imageLoader;
    EditView etStockName;
    EditView etStartCode;
    EditView etAmount;
    LinearLayout layoutNoMatch;
    LinearLayout layoutMatched;
    TextView tvZhongqian;
    TextView tvZqApplycode;
    TextView tvZqStockname;
    TextView tvZqAmount;
    TextView tvZqPrice;
    TextView tvZqMoney;
    TextView tvMatchCode;
    TextView tvHitCode;
    TextView tvQuery;
    TextView tvClear;
    ListView listView;

    private IpoStockListAdapter ipoStockListAdapter;
    /**
     * Last full IPO list, kept so getMatchList can offer its first ten items when the name input
     * is empty.
     */
    private IPOStockListResult ipoStockListResult;

    /**
     * Summary for the share dialog; onIpoStockInfo replaces it with a win or no-win message naming
     * the stock, and an empty result restores this default.
     */
    private String shareContent = "快来点击查询你的股票是否中签了";
    protected ShareManager2 openShare;

    private ImageView ivShare;

    /**
     * Callbacks from the new-stock presenter: onNewStocks fills the lookup maps behind the
     * suggestions, onIpoStockInfo evaluates a query started by the tv_query click.
     */
    private INewStockPresenter iNewStockPresenter = new INewStockPresenter(this) {
        @Override
        public void onNewStocks(IPOStockListResult result) {
            ipoStockListResult = result;
            // The maps are cleared before refilling so stocks missing from a newer list stop
            // appearing; when two items share a code, name or pinyin, only the later one is kept
            // under that key.
            codeToItem.clear();
            nameToItem.clear();
            pinyinToItem.clear();

            for (IPOStockListResult.StockItem item : result.getData()) {
                codeToItem.put(item.getBuy_code1(), item);
                nameToItem.put(item.getStocksName(), item);
                pinyinToItem.put(item.getChi_spel(), item);
            }
        }

        @Override
        public void onIpoStockInfo(long startCode, long applyAmount, IPOStockInfoResult result, int length) {
            // With no data both result panels are hidden and the tip and share text fall back to
            // their defaults, so an earlier result does not stay on screen.
            if (result.getData().isNull()) {
                MyApplication.get().makeShortToast("您的申购代码暂时没有相关数据");
                layoutNoMatch.setVisibility(View.GONE);
                layoutMatched.setVisibility(View.GONE);
                shareContent = "快来点击查询你的股票是否中签了";
                tvTip.setText("注：投资者T日申购的新股，T+1日晚间可查询是否中签");
                return;
            }

            int amount0 = "1".equals(result.getData().getTrade_mkt_ref()) ? 500 : 1000;//1 深市 一个中签代码500股, 2 沪市 1000股
            // Cap on allotment numbers: buy_ceil times 10000 divided by shares per number, e.g.
            // "1.5" on market "1" gives 1.5*10000/500 = 30; a larger count is cut to 30 and
            // written back into the amount field.
            int maxAmount = (int) (Float.parseFloat(result.getData().getBuy_ceil()) * 10000 / amount0);
            if (applyAmount > maxAmount) {
                applyAmount = maxAmount;
                MyApplication.get().makeShortToast("最大配号数量为："+maxAmount);
                etAmount.setText(String.valueOf(maxAmount));
            }
            // Winning tail numbers: each value in lot_map is a comma-separated list, and all of
            // them are merged into one list whatever their key.
            List<String> codes = new ArrayList<>();
            for (Map.Entry<String, String> entry : result.getData().getLot_map().entrySet()) {
                codes.addAll(Arrays.asList(entry.getValue().split(",")));
            }

            List<String> inputCodeList = new ArrayList<>();
            List<String> matchedCodes = new ArrayList<>();
            // Each number from startCode to startCode+applyAmount-1 is zero-padded to the typed
            // width and wins when it ends with any tail; e.g. start "00012345", amount 3 and tail
            // "46" check 00012345, 00012346, 00012347 and match 00012346. A number ending with two
            // tails is added twice.
            for (long i=startCode; i<startCode+applyAmount; i++) {
                String inputCode = String.format("%0"+length+"d", i);
                inputCodeList.add(inputCode);

                for (String code : codes) {
                    if (inputCode.endsWith(code)) matchedCodes.add(inputCode);
                }
            }

            tvTip.setText("注：本结果仅供参考，是否中签以投资者所在券商账户最终结果为准");
            // No win: the panel lists every checked number one per line, with substring(1)
            // dropping the leading newline, beside the published lot result.
            if (matchedCodes.isEmpty()) {
                layoutNoMatch.setVisibility(View.VISIBLE);
                layoutMatched.setVisibility(View.GONE);
                StringBuilder sb = new StringBuilder();
                for (String code : inputCodeList) {
                    sb.append("\n").append(code);
                }
                tvMatchCode.setText(sb.length() > 0 ? sb.substring(1) : "");
                tvHitCode.setText(result.getData().getLot_result());
                shareContent = "很可惜，我申购的" + result.getData().getStocksname() + "(" + result.getData().getStockcode() + ")" + " 股票没有中签，快来点击查询你的股票是否中签了";
            } else {
                // Win: the matched numbers are joined by commas after the greeting line.
                layoutNoMatch.setVisibility(View.GONE);
                layoutMatched.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder("恭喜您，中签了！\n");
                for (int i=0; i<matchedCodes.size(); i++) {
                    if (i>0) sb.append(",");
                    sb.append(matchedCodes.get(i));
                }
                tvZhongqian.setText(sb.toString());
                tvZqApplycode.setText(result.getData().getStockcode());
                tvZqStockname.setText(result.getData().getStocksname());
                // Shares won are 500 per match on market "1" and 1000 on "2"; any other market
                // leaves 0. Money is shares times issue price, e.g. 2 matches on "2" at price 10.5
                // give 2000股 and 21000元.
                int totalAmount = 0;
                if ("1".equals(result.getData().getTrade_mkt_ref())) {
                    totalAmount = matchedCodes.size() * 500;
                } else if ("2".equals(result.getData().getTrade_mkt_ref())) {
                    totalAmount = matchedCodes.size() * 1000;
                }
                tvZqAmount.setText(totalAmount + "股");
                float price = Float.parseFloat(result.getData().getIss_prc());
                tvZqPrice.setText(String.format("%.2f元", price));
                tvZqMoney.setText(String.format("%.0f元", (totalAmount * price)));
                shareContent = "哈哈，恭喜我吧！我申购的" + result.getData().getStocksname() + "(" + result.getData().getStockcode() + ") 中了" + matchedCodes.size() + "签，快来点击查询";
            }
        }
    };
    /**
     * Rows shown by IpoStockListAdapter; refilled from getMatchList by the text watcher and by a
     * click on the empty name field.
     */
    private List<IPOStockListResult.StockItem> ipoStockList = new ArrayList<>();
    /** 股票代码->对应对象 */
    private Map<String, IPOStockListResult.StockItem> codeToItem = new HashMap<>();
    /** 股票名称->对应对象 */
    private Map<String, IPOStockListResult.StockItem> nameToItem = new HashMap<>();
    /** 股票拼音->对应对象 */
    private Map<String, IPOStockListResult.StockItem> pinyinToItem = new HashMap<>();

    /**
     * Request type used for the first comment page in onLoad; it differs from TYPE_LOADMORE, so
     * the rows are replaced.
     */
    private static final int GET_NEWSINFO_COMMENT = 1;
    private static final int GET_NEWSINFO_SHARE = 2;
    private static final int GET_NEWSINFO_ZAN = 3;
    private XListView mListView;
    private TextView tvReply;
    private RelativeLayout rlComment;
    private TextView tvCommentNum;
    private View layoutCollection;
    protected JRJCommentInputDialog mCommentInputDialog;
    private CommentListAdapter commentListAdapter;
    /**
     * One entry per comment row: the last element is the comment shown, and with more than one
     * element the first is the comment it replies to. An array whose single item has an empty id
     * is the end marker.
     */
    private List<CommentListResult.CommentItem[]> commentsList = new ArrayList<>();
    private IArticlePresenter iArticlePresenter = new IArticlePresenter(this) {
        @Override
        public void onCommentListSuccess(int type, CommentListResult result) {
            // Only load-more appends; first load and the reload after posting replace the rows,
            // and the total count is refreshed every time.
            if (TYPE_LOADMORE != type) {
                commentsList.clear();
            }
            setInputView(String.valueOf(result.getTotalCount())); // 设置输入框的内容
            commentListAdapter.setTotalCommentNum(String.valueOf(result.getTotalCount()));
            commentsList.addAll(result.getListData());
            if (mListView != null) {
                // A page shorter than 20 means there are no more pages, so pull-to-load is turned
                // off and the end-marker row is appended; on an empty first page that marker is
                // the only row.
                if (result.getListData().size() < 20) {
                    mListView.setPullLoadEnable(false);
                    // 添加空条目作为列表结束标记
                    CommentListResult.CommentItem[] array = new CommentListResult.CommentItem[1];
                    CommentListResult.CommentItem emptyItem = new CommentListResult.CommentItem();
                    array[0] = emptyItem;
                    commentsList.add(array);
                } else {
                    mListView.setPullLoadEnable(true);
                }
            }
            commentListAdapter.notifyDataSetChanged();

            if(TYPE_AFTERCOMMENT == type){
                // Posted so the selection runs after the list has taken the notifyDataSetChanged,
                // moving to position 2 after a new comment was sent.
                MyApplication.get().uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(2);
                    }
                });
            }
        }

        @Override
        public void onDoCommentSuccess() {
            if (mCommentInputDialog != null) {
                mCommentInputDialog.dismiss();
            }
            if(null != commentListAdapter) {
                iArticlePresenter.getCommentList(TYPE_AFTERCOMMENT, APPID, APPID_ITEM_ID,
                        20,
                        1, commentListAdapter.getOrder());
            }
        }

        @Override
        public void onDoPraiseSuccess(CommentListResult.CommentItem item, DoPraiseResult response) {
            // The new support count is written into the same item the row reads, and the comment
            // id is recorded so the row shows as praised and a second tap only shows a toast.
            item.setSupportNum(response.getSupportNum());
            PraiseManager.getInstance().addToPraisedNews(String.valueOf(response.getCommentId()));
            commentListAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jrj_activity_zhongqian);
        setTitle("新股中签查询工具");
        // titleRight2 acts as a second clear button; onClick handles title_right2 the same way as
        // tv_clear.
        titleRight2.setText("清空");
        titleRight2.setTextColor(Color.parseColor("#2e76ef"));
        init();
    }

    private void init() {
        // getHeadView must run first: it assigns every form field the rest of init configures.
        headView = getHeadView();
        ipoStockListAdapter = new IpoStockListAdapter();
        String buycode = null;
        String stockName = null;
        String market = null;
        // A VIEW intent carries the stock as query parameters buycode, stockname and market; any
        // other launch reads the PARAM_ extras set by start().
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                buycode = uri.getQueryParameter("buycode");
                stockName = uri.getQueryParameter("stockname");
                market = uri.getQueryParameter("market");
            }
        } else {
            buycode = getIntent().getStringExtra(PARAM_BUYCODE);
            stockName = getIntent().getStringExtra(PARAM_STOCKNAME);
            market = getIntent().getStringExtra(PARAM_STOCK_MARKET);
        }
        String name = null;
        // The field is prefilled only when both code and name are present, as "code name", and
        // marked full so a single delete clears it.
        if (!StringUtils.isEmpty(buycode) && !StringUtils.isEmpty(stockName)) {
            name = buycode + " " + stockName;
        }
        if (!StringUtils.isEmpty(name)) {
            etStockName.setText(name);
            Selection.setSelection(etStockName.getText(), etStockName.length());
            isFullStockName = true;
            // Market "1" gets the 500-share hint; any other value, null included, gets the
            // 1000-share hint.
            if ("1".equals(market)) {
                etAmount.setHint("深市500股获得一个配号");
            } else {
                etAmount.setHint("沪市1000股获得一个配号");
            }
        }
        listView.setAdapter(ipoStockListAdapter);
        etStockName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typed input is cut to six characters, enough for a code; text set by an item
                // click is longer and passes through because isOnItemClick is true. The setText
                // here fires the watcher again with six characters, which ends the cut.
                if (!isOnItemClick && s.length() > 6) {
                    String stockName = s.toString().substring(0, 6);
                    etStockName.setText(stockName);
                    Selection.setSelection(etStockName.getText(), etStockName.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Three cases: after an item click the list closes and the flag resets; after a
                // clear the list closes and the selection is dropped; otherwise the selection is
                // dropped and suggestions are recomputed, hiding the list when nothing matches.
                if (isOnItemClick) {
                    listView.setVisibility(View.GONE);
                    isOnItemClick = false;
                } else if (isOnStockNameClean) {
                    listView.setVisibility(View.GONE);
                    stockItem = null;
                    isOnStockNameClean = false;
                } else {
                    stockItem = null;
                    String stockName = s.toString();
                    List<IPOStockListResult.StockItem> list = getMatchList(stockName);
                    ipoStockList.clear();
                    ipoStockList.addAll(list);
                    ipoStockListAdapter.notifyDataSetChanged();
                    if (ipoStockList.isEmpty()) {
                        listView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        etStockName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show list when empty
                if (etStockName.length() == 0) {

                    // getMatchList(null) returns at most the first ten stocks of the loaded list,
                    // or nothing before the list has arrived.
                    List<IPOStockListResult.StockItem> list = getMatchList(null);
                    ipoStockList.clear();
                    ipoStockList.addAll(list);
                    ipoStockListAdapter.notifyDataSetChanged();
                    if (ipoStockList.isEmpty()) {
                        listView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        etStockName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // With a complete "code name" in the field, delete wipes all of it; returning
                // false still passes the key on to the field.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (isFullStockName) {
                        isFullStockName = false;
                        etStockName.setText(null);
                    }
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before setText so the watcher closes the list instead of searching with the
                // new text.
                isOnItemClick = true;
                IPOStockListResult.StockItem item = ipoStockList.get(position);
                if (item != null) {
                    stockItem = item;
                    // The field shows "code name", the same form init uses, and the amount hint
                    // follows the item's trade market.
                    SpannableString subjectSS = new SpannableString(item.getBuy_code1() + " " + item.getStocksName());
                    etStockName.setText(subjectSS);
                    Selection.setSelection(etStockName.getText(), etStockName.length());
                    isFullStockName = true;
                    if ("1".equals(item.getTrade_mkt_ref())) {
                        etAmount.setHint("深市500股获得一个配号");
                    } else {
                        etAmount.setHint("沪市1000股获得一个配号");
                    }
                }
            }
        });

        headView.findViewById(R.id.layout_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"快来点击查询你的股票是否中签了".equals(shareContent)) {
                    String content = shareContent;
                }
                //分享

                if (openShare == null) {
                    // The share manager is created on the first tap and reused after that.
                    openShare = new ShareManager2(ZhongQianCheckActivity.this);
                }

                ShareWebImageContent webShareMode = new ShareWebImageContent();
                webShareMode.title = "新股中签查询工具-示例财经";
                // The summary is shareContent, so a share after a lookup carries the latest result
                // message.
                webShareMode.summary = shareContent;
                webShareMode.targetUrl = "http://mapp.stockapp.example/stock/zhongq";
                openShare.openShareDialog(webShareMode);
            }
        });

        mListView = (XListView) findViewById(R.id.listView_comment);
        // The query form scrolls with the comments as this list's header; pull-down refresh is
        // disabled and only load-more is used.
        mListView.addHeaderView(headView);
        mListView.setPullRefreshEnable(false); // 设置不能下拉刷新
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        commentListAdapter = new CommentListAdapter();
        mListView.setAdapter(commentListAdapter);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {//加载更多
                // Pages hold 20 rows: with 40 rows loaded curPage is 40/20+1 = 3. Under 20 rows
                // nothing is requested.
                if (null != commentListAdapter && commentListAdapter.getCount() >= 20) {
                    int curPage = commentListAdapter.getCount() / 20 + 1;
                    iArticlePresenter.getCommentList(TYPE_LOADMORE, APPID, APPID_ITEM_ID,
                            20, curPage, commentListAdapter.getOrder());
                }
            }
        });
        mListView.setScrollingCacheEnabled(false);

        tvReply = (TextView) findViewById(R.id.tv_reply);//评论框
        tvReply.setOnClickListener(this);
        tvCommentNum = (TextView) findViewById(R.id.msgnum);
        rlComment = (RelativeLayout) findViewById(R.id.vgmsg);
        rlComment.setOnClickListener(this);
        layoutCollection = findViewById(R.id.layout_collection);
        // The collection and share icons of the bottom bar are hidden here; sharing goes through
        // layout_share in the header.
        layoutCollection.setVisibility(View.GONE); // 默认隐藏
        ivShare = (ImageView) findViewById(R.id.share_lo);
        ivShare.setVisibility(View.GONE); // 默认隐藏
        imageLoader = new ImageDownloader2(this);
    }

    @Override
    public void onLoad() {
        // Requests the IPO list that feeds the suggestion maps, then the first comment page; the
        // order falls back to 0 if the adapter is missing.
        iNewStockPresenter.getMIpoStockList();
        iArticlePresenter.getCommentList(GET_NEWSINFO_COMMENT, APPID, APPID_ITEM_ID,
                20, 1,
                commentListAdapter == null ? 0 : commentListAdapter.getOrder());
    }

    /**
     * 启动activity
     * @param context
     * @param buyCode 申购代码
     * @param stockName 股票名称
     * @param market 1 深市 2 沪市
     */
    public static void start(Context context, String buyCode, String stockName, String market) {
        Intent intent = new Intent(context, ZhongQianCheckActivity.class);
        intent.putExtra(PARAM_BUYCODE, buyCode);
        intent.putExtra(PARAM_STOCKNAME, stockName);
        intent.putExtra(PARAM_STOCK_MARKET, market);
        context.startActivity(intent);
    }

    /**
     * 根据输入内容获取符合条件的列表：数字匹配代码，字母匹配拼音，其余匹配名称；输入为空时返回前10条
     */
    private List<IPOStockListResult.StockItem> getMatchList(String stockInput) {
        List<IPOStockListResult.StockItem> list = new ArrayList<>();
        if (StringUtils.isEmpty(stockInput)) {
            if (ipoStockListResult != null) {
                // At most ten items: with 7 loaded stocks size becomes 7.
                int size = 10;
                if (ipoStockListResult.getData().size() <= 10) {
                    size = ipoStockListResult.getData().size();
                }
                for (int i=0; i<size; i++) {
                    list.add(ipoStockListResult.getData().get(i));
                }
            }
        } else {
            // Matching is substring containment on map keys, so "12" finds every code containing
            // 12; result order follows HashMap iteration, not the order of the loaded list.
            if (stockInput.matches("[0-9]+")) {
                Iterator<Map.Entry<String, IPOStockListResult.StockItem>> it = codeToItem.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, IPOStockListResult.StockItem> entry = it.next();
                    if (entry.getKey().contains(stockInput)) {
                        list.add(entry.getValue());
                    }
                }
            } else if (stockInput.matches("[a-zA-Z]+")) {
                Iterator<Map.Entry<String, IPOStockListResult.StockItem>> it = pinyinToItem.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, IPOStockListResult.StockItem> entry = it.next();
                    // Pinyin keys are compared with the upper-cased input, so "ab" and "AB" find
                    // the same items.
                    if (entry.getKey().contains(stockInput.toUpperCase())) {
                        list.add(entry.getValue());
                    }
                }
            } else {
                // Input mixing digits, letters or other characters falls through to name matching.
                Iterator<Map.Entry<String, IPOStockListResult.StockItem>> it = nameToItem.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, IPOStockListResult.StockItem> entry = it.next();
                    if (entry.getKey().contains(stockInput)) {
                        list.add(entry.getValue());
                    }
                }
            }
        }
        return list;
    }

    /**
     * Flags passed between listeners: isOnItemClick and isOnStockNameClean are set just before a
     * programmatic setText and cleared by afterTextChanged; isFullStockName marks that the field
     * holds a complete selection.
     */
    boolean isOnItemClick = false;
    boolean isOnStockNameClean = false;
    boolean isFullStockName = false;
    /**
     * Selected suggestion; cleared whenever the name text changes except through an item click.
     */
    private IPOStockListResult.StockItem stockItem;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.title_right2:
            case R.id.tv_clear:
                // Set first so the watcher fired by setText(null) hides the list and drops the
                // selection instead of showing suggestions.
                isOnStockNameClean = true;
                layoutMatched.setVisibility(View.GONE);
                layoutNoMatch.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                etStockName.setText(null);
                etStartCode.setText(null);
                etAmount.setText(null);

                tvTip.setText("注：投资者T日申购的新股，T+1日晚间可查询是否中签");

                break;
            case R.id.tv_query:
                // A query first closes the suggestion list, then requires all three fields,
                // stopping with a toast at the first empty one.
                if (listView.getVisibility() == View.VISIBLE) {
                    listView.setVisibility(View.GONE);
                }
                String name = etStockName.getEditableText().toString();
                if (StringUtils.isEmpty(name)) {
                    MyApplication.get().makeShortToast("输入代码/简称/拼音");
                    break;
                }
                String startCode = etStartCode.getEditableText().toString();
                if (StringUtils.isEmpty(startCode)) {
                    MyApplication.get().makeShortToast("输入起始配号");
                    break;
                }
                String amount = etAmount.getEditableText().toString();
                if (StringUtils.isEmpty(amount)) {
                    MyApplication.get().makeShortToast("输入配号数量");
                    break;
                }
                String stockCode = null;
                // The leading digits, up to six, become the code: for "732123 xyz" the replacement
                // keeps "732123".
                if (name.matches("([0-9]{0,6}).*")) {
                    stockCode = name.replaceAll("([0-9]{0,6}).*", "$1");
                }
                if (stockCode == null) {
                    IPOStockListResult.StockItem item = nameToItem.get(name);
                    if (item != null) {
                        stockCode = item.getBuy_code1();
                    }
                }
                if (stockCode == null) {
                    IPOStockListResult.StockItem item = pinyinToItem.get(name);
                    if (item != null) {
                        stockCode = item.getBuy_code1();
                    }
                }
                if (stockCode == null) {
                    MyApplication.get().makeShortToast("无效申购代码/股票名称");
                } else {
                    // Long.parseLong throws on text other than digits; the start code's length is
                    // passed so generated numbers keep its leading zeros.
                    iNewStockPresenter.getMIpoStockInfo(stockCode, Long.parseLong(startCode), Long.parseLong(amount), startCode.length());
                }
                break;
            case R.id.tv_reply:
                doComment(null, null, null);
                break;
            case R.id.vgmsg:
                if (null != mListView) {
                    // Tapping the comment badge scrolls the list to position 2.
                    mListView.setSelection(2);
                }
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open suggestion list and consumes the event; otherwise normal
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && listView.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    //回复按钮的点击事件
    private void doComment(final String replyToName, final String replyRootid, final String replyToid) {
        // Posted to the application handler so the dialog opens after the current click has been
        // handled.
        MyApplication.get().getHandler().post(new Runnable() {
            @Override
            public void run() {
                showCommentRealInputDialog(replyToName, replyRootid, replyToid);
            }
        });
    }

    /**
     * 显示评论真实输入对话框
     *
     * @param replyToName 评论人名称
     * @param replyRootid 原始评论id
     * @param replyToid 引用评论id
     */
    protected void showCommentRealInputDialog(String replyToName, final String replyRootid, final String replyToid) {
        // The dialog starts from tvReply's text and replyToName; sending goes through addComment
        // with the reply ids captured here.
        mCommentInputDialog = new JRJCommentInputDialog(this, tvReply.getText(), replyToName);
        mCommentInputDialog.setDialogCallBack(new JRJCommentInputDialog.DialogCallBack() {
            @Override
            public void onTextUpdate(CharSequence s) {
                if (tvReply == null) {
                    return;
                }
            }

            @Override
            public void onSend(String inputStr) {
                addComment(inputStr, replyRootid, replyToid);
            }

            @Override
            public void onStockClick(int position) {
            }
        });
        mCommentInputDialog.showWnd(titleWhole);
    }

    //评论发送
    protected void addComment(String sendStr, String replyRootid, String replyToid) {
        // Nothing is sent for empty text. Without a login the sender id and name fall back to
        // fixed values, and a missing reply id is sent as "0", the value the row click treats as
        // having no reply root.
        if (null != commentListAdapter && !StringUtils.isEmpty(sendStr)) {
            Map<String, String> params = new HashMap<>();
            params.put("appId", APPID);
            params.put("appItemid", APPID_ITEM_ID);
            params.put("senderId", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserId() : "1000");
            params.put("replyRootid", StringUtils.isEmpty(replyRootid) ? "0" : replyRootid);
            params.put("replyToid", StringUtils.isEmpty(replyToid) ? "0" : replyToid);
            params.put("content", EmojiUtils.prosessEmoji(sendStr));
            params.put("senderName", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserName() : "网友");
            params.put("ip", NetUtils.getPhoneIp(MyApplication.get()));
            params.put("frm", "android");

            iArticlePresenter.doComment(APPID, params);
        }
    }

    /**
     * The badge shows the total count and is hidden when the total is "0".
     */
    private void setInputView(String totalNum) {
        if (tvCommentNum != null) {
            if (totalNum.equals("0")) {
                tvCommentNum.setVisibility(View.GONE);
            } else {
                tvCommentNum.setText("" + totalNum);
                tvCommentNum.setVisibility(View.VISIBLE);
            }
        }
    }

    private View getHeadView() {

        // Inflated without a parent because it becomes a list header; every form field is looked
        // up inside it, so this must run before anything touches those fields.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.jrj_headview_zhongqian, null);
        etStockName = (EditView) headView.findViewById(R.id.et_stock_name);
        etStartCode = (EditView) headView.findViewById(R.id.et_start_code);
        etAmount = (EditView) headView.findViewById(R.id.et_amount);
        tvQuery = (TextView) headView.findViewById(R.id.tv_query);
        tvQuery.setOnClickListener(this);
        listView = (ListView) headView.findViewById(R.id.listview);
        layoutNoMatch = (LinearLayout) headView.findViewById(R.id.layout_no_match);
        tvMatchCode = (TextView) headView.findViewById(R.id.tv_match_code);
        tvHitCode = (TextView) headView.findViewById(R.id.tv_hit_code);
        layoutMatched = (LinearLayout) headView.findViewById(R.id.layout_matched);
        tvZhongqian = (TextView) headView.findViewById(R.id.tv_zhongqian);
        tvZqApplycode = (TextView) headView.findViewById(R.id.tv_zq_applycode);
        tvZqStockname = (TextView) headView.findViewById(R.id.tv_zq_stockname);
        tvZqAmount = (TextView) headView.findViewById(R.id.tv_zq_amount);
        tvZqPrice = (TextView) headView.findViewById(R.id.tv_zq_price);
        tvZqMoney = (TextView) headView.findViewById(R.id.tv_zq_money);
        tvClear = (TextView) headView.findViewById(R.id.tv_clear);
        tvClear.setOnClickListener(this);
        tvTip = (TextView) headView.findViewById(com.torvora.app.sjkh.R.id.tv_tip);
        return headView;
    }

    /**
     * Views of one comment row, cached in the row's tag by CommentListAdapter.
     */
    static class ViewHolder {
        View layoutCommentTop;
        View layoutCommentRoot;
        TextView commentTitle;
        CircleImage ivHeadImage;
        TextView tvName;
        TextView tvTime;
        TextView tvZan;

        View layoutCommentTo;
        TextView tvToName;
        TextView tvToContent;

        TextView tvContent;
        /**无评论显示*/
        View layoutCommentEmpty;
    }

    /**
     * Suggestion adapter over ipoStockList, showing the code and name of each item.
     */
    class IpoStockListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ipoStockList.size();
        }

        @Override
        public Object getItem(int position) {
            return ipoStockList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ButterKnife-bound holder from their tag; new rows are
            // inflated into the list and bound once.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_ipo_stocklist, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            IPOStockListResult.StockItem item = ipoStockList.get(position);
            holder.tvStockname.setText(item.getStocksName());
            holder.tvStockcode.setText(item.getBuy_code1());
            return convertView;
        }

        /**
         * Fields are filled by the ViewBinder when ButterKnife.bind runs in the constructor.
         */
        class ViewHolder {
            @Bind(R.id.tv_stockcode)
            TextView tvStockcode;
            @Bind(R.id.tv_stockname)
            TextView tvStockname;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * 评论列表适配器
     */
    class CommentListAdapter extends BaseAdapter {
        /** 总评论数*/
        private String totalCommentNum;
        /**
         * Sort order sent with every comment request; stays 0 unless setOrder is called.
         */
        private int order = 0;

        private CommentListAdapter() {
        }

        public String getTotalCommentNum() {
            return totalCommentNum;
        }

        public void setTotalCommentNum(String totalCommentNum) {
            this.totalCommentNum = totalCommentNum;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        @Override
        public int getCount() {
            return commentsList.size();
        }

        @Override
        public Object getItem(int position) {
            return commentsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Click listeners are attached once per inflated row; each bind stores the row's
            // comment array in the view tags, so the shared listener acts on the comment currently
            // shown.
            if (convertView == null) {
                convertView = LayoutInflater.from(ZhongQianCheckActivity.this).inflate(R.layout.item_list_news_comment, null);
                holder = new ViewHolder();
                holder.layoutCommentTop = convertView.findViewById(R.id.layout_comment_top);
                holder.layoutCommentRoot = convertView.findViewById(R.id.layout_comment_root);
                holder.layoutCommentRoot.setOnClickListener(commentItemOnClickListener);
                holder.commentTitle = (TextView) convertView.findViewById(R.id.comment_title);
                holder.ivHeadImage = (CircleImage) convertView.findViewById(R.id.iv_head_image);
                holder.ivHeadImage.setOnClickListener(commentItemOnClickListener);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvZan = (TextView) convertView.findViewById(R.id.tv_zan);
                holder.tvZan.setOnClickListener(commentItemOnClickListener);
                holder.layoutCommentTo = convertView.findViewById(R.id.layout_comment_to);
                holder.tvToName = (TextView) convertView.findViewById(R.id.tv_to_name);
                holder.tvToContent = (TextView) convertView.findViewById(R.id.tv_to_content);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                holder.layoutCommentEmpty = convertView.findViewById(R.id.layout_comment_empty);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the first row shows the heading with the total count, "0" when the total is not
            // yet known.
            if (position == 0) {
                holder.layoutCommentTop.setVisibility(View.VISIBLE);
                holder.commentTitle.setText(Html.fromHtml("<font color=#ff4040>"
                        + (StringUtils.isEmpty(getTotalCommentNum())?"0":getTotalCommentNum())
                        + "</font>条评论"));
            } else {
                holder.layoutCommentTop.setVisibility(View.GONE);
            }
            CommentListResult.CommentItem[] commentItemArray = (CommentListResult.CommentItem[]) getItem(position);
            if (commentItemArray != null && commentItemArray.length > 0) {
                // A last element with an empty id is the end marker: as the only row it reads as
                // no comments with an image, after real rows as all comments shown.
                if (StringUtils.isEmpty(commentItemArray[commentItemArray.length - 1].getId())) {
                    holder.layoutCommentRoot.setVisibility(View.GONE);
                    holder.layoutCommentEmpty.setVisibility(View.VISIBLE);
                    if (getCount() == 1) {
                        ((TextView)holder.layoutCommentEmpty.findViewById(R.id.empty_txt)).setText("暂无评论");
                        holder.layoutCommentEmpty.findViewById(R.id.empty_img).setVisibility(View.VISIBLE);
                    } else {
                        ((TextView)holder.layoutCommentEmpty.findViewById(R.id.empty_txt)).setText("已显示全部评论");
                        holder.layoutCommentEmpty.findViewById(R.id.empty_img).setVisibility(View.GONE);
                    }
                } else {
                    holder.layoutCommentRoot.setVisibility(View.VISIBLE);
                    holder.layoutCommentEmpty.setVisibility(View.GONE);
                    holder.layoutCommentRoot.setTag(commentItemArray);
                    holder.tvZan.setTag(commentItemArray);
                    holder.ivHeadImage.setTag(commentItemArray);
                    CommentListResult.CommentItem item = commentItemArray[commentItemArray.length - 1];
                    imageLoader.downLoadImage(item.getHeadPic(), holder.ivHeadImage, R.drawable.head_default, R.drawable.head_default);
                    // Senders named "网友" are shown with their district filled into a fixed label;
                    // others by their own name.
                    holder.tvName.setText("网友".equals(item.getSenderName()) ? String.format("示例财经%s网友", item.getDistrict()) : item.getSenderName());
                    // ctime is parsed with the pattern yyyy-MM-dd hh:mm:ss and shown as elapsed
                    // time.
                    holder.tvTime.setText(DateUtils.getTimeAgoString(item.getCtime(), "yyyy-MM-dd hh:mm:ss"));

                    // Comments recorded by PraiseManager get the highlighted color and icon;
                    // others the grey ones, so recycled rows never keep a stale state.
                    if (PraiseManager.getInstance().isPraisedNews(item.getId())) {
                        holder.tvZan.setTextColor(getContext().getResources().getColor(R.color.font_ff4040));
                        holder.tvZan.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.icon_zixun_zan_click), null, null, null);
                    } else {
                        holder.tvZan.setTextColor(getContext().getResources().getColor(R.color.font_888888));
                        holder.tvZan.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.icon_zixun_zan), null, null, null);
                    }
                    holder.tvZan.setText(item.getSupportNum());
                    holder.tvContent.setText(HtmlUtils.parseImgTag(ZhongQianCheckActivity.this, 0, com.quanorio.tougu.module.zixun.utils.EmojiUtils.transStringWithWebcode(item.getContent()), null));

                    // With more than one element, element 0 is the quoted comment being replied
                    // to.
                    if (commentItemArray.length > 1) {
                        CommentListResult.CommentItem itemTo = commentItemArray[0];
                        holder.layoutCommentTo.setVisibility(View.VISIBLE);
                        holder.tvToName.setText("网友".equals(itemTo.getSenderName()) ? String.format("示例财经%s网友", itemTo.getDistrict()) : itemTo.getSenderName());
                        holder.tvToContent.setText(HtmlUtils.parseImgTag(ZhongQianCheckActivity.this, 0, EmojiUtils.transStringWithWebcode(itemTo.getContent()), null));
                    } else {
                        holder.layoutCommentTo.setVisibility(View.GONE);
                    }
                }
            } else {
                // A null or empty entry clears the root tag, so a tap on that row does nothing.
                holder.layoutCommentRoot.setTag(null);
            }
            return convertView;
        }

        /**
         * Shared by all rows; reads the comment array from the clicked view's tag and uses its
         * last element.
         */
        private View.OnClickListener commentItemOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_zan:
                        CommentListResult.CommentItem[] items = (CommentListResult.CommentItem[]) v.getTag();
                        if (items != null && items.length > 0) {
                            final CommentListResult.CommentItem item = items[items.length - 1];
                            // Praise is sent once per comment; an id already recorded only shows a
                            // toast.
                            if (PraiseManager.getInstance().isPraisedNews(item.getId())) {
                                MyApplication.get().makeShortToast("您已经点过赞了");
                            } else {
                                iArticlePresenter.doPraise(item, APPID, APPID_ITEM_ID, item.getId());
                            }
                        }
                        break;
                    case R.id.layout_comment_root:
                        CommentListResult.CommentItem[] commentItemArray = (CommentListResult.CommentItem[]) v.getTag();
                        if (commentItemArray != null && commentItemArray.length > 0) {
                            CommentListResult.CommentItem item = commentItemArray[commentItemArray.length - 1];
                            // The reply root is the comment's own root when set and not "0",
                            // otherwise the comment itself; e.g. replying to a top-level comment
                            // with id 7 sends root 7 and target 7.
                            doComment("网友".equals(item.getSenderName())
                                            ? String.format("示例财经%s网友", item.getDistrict())
                                            : item.getSenderName(),
                                    item.getReplyRootid() != null && !"0".equals(item.getReplyRootid()) ? item.getReplyRootid() : item.getId(),
                                    item.getId());
                        }
                        break;
                    case R.id.iv_head_image:
                        CommentListResult.CommentItem[] itemsHeadImage = (CommentListResult.CommentItem[]) v.getTag();
                        if (itemsHeadImage != null && itemsHeadImage.length > 0) {
                            final CommentListResult.CommentItem item = itemsHeadImage[itemsHeadImage.length - 1];
                            // Opens the sender's user page with their name, id and head image.
                            AdviserNavigator.ToUserPage(ZhongQianCheckActivity.this, item.getSenderName(), item.getSenderId(), item.getHeadPic());
                        }
                        break;
                }
            }
        };
    }

}
