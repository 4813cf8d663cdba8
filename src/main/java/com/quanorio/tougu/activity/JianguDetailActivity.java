/*
 * Shows one stock-appraisal detail screen: a WebView page as the first list header, a
 * comment-count area as the second header, and a paged comment list below them, with a bottom bar
 * for commenting, sharing, trading and adding the stock to the watchlist. onCreate reads the
 * intent extras, builds the views and receivers, and calls initLoad to load the detail page;
 * onPageFinished then calls getCommentList, and the presenter's getCommentData hands the result to
 * loadData, which fills commentData for CommentAdapter. The input bar is created lazily in
 * onChanged, the first time the root layout reports a size, and every later size change switches
 * between the fake bar, the true input and the transparent overlay. Link taps inside the page are
 * routed to native screens by webViewClient, and the page pushes stock fields back through the
 * JsInteration bridge. Broadcasts about deleted, praised or added comments patch the list in
 * place.
 */
package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.myviews.CircleImage;
import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.TradeEnterActivity;
import com.quanorio.tougu.module.comment.CommentUtil;
import com.quanorio.tougu.module.comment.jsonbean.AddCommentResult;
import com.quanorio.tougu.module.comment.jsonbean.CommentItem;
import com.quanorio.tougu.module.comment.jsonbean.CommentReplyItem;
import com.quanorio.tougu.module.comment.jsonbean.CommentResult;
import com.quanorio.tougu.module.comment.jsonbean.DeleteCommentResult;
import com.quanorio.tougu.module.comment.jsonbean.PraiseCommentResult;
import com.quanorio.tougu.module.comment.presenter.BaseCommentPresenter;
import com.quanorio.tougu.module.comment.presenter.CommentPresenter;
import com.quanorio.tougu.module.comment.views.CommentItemView;
import com.quanorio.tougu.module.userinfo.activity.BindMobileActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.PraiseResult;
import com.quanorio.tougu.net.result.TouguBaseResult;
import com.quanorio.tougu.net.result.tougu.OpinionDetailBean;
import com.quanorio.tougu.net.result.tougu.OptionLimitResult;
import com.quanorio.tougu.net.result.tougu.PraiseResultBean;
import com.quanorio.tougu.net.result.tougu.ShangResult;
import com.quanorio.tougu.presenter.IAddStockPresenter;
import com.quanorio.tougu.presenter.IAskListPresenter;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.StockUtil;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.ViewUtils;
import com.quanorio.tougu.views.InsertMediaLayout;
import com.quanorio.tougu.views.JRJWebView;
import com.quanorio.tougu.views.MultiMediaBigInputLayout;
import com.quanorio.tougu.views.MyLinearLayout;
import com.quanorio.tougu.views.xlistview.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ApiUrls3;
import unnamed.ApiUrls4;
import unnamed.AdviserNavigator;
import unnamed.BaseListAdapter;
import unnamed.CommentInputPopup;
import unnamed.ImageDownloader2;
import unnamed.InsertDataBean;
import unnamed.JsonRequest;
import unnamed.Logger2;
import unnamed.PointLogManager;
import unnamed.RequestHeaders;
import unnamed.ShareManager2;
import unnamed.ShareWebImageContent;
import unnamed.StockInfo2;
import unnamed.TextRequest;
import unnamed.ToastUtils;
import unnamed.UserManager;

/**
 * The activity itself is the listener for the input bar's emotion, message, praise and share
 * buttons, and for root size changes. Inherited members such as titleRight2, titleWhole, loadVg,
 * addMyInput and replaceSenderDataWithInsertDataBean come from AbsBigInputWraper.
 */
