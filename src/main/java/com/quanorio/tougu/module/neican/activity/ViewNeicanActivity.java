/*
 * Shows the posts of one paid column, whose id arrives in the "neicanid" extra. getData requests
 * one page of ten posts. Its callback sends the parsed result through the updateUi Handler to
 * fillData, which fills the header views and adds posts to mNeicanItemLists, the list that
 * NeicanAdapter shows. Refresh and first load clear that list; load-more appends and sends the id
 * of the last item received as the cid cursor. If the response says the column was not bought, the
 * pay screen opens and the activity closes. Each row turns post HTML into styled text plus an
 * ImageAdapter grid, and a shared WebViewClient routes link clicks by URL pattern.
 */
package com.quanorio.tougu.module.neican.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.myviews.CircleImage;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.activity.FinacialWebViewActivity;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.activity.ViewImageActivity;
import com.quanorio.tougu.module.neican.jsonbean.XiangNeiCanResult;
import com.quanorio.tougu.module.userinfo.activity.BindMobileActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.presenter.IAskListPresenter;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.next.TimeUtil;
import com.quanorio.tougu.views.LinkMovementTextView;
import com.quanorio.tougu.views.SwipeRefreshLayout;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.AdviserNavigator;
import unnamed.BaseListAdapter;
import unnamed.ImageDownloader2;
import unnamed.ItouguUrls;
import unnamed.JsonRequest;
import unnamed.RequestHeaders;
import unnamed.UserManager;

/**
 * Pull-to-refresh and pull-to-load-more on the XListView come back through onRefresh and
 * onLoadMore. Both end in getData.
 */
public class ViewNeicanActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        XListView.IXListViewListener {


    ///////////////////////////////////////////////////////////////////////
    // View相关的对象

    XListView mListView;
    /**
     * Full-screen loading panel used only for the first load. After a failure it also acts as the
     * retry target, because its clicks reach onClick and then onLoad.
     */
    LinearLayout mLoad;

    /**
     * Empty-state image. It replaces the list when the first page returns no posts.
     */
    View mNoNeican;

    /**
     * Status code from the response tips. fillData chooses the validity text from it: 0 means
     * ended, 30 or 50 give "valid until", and 40 shows the begin date.
     */
    int mState;

    ImageView mLoadimg;
    TextView mLoadText;


    /**
     * Shared image loader for the avatar, the grid images and the card images. Each call passes a
     * default drawable for the loading and failure cases.
     */
    ImageDownloader2 mLoader;

    //
    TextView mTitle;
    TextView mName;
    TextView mTimelong;
    CircleImage mHead;

    /**
     * The 155 default is replaced in onCreate by a third of the screen width. Each row uses it as
     * the square size of a grid cell and as the height of one grid row.
     */
    int mImageWid = 155;

    /**
     * Built on the same ArrayList object as mNeicanItemLists, so clearing or adding to that list
     * shows up after notifyDataSetChanged.
     */
    private NeicanAdapter<XiangNeiCanResult.XiangNeicamListItem> mListAdapter;

    ///////////////////////////////////////////////////////////////////////////
    // 数据相关

    private final static int LIST_TYPE_REFRESH = 1;
    /**
     * Chooses what fillData and the request callbacks do. Refresh and first load clear the list,
     * while load-more appends. Only first load shows and hides the loading panel, and first-load
     * failures get no toast.
     */
    private final static int LIST_TYPE_LOADMORE = 2;
    private final static int LIST_TYPE_FIRSTLOAD = 3;

    /**
     * Paging cursor. It holds the id of the last item in the most recent non-empty page, and -1
     * before any such page. getData adds it as cid only when it is greater than 0.
     */
    private long requestPage = -1;

    /**
     * Data part of the last response that had a list. The header clicks read it, as do gotoPay and
     * setXiangImageLayout; it stays null until the first such response.
     */
    private XiangNeiCanResult.XiangNeicamList mTouguList;
    private ArrayList<XiangNeiCanResult.XiangNeicamListItem> mNeicanItemLists = new ArrayList<>();
    // 当前列表的数据需不需要从服务端时候请求更多数据
    private boolean canLoadMore = false;
    /**
     * Column id read from the launch intent in onCreate. getData puts it into the request URL.
     */
    String mNeicanId = "";


