/*
 * Builds the shared shell for comment screens. onCreate inflates the comment layout, then runs
 * getIntentData, initPresenter and initView in that order, so subclasses can read extras before
 * building a presenter and can have both ready when they wire views. initView finds the error
 * view, the list and the bottom bar, and inflates one of two fake input bars. Taps on that bar
 * pass the presenter's login check before a CommentInputPopup opens. The popup's callback keeps
 * the draft in fakeInputTv and sends through addComment. Stock picks come back in onActivityResult
 * and are inserted into that draft as linked text.
 */
package com.quanorio.tougu.module.comment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.comment.CommentUtil;
import com.quanorio.tougu.module.comment.presenter.BaseCommentPresenter;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.HashSet;
import java.util.Set;

import unnamed.CommentInputPopup;
import unnamed.ImageDownloader2;
import unnamed.InsertDataBean;
import unnamed.PointLogManager;
import unnamed.ShareManager2;
import unnamed.StockInfo2;

/**
 * The activity is the list's pull listener and the click listener for the bar's views, so onClick
 * below handles both bar variants by view id; super.onClick runs first for every click.
 */
public class BaseCommentActivity extends BaseActivity implements XListView.IXListViewListener {


    /**
     * Stays 0 unless a subclass's getIntentData sets it; that runs before initPresenter, so the
     * presenter can be built from it.
     */
    public int bizType = 0;

    public String appItemId;

    public ShareManager2 openShare;

    /**
     * One-based number of the last page shown: refresh resets it to 1 and load-more asks for
     * curPage + 1, with PAGE_SIZE replies requested per page.
     */
    public int curPage = 1;
    protected int PAGE_SIZE = 20;

    /**
     * 底部操作栏
     **/
    public View bottomLayout;

    protected LinearLayout fakeInputPanel;

    protected ImageDownloader2 imageLoader;


    /**
     * 表态数
     */
    public TextView zannumTv;

    /**
     * 评论数
     */
    protected TextView msgnumTv;


    /**
     * 表态图标
     */
    public ImageView zanimgIv;

    /**
     * 错误视图
     */
    public View mNetErrorView;
    /**
     * 数据list
     */
    public XListView listView;
    /**
     * Holds the draft shared with every popup: its text seeds each new CommentInputPopup,
     * onTextUpdate writes changes back, and its tag carries a cursor position for a stock insert.
     */
    protected TextView fakeInputTv;

    /**
     * 是否显示错误视图
     */
    public boolean isShowErrorView = true;
    /**
     * 请求是否显示加载形象
     */
    protected boolean isShowLoading = true;
    /**
     * 插入的股票对象集合
     */
    protected Set<InsertDataBean> insertStockSet = new HashSet<InsertDataBean>();

    /**
     * Null until a subclass's initPresenter assigns it; while it is null, the bar's reply, emoji
     * and stock taps do nothing.
     */
    public BaseCommentPresenter mCommentPresenter;