public class JianguDetailActivity extends AbsBigInputWraper implements
        MultiMediaBigInputLayout.OnEmotionClickListener, MultiMediaBigInputLayout.OnMsgClickListener,
        MultiMediaBigInputLayout.OnPriseClickListener, MultiMediaBigInputLayout.OnShareClickListener,
        MyLinearLayout.SizeChangeListener {
    private static final String TAG = JianguDetailActivity.class.getName();
    /**
     * Cookie name that getCookies looks for; the value is the text between "name=" and the next
     * semicolon.
     */
    private static final String COOKIES_UUID = "TG_GUID";
    private static final String JGCOMMENTURL = "http://api.portal.example/wireless/comment/addComment/%s/7/%s";
    private static final String JGCOMMENTLIST = "http://api.portal.example/wireless/comment/queryComment/%s/7/%s";

    /**
     * Intent extra keys read in onCreate. JG_PARAM_ID is required: without it opinionId stays -1
     * and the activity finishes at once.
     */
    public static final String JG_PARAM_ID = "jg_param_id";
    public static final String JG_STOCK_NAME = "jg_stock_name";
    public static final String JG_STOCK_CODE = "jg_stock_code";
    public static final String JG_STOCK_MARKET = "jg_stock_market";
    public static final String JG_STOCK_TITLE = "jg_param_title";
    public static final String JG_STOCK_RISE = "jg_stock_rise";
    public static final String BUNDLE_PARAM_TOUGUID = "BUNDLE_PARAM_TOUGUID";
    public static final String BUNDLE_PARAM_TOUGUNAME = "BUNDLE_PARAM_TOUGUNAME";

    /**
     * Request codes matched in onActivityResult, each paired with a specific result code;
     * LARGESS_REQUEST_CODE and LOGIN_REQUEST_CODE are the ones started from the WebView link
     * handler.
     */
    public static final int COMMENT_REQUEST_CODE = 1011;
    public static final int PRAISE_REQUEST_CODE = 1012;
    public static final int LARGESS_REQUEST_CODE = 1013;
    public static final int LARGESS_RESPONSE_CODE = 1014;
    public static final int LOGIN_REQUEST_CODE = 1015;

    private String opTitle;

    private OptionLimitResult optionLimitResult;

    /** 观点id */
    private int opinionId = -1;

    /** 当前页面 */
    private int currPage = 1;

    private int pageSize = 20;

    /**
     * A value above 0 selects the rise tag in comment headings and share text; anything else,
     * including the -1 default, selects the fall tag. The page can overwrite it through
     * toastRiseDrop.
     */
    private int riseDrop = 0;

    /**
     * Either 1 or 2. getOptionLimit sends the current value in its URL and sets it from the
     * returned detail URL.
     */
    private int limit = 1;

    private LinearLayout bottomLayout;

    private IAskListPresenter mIAskListPresenter = new IAskListPresenter(this);

    private AttentionViewHolder aViewHolder;

    private OpinionDetailBean.Data itemData;

    private String detailUrl;

    private String touguId;

    private String touguName;

    ImageView mRight;

    TextView mLeft;

    protected BaseCommentPresenter mCommentPresenter;
    private XListView myListView;
    private JRJWebView webView;
    /**
     * Backing list shared with CommentAdapter. A newly sent comment is inserted at index 0, and
     * the broadcast receiver removes entries or adds replies in place.
     */
    private List<CommentItem> commentData = new ArrayList<CommentItem>();
    private CommentAdapter myAdapter;
    /*************** 回复操作相关变量 ***************/
    private String replyToid;// 回复评论id
    private String replyRootid;// 回复评论根id
    private MyLinearLayout rootView;
    private ImageDownloader2 imageLoader;
    View mCommonArea;
    private View mBottomView;

    private View mCharge;

    private View mImage;

    protected MultiMediaBigInputLayout myInput;

    private TextView mAddStock, mCommentNum, mMsgNum;

    private View mMsg;
    View mTransView;

    private int praiseCount;

    View mNetErrorView;
    private BroadcastReceiver mInnerReceiver;

    String mStockName;
    String mStockCode;
    String mStockMarket;

    String mJuBaoUrl;

    View mNoCommon;

    /**
     * Chooses between appending a page and replacing the list in loadData, and decides whether
     * onPageFinished keeps currPage. It is cleared once a load-more response or failure arrives.
     */
    private boolean isLoadMore;

    /**
     * The %d is filled with opinionId. The result is the page shown in the list header, and its
     * prefix also tells onReceivedError that the main page failed; DETAIL_H5 is the share target
     * URL.
     */
    private final String DETAIL_WEB = "http://www.portal.example/rstock/m/%d.jspa";
    private final String DETAIL_H5 = "http://www.portal.example/rstock/share/%d.jspa";

    /**
     * These values double as uiHandler message codes: 2 (LOAD_MORE) collapses the input to the
     * fake bar and 1 (PULL_REFRESH) redraws the adapter. That is why the code posts a bare 2 so
     * often.
     */
    private static final int PULL_REFRESH = 1;
    private static final int LOAD_MORE = 2;

    /**
     * Set by onEmotionClick and consumed by the next onChanged, so that a layout change caused by
     * the emotion panel is not mistaken for the keyboard closing.
     */
    boolean mEmotionClicked;

    private CommentInputPopup mCommentInputDialog;

    private static final int LIST_TYPE_FIRSTLOAD = 3;

    /**
     * Built during field initialisation, when touguId is still null. The same object is passed to
     * showDialog in onLoad and to hideDialog in onPageFinished, so both calls refer to one dialog.
     */
    Request<Object> mRequest = new JsonRequest<Object>(0, touguId,
            null, Object.class);

    /**
     * Becomes true when the main detail page fails to load and is cleared before each load.
     * onPageFinished and getCommentDataFail read it to decide whether to show the network error
     * view.
     */
    boolean mGetError = false;

    private boolean needWebViewLoad = true;

    ShareManager2 openShare;

    /**
     * Key for showLoading/hideLoading on page loads whose URL ends in requestType=3; onPageStarted
     * and onReceivedError set its success flag.
     */
    private Request limitAndLoadRequest = new TextRequest(0, "",
            new HashMap(), null);

    boolean getresult;

    private Request request = new TextRequest(0, "", new HashMap(), null);

    /**
     * 登录后要打开的返回地址
     */
    private String mParamData;

    int mWebHeight = -1;

    /**
     * Set in onActivityResult when the request code belongs to the 3000 group, meaning the stock
     * picker is returning. The next onChanged then reopens the keyboard instead of collapsing the
     * input.
     */
    boolean mIsStockSel = false;

    /**
     * Cached measured height of the true input view; 0 until a positive measurement has been seen.
     */
    int mTrueHeight = 0;

    private ArrayList<ShangResult.ShangUsers> mShangList = new ArrayList<ShangResult.ShangUsers>();

    private String mCookies = null;

    private IAddStockPresenter mAddRequest=new IAddStockPresenter(this);

    /**
     * True only after registerReceiver() has registered myRefreshReceiver, so onDestroy
     * unregisters it only when it was registered.
     */
    private boolean mHasRegist = false;

    /**
     * Uses an empty default text; see the three-argument overload.
     */
    protected void showCommentRealInputDialog(int type) {
        showCommentRealInputDialog(type, "");
    }

    /**
     * Uses mDialogCallBack as the callback, so sending goes through onSendAction.
     */
    protected void showCommentRealInputDialog(int type, String defText) {
        showCommentRealInputDialog(type, mDialogCallBack, defText);
    }

    protected void showCommentRealInputDialog(int type,
            CommentInputPopup.OnCommentActionListener callBack, String defText) {

        // Every call creates a new popup and replaces the reference, and onStockClick and
        // onChanged dismiss whichever popup is current. The popup is anchored to titleWhole.
        mCommentInputDialog = new CommentInputPopup(this, type, null, defText);

        mCommentInputDialog.setDialogCallBack(callBack);

        mCommentInputDialog.showWnd(titleWhole);
    }

    /**
     * Default popup callback. Sending goes to onSendAction with empty insert content; the stock
     * button opens the stock picker and then closes the popup, so the picker's result arrives in
     * onActivityResult.
     */
    protected CommentInputPopup.OnCommentActionListener mDialogCallBack = new CommentInputPopup.OnCommentActionListener() {

        @Override
        public void onSend(String text) {
            onSendAction(text, "");
        }

        @Override
        public void onTextUpdate(CharSequence s) {
        }

        @Override
        public void onStockClick(int count) {
            CommentUtil.getSelectStock(JianguDetailActivity.this);
            if (mCommentInputDialog != null) {
                mCommentInputDialog.dismiss();
            }
        }
    };

    /**
     * Result callbacks for add-to-watchlist requests. The tag is the view set through
     * mAddRequest.setView in onClick, which is mAddStock, so the cast to TextView depends on that.
     */
    IAddStockPresenter.AddStockListener mReceiveRequest = new IAddStockPresenter.AddStockListener() {

        @Override
        public void onStockFull(View tag) {
            showToast(R.string.self_stock_full);
        }

        @Override
        public void onStockExist(View tag) {
            ((TextView) tag).setText("已加自选");
            mImage.setVisibility(View.GONE);
            showToast("自选股已存在");
        }

        @Override
        public void onAddSuccess(View tag) {
            ((TextView) tag).setText("已加自选");
            mImage.setVisibility(View.GONE);
            showToast("自选股添加成功");
            // Broadcast after a successful add so that other parts of the app can refresh their
            // watchlist.
            sendBroadcast(new Intent("JRJ_SELF_STOCK_CHANGED"));
        }

        @Override
        public void onAddStartRequest(Request request, View tag) {
        }

        @Override
        public void onAddFailure(int errorCode, String errorMsg, View tag) {
            showToast("自选股失败");
        }

        @Override
        public void onAddEndRequest(Request request, View tag) {
        }
    };

    IAddStockPresenter.DeleteStockListener mDeleteReuest = new IAddStockPresenter.DeleteStockListener() {

        @Override
        public void onDeleteSuccess(View tag) {
        }

        @Override
        public void onDeleteStartRequest(Request request, View tag) {
        }

        @Override
        public void onDeleteFailure(int errorCode, String errorMsg, View tag) {
        }

        @Override
        public void onDeleteEndRequest(Request request, View tag) {
        }
    };

    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jiangu_detail_layout);

        // The built-in title is hidden; the layout's faketitle bar provides the back button, the
        // share button and the centre text instead.
        hideTitle();
        mNetErrorView = findViewById(R.id.nocontentimage);
        mNetErrorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onLoad();
            }
        });
        mLeft = (TextView) findViewById(R.id.faketitle).findViewById(
                R.id.title_left);
        mRight = (ImageView) findViewById(R.id.faketitle).findViewById(
                R.id.title_right);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mRight.setImageResource(R.drawable.titleshare);
        // Share stays hidden until onPageFinished or onChanged shows it.
        mRight.setVisibility(View.GONE);

        // Missing int extras fall back to -1. For riseDrop that default produces the fall tag in
        // headings.
        opinionId = getIntent().getIntExtra(JG_PARAM_ID, -1);
        touguId = getIntent().getStringExtra(BUNDLE_PARAM_TOUGUID);
        touguName = getIntent().getStringExtra(BUNDLE_PARAM_TOUGUNAME);
        mStockName = getIntent().getStringExtra(JG_STOCK_NAME);
        mStockCode = getIntent().getStringExtra(JG_STOCK_CODE);
        mStockMarket = getIntent().getStringExtra(JG_STOCK_MARKET);
        opTitle = getIntent().getStringExtra(JG_STOCK_TITLE);
        riseDrop = getIntent().getIntExtra(JG_STOCK_RISE, -1);
        ((TextView) findViewById(R.id.faketitle)
                .findViewById(R.id.title_center)).setText("鉴股");

        // On an invalid id the activity finishes right away, so none of the views, receivers or
        // loads below are set up.
        if (-1 == opinionId) {
            Toast.makeText(this, "错误的鉴股标识", Toast.LENGTH_SHORT).show();
            this.finish();
        } else {
            PointLogManager.getInstance().addPointLog(
                    "path_jgxq_in", "0");
            // The bottom bar is inflated without a parent. initInput later hands it to the input
            // layout through FakeViewCallback.getShowView instead of adding it here.
            mBottomView = LayoutInflater.from(this).inflate(
                    R.layout.jiangudetailbottom, null);
            mCharge = mBottomView.findViewById(R.id.charge);
            mMsg = mBottomView.findViewById(R.id.msg);
            mAddStock = (TextView) mBottomView.findViewById(R.id.add);
            mMsgNum = (TextView) mBottomView.findViewById(R.id.msgnum);
            mImage = mBottomView.findViewById(R.id.addimage);
            mCharge.setOnClickListener(this);
            mMsg.setOnClickListener(this);
            mTransView = findViewById(R.id.transview);
            // Second list header with the comment count and the no-comment text. Tapping it
            // focuses and shows the true input when the input already exists.
            mCommonArea = LayoutInflater.from(this).inflate(
                    R.layout.attention_detail_insert, null);
            mCommentNum = (TextView) mCommonArea.findViewById(R.id.comentnum);
            mNoCommon = mCommonArea.findViewById(R.id.nocommon);
            mNoCommon.setVisibility(View.GONE);
            mCommentNum.setVisibility(View.GONE);
            mCommonArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (myInput != null) {
                        myInput.getTrueInputView().requestFocus();
                        myInput.showTrueInput();
                    }

                }
            });

            myListView = (XListView) this.findViewById(R.id.listView);
            myListView.setCusTransType(1);
            myListView.setScrollingCacheEnabled(false);
            myListView.setDivider(null);
            // Both handlers end in onLoad, which reloads the web page; the comments are fetched
            // from onPageFinished. For load-more from page 1: currPage becomes 2 and isLoadMore
            // true, onPageFinished keeps page 2, and loadData appends that page.
            myListView.setXListViewListener(new XListView.IXListViewListener() {

                @Override
                public void onRefresh() {
                    currPage = 1;
                    isLoadMore = false;
                    onLoad();

                }

                @Override
                public void onLoadMore() {

                    isLoadMore = true;
                    currPage++;
                    onLoad();
                }

            });

            titleRight2.setBackgroundResource(R.drawable.top_share);
            titleRight2.setVisibility(View.GONE);

            // getHeadView also stores the view in the field, so this local variable and the field
            // refer to the same WebView.
            JRJWebView webView = getHeadView();
            // 加载webview的头
            myListView.addHeaderView(webView);
            // 加载的输入法头部
            myListView.addHeaderView(mCommonArea);
            // Touching the page or the overlay collapses the input to the fake bar, and message 2
            // hides the true input 100 ms later. Returning false lets the touch still reach the
            // view.
            webView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    myInput.showFakeInput();
                    uiHandler.sendEmptyMessageDelayed(2, 100);
                    mTransView.setVisibility(View.GONE);
                    return false;
                }
            });
            mTransView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    myInput.showFakeInput();
                    uiHandler.sendEmptyMessageDelayed(2, 100);
                    mTransView.setVisibility(View.GONE);
                    return false;
                }
            });
            myAdapter = new CommentAdapter<CommentItem>(this, commentData);
            myListView.setAdapter(myAdapter);
            // Same collapse for touches on the list, with a null check because myInput only exists
            // after the first onChanged.
            myListView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (myInput != null) {
                        myInput.resetInputView();
                        myInput.showFakeInput();
                        mTransView.setVisibility(View.GONE);
                        uiHandler.sendEmptyMessageDelayed(2, 100);
                    }
                    return false;
                }
            });
            bottomLayout = (LinearLayout) this.findViewById(R.id.bottom_layout);

            imageLoader = new ImageDownloader2(JianguDetailActivity.this);
            rootView = (MyLinearLayout) findViewById(R.id.root_view);
            rootView.setSizeChangeListener(this);

            initPresenter();
            // Login and logout broadcasts call refresh(), which does nothing unless a return URL
            // was saved in mParamData.
            mInnerReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    refresh();
                }
            };
            IntentFilter filter = new IntentFilter("JRJ_LOGOUT_ACTION");
            filter.addAction("JRJ_ACTION_LOGIN_SUCCESS");
            registerReceiver(mInnerReceiver, filter);
            // This is the private overload without arguments; it registers myRefreshReceiver for
            // comment broadcasts.
            registerReceiver();
            initLoad();
        }
    }

    /**
     * Looks up the stock in the local watchlist store using the combined market and code key. It
     * sets the label, shows the plus icon only when the stock is absent, and re-attaches the click
     * listener to the addparent container on every call.
     */
    private void setAddState() {
        if (LocalStockManagePresent.getDefault().isMyLocalStockInOneGroup(
                UserManager.getInstance().getUserId(),
                StockUtil.combineMarketyTypeAndStockCodeWithoutCN(mStockMarket,
                        mStockCode), true)) {
            mImage.setVisibility(View.GONE);
            mAddStock.setText("已加自选");
        } else {
            mAddStock.setText("加自选");
            mImage.setVisibility(View.VISIBLE);
        }
        mImage.requestLayout();
        mImage.invalidate();
        mAddStock.requestLayout();
        mAddStock.invalidate();
        mBottomView.findViewById(R.id.addparent).setOnClickListener(this);
    }

    /**
     * Runs on each resume so that a watchlist change made on another screen shows up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setAddState();
    }

    /**
     * 加载评论
     */
    protected void getCommentList() {
        if (mCommentPresenter != null) {
            mCommentPresenter.getComments(false, 20, currPage, 0, 0, "3.0");
        }
    }

    /**
     * Comment type 7 and the opinion id as a string identify which comments the presenter loads
     * and adds.
     */
    protected void initPresenter() {
        mCommentPresenter = new CommentPresenter(this,
                7, opinionId + "") {

            @Override
            public void getCommentData(CommentResult data) {
                // Stores the refresh time under TAG and shows it on the list header; success also
                // clears the error flag and hides the error view.
                saveRefreshTime(TAG);

                myListView.setRefreshTime(getRefreshTime(TAG));
                mGetError = false;
                mNetErrorView.setVisibility(View.GONE);
                loadData(data);

            }

            @Override
            public void getCommentDataFail() {

                // If the page itself failed, the network error view wins and the no-comment text
                // is hidden; otherwise the no-comment text appears only when nothing is loaded. In
                // both cases the list's refresh or load-more indicator is stopped.
                super.getCommentDataFail();
                if (mGetError) {
                    mNetErrorView.setVisibility(View.VISIBLE);
                    mNoCommon.setVisibility(View.GONE);
                } else {
                    mNetErrorView.setVisibility(View.GONE);
                    if (commentData == null || commentData.size() == 0) {
                        mNoCommon.setVisibility(View.VISIBLE);
                    }
                }
                if (!isLoadMore) {
                    myListView.stopRefresh();
                    myListView.stopLoadMore();
                } else {
                    myListView.stopLoadMore();
                    isLoadMore = false;
                }
            }

            @Override
            public void onCommentAdded(AddCommentResult.AddCommentData data) {
                super.onCommentAdded(data);
                // Only a non-null result with data is applied. The input is cleared and collapsed
                // before the new item is shown.
                if (data != null && data.getData() != null) {
                    // The first comment on an empty list also swaps the no-comment text for the
                    // count view.
                    if (commentData.size() == 0) {
                        mNoCommon.setVisibility(View.GONE);
                        mCommentNum.setVisibility(View.VISIBLE);
                    }
                    myInput.getEditText().setText("");
                    myInput.showFakeInput();
                    uiHandler.sendEmptyMessageDelayed(2, 100);
                    mTransView.setVisibility(View.GONE);
                    data.getData().setUserType(data.getData().getSendUserType());
                    commentData.add(0, data.getData());
                    myAdapter.notifyDataSetChanged();
                    // With the usual two headers this is 1, so the list scrolls to the count area,
                    // with the new comment right below it; with one or no header it scrolls to the
                    // top.
                    int index = myListView.getHeaderViewsCount() > 1 ? myListView
                            .getHeaderViewsCount() - 1
                            : 0;
                    myListView.setSelection(index);
                    // Increments the count stored in mCommentNum's tag instead of reloading from
                    // the server.
                    updateTitleView("add");
                }
            }
        };
    }

    /**
     * Replaces the list on refresh and appends on load-more, then applies the server's paging. For
     * example, currentPage 2 of totalPage 3 keeps pull-to-load enabled, while 3 of 3 disables it.
     * Items are added only when the list is non-null and totalCount is above 0.
     */
    private void loadData(CommentResult data) {
        if (!isLoadMore) {
            commentData.clear();
            myListView.stopRefresh();
            myListView.stopLoadMore();
        } else {
            myListView.stopLoadMore();
            isLoadMore = false;
        }
        if (data != null) {
            CommentResult.CommentData loadData = data.getData();
            if (loadData != null) {
                currPage = loadData.getCurrentPage();
                setTitleView(loadData.getTotalCount());
                if (loadData.getCurrentPage() >= loadData.getTotalPage()) {
                    myListView.setPullLoadEnable(false);
                } else {
                    myListView.setPullLoadEnable(true);
                }
                if (loadData.getData() != null
                        && loadData.getTotalCount() > 0) {
                    commentData.addAll(loadData.getData());
                    myAdapter.notifyDataSetChanged();
                    mCommentNum.setVisibility(View.VISIBLE);
                }
                // This overwrites the total that setTitleView just wrote into the badge, so the
                // badge shows how many comments are loaded, for example 20 when the total is 45.
                mMsgNum.setText(commentData.size() + "");
            }
        }
        // Runs even when data or its payload is null, so an empty response on a first load shows
        // the no-comment text.
        if (commentData == null || commentData.size() == 0) {
            mNoCommon.setVisibility(View.VISIBLE);
        } else {
            mNoCommon.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one circular avatar per entry of mShangList, with a default head image used while
     * loading and on failure.
     */
    class GridAdapter extends BaseListAdapter {

        public GridAdapter(Context context, List objects) {
            super(context, objects);

        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            final BaseListAdapter.ViewHolder holder = BaseListAdapter.ViewHolder.getInstance(context,
                    contentView, parent, R.layout.onlyimage);
            if (contentView == null) {
                contentView = holder.getView();
                contentView.setTag(holder);
            }
            CircleImage imageView = (CircleImage) holder.getView(R.id.image);
            // The stored head image URL is prefixed with "http:" before download.
            imageLoader.downLoadImage("http:"
                    + mShangList.get(position).getHeadImageUrl(), imageView,
                    R.drawable.head_default, R.drawable.head_default);
            return contentView;
        }

    }

    /**
     * Tells the page's reward callback that tipping succeeded; called after LargessActivity
     * returns a success code.
     */
    public void sendInfoToJs() {
        webView.loadUrl("javascript:window.rewardCallback('{\"status\":1}')");
    }

    /**
     * Records the follow event and calls the page's follow callback with status 1.
     */
    public void sendAttentionToJs() {
        PointLogManager.getInstance().addPointLog("click_jgxq_gztg", "0");
        webView.loadUrl("javascript:window. followCallback('{\"status\":1}')");
    }

    /**
     * Shows the count in red before the label text and keeps the number as an Integer tag, which
     * updateTitleView reads back for later increments and decrements.
     */
    private void setTitleView(int num) {
        mCommentNum
                .setText(Html
                        .fromHtml("<font  color=\"#f24439\">"
                                + num
                                + "</font><font  color=\"#333333\">条评论</font>"));
        mCommentNum.setTag(Integer.valueOf(num));
        mMsgNum.setText(num + "");
    }

    /**
     * Does nothing once onDestroy has released the WebView. The error flag is cleared first so
     * that an earlier failure does not stick to this load.
     */
    private void initLoad() {
        if (webView != null) {
            final String url = String.format(DETAIL_WEB, opinionId);
            mGetError = false;
            Map<String, String> header = RequestHeaders.getHeaders(false);
            // Adds a compression header to the shared request headers sent with the page load.
            header.put("Accept-Encoding", "gzip, deflate");
            webView.loadUrl(url, header);
        }
    }

    /**
     * Message codes: 2 collapses to the fake bar, 1 redraws the list, 4 shows the soft keyboard, 5
     * refreshes the watchlist state. Code 5 is posted from JsInteration, whose methods do not run
     * on the UI thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case LOAD_MORE:
                myInput.getTrueInputView().setVisibility(View.GONE);
                myInput.getFakeInputView().setVisibility(View.VISIBLE);
                myInput.postInvalidate();
                break;
            case PULL_REFRESH:
                myAdapter.notifyDataSetChanged();
                break;
            case 4:
                myInput.showSoftInput();
                break;
            case 5:
                setAddState();
                break;
            default:
                break;
            }
        };
    };

    @Override
    public void onSendAction(String content, String uid) {
        if (!UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(getContext(), NewLoginActivity.class);
            startActivity(intent);
        } else {
            mIsSendClick = true;
            Logger2.error(TAG, "inputContent -> " + content + " | " + StringUtils.string2Unicode(content));
            Logger2.error(TAG, "insertContent -> " + uid);
            // The heading is the rise or fall tag followed by "name(code)". The uid argument is
            // only logged and is not part of the request.
            String headTitle = (riseDrop > 0 ? "【看涨】" : "【看跌】") + mStockName
                    + "(" + mStockCode + ")";
            mCommentPresenter.addComment(true, headTitle, "", content, "", "",
                    1, "", UserManager
                            .getInstance().getUserName(), "");
        }
    }

    @Override
    public void onLoad() {
        initLoad();
        showDialog(mRequest);
    }

    @Override
    public void onChanged(int w, int h, int oldw, int oldh) {
        if (myInput == null) {
            initInput();
            myInput.setOnPriseClickListener(this);
            myInput.setOnShareClickListener(this);
            myInput.setOnEmotionClickListener(this);
            myInput.setOnMsgClickListener(this);
            myInput.getFakeInputView().setVisibility(View.VISIBLE);
        }
        // When the true input has no measured height yet, only the overlay is hidden. Otherwise
        // the overlay fills the space above the input, for example h 1000 and input 120 give 880,
        // so that a tap on it collapses the input.
        if (oldh > h) {
            if (getTrueInputHeight() == 0) {
                mTransView.setVisibility(View.GONE);
                mRight.setVisibility(View.VISIBLE);
            } else {
                if (mCommentInputDialog != null) {
                    mCommentInputDialog.dismiss();
                }
                mTransView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = mTransView.getLayoutParams();
                layoutParams.height = h - getTrueInputHeight();
                mTransView.setLayoutParams(layoutParams);
                mRight.setVisibility(View.GONE);
                // 弹出键盘
                myInput.resetInputView();
                myInput.showTrueInput();
                // 输入事件监听
                myInput.getTrueInputView().setOnFocusChangeListener(
                        new View.OnFocusChangeListener() {

                            @Override
                            public void onFocusChange(View view, boolean hasFocus) {
                                if (!hasFocus) {
                                    myInput.getTrueInputView().setVisibility(
                                            View.GONE);
                                }
                            }
                        });
            }
        } else {
            if (!mEmotionClicked) {
                // 判断是选股 还是 输入键盘
                if (mIsStockSel) {
                    myInput.getTrueInputView().requestFocus();
                    myInput.showSoftInput();
                    mIsStockSel = false;
                    uiHandler.sendEmptyMessageDelayed(4, 100);
                    return;
                }
                mTransView.setVisibility(View.GONE);
                myInput.showFakeInput();
                uiHandler.sendEmptyMessageDelayed(2, 100);
            } else {
                // After a send the overlay is simply hidden. Otherwise it fills h minus the input
                // and the emotion panel, with 178 dp used while the panel is unmeasured; for
                // example 1600 − 120 − 534 = 946.
                if (mIsSendClick) {
                    mIsSendClick = false;
                    mTransView.setVisibility(View.GONE);
                } else {
                    mTransView.setVisibility(View.VISIBLE);
                    int height = myInput.getEmotionView().getMeasuredHeight();
                    if (height == 0) {
                        height = CommonUtils.dipToPixels(this, 178);
                    }
                    ViewGroup.LayoutParams layoutParams = mTransView.getLayoutParams();
                    layoutParams.height = h - getTrueInputHeight() - height;
                    mTransView.setLayoutParams(layoutParams);
                }
                mEmotionClicked = false;
            }
            mRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches the first positive measurement; until then it returns the live measurement, which may
     * still be 0, and onChanged treats 0 as not laid out.
     */
    private int getTrueInputHeight() {
        if (mTrueHeight <= 0) {
            mTrueHeight = myInput.getTrueInputView().getMeasuredHeight();
        }
        if (mTrueHeight > 0) {
            return mTrueHeight;
        } else {
            return myInput.getTrueInputView().getMeasuredHeight();

        }
    }

    @Override
    public void onPrise(View v, TextView tv) {
        PointLogManager.getInstance().addPointLog("click_gd_dz",
                "0");
    }

    @Override
    public void onShare(View v) {
        PointLogManager.getInstance().addPointLog("click_gd_fx",
                "0");
        openShareDialog();

    }

    @Override
    public void onEmotionClick(View view) {
        mEmotionClicked = true;

    }

    @Override
    public void onMsgClick(View view) {
        myListView.setSelection(2);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        case R.id.msg:
            if (!UserManager.getInstance().isLogin()) {
                Intent intent = new Intent();
                intent.setClass(this, NewLoginActivity.class);
                startActivity(intent);
            } else {
                myListView.smoothScrollToPosition(2);
                myInput.getTrueInputView().setVisibility(View.VISIBLE);
                myInput.getTrueInputView().requestFocus();
                myInput.showSoftInput();
            }
            break;
        case R.id.title_left:
            hideSoftInput();
            finish();
            break;
        case R.id.title_right:
            PointLogManager.getInstance().addPointLog("click_jgxq_fx",
                    "0");
            openShareDialog();
            break;
        case R.id.charge:
            PointLogManager.getInstance().addPointLog("click_jgxq_jy",
                    "0");
            buyStock();
            break;
        case R.id.addparent:
            PointLogManager.getInstance().addPointLog("click_jgxq_jzx",
                    "0");
            // Requires all three stock fields, which come from the intent or from the page bridge.
            // A stock already in the watchlist only shows a toast. setView makes mReceiveRequest
            // relabel mAddStock.
            if (mStockMarket != null && mStockCode != null && mStockName != null) {
                mAddRequest.setView(mAddStock);
                if (LocalStockManagePresent.getDefault()
                        .isMyLocalStockInOneGroup(
                                UserManager.getInstance().getUserId(),
                                StockUtil.combineMarketyTypeAndStockCodeWithoutCN(
                                        mStockMarket, mStockCode), true)) {
                    showToast("已添加该自选股");
                    break;
                }
                mAddRequest.requestAddStock(this, mStockName, mStockCode,
                        mStockMarket, "s", mReceiveRequest);
            }
            break;
        default:
            break;

        }
    }

    /**
     * Stops when there is no network or no market. The market's "cn." prefix is removed, for
     * example "cn.sh" becomes "sh".
     */
    private void buyStock() {
        if (!ToastUtils.isConnected(getContext())) {
            showToast("网络连接异常，请稍后重试");
            return;
        }
        if (mStockMarket == null) {
            return;
        }
        Intent intent = new Intent(getContext(),
                TradeEnterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("stockCode", mStockCode);
        bundle.putString("market", mStockMarket.replace(
                "cn.", ""));
        bundle.putInt("TYPE_ID", 1);
        intent.putExtra("TRADE_TYPE", bundle);
        // A logged-in user whose profile flag is "1" is sent to bind a mobile number and no trade
        // starts. A logged-out user gets the same intent pointed at the login screen, with the
        // trade screen's class name as the target and the trade extras kept.
        if (UserManager.getInstance().isLogin()) {
            if (UserManager.getInstance().getIsNeedComplete()
                    .equals("1")) {
                BindMobileActivity
                        .gotoBindMobileActivity(JianguDetailActivity.this);
                return;
            }
        } else {
            intent.setClass(getContext(),
                    NewLoginActivity.class);
            intent.putExtra(
                    "BUNDLE_PARAM_TARGET_ACTIVITY",
                    TradeEnterActivity.class
                            .getName());
        }

        PointLogManager.getInstance().addPointLog(
                "click_zxgdy_mr", "0");
        startActivity(intent);
    }

    /**
     * Creates the share manager once. Without an adviser name, the share title is requested from
     * the page, but the answer arrives later through toastShareTitle, so this share uses whatever
     * opTitle holds now and the answer only affects later shares.
     */
    private void openShareDialog() {
        if (openShare == null) {
            openShare = new ShareManager2(this);
        }
        ShareWebImageContent shareContent = new ShareWebImageContent();
        shareContent.title = mStockName + "(" + mStockCode + ")";
        if (touguName == null) {
            webView.loadUrl("javascript:window. getShareTitle()");
            shareContent.summary = opTitle;
        } else{
            // The summary is "adviser：" plus the rise or fall tag plus the title, falling back to
            // a label built from the stock name and code, followed by a fixed suffix.
            shareContent.summary = (touguName == null ? "" : touguName +"：")
                    + (riseDrop > 0 ? "【看涨】" : "【看跌】")
                    + (opTitle == null ? ("鉴股："+ shareContent.title)
                            : opTitle) + "-示例财经";
        }
        // The share link is the share page for this opinion id.
        shareContent.targetUrl = String.format(DETAIL_H5, opinionId);
        openShare.openShareDialog(shareContent);

    }

    /**
     * 获取观点详情 此方法不用
     */
    private void getAttentionDetail(long detailId) {
        // Fetches the opinion detail from the opinion detail API and passes its data to fillData
        // on success.
        String url = String.format(ApiUrls4.OPINION_DETAIL, detailId);
        Log.e(TAG, url);
        send(new JsonRequest<OpinionDetailBean>(0, url,
                new RequestHandlerListener<OpinionDetailBean>(
                        getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                    }

                    @Override
                    public void onSuccess(String json, OpinionDetailBean result) {
                        fillData(result.getData());
                    }

                }, OpinionDetailBean.class));
    }

    // 填充观点数据
    private void fillData(OpinionDetailBean.Data data) {
        aViewHolder.userName.setText(data.getUserinfo().getUsername());
        aViewHolder.userRole.setText(data.getUserinfo().getPosition());
        aViewHolder.userCompany.setText(data.getUserinfo().getCompany());
        aViewHolder.time.setText(data.getCtime());
        aViewHolder.opinionTitle.setText(data.getTitle());
        aViewHolder.opinionContent.setText(data.getContent());
        aViewHolder.support.setText(data.getPraise() + "");

        if (1 == data.getLimits()) {
            aViewHolder.imageLimit.setVisibility(View.GONE);
        } else {
            aViewHolder.imageLimit.setVisibility(View.VISIBLE);
        }

        if (1 == data.getUserinfo().getUse_satisfaction()) {
            aViewHolder.ivCertif.setVisibility(View.GONE);
        } else {
            aViewHolder.ivCertif.setVisibility(View.VISIBLE);
        }
        imageLoader.downLoadImage(data.getUserinfo().getHead_image(),
                aViewHolder.userIcon);
        myAdapter.notifyDataSetChanged();

        itemData = data;
    }

    /**
     * 获取观点权限信息
     * 
     * @param requestType
     *            请求类型
     */
    private void getOptionLimit(final int requestType) {
        String url = String.format(ApiUrls4.OPTION_LIMIT, opinionId,
                UserManager.getInstance().getUserId(), touguId, limit);
        Log.e(TAG, url);
        send(new JsonRequest<OptionLimitResult>(0, url,
                new RequestHandlerListener<OptionLimitResult>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        if (LIST_TYPE_FIRSTLOAD == requestType) {
                        }
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (LIST_TYPE_FIRSTLOAD == requestType) {

                            if (!needWebViewLoad) {
                            }
                        }
                    }

                    @Override
                    public void onFailure(String url, int errorCode,
                            String errorMsg, Object result) {
                        super.onFailure(url, errorCode, errorMsg, result);
                        if (LIST_TYPE_FIRSTLOAD == requestType) {
                            hideLoading(limitAndLoadRequest);
                        }
                    }

                    @Override
                    public void onSuccess(String json, OptionLimitResult result) {
                        // On retCode 0, a non-empty detail URL and adviser id replace the stored
                        // ones. limit becomes 2 when the detail URL contains "/view/private" after
                        // its first character, and 1 otherwise.
                        optionLimitResult = result;
                        if (result.getRetCode() == 0) {
                            if (!StringUtils.isEmpty(result.getData()
                                    .getDetailUrl())) {
                                detailUrl = result.getData().getDetailUrl();
                            }
                            if (!StringUtils.isEmpty(result.getData()
                                    .getAdUserid())) {
                                touguId = result.getData().getAdUserid();
                            }
                            if (!StringUtils.isEmpty(result.getData()
                                    .getDetailUrl())
                                    && result.getData().getDetailUrl()
                                            .indexOf("/view/private") > 0) {
                                limit = 2;
                            } else {
                                limit = 1;
                            }
                        }
                    }

                }, OptionLimitResult.class));
    }

    private void initInput() {
        // The bottom bar is the fake view shown while the true input is hidden, with a fixed
        // height of 50 dp.
        myInput = addMyInput(rootView,
                new MultiMediaBigInputLayout.FakeViewCallback() {

                    @Override
                    public View getShowView() {
                        return mBottomView;
                    }

                    @Override
                    public int getViewHeight() {
                        return CommonUtils.dipToPixels(
                                JianguDetailActivity.this, 50);
                    }
                });

        InsertMediaLayout.MediaType mediaType = null;
        List<InsertMediaLayout.MediaType> dataList = new ArrayList<InsertMediaLayout.MediaType>();
        // Only a logged-in adviser viewing their own opinion gets the four insert options;
        // everyone else gets only a stock option, and the more button opens stock selection. A
        // null touguId never matches the user id.
        if (UserManager.getInstance().isLogin()
                && UserManager.getInstance().isTougu()
                && UserManager.getInstance().getUserId().equals(touguId)) {
            mediaType = new InsertMediaLayout.MediaType(R.drawable.icon_wop_live, "直播");
            dataList.add(mediaType);
            mediaType = new InsertMediaLayout.MediaType(R.drawable.icon_wop_stock, "股票");
            dataList.add(mediaType);
            mediaType = new InsertMediaLayout.MediaType(R.drawable.icon_wop_opinion, "观点");
            dataList.add(mediaType);
            mediaType = new InsertMediaLayout.MediaType(R.drawable.icon_wop_others, "其他链接");
            dataList.add(mediaType);

            myInput.setMediaList(dataList);
        } else {
            mediaType = new InsertMediaLayout.MediaType(R.drawable.icon_opinion_stock, "股票");
            dataList.add(mediaType);

            myInput.setMediaList(dataList);
            myInput.setOnMoreClickListener(new MultiMediaBigInputLayout.OnMoreClickListener() {
                @Override
                public void onClick(View view) {
                    onSelectStock(myInput);
                }
            });
        }

        myInput.setOnSenderClickListener(new MultiMediaBigInputLayout.OnSenderClickListener() {
            @Override
            public void onSend(View view, EditText contentText,
                    Set<InsertDataBean> insertData) {
                // The editor text is first converted with getSenderText; empty content only shows
                // a toast.
                String content = HtmlUtils.getSenderText(contentText.getText());

                if (!StringUtils.isEmpty(content)) {
                    // Insert markers are replaced through the base class, and the character U+E40A
                    // is removed from the text before sending.
                    AbsBigInputWraper.SendableDataBean sendableDataBean = replaceSenderDataWithInsertDataBean(
                            content, insertData, null);
                    onSendAction(
                            sendableDataBean.getSendContent().replaceAll(
                                    "[\uE40A]", ""), sendableDataBean
                                    .getInsertContent());
                } else {
                    Toast.makeText(JianguDetailActivity.this, "请输入发送内容",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 查询点赞状态
     */
    private void getPriase(final String userId) {

        String url = String
                .format(ApiUrls4.OPINION_PRAISE2, opinionId, userId);
        HashMap map = new HashMap();

        send(new JsonRequest<PraiseResult>(0, url,
                map,
                new RequestHandlerListener<PraiseResult>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                    }

                    @Override
                    public void onSuccess(String json, PraiseResult result) {
                        if (result != null && myInput != null) {
                            Log.e(TAG, "praise data praise:"
                                    + result.isIfPraise() + " count:"
                                    + result.getLikeTotal() + " id:" + userId);
                            ImageView v = myInput.getZanView();
                            if (!result.isIfPraise()) {
                                v.setImageResource(R.drawable.zan_diduan);
                            } else {
                                v.setImageResource(R.drawable.zan_xia);
                            }
                            if (result.getLikeTotal() != 0) {
                                myInput.getZanNumView().setVisibility(View.VISIBLE);
                                myInput.getZanNumView().setText(
                                        result.getLikeTotal() + "");
                                myInput.postInvalidate();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String url, int errorCode,
                            String errorMsg, Object result) {
                        super.onFailure(url, errorCode, errorMsg, result);
                    }

                }, PraiseResult.class));
    }

    /**
     * Posts the praise with the opinion id as the "id" form field; the URL carries the opinion id
     * and the given user string. A ret of -1 means the user already praised it.
     */
    private void doPraiseUnLogin(String userId) {

        String url = String
                .format("http://www.portal.example/view/anyPrasie.jspa?viewid=%d&%s",
                        opinionId, userId);
        Map map = new HashMap();
        map.put("id", "" + opinionId);
        Log.e(TAG, url);
        send(new JsonRequest<PraiseResultBean>(1, url, map,
                new RequestHandlerListener<PraiseResultBean>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                    }

                    @Override
                    public void onSuccess(String json, PraiseResultBean result) {
                        if (result != null) {
                            if (result.getRet() == -1) {
                                showToast("您已经点过赞了");
                            } else {
                                if (myInput != null) {
                                    TextView num = myInput.getZanNumView();
                                    // The count parse comes before the icon change inside the try,
                                    // so the icon switches only when the current count text parses
                                    // as an integer.
                                    try {
                                        int count = Integer
                                                .parseInt(num.getText()
                                                        .toString());
                                        ImageView v = myInput.getZanView();
                                        v.setImageResource(R.drawable.zan_xia);
                                    } catch (Exception e) {
                                    }
                                }

                                Toast.makeText(JianguDetailActivity.this,
                                        "赞成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String url, int errorCode,
                            String errorMsg, Object result) {
                        Toast.makeText(JianguDetailActivity.this,
                                "点赞失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                }, PraiseResultBean.class));
    }

    /**
     * Same praise request as doPraiseUnLogin, built with the current user's id; on success it only
     * logs and shows a toast, without touching the icon.
     */
    private void doPraise() {

        String url = String.format(
                "http://www.portal.example/view/anyPrasie.jspa?viewid=%d&%s",
                opinionId, UserManager.getInstance().getUserId(), touguId);
        Log.e(TAG, url);
        Map map = new HashMap();
        map.put("id", "" + opinionId);
        send(new JsonRequest<PraiseResultBean>(1, url, map,
                new RequestHandlerListener<PraiseResultBean>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                    }

                    @Override
                    public void onSuccess(String json, PraiseResultBean result) {
                        if (result != null) {
                            if (result.getRet() == -1) {
                                showToast("您已经点过赞了");
                            } else {
                                Logger2.error(TAG, "点赞成功");
                                Toast.makeText(JianguDetailActivity.this,
                                        "赞成功", Toast.LENGTH_SHORT).show();

                            }
                        }
                    }

                    @Override
                    public void onFailure(String url, int errorCode,
                            String errorMsg, Object result) {
                        super.onFailure(url, errorCode, errorMsg, result);
                    }

                }, PraiseResultBean.class));
    }

    /**
     * Set by onSendAction and cleared by the next onChanged in its emotion branch, where it makes
     * the overlay close instead of resizing.
     */
    boolean mIsSendClick = false;

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int group = requestCode / 1000 * 1000;
        int key = requestCode % 1000;
        if (group == 3000) {
            mIsStockSel = true;
        } else {
            mIsStockSel = false;
        }
        // A comment result reloads page 1 of the comments and is the only case that skips the
        // super call.
        if (COMMENT_REQUEST_CODE == requestCode
                && 1101 == resultCode) {
            currPage = 1;
            getCommentList();
        } else {
            if (PRAISE_REQUEST_CODE == requestCode
                    && 1021 == resultCode) {
                // Restarts the screen with the same intent.
                finish();
                startActivity(this.getIntent());
            } else if (LARGESS_REQUEST_CODE == requestCode
                    && LARGESS_RESPONSE_CODE == resultCode) {
                showToast("已打赏");
                sendInfoToJs();
            } else if (LOGIN_REQUEST_CODE == requestCode
                    && 1021 == resultCode) {
                // Opens the report page saved by the link handler before it sent the user to log
                // in.
                if (mJuBaoUrl != null) {
                    WebViewActivity.gotoWebViewActivity(this, "举报", mJuBaoUrl);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Extracts the cookie value for the URL. For "a=1; TG_GUID=xyz; b=2" it cuts from the name to
     * "TG_GUID=xyz; b=2", finds ';' at 11, and returns the characters 8 to 11, "xyz". When the
     * cookie is missing it returns the name followed by "=".
     */
    private String getCookies(String url) {
        String str = CookieManager.getInstance().getCookie(url);
        Log.e(TAG, "str :" + str);
        if (str != null) {
            String trimStr = str.trim();
            int pos = trimStr.indexOf(COOKIES_UUID);
            if (0 <= pos) {
                trimStr = trimStr.substring(pos);
                int pos2 = trimStr.indexOf(";");
                if (pos2 > 0) {
                    mCookies = trimStr.substring(COOKIES_UUID.length() + 1,
                            pos2);
                    return mCookies;
                }
                mCookies = trimStr;
                return mCookies;
            }
        }

        return COOKIES_UUID + "=";
    }

    /**
     * Reads a query value whose key includes "=". For "...tgid=12&tgname=ab" and "tgid=" it cuts
     * to "tgid=12&tgname=ab", finds '&' at 7, and returns "12"; the last parameter runs to the end
     * of the string.
     */
    private String getParamFromLargess(String str, String param) {
        String trimStr = str.trim();
        int pos = trimStr.indexOf(param);
        if (0 <= pos) {
            trimStr = trimStr.substring(pos);
            int pos2 = trimStr.indexOf("&");
            if (pos2 > 0) {
                return trimStr.substring(param.length(), pos2);
            }
            return trimStr.substring(param.length());

        }
        return trimStr;
    }

    /**
     * Creates the single header WebView once. Caching is off so every load fetches the page again,
     * and JsInteration is exposed to page scripts as "control".
     */
    private JRJWebView getHeadView() {
        if (this.webView != null) {
            return this.webView;
        }
        this.webView = new JRJWebView(this);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.getSettings().setBlockNetworkLoads(false);
        this.webView.setWebViewClient(webViewClient);
        this.webView.addJavascriptInterface(new JsInteration(), "control");
        return this.webView;
    }

    private WebViewClient webViewClient = new WebViewClient() {
        private final String TOUGU_PAGE = "http://www.userdetail.com/";
        private final String ATTENTION_PAGE = "http://www.follow.com/";
        private final String LARGESS_PAGE = "http://www.portal.example/view/largess/";

        // The text after the last "&requestType=" is parsed as an int. A value of 3 marks the load
        // as tracked by limitAndLoadRequest and shows the loading view if it is hidden.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger2.error(TAG, "onPageStarted");
            int pos = url.lastIndexOf("&requestType=");
            if (pos > 0 && 3 == Integer.parseInt(url.substring(pos
                    + "&requestType=".length()))) {
                limitAndLoadRequest.setSuccess(true);
                if (loadVg.getVisibility() == View.GONE) {
                    showLoading(limitAndLoadRequest);
                }
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {

            Logger2.error(TAG, "onPageFinished");
            int pos = url.lastIndexOf("&requestType=");
            if (pos > 0 && 3 == (url != null ? Integer.parseInt(url
                    .substring(pos + "&requestType=".length())) : -1)) {
                hideLoading(limitAndLoadRequest);
            }
            // Every finished page load reloads the comments, keeping currPage only for load-more,
            // and closes the dialog opened in onLoad.
            if (!isLoadMore) {
                currPage = 1;
            }
            getCommentList();
            hideDialog(mRequest);
            if (mGetError) {
                mRight.setVisibility(View.GONE);
                mNetErrorView.setVisibility(View.VISIBLE);
            } else {
                mRight.setVisibility(View.VISIBLE);
            }
            // When any stock field is missing, the page is asked for the stock and the direction;
            // its answers arrive in JsInteration.toastMessage and toastRiseDrop.
            if (mStockMarket == null || mStockName == null || mStockCode == null) {
                webView.loadUrl("javascript:window.getStockCode()");
                webView.loadUrl("javascript:window.getRiseDrop()");
            }
        }

        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        // Always returns true, so the WebView never navigates by itself. Each link is handled
        // natively, and the first matching prefix or suffix in the order below wins.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger2.error(TAG, url);
            if (url.startsWith(TOUGU_PAGE)) {
                PointLogManager.getInstance().addPointLog("click_jgxq_tgzhy", "0");
                // The adviser id is taken from the URL tail only when the intent did not supply
                // one.
                if (touguId == null) {
                    touguId = url.substring(TOUGU_PAGE.length(), url.length());
                }
                AdviserNavigator.ToAdviserHome(JianguDetailActivity.this,
                        touguName, touguId);
            } else if (!StringUtils.isEmpty(url) && url.endsWith("jpg")
                    || url.endsWith("JPG") || url.endsWith("png")
                    || url.endsWith("PNG") || url.endsWith("gif")
                    || url.endsWith("GIF")) {
                Intent in = new Intent(JianguDetailActivity.this,
                        ImageViewerActivity.class);
                in.putExtra("BUNDLE_PARAM_FILEPATH", url);
                startActivity(in);
            } else if (!StringUtils.isEmpty(url)
                    && url.startsWith(LARGESS_PAGE)) {
                // Missing adviser id and name are taken from the tip link's tgid= and tgname=
                // parameters; the result comes back under LARGESS_REQUEST_CODE.
                if (touguId == null) {
                    touguId = getParamFromLargess(url, "tgid=");
                }
                if (touguName == null) {
                    touguName = getParamFromLargess(url, "tgname=");
                }
                Intent intent = new Intent();
                intent.setClass(JianguDetailActivity.this,
                        LargessActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("touguid", touguId);
                intent.putExtra("touguname", touguName);
                intent.putExtra("attentionid", opinionId);
                startActivityForResult(intent, LARGESS_REQUEST_CODE);
            } else if (url.startsWith("http://www.portal.example/view/v3Report.jspa")) {
                // Reporting requires a login. The URL is kept in mJuBaoUrl and opened in
                // onActivityResult after a successful login.
                if (UserManager.getInstance().isLogin()) {
                    WebViewActivity.gotoWebViewActivity(JianguDetailActivity.this, "举报", url);
                } else {
                    mJuBaoUrl = url;
                    Intent intent = new Intent(JianguDetailActivity.this, NewLoginActivity.class);
                    intent.putExtra("real", true);
                    startActivityForResult(intent, LOGIN_REQUEST_CODE);
                }
            } else if (url.startsWith(ATTENTION_PAGE)) {
                PointLogManager.getInstance().addPointLog("click_gdxqy_gztg", "0");
                if (UserManager.getInstance().isLogin()) {
                    if (touguId == null) {
                        touguId = url.substring(ATTENTION_PAGE.length(),
                                url.length());
                    }
                    doAttention(touguId);
                } else {
                    Intent intent = new Intent(getContext(),
                            NewLoginActivity.class);
                    startActivity(intent);
                }
            } else if (!StringUtils.isEmpty(url)
                    && (url.indexOf("virtual/passportLogin")) > 0) {
                // The return URL is saved so that refresh() can open it after the login broadcast.
                // A user who is already logged in reloads the link with the authenticated headers.
                if (!UserManager.getInstance().isLogin()) {
                    Bundle args = new Bundle();
                    mParamData = getReturnUrl(url);
                    Intent intent = new Intent(JianguDetailActivity.this,
                            NewLoginActivity.class);
                    intent.putExtra("real", true);
                    startActivityForResult(intent, LOGIN_REQUEST_CODE);
                } else {
                    view.loadUrl(url, RequestHeaders.getHeaders(true));
                }
            } else {
                if (url.startsWith("http://www.portal.example/account/adviser")) {
                    PointLogManager
                            .getInstance()
                            .addPointLog(
                                    "click_jgxq_tgzhy",
                                    "0");
                } else {
                    PointLogManager
                            .getInstance()
                            .addPointLog(
                                    "click_jgxq_xggp",
                                    "0");
                }

                // All other links are handed to HtmlUtils, which decides which screen or page to
                // open.
                HtmlUtils.ClickSpanBean clickSpanBean = HtmlUtils.getClickSpanBean(url);
                HtmlUtils.handleOnClick(getContext(), clickSpanBean);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            Logger2.error(TAG, "onReceivedError");
            // Uses the same requestType=3 parsing as onPageStarted to record the failure; only
            // failures of the main detail URL set mGetError.
            int pos = failingUrl.lastIndexOf("&requestType=");
            if (pos > 0 && 3 == Integer.parseInt(failingUrl.substring(pos
                    + "&requestType=".length()))) {
                limitAndLoadRequest.setSuccess(false);
            }
            if (failingUrl.startsWith(String
                    .format(DETAIL_WEB, opinionId))) {
                mGetError = true;
            }
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            // Any key event in the page resets the input panel. Returning false leaves the key to
            // the WebView.
            if (myInput != null) {
                myInput.resetInputView();
            }
            return false;
        }

    };

    /**
     * Standard dp-to-pixel conversion, truncated to int; for example 50 dp at density 2.0 gives
     * 100 px.
     */
    private int dipToPixels(Context context, int dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                (float) dipValue, metrics);
        return value;
    }

    /**
     * Sends the follow request for the given adviser id and the current user.
     */
    private void doAttention(String uid) {
        String url = String
                .format(ApiUrls3.ATTENTION, uid,
                        UserManager.getInstance().getUserId(), 1);
        send(new JsonRequest<TouguBaseResult>(
                0,
                url,
                new RequestHandlerListener<TouguBaseResult>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                    }

                    @Override
                    public void onSuccess(String json, TouguBaseResult result) {
                    }

                    @SuppressLint("ShowToast")
                    @Override
                    public void onFailure(String url, int errorCode,
                            String errorMsg, Object result) {
                        // A failure result with retCode 2 is treated as a completed follow: a
                        // toast appears and the page's follow callback runs. Every other failure
                        // goes to the default handler.
                        if (result != null && result instanceof TouguBaseResult) {
                            TouguBaseResult result2 = (TouguBaseResult) result;
                            if (result2.getRetCode() == 2) {
                                Toast.makeText(JianguDetailActivity.this,
                                        "关注成功", Toast.LENGTH_SHORT).show();
                                sendAttentionToJs();
                            } else {
                                super.onFailure(url, errorCode, errorMsg, result);
                            }
                        } else {
                            super.onFailure(url, errorCode, errorMsg, result);
                        }
                    }

                }, TouguBaseResult.class));
    }

    /**
     * Methods called by page scripts through the "control" name. They run off the UI thread, so UI
     * work is posted to uiHandler.
     */
    public class JsInteration {
        @JavascriptInterface
        public void toastMessage(String msg) {
            if (msg != null) {
                // Expects "code-market-name" with a market starting with "cn.", for example
                // "600000-cn.sh-Name". Any other shape, including a name containing '-', is
                // ignored. On success message 5 refreshes the watchlist state.
                String[] strs = msg.split("-");
                if (strs != null && strs.length == 3
                        && strs[1].startsWith("cn.")) {
                    mStockCode = strs[0];
                    mStockMarket = strs[1];
                    mStockName = strs[2];
                    uiHandler.sendEmptyMessage(5);
                }
            }

        }

        @JavascriptInterface
        public void toastRiseDrop(int isRise) {
            riseDrop = isRise;
        }

        @JavascriptInterface
        public void toastShareTitle(String title) {
            opTitle = title;
        }

    }

    /**
     * Opens the local stock dictionary database on every call and closes the cursor and database
     * in finally. Returns null for an empty code, for no rows, or for any exception.
     */
    public StockInfo2 getStockFromDb(String code) {
        StockInfo2 entity = null;
        if (!StringUtils.isEmpty(code)) {
            String stockSql = "SELECT * FROM dicTab WHERE stcode = ?";

            SQLiteDatabase selectStockDB = null;
            Cursor cursor = null;

            try {
                if (selectStockDB == null || !selectStockDB.isOpen()) {
                    selectStockDB = SQLiteDatabase.openOrCreateDatabase(getApplicationInfo().dataDir
                            + "/jrjstockdic.db", null);
                }
                cursor = selectStockDB.rawQuery(stockSql, new String[] { code });
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {

                        StockInfo2 stockEntry = new StockInfo2();

                        // A column is copied only when its index is above 0; stid and sttype are
                        // read without that check.
                        int marketID = cursor.getColumnIndex("marketid");
                        if (marketID > 0) {
                            stockEntry.setMarketID(cursor.getString(marketID));
                        }

                        int stockCode = cursor.getColumnIndex("stcode");
                        if (stockCode > 0) {
                            stockEntry.setStockCode(cursor.getString(stockCode));
                        }

                        int stockName = cursor.getColumnIndex("stname");
                        if (stockName > 0) {
                            stockEntry.setStockName(cursor.getString(stockName));
                        }

                        int stockPinying = cursor.getColumnIndex("stpy");
                        if (stockPinying > 0) {
                            stockEntry.setStockPinyin(cursor
                                    .getString(stockPinying));
                        }

                        stockEntry
                                .setStid(cursor.getString(cursor
                                        .getColumnIndex("stid")));

                        stockEntry.setType(cursor.getString(cursor
                                .getColumnIndex("sttype")));

                        // 同一代码有多条时，优先取非指数类型
                        if (entity == null) {
                            entity = stockEntry;
                        } else {
                            if (stockEntry.getType().equals("i")) {

                            } else {
                                entity = stockEntry;
                            }
                        }

                        cursor.moveToNext();
                    }

                }
            } catch (Exception e) {
                entity = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }

                if (selectStockDB != null) {
                    selectStockDB.close();
                    selectStockDB = null;
                }
            }
        }

        return entity;
    }

    @Override
    public void onDestroy() {
        // The page is removed from the list before destroy and the field is nulled so that
        // initLoad stops. Exceptions there are ignored so that receiver cleanup still runs.
        super.onDestroy();
        if (webView != null) {
            try {
                myListView.removeHeaderView(webView);
                webView.destroy();
                webView = null;
            } catch (Exception e) {
            }

        }
        if (mInnerReceiver != null) {
            unregisterReceiver(mInnerReceiver);
            mInnerReceiver = null;
        }
        // Only a receiver actually registered is unregistered, otherwise unregisterReceiver would
        // throw.
        if (myRefreshReceiver != null && mHasRegist) {
            unregisterReceiver(myRefreshReceiver);
            myRefreshReceiver = null;
            mHasRegist = false;
        }
        hideSoftInput();
    }

    /**
     * Runs on login and logout broadcasts and acts only with a saved return URL. The URL is
     * decoded as UTF-8, for example "a%2Fb" becomes "a/b". A plain URL loads in the header with
     * the authenticated headers; other kinds of link go to HtmlUtils.
     */
    private void refresh() {
        if (mParamData == null) {
            return;
        }
        if (webView != null && !StringUtils.isEmpty(mParamData)) {
            String url = "";
            try {
                url = URLDecoder.decode(mParamData, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HtmlUtils.ClickSpanBean clickSpanBean = HtmlUtils.getClickSpanBean(url);
            if (HtmlUtils.TypeClick.URL == clickSpanBean.type) {
                Map<String, String> mHashMap = RequestHeaders.getHeaders(true);
                webView.loadUrl(url, mHashMap);

            } else {
                HtmlUtils.handleOnClick(getContext(), clickSpanBean);
            }
        }
    }

    /**
     * Returns everything after the first "returnUrl=", still encoded and including any later
     * parameters, for example "abc&x=1" from "...?returnUrl=abc&x=1". Returns null when the marker
     * or the URL is missing.
     */
    private String getReturnUrl(String url) {
        String paramData = null;
        if (url != null) {
            int pos = url.indexOf("returnUrl=");
            if (pos >= 0) {
                paramData = url
                        .substring(pos + "returnUrl=".length());
            }
        }
        return paramData;
    }

    /**
     * 根据id获取评论在列表中的索引
     * 
     * @param commendId
     *            评论编号
     * @return 评论的索引
     */
    private int getIndexById(String commendId) {
        // Linear search by id over commentData, skipping null entries. Returns -1 for an empty id,
        // an empty list or no match.
        if (TextUtils.isEmpty(commendId)) {
            return -1;
        }
        if (commentData == null || commentData.size() == 0) {
            return -1;
        }
        for (int i = 0; i < commentData.size(); ++i) {
            if (commentData.get(i) != null) {
                if (commendId.equals((commentData.get(i)).getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 刷新评论数和无评论文字
     * 
     * @param action
     *            更新类型
     */
    private void updateTitleView(String action) {

        // The current count comes from the tag set by setTitleView, or 0 without one. "del" never
        // goes below 0 and "add" adds 1, so a tag of 0 with "del" stays 0 and 5 with "add" becomes
        // 6.
        if (mCommentNum != null) {
            int count = 0;
            if (mCommentNum.getTag() != null) {
                count = Integer.parseInt(mCommentNum.getTag() + "");
            }
            if ("del".equals(action)) {
                if (count - 1 < 0) {
                    count = 0;
                } else {
                    count = count - 1;
                }
            } else if ("add".equals(action)) {
                count = count + 1;
            }

            if (count == 0) {
                setTitleView(count);
                if (mNoCommon != null) {
                    mNoCommon.setVisibility(View.VISIBLE);
                }
            } else {
                setTitleView(count);
                if (mNoCommon != null) {
                    mNoCommon.setVisibility(View.GONE);
                }
            }
        }

    }

    private void registerReceiver() {

        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // this app reach it.
        if (myRefreshReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("JRJ_stock_comment_refresh");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(myRefreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(myRefreshReceiver, filter);
            }
            mHasRegist = true;
        }
    }

    /**
     * Copies the new support count and hit flag into the matching comment and redraws only that
     * row.
     */
    private void updatePraiseTv(PraiseCommentResult.PraiseCommentData praiseData) {
        int index = getIndexById(praiseData.getId());
        if (index != -1 && commentData.size() > index) {
            CommentItem commentItem = commentData.get(index);
            commentItem.setSupportNum(praiseData.getSupportNum());
            commentItem.setHit(praiseData.isHit());
            ViewUtils.updateListItem(myListView, myAdapter, index);
        }

    }

    /**
     * 评论广播
     */
    private BroadcastReceiver myRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 评论广播action
            if ("JRJ_stock_comment_refresh".equals(intent.getAction())) {
                // 要执行操作
                String action = intent.getStringExtra("opt");
                if ("del".equals(action)) {
                    DeleteCommentResult.DeleteCommentData deleteData = (DeleteCommentResult.DeleteCommentData) intent
                            .getSerializableExtra("mDeleteCommentData");
                    if (deleteData == null) {
                        return;
                    }
                    // An id equal to its root id is a top-level comment, which is removed locally
                    // and the count decremented. Deleting a reply instead scrolls to the headers
                    // and reloads the page and page 1 of the comments.
                    if (deleteData.getId().equals(deleteData.getReplyRootId())) {// 删除的是主级评论
                        int index = getIndexById(deleteData.getId());
                        if (index != -1 && commentData.size() > index) {
                            commentData.remove(index);
                            myAdapter.notifyDataSetChanged();
                            updateTitleView(action);
                        }
                    } else { // 删除的是子级回复评论
                        myAdapter.notifyDataSetChanged();
                        int index = myListView.getHeaderViewsCount() > 1 ? myListView
                                .getHeaderViewsCount() - 1
                                : 0;
                        myListView.setSelection(index);
                        currPage = 1;
                        isLoadMore = false;
                        onLoad();
                    }

                } else if ("praise".equals(action)) {
                    PraiseCommentResult.PraiseCommentData praiseData = (PraiseCommentResult.PraiseCommentData) intent
                            .getSerializableExtra("mPraiseCommentData");
                    if (praiseData != null) {
                        updatePraiseTv(praiseData);
                    }
                } else if ("add".equals(action)) {
                    CommentReplyItem replyItem = (CommentReplyItem) intent
                            .getSerializableExtra("mCommentReplyItem");
                    if (replyItem == null) {
                        return;
                    }
                    // A new reply is prepended to its root comment's reply list and the reply
                    // count goes up by 1; a reply whose root is not loaded is ignored.
                    int index = getIndexById(replyItem.getReplyRootId());
                    if (index != -1) {
                        if (commentData.get(index) != null) {
                            CommentItem mainData = commentData.get(index);
                            mainData.getReply().add(0, replyItem);
                            mainData.setReplyCount(mainData.getReplyCount() + 1);
                            myAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        }
    };

    /**
     * Row reuse relies on the recycled view's tag holding its CommentItemView. Rows are always
     * clickable and never show a delete button here.
     */
    class CommentAdapter<T> extends BaseListAdapter<T> {

        public CommentAdapter(Context context, List<T> objects) {
            super(context, objects);
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            CommentItemView itemView;
            if (contentView == null) {
                itemView = new CommentItemView(JianguDetailActivity.this);
                itemView.setCommentPresenter(mCommentPresenter);
                contentView = itemView.getItemView();
            } else {
                itemView = (CommentItemView) contentView.getTag();
            }
            itemView.setContentPanelClickable(true);
            itemView.setData((CommentItem) getItem(position));
            itemView.setDelBtnVisibility(View.GONE);
            return contentView;
        }
    }

    /**
     * View references that fillData binds the opinion author and content into.
     */
    class AttentionViewHolder {
        ImageView imageLimit;
        ImageView ivCertif;
        TextView opinionContent;
        TextView opinionTitle;
        TextView support;
        TextView time;
        TextView userCompany;
        ImageView userIcon;
        TextView userName;
        TextView userRole;
    }

}