    /**
     * Used only to turn cleaned post text into a SpannableString in NeicanAdapter.
     */
    private IAskListPresenter mIAskListPresenter = new IAskListPresenter(this);


    /// 请求数据，UI更新
    private final static int UPDATE_WITH_NETWORK = 2;

    /**
     * Handler() with no looper binds to the thread that builds the activity, so fillData runs on
     * the main thread. In each message, arg1 carries the load type and obj carries the result.
     */
    private Handler updateUi = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_WITH_NETWORK:

                    fillData(msg.arg1, (XiangNeiCanResult) msg.obj);
                    break;
            }
        }

    };


    /**
     * UI更新控制
     */
    private Handler uiHandler = new Handler() {
        // fillData sends message 1 after appending, which causes a second adapter refresh from the
        // message queue.
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    mListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("专栏详情");
        // The id has to be read before any request, because getData formats it into the URL.
        mNeicanId = getIntent().getStringExtra("neicanid");
        setContentView(R.layout.fragment_xiangneican);

        mListView = (XListView) findViewById(R.id.neicanlist);
        mListView.getHeaderView().setBackgroundColor(0xfff5f5f5);
        mListView.setXListViewListener(this);
        // The footer stays hidden until fillData receives a non-empty page and turns
        // pull-to-load-more on.
        mListView.setFooterVisible(false);
        mListView.setFooterDividersEnabled(false);

        mListAdapter = new NeicanAdapter<>(this, mNeicanItemLists);
        mListView.setAdapter(mListAdapter);

        mLoad = (LinearLayout) findViewById(R.id.neicanload);

        mLoadimg = (ImageView) findViewById(R.id.neicanload_img);
        mLoadText = (TextView) findViewById(R.id.neicanload_text);
        // Clicks on the panel go to this activity's onClick, which calls onLoad and retries after
        // a failed first load.
        mLoad.setOnClickListener(this);

        mLoader = new ImageDownloader2(this);

        mTitle = (TextView) findViewById(R.id.neicantitle);
        mName = (TextView) findViewById(R.id.neicantouguname);
        mTimelong = (TextView) findViewById(R.id.neicantimelong);

        // Both the avatar and the name open the author's home page through onClick once data has
        // arrived.
        mHead = (CircleImage) findViewById(R.id.neicantouguimage);

        mHead.setOnClickListener(this);
        mName.setOnClickListener(this);

        mNoNeican = findViewById(R.id.noneicanimage);


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a screen 1080 px wide gives 1080/3 - 15 = 345 px per image cell.
        mImageWid = dm.widthPixels/3 - 15;
    }


    /**
     * super.onClick runs first so the base activity can handle its own views before the ids below
     * are matched.
     */
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.neicanload:
                // 加载数据的事件
                onLoad();
                break;
            case R.id.neicantouguimage:
            case R.id.neicantouguname:
                // Clicks that come before the first successful response are ignored, since
                // mTouguList is still null. A user without a name is ignored too.
                if (mTouguList != null) {
                    XiangNeiCanResult.NeicanUser user = mTouguList.getUser();

                    if (user != null) {
                        String userName = user.getUserName();
                        if (userName != null) {
                            AdviserNavigator.ToAdviserHome(getContext(), userName, user.getUserId());
                        }


                    }
                }
                break;


        }


    }


    /**
     * Called from the request's onStart for first loads only. It shows the panel with the frame
     * animation and a "loading" label.
     */
    private void showLoadingRequest() {

        mLoad.setVisibility(View.VISIBLE);
        mLoadimg.setBackgroundResource(R.anim.frame_loading);
        final AnimationDrawable anim = (AnimationDrawable) mLoadimg.getBackground();
        // The animation start is posted, so it runs on the UI thread after the background drawable
        // has been attached.
        mLoadimg.post(new Runnable(){

            @Override
            public void run() {
                anim.start();
            }});
        mLoadText.setText("加载中...");
        mLoadimg.setClickable(false);


    }

    /**
     * Called from onEnd for first loads. Success hides the panel. Failure leaves it visible with a
     * no-network icon and a retry prompt, and makes it clickable.
     */
    private void hideLoadingRequest(boolean success) {
        if (success) {
            mLoad.setVisibility(View.GONE);
        } else {
            mLoadimg.setBackgroundResource(R.drawable.icon_nonet);
            mLoadText.setText("网络连接异常，请点击屏幕重试");
            mLoad.setClickable(true);
        }

    }


    /**
     * If no posts are loaded yet, this starts a first load from the top, with no cursor. Otherwise
     * it only turns pull-to-load-more back on, and only if the last page had items.
     */
    protected void onLoad() {
        if (mNeicanItemLists.size() == 0) {
            getData(LIST_TYPE_FIRSTLOAD, -1);
        } else if (mListView != null && canLoadMore)
            mListView.setPullLoadEnable(true);
    }


    /**
     * The current cursor is sent either way. With an empty list the request is marked as a
     * refresh, so its result replaces the list instead of appending.
     */
    @Override
    public void onLoadMore() {
        if(mNeicanItemLists.isEmpty()) {
            getData(LIST_TYPE_REFRESH, requestPage);
        }
        else{
            getData(LIST_TYPE_LOADMORE, requestPage);
        }
    }


    /**
     * Passing -1 leaves out the cid, so the server returns the newest page. requestPage itself is
     * not reset here.
     */
    @Override
    public void onRefresh() {

        getData(LIST_TYPE_REFRESH, -1);

    }


    /**
     * 拉取一次新的数据
     */
    private void getData(final int loadType, long cid) {


        String uid = UserManager.getInstance().getUserId();
        // The URL template gets the column id, the current user id and a page size of 10. A cursor
        // of 8123 then adds "&cid=8123"; 0 or -1 adds nothing.
        String neicanUrl = String.format(ItouguUrls.XIANGNEICAN, mNeicanId, uid, 10);
        if (cid > 0) {
            neicanUrl += ("&cid=" + cid);
        }
        // The request is built with method code 0, and the body is parsed into
        // XiangNeiCanResult.class before onSuccess is called.
        JsonRequest<XiangNeiCanResult> request = new JsonRequest<XiangNeiCanResult>(0,
                neicanUrl, new RequestHandlerListener<XiangNeiCanResult>(getContext()) {

            @Override
            public void onFailure(String url, int statusCode, String error, Object errorResponse) {
                super.onFailure(url, statusCode, error, errorResponse);

                // First-load failures are shown by the loading panel in onEnd. Other failures show
                // the error text as a toast when it is not empty.
                if (LIST_TYPE_FIRSTLOAD != loadType && !StringUtils.isEmpty(error)) {
                    Toast.makeText(ViewNeicanActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);

                if (LIST_TYPE_FIRSTLOAD == loadType) {

                    showLoadingRequest();
                }
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);


                // Refresh stops the header spinner. Every other type, first load included, stops
                // the footer.
                if (loadType == LIST_TYPE_REFRESH) {
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }

                if (LIST_TYPE_FIRSTLOAD == loadType) {
                    hideLoading(request);
                    // A null request, or one that did not succeed, counts as a failure and leaves
                    // the retry panel showing.
                    hideLoadingRequest(request == null || !request.isSuccess() ? false : true);
                }


            }

            @Override
            public void onSuccess(String url, XiangNeiCanResult result) {
                // Stores the time under the MYNEICAN key and shows it in the list header. The
                // result then goes to fillData through updateUi, with the load type in arg1.
                if (result instanceof XiangNeiCanResult) {
                    XiangNeiCanResult neiCanResult = result;
                    saveRefreshTime(ItouguUrls.MYNEICAN);
                    mListView.setRefreshTime(getRefreshTime(ItouguUrls.MYNEICAN));
                    Message msgRequest = updateUi.obtainMessage(UPDATE_WITH_NETWORK);
                    msgRequest.obj = neiCanResult;
                    msgRequest.arg1 = loadType;
                    updateUi.sendMessage(msgRequest);

                }
            }
        }, XiangNeiCanResult.class);

        this.send(request);
    }


    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting 1 indexes the array;
     * for example a Wednesday gives 4, then index 3, then "星期三". Values below 0 are clamped to
     * index 0.
     */
    public String getWeekOfDate(Date dt) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }


    /**
     * 填充数据，并且根据数据量，来控制视图的显示
     *
     * @param loadType
     * @param result
     */
    private synchronized void fillData(int loadType, XiangNeiCanResult result) {
        if (loadType == LIST_TYPE_REFRESH || LIST_TYPE_FIRSTLOAD == loadType) {
            mNeicanItemLists.clear();
            mListAdapter.notifyDataSetChanged();
        }

        // Every level of the response is checked for null; if any level is missing, the list stays
        // cleared for refresh and first load and no other view is touched.
        if (result != null) {
            if (result.getData() != null) {
                if (result.getData().getList() != null) {
                    mTouguList = result.getData();
                    if (mTouguList.getTips() != null) {
                        if (mTouguList.getTips().getTitle() != null) {
                            mTitle.setText(mTouguList.getTips().getTitle());
                            mState = mTouguList.getTips().getStatus();
                            // End and begin times are epoch values that TimeUtil formats as
                            // yyyy-MM-dd. The weekday name is appended right after the date with
                            // no separator.
                            long touguTimeLong = mTouguList.getTips().getDateEndtime();
                            String timelong = TimeUtil.formatTimeStr(touguTimeLong, "yyyy-MM-dd");
                            String week = getWeekOfDate(new Date(touguTimeLong));
                            if (mState == 0) {
                                mTimelong.setText(timelong + week + "已结束");
                            } else if (mState == 50 || mState == 30) {
                                mTimelong.setText("有效期至" + timelong + week);
                            } else if (mState == 40) {
                                touguTimeLong = mTouguList.getTips().getDateBegintime();
                                timelong = TimeUtil.formatTimeStr(touguTimeLong, "yyyy-MM-dd");
                                mTimelong.setText(timelong + week + "开始更新");
                                if(result.getData().getList().size() < 0) {
                                    mNoNeican.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                    return;
                                }
                            }

                        }
                    }


                    // Appends the page. For refresh and first load the list was cleared above, so
                    // the page replaces the old content.
                    mNeicanItemLists.addAll(result.getData().getList());

                    mListAdapter.notifyDataSetChanged();

                    // The direct notify above refreshes at once, and this message refreshes once
                    // more from the message queue.
                    uiHandler.sendEmptyMessage(1);
                    if (mTouguList.getUser() != null) {
                        if (mTouguList.getUser().getUserName() != null) {
                            mName.setText(mTouguList.getUser().getUserName());

                        }
                        if (mTouguList.getUser().getHeadImage() != null) {
                            // The default head drawable is given for both the loading and the
                            // failure case.
                            mLoader.downLoadImage(mTouguList.getUser().getHeadImage(), mHead, R.drawable.head_default, R.drawable.head_default);

                        }

                    }


                    // When the tips say the column was not bought, the pay screen is opened when
                    // the user is present and this activity finishes, so the list is never shown
                    // to a non-buyer.
                    if (mTouguList.getTips() != null && !mTouguList.getTips().isBuy()) {
                        if (mTouguList.getUser() != null) {
                            // gotoPay reads user fields, so it only runs when the user is present.
                            // The activity finishes whether or not the pay screen was opened.
                            gotoPay(mTouguList);
                        }
                        ViewNeicanActivity.this.finish();
                    } else {
                        mListView.setVisibility(View.VISIBLE);

                        // An empty page before any cursor exists means the column has no posts, so
                        // the empty-state image replaces the list.
                        if (requestPage == -1 && result.getData().getList().size() == 0) {


                            mListView.setVisibility(View.GONE);
                            mNoNeican.setVisibility(View.VISIBLE);

                        } else {

                            // Worked example: a page of 10 items whose last id is 8123 sets
                            // requestPage to 8123 and turns load-more on. An empty page turns
                            // load-more off, and onLoad will not turn it back on.
                            if (result.getData().getList().size() < 1) {
                                mListView.setPullLoadEnable(false);
                                canLoadMore = false;
                            } else {
                                int size = result.getData().getList().size();
                                long id = result.getData().getList().get(size - 1).getId();
                                requestPage = id;

                                mListView.setPullLoadEnable(true);
                                canLoadMore = true;
                            }


                            // After a load-more that returns nothing, the list stays visible as
                            // long as earlier posts remain.
                            if(mNeicanItemLists.isEmpty()){
                                mListView.setVisibility(View.GONE);
                            }else{
                                mListView.setVisibility(View.VISIBLE);
                            }


                        }
                    }


                }

            }

        }
    }


    /**
     * Copies the column's tips and author fields into extras for NeicanPayActivity. The caller
     * must make sure both getUser() and getTips() are non-null.
     */
    private void gotoPay(XiangNeiCanResult.XiangNeicamList tive) {
        Intent intent = new Intent();
        intent.setClass(getContext(), NeicanPayActivity.class);
        intent.putExtra("type", tive.getUser().getType());
        intent.putExtra("imgurl", tive.getTips().getImg());
        intent.putExtra("title", tive.getTips().getTitle());
        intent.putExtra("dingnum", tive.getTips().getPurchaseamount());
        intent.putExtra("dingnumstr", tive.getTips().getPurchaseamountStr());
        intent.putExtra("state", tive.getTips().getStatus());
        intent.putExtra("timestart", tive.getTips().getDateBegintime());
        intent.putExtra("timeend", tive.getTips().getDateEndtime());
        intent.putExtra("content", tive.getTips().getTdesc());
        intent.putExtra("ding", tive.getTips().getYuanPrice());
        intent.putExtra("qian", tive.getTips().getYuanSignprice());
        intent.putExtra("qianyue", tive.getSignStatus());
        intent.putExtra("neicanid", tive.getTips().getId());
        // The user id is concatenated with "" so it is stored as a String extra.
        intent.putExtra("touguid", tive.getUser().getUserId() + "");
        intent.putExtra("name", tive.getUser().getUserName());
        intent.putExtra("touguimage", tive.getUser().getHeadImage());

        // The same key was already put above with the same value, so this put changes nothing.
        intent.putExtra("dingnumstr", tive.getTips().getPurchaseamountStr());
        intent.putExtra("suittypeStr", tive.getTips().suittypeStr);

        startActivity(intent);


    }

    /**
     * Fills a column-card layout inside the given view with author and column details. It returns
     * early when tips or user is null, and it reads mTouguList for the sign status, so mTouguList
     * must already be set.
     */
    private void setXiangImageLayout(View xiang, XiangNeiCanResult.NeicanTips tips, XiangNeiCanResult.NeicanUser user) {
        if (tips == null || user == null) return;

        CircleImage imagev = (CircleImage) xiang.findViewById(R.id.neicantouguimage);
        TextView namev = (TextView) xiang.findViewById(R.id.neicantouguname);
        ImageView signv = (ImageView) xiang.findViewById(R.id.tougusignv);
        TextView zhiwu = (TextView) xiang.findViewById(R.id.neicanname);

        ImageView neicanimage = (ImageView) xiang.findViewById(R.id.touguneicanimage);
        TextView neicanname = (TextView) xiang.findViewById(R.id.touguneicanname);
        TextView neicannum = (TextView) xiang.findViewById(R.id.touguneicannum);
        TextView neicantime = (TextView) xiang.findViewById(R.id.touguneicanlong);
        TextView neicanstate = (TextView) xiang.findViewById(R.id.touguneicanstate);
        TextView neicancontent = (TextView) xiang.findViewById(R.id.touguneicancontent);

        TextView dingyuejia = (TextView) xiang.findViewById(R.id.dingyuejia);
        TextView qianyuejia = (TextView) xiang.findViewById(R.id.qianyuejia);


        if (user.getUserName() != null) {
            namev.setText(user.getUserName());
        }
        if (user.getHeadImage() != null) {
            mLoader.downLoadImage(user.getHeadImage(), imagev, R.drawable.head_default, R.drawable.head_default);

        }
        // The badge is only made visible here, never hidden, so a reused view keeps whatever
        // visibility it already had.
        if (user.getSignV() > 0) {
            signv.setVisibility(View.VISIBLE);
        }
        if (user.getPosition() != null) {
            zhiwu.setText(user.getPosition());

        }

        if (tips.getTitle() != null) {
            neicanname.setText(StringUtils.replaceAllDoubleQuotationMarks(tips.getTitle()));

        }
        if (tips.getImg() != null) {
            mLoader.downLoadImage(tips.getImg(), neicanimage, R.drawable.neicandefault, R.drawable.neicandefault);
        }
        String num = "<font color='0x333333'><b>" + tips.getPurchaseamount() + "</b></font><font color='0x888888'><b>人订阅</b></font>";
        neicannum.setText(num);
        // The validity range is shown only when both times are positive. It uses the format
        // year年month月day日 and joins the two dates with "-".
        if (tips.getDateBegintime() > 0 && tips.getDateEndtime() > 0) {
            String begin = TimeUtil.formatTimeStr(tips.getDateBegintime(), "yyyy年MM月dd日");
            String end = TimeUtil.formatTimeStr(tips.getDateEndtime(), "yyyy年MM月dd日");

            String time = begin + "-" + end;
            time = "<font color='0x888888'><b>有效期：</b></font><font color='0x333333'><b>" + time + "</b></font>";
            neicantime.setText(Html.fromHtml(time));

        }

        // intToStatus also sets the label's background color. Unknown codes return null, and the
        // label keeps its old text.
        String state = intToStatus(neicanstate, tips.getStatus());
        if (state != null) {
            neicanstate.setText(state);
        }
        if (tips.getTdesc() != null) {
            neicancontent.setText(tips.getTdesc());

        }

        // Sign statuses 0 and 2 get one pair of button colors and 1 gets another. Any other status
        // leaves both buttons untouched.
        switch (mTouguList.getSignStatus()) {
            case 0:
            case 2:
                dingyuejia.setBackgroundColor(0xffff0000);
                qianyuejia.setBackgroundColor(0xff0000ff);
                dingyuejia.setText("¥" + tips.getYuanPrice() + "订阅");
                qianyuejia.setText("¥" + tips.getYuanSignprice() + "签约订阅");
                break;

            case 1:
                dingyuejia.setBackgroundColor(0x888888);
                qianyuejia.setBackgroundColor(0x0000ff);
                dingyuejia.setText("¥" + tips.getYuanPrice() + "订阅");
                qianyuejia.setText("¥" + tips.getYuanSignprice() + "签约订阅");
                break;

            default:
                break;
        }


    }


    /**
     * Maps a column status code to its label and, as a side effect, colors the given view. For
     * example 40 gives "预售中" on 0xff334455, and any code without a case returns null with no color
     * change.
     */
    private String intToStatus(TextView name, int state) {
        String strstate = null;
        switch (state) {
            case -10:
                strstate = "投顾删除";
                name.setBackgroundColor(0xff808080);
                break;
            case 0:
                strstate = "已结束";
                name.setBackgroundColor(0xfff5f5f5);
                break;
            case 10:
                strstate = "被驳回";
                name.setBackgroundColor(0xffff0000);
                break;
            case 20:
                strstate = "待审核";
                name.setBackgroundColor(0xff00ff00);
                break;
            case 30:
                strstate = "已停售";
                name.setBackgroundColor(0xff112233);
                break;
            case 40:
                strstate = "预售中";
                name.setBackgroundColor(0xff334455);
                break;
            case 50:
                strstate = "更新中";
                name.setBackgroundColor(0xfffd8015);
                break;
        }

        return strstate;

    }


    /**
     * Feeds a post's image URLs to the grid. getItem returns the position rather than the URL.
     */
    public class ImageAdapter extends BaseAdapter {
        ArrayList<String> mList;

        public ImageAdapter(ArrayList<String> l) {
            mList = l;
        }


        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ImageView imageView;
            if (convertView == null) {
                // 没有可复用的视图时新建一个图片视图
                imageView = new ImageView(getContext());
                // A single image keeps its own size. With two or more, each cell is a square of
                // mImageWid pixels, which matches the row height used for the grid.
                if (getCount() > 1) {
                    imageView.setLayoutParams(new AbsListView.LayoutParams(mImageWid, mImageWid));
                } else {
                    imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
                }
                imageView.setAdjustViewBounds(true);

                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding(8, 8, 8, 8);
            } else {
                imageView = (ImageView) convertView;
            }

            // Runs on every bind, including reused views, so a recycled cell always gets the URL
            // for its current position.
            mLoader.downLoadImage(mList.get(position), imageView, R.drawable.neicandefault, R.drawable.neicandefault);

            // The listener is set on each bind so that it uses this position's URL, and the viewer
            // receives it in the "imageurl" extra.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(ViewNeicanActivity.this, ViewImageActivity.class);
                    intent.putExtra("imageurl", mList.get(position));
                    ViewNeicanActivity.this.startActivity(intent);
                }
            });
            return imageView;
        }

    }


    /**
     * Keeps its own reference to the list it was given, which is the activity's mNeicanItemLists,
     * so getView reads the live contents.
     */
    public class NeicanAdapter<T> extends BaseListAdapter<T> {
        List<T> mList;

        public NeicanAdapter(Context context, List<T> objects) {
            super(context, objects);
            mList = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder comes from BaseListAdapter for the xiangneicanlist layout. A new row has
            // its view stored along with its tag.
            ViewHolder holder = BaseListAdapter.ViewHolder.getInstance(context, convertView, parent, R.layout.xiangneicanlist);

            if (convertView == null) {
                convertView = holder.getView();
                convertView.setTag(holder);
            }

            View root = holder.getView(R.id.xiangroot);
            TextView time = (TextView) holder.getView(R.id.xiangneicantime);
            WebView webContent = (WebView) holder.getView(R.id.xiangneicantext);

            LinkMovementTextView content = (LinkMovementTextView) holder.getView(R.id.xiangneicancontent);
            GridView gridViewForScrollView = (GridView) holder.getView(R.id.xiangneicangrid);

            // The time label is made non-interactive so that touches pass through it to the row.
            time.setClickable(false);
            time.setEnabled(false);
            time.setFocusable(false);

            // The row WebView is set up again on each bind: no caching, white background, and the
            // activity's shared webViewClient.
            webContent.setClickable(false);
            webContent.setFocusableInTouchMode(false);
            webContent.setWillNotCacheDrawing(true);
            webContent.setDrawingCacheEnabled(false);
            webContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webContent.setBackgroundColor(0xffffffff);
            webContent.setWebViewClient(webViewClient);


            // The cast is safe only because this adapter is built with XiangNeicamListItem
            // elements.
            XiangNeiCanResult.XiangNeicamListItem item = (XiangNeiCanResult.XiangNeicamListItem) mList.get(position);
            if (item != null) {
                root.setBackgroundColor(0xffffffff);
                time.setBackgroundColor(0xffffffff);
                gridViewForScrollView.setBackgroundColor(0xffffffff);
                root.setDrawingCacheBackgroundColor(0xffffffff);


                if (item.getContent() != null) {
                    // Image URLs are pulled out before the tags are stripped, so the grid can show
                    // the pictures the text no longer has.
                    ArrayList<String> imglinks = HtmlUtils.parseImgTag(item.getContent());
                    // Line breaks from <br> and </p> become CRLF so the stripped plain text keeps
                    // its paragraph breaks.
                    String replace = item.getContent().replaceAll("<br>", "\r\n");
                    replace = replace.replaceAll("</p>", "\r\n</p>");

                    content.setMovementMethod(LinkMovementMethod.getInstance());
                    String clear = HtmlUtils.clearImageTag(replace);
                    clear = clear.replaceAll("&nbsp;", " ");
                    SpannableString span = mIAskListPresenter.handleAskStr(clear);
                    if (span != null) {
                        content.setText(span);
                    }
                    // 解决blocks block drawing cache bitmap with format 1
                    content.setBackgroundColor(0xffffffff);

                    // 如果发现是4个图片，那么就直接设置两列
                    gridViewForScrollView.setVisibility(View.VISIBLE);
                    // The grid gets a fixed height because it sits inside a list row. Four images
                    // use 2 columns and 2 rows; other counts use up to 3 columns and ceil(n/3)
                    // rows. For example, 5 images give 3 columns and 5/3+1 = 2 rows, so the height
                    // is 2*mImageWid, and 0 images give a height of 0.
                    ViewGroup.LayoutParams params = gridViewForScrollView.getLayoutParams();
                    int dodo = mImageWid;
                    if (imglinks != null) {
                        if (imglinks.size() == 4) {
                            gridViewForScrollView.setNumColumns(2);
                            dodo = mImageWid * 2;
                        } else {
                            gridViewForScrollView.setNumColumns(imglinks.size() > 3 ? 3 : imglinks.size());
                            if (imglinks.size() % 3 == 0) {
                                dodo = mImageWid * (imglinks.size() / 3);
                            } else {
                                dodo = mImageWid * (imglinks.size() / 3 + 1);

                            }
                        }
                        params.height = dodo;
                        gridViewForScrollView.setLayoutParams(params);
                        gridViewForScrollView.setAdapter(new ImageAdapter(imglinks));
                    } else {
                        gridViewForScrollView.setVisibility(View.GONE);
                    }
                } else {
                    // A post with no content clears any text left over from a recycled row.
                    content.setText("");
                }


                time.setEnabled(false);
                if (item.getStrCtime() != null) {

                    time.setText(item.getStrCtime());
                }
                if (item.getContent() != null) {

                }
                // The tag is set again so a recycled view always carries this row's holder.
                convertView.setTag(holder);
            }
            return convertView;
        }
    }

    /**
     * html 加载的js事件时间处理
     */
    WebViewClient webViewClient = new WebViewClient() {


        // Routes each link clicked in the row WebView. The app scheme goes to MainActivity's
        // intent handler, and a financial path opens a fixed in-app page. The login path asks for
        // login or mobile binding first, and finance-domain .apk links go to the system viewer.
        // Everything else is sorted by HtmlUtils. Returning true means the WebView never navigates
        // by itself; only the explicit loadUrl calls load pages.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!StringUtils.isEmpty(url) && url.startsWith("jrjnews://tougu")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                MainActivity.dealBrowserIntent(getContext(), intent);
            } else if (!StringUtils.isEmpty(url) && url.indexOf("advisor.finance.example/ylb/tx.jspa") > 0) {

                FinacialWebViewActivity.gotoWebViewActivity(getContext(), "盈利宝理财", "https://8.finance.example/m/app?ylbcode=23C5485G6");

            } else if (!StringUtils.isEmpty(url) && url.indexOf("virtual/passportLogin") > 0) {
                if (!UserManager.getInstance().isLogin()) {
                    Intent in = new Intent(getContext(), NewLoginActivity.class);
                    startActivity(in);
                } else {
                    // A logged-in user whose account flag is "1" goes to mobile binding first.
                    // Only then is the page loaded with the logged-in request headers.
                    if (UserManager.getInstance().isLogin() && UserManager.getInstance().getIsNeedComplete().equals("1")) {
                        BindMobileActivity.gotoBindMobileActivity(ViewNeicanActivity.this);
                    } else {
                        view.loadUrl(url, RequestHeaders.getHeaders(true));
                    }
                }
            } else if (!StringUtils.isEmpty(url) && url.endsWith(".apk") && url.contains("finance.example")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                ViewNeicanActivity.this.startActivity(intent);
            } else {
                // Other URLs are classified by HtmlUtils. Plain web links load in place with
                // headers, and every other type is handed to HtmlUtils.handleOnClick.
                HtmlUtils.ClickSpanBean spanBean = HtmlUtils.getClickSpanBean(url);
                if (HtmlUtils.TypeClick.URL == spanBean.type) {
                    view.loadUrl(url, RequestHeaders.getHeaders(true));
                } else {
                    HtmlUtils.handleOnClick(getContext(), spanBean);
                }
            }
            return true;

        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Any SSL error cancels that load instead of continuing.
            handler.cancel();
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The loaded page's title replaces the activity title, and an empty string is used
            // when the page has no title.
            String title = view.getTitle();
            if (title == null) {
                title = "";
            }
            setTitle(title);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

    };






    /**
     * Starts this screen for one column. The id goes into the "neicanid" extra, which onCreate
     * reads into mNeicanId.
     */
    public static void goToNeicanActivity(Context context, String id) {

        Intent intent = new Intent(context, ViewNeicanActivity.class);
        intent.putExtra("neicanid", id);
        context.startActivity(intent);
    }
}