    protected CommentInputPopup mCommentInputDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_detail);

        imageLoader = new ImageDownloader2(getContext());


        // Order matters: extras must be read before initPresenter builds the presenter from them,
        // and initView runs last so views can be handed the presenter.
        getIntentData();

        initPresenter();

        initView();

    }

    public void getIntentData() {

    }

    public void initView() {
        mNetErrorView = findViewById(R.id.nocontentimage);
        mNetErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning isShowLoading back on makes the retry show the loading indicator,
                // because each request clears the flag once it is sent.
                isShowLoading = true;
                onLoad();
            }
        });

        listView = (XListView) findViewById(R.id.listView);
        listView.setXListViewListener(this);


        bottomLayout = findViewById(R.id.bottom_layout);
        fakeInputPanel = (LinearLayout) findViewById(R.id.comment_fakeinput_panel);

        initBottomLayout();
    }

    /**
     * A value of 1 selects the bar with message, praise and share controls; any other value,
     * including this default 0, selects the plain bar with emoji and stock buttons.
     */
    public int getBottomFakeInputType() {
        return 0;
    }

    protected void initBottomLayout() {
        View inputView;
        if (getBottomFakeInputType() == 1) {
            inputView = LayoutInflater.from(this).inflate(R.layout.comment_input_panel2, null);

            fakeInputTv = (TextView) inputView.findViewById(R.id.tv_reply);
            msgnumTv = (TextView) inputView.findViewById(R.id.msgnum);
            zannumTv = (TextView) inputView.findViewById(R.id.zannum);
            zanimgIv = (ImageView) inputView.findViewById(R.id.zanimg);

            // EDITABLE makes getEditableText return a buffer, which onActivityResult needs in
            // order to insert a stock link into the draft.
            fakeInputTv.setText("", TextView.BufferType.EDITABLE);

            inputView.findViewById(R.id.vgmsg).setOnClickListener(this);
            inputView.findViewById(R.id.vgzan).setOnClickListener(this);
            inputView.findViewById(R.id.share_lo).setOnClickListener(this);
            fakeInputTv.setOnClickListener(this);
            inputView.setOnClickListener(this);

        } else {
            inputView = LayoutInflater.from(this).inflate(R.layout.comment_input_panel1, null);

            fakeInputTv = (TextView) inputView.findViewById(R.id.tv_reply);
            fakeInputTv.setText("", TextView.BufferType.EDITABLE);

            inputView.findViewById(R.id.iv_biaoqing).setOnClickListener(this);
            inputView.findViewById(R.id.iv_gupiao).setOnClickListener(this);
            fakeInputTv.setOnClickListener(this);
            inputView.setOnClickListener(this);

        }

        fakeInputPanel.addView(inputView);
    }

    public void initPresenter() {
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                hideSoftInput();
                finish();
                break;
            case R.id.vgmsg:
                PointLogManager.getInstance().addPointLog("click_gdxqy_pl");
                // Scrolls to the last header view, clamped at 0: with 3 headers it selects
                // position 2; with 1 or 0 headers it selects 0.
                int headerPosition = listView.getHeaderViewsCount() - 1 > 0 ? listView.getHeaderViewsCount() - 1 : 0;
                listView.setSelection(headerPosition);
                break;
            case R.id.vgzan:
                doPraise();
                break;
            case R.id.iv_biaoqing:
                if (mCommentPresenter != null) {
                    // The popup opens only when doLogin returns false, here with type 1; the stock
                    // and reply cases below apply the same check.
                    boolean loginStatus = mCommentPresenter.doLogin();
                    if (!loginStatus) {
                        showCommentRealInputDialog(1);
                    }
                }

                break;
            case R.id.iv_gupiao:
                if (mCommentPresenter != null) {
                    boolean loginStatus = mCommentPresenter.doLogin();
                    if (!loginStatus) {
                        fakeInputTv.setTag(null);
                        CommentUtil.getSelectStock(this);
                    }
                }

                break;
            case R.id.tv_reply:
                if (mCommentPresenter != null) {
                    boolean loginStatus = mCommentPresenter.doLogin();
                    if (!loginStatus) {
                        showCommentRealInputDialog(0);
                    }
                }

                break;
            case R.id.share_lo:
                PointLogManager.getInstance().addPointLog("click_gd_fx", "0");
                doShare();
                break;
            default:
                break;
        }
    }

    protected void showCommentRealInputDialog(int type) {
        showCommentRealInputDialog(type, "");
    }

    protected void showCommentRealInputDialog(int type, String inputHint) {
        showCommentRealInputDialog(type, mDialogCallBack, inputHint);
    }

    protected void showCommentRealInputDialog(int type, CommentInputPopup.OnCommentActionListener listener, String inputHint) {
        // Every call builds a new popup seeded with fakeInputTv's current text, so earlier typing
        // and inserted stock links carry into it.
        mCommentInputDialog = new CommentInputPopup(this, type, fakeInputTv.getText(), inputHint);
        mCommentInputDialog.setDialogCallBack(listener);
        mCommentInputDialog.showWnd(titleWhole);

    }


    /**
     * Empty hook; onActivityResult calls it after a stock pick returns with request code 10002.
     */
    protected void showReplyCommentRealInputDialog() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Codes 3000 and 10002 return a picked stock in the "stock" extra. Both insert it the same
        // way and differ only in which popup reopens. A null intent or a null stock does nothing,
        // and these codes never reach super.
        if (3000 == requestCode || 10002 == requestCode) {
            if (data != null) {
                StockInfo2 mStockInfo = (StockInfo2) data
                        .getSerializableExtra("stock");
                if (mStockInfo != null) {
                    String insertStockCode = mStockInfo.getStockCode();
                    String insertStockName = StringUtils.toDBC(mStockInfo.getStockName());
                    // The insert position comes from the tag set in onStockClick, which is the
                    // cursor position in the popup; with no tag it falls back to appending at the
                    // end. The tag is cleared once read, and by the bar's stock button, so a later
                    // pick with no new click appends at the end.
                    int insertPos = fakeInputTv.getTag() == null ? fakeInputTv.getText().length() : Integer.parseInt("" + fakeInputTv.getTag());
                    fakeInputTv.setTag(null);
                    Editable editable = fakeInputTv.getEditableText();
                    StringBuilder mIstString = new StringBuilder();
                    // For a name X and a code 123456, the inserted text is X(123456), turned into
                    // a linked span at the insert position.
                    mIstString.append(insertStockName).append("(")
                            .append(insertStockCode).append(")");
                    Spanned spanned = HtmlUtils.getLinkedSpanned(mIstString.toString());
                    editable.insert(insertPos, spanned);
                    InsertDataBean insertItem = new InsertDataBean("stock", insertStockCode, mIstString.toString());
                    insertStockSet.add(insertItem);

                    // The popup was dismissed for the pick, so it reopens with the updated draft:
                    // 3000 reopens the main input and 10002 the reply hook.
                    if (3000 == requestCode) {
                        showCommentRealInputDialog(0);
                    } else if (10002 == requestCode) {
                        showReplyCommentRealInputDialog();
                    }
                }
            }
        } else {
            // Any other code is passed to super; 10001 first triggers onRefresh.
            if (10001 == requestCode) {
                onRefresh();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Default popup callback: send goes to addComment, and each text change is mirrored into
     * fakeInputTv.
     */
    protected CommentInputPopup.OnCommentActionListener mDialogCallBack = new CommentInputPopup.OnCommentActionListener() {
        @Override
        public void onSend(String comment) {
            addComment(comment);
        }

        @Override
        public void onTextUpdate(CharSequence text) {
            if (fakeInputTv != null) {
                fakeInputTv.setText(text);
            }
        }

        @Override
        public void onStockClick(int position) {
            if (fakeInputTv != null) {
                // The tag holds the popup's cursor position until onActivityResult reads it. The
                // draft survives the dismiss because it lives in fakeInputTv.
                fakeInputTv.setTag(position);
                CommentUtil.getSelectStock(BaseCommentActivity.this);
                if (mCommentInputDialog != null) {
                    mCommentInputDialog.dismiss();
                }
            }

        }
    };

    /**
     * Empty hooks for sending, praising, sharing and paging; the bar, the popup and the list call
     * them, and subclasses fill in the ones they use.
     */
    public void addComment(String comment) {

    }

    public void doPraise() {

    }

    public void doShare() {

    }


    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }


}
