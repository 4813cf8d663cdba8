/*
 * Shows one stock's comment list as pages, and keeps that list in step with edits made on other
 * screens. getIntentData builds the title and the item key from the launch extras. initView adds a
 * header row and binds an adapter to the shared items list. initPresenter sets up presenter
 * callbacks that fill the list or show the error state. A refresh loads page 1, while load-more
 * asks for the next page and sets isLoadMore so that loadData appends instead of replacing. A
 * receiver that covers the activity's whole life removes comments, updates likes and inserts
 * replies. The comment count lives as the tag of the header title and is adjusted on each add or
 * delete.
 */
package com.quanorio.tougu.module.comment.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.comment.CommentUtil;
import com.quanorio.tougu.module.comment.Urls;
import com.quanorio.tougu.module.comment.jsonbean.AddCommentResult;
import com.quanorio.tougu.module.comment.jsonbean.CommentItem;
import com.quanorio.tougu.module.comment.jsonbean.CommentReplyItem;
import com.quanorio.tougu.module.comment.jsonbean.CommentResult;
import com.quanorio.tougu.module.comment.jsonbean.DeleteCommentResult;
import com.quanorio.tougu.module.comment.jsonbean.PraiseCommentResult;
import com.quanorio.tougu.module.comment.presenter.CommentPresenter;
import com.quanorio.tougu.module.comment.views.CommentItemView;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.ViewUtils;
import com.quanorio.trade.base.AppInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.UserManager;
import unnamed.BaseListAdapter;

/**
 * 个股股吧主页面
 */
public class CommentMainActivity extends BaseCommentActivity {

    //记录股票名称(600999)
    protected String title = "";
    /**
     * Optional second title line read from the extras; it is shown only when it is non-empty.
     */
    private String subTitle = "";
    /**
     * Bundle.getInt returns 0 when the extra is missing, so the color then falls back to 0.
     */
    private int subTitleColor = 0;

    /**
     * Backing list shared with mAdapter by reference; every change to it must be followed by
     * notifyDataSetChanged or a row update so the ListView stays consistent.
     */
    private List<CommentItem> items = new ArrayList<CommentItem>();
    private CommentAdapter mAdapter;
    //活动是否处于加载更多状态
    public boolean isLoadMore = false;



    /**
     * The receiver is registered before super.onCreate and unregistered after super.onDestroy, so
     * it spans the whole life of the activity. myRefreshReceiver is a field initializer and is
     * therefore already non-null here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //注册广播
        registerReceiver();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
    }

    @Override
    public void getIntentData() {
        // bizType is handed to the CommentPresenter constructor in initPresenter.
        this.bizType = 6;
        Bundle mBundle = this.getIntent().getExtras();
        if (mBundle != null) {
            String stockName = mBundle.getString("stockName");
            String stockCode = mBundle.getString("stockCode");
            String  market = mBundle.getString("market");
            subTitle = mBundle.getString("subTitle");
            subTitleColor = mBundle.getInt("subTitleColor");
            // With stockName "ABC" and stockCode "600999" the title becomes "ABC(600999)"; without
            // extras it stays "".
            title = stockName + "(" + stockCode + ")";
            // The key the presenter queries by is market followed by code, for example "sh" +
            // "600999" gives "sh600999".
            appItemId = market + stockCode;
        }
        setTitle(title);
        if(!TextUtils.isEmpty(subTitle)){

            setTitle2(subTitle);
            titleCenter2.setTextColor(subTitleColor);
        }
    }

    @Override
    public void initView() {
        super.initView();
        getHeaderView();
        // The adapter wraps the same items instance, so the in-place edits made elsewhere show up
        // after a notify.
        mAdapter = new CommentAdapter(this, this.items);
        listView.setAdapter(mAdapter);
    }


    /** 列表的headview **/
    protected LinearLayout headPanel;
    /**
     * Holds the total count as its tag, which setTitleView writes and updateTitleView reads back.
     */
    private TextView listTitleView;
    private LinearLayout emptyPanel,emptyLayout;
    /**
     * Builds a header with a spacer, the count title, a divider and the empty-state panel. It must
     * run before setTitleView, which dereferences listTitleView.
     */
    public void getHeaderView() {
        headPanel = new LinearLayout(this.getApplicationContext());
        headPanel.setOrientation(LinearLayout.VERTICAL);


        //第一条分割线
        View partLine1 = new View(this.getApplicationContext());
        partLine1.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, AppInfo.dip2px(this, 10)));
        partLine1.setBackgroundResource(R.color.transparent);
        headPanel.addView(partLine1);


        //title
        listTitleView = new TextView(this.getApplicationContext());
        AbsListView.LayoutParams params =  new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        listTitleView.setTextColor(this.getResources().getColor(R.color.font_333333));
        listTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14));
        listTitleView.setLayoutParams(params);
        listTitleView.setPadding(CommonUtils.dipToPixels(this,13), CommonUtils.dipToPixels(this,14), 0, CommonUtils.dipToPixels(this,14));
        listTitleView.setBackgroundResource(R.color.white);
        headPanel.addView(listTitleView);

        //第二条分隔线
        View partLine = new View(this.getApplicationContext());
        partLine.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, 1));
        partLine.setBackgroundResource(R.color.background_dbdbdb);
        headPanel.addView(partLine);

        //空页面
        emptyPanel = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.comment_empty_view, null);
        emptyPanel.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        emptyLayout = (LinearLayout) emptyPanel.findViewById(R.id.empty_ly);

        headPanel.addView(emptyPanel);

        //初始化listTitleView内容
        setTitleView(0);
        // The header and empty view stay hidden until the first load either succeeds or fails.
        headPanel.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        // Added as a non-selectable header, so it counts in getHeaderViewsCount and shifts row
        // positions by the header count.
        listView.addHeaderView(headPanel,null,false);

    }

    @Override
    public void initPresenter() {
        mCommentPresenter = new CommentPresenter(this, bizType, appItemId) {


            // On success this records and shows the refresh time, reveals the header and bottom
            // bar, clears the error flag, and only then merges the data.
            @Override
            public void getCommentData(CommentResult commentResult) {

                saveRefreshTime(Urls.QUERY_COMMENT_URL);
                listView.setRefreshTime(getRefreshTime(Urls.QUERY_COMMENT_URL));
                headPanel.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                isShowErrorView = false;
                mNetErrorView.setVisibility(View.GONE);
                loadData(commentResult);

            }

            @Override
            public void getCommentDataFail() {
                super.getCommentDataFail();
                // isShowErrorView picks between a full error screen and keeping the list with an
                // empty hint. The empty hint appears only when nothing has loaded yet.
                if(isShowErrorView){
                    mNetErrorView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }else{
                    headPanel.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    mNetErrorView.setVisibility(View.GONE);

                    if(items == null || items.size() == 0)
                        emptyLayout.setVisibility(View.VISIBLE);
                }

                // A refresh failure stops both indicators. A load-more failure stops load-more and
                // clears the flag, so the next success is not treated as an append.
                if(!isLoadMore){
                    listView.stopRefresh();
                    listView.stopLoadMore();
                }else{
                    listView.stopLoadMore();
                    isLoadMore = false;
                }
            }


            /**
             * 添加评论成功
             *
             * @param result
             */
            @Override
            public void onCommentAdded(AddCommentResult.AddCommentData result) {
                super.onCommentAdded(result);
                if (result != null ) {
                    if( result.getData() != null){
                        // The sender type is copied into the user type, which the avatar click in
                        // onClick passes to CommentUtil.getToUserPage.
                        result.getData().setUserType(result.getData().getSendUserType());
                        items.add(0,result.getData());
                        mAdapter.notifyDataSetChanged();
                        // Scrolls to the last header view, which is the index header count minus
                        // one, clamped at 0: two headers give 1 and one header gives 0. The new
                        // comment at items[0] is then just below it.
                        int Pos = listView.getHeaderViewsCount() - 1 > 0 ? listView.getHeaderViewsCount() - 1 : 0;
                        listView.setSelection(Pos);
                        updateTitleView("add");
                    }
                }
                // The input is cleared and the dialog dismissed even when the result or its data
                // is null.
                if(fakeInputTv != null)
                    fakeInputTv.setText("");
                if(mCommentInputDialog != null)
                    mCommentInputDialog.dismiss();

            }

            @Override
            public void onCommentPraiseAdded(PraiseCommentResult.PraiseCommentData result) {
                super.onCommentPraiseAdded(result);
                if (result != null ) {
                    if( result.isSuccess()){
                        updatePraiseTv(result);
                    }
                }
            }
        };
    }

    /**
     * @param page 页号
     * 初始化数据
     */
    public void getCommentList(int page) {
        if (mCommentPresenter != null) {
            // The current isShowLoading value goes with this request, and the flag is then
            // cleared, so only the first request can show a loading indicator.
            mCommentPresenter.getComments(isShowLoading, PAGE_SIZE, page, 0, 0, "3.0");
            isShowLoading = false;
        }
    }


    @Override
    public void onLoad() {
        // Re-requests the current page rather than the next one.
        getCommentList(curPage);
    }

    /**
     * 将请求结果填充到列表
     * @param mCommentResult
     */
    private void loadData(CommentResult mCommentResult) {
        // Without the load-more flag the response replaces the list; with it, the response is
        // appended and the flag is reset.
        if(!isLoadMore ){
            items.clear();
            listView.stopRefresh();
            listView.stopLoadMore();
        }else{
            listView.stopLoadMore();
            isLoadMore = false;
        }

        if(mCommentResult != null){
            CommentResult.CommentData mData = mCommentResult.getData();
            if(mData != null){
                // curPage follows the server's page number, so the next onLoadMore asks for
                // curPage + 1 even if the request skipped ahead.
                curPage = mData.getCurrentPage();
                setTitleView(mData.getTotalCount());

                // For example, currentPage 3 with totalPage 3 turns pull-to-load off, and
                // currentPage 2 with totalPage 3 keeps it on.
                if (mData.getCurrentPage() >= mData.getTotalPage()) {
                    listView.setPullLoadEnable(false);
                }else{
                    listView.setPullLoadEnable(true);
                }

                // Rows are added only when the server reports a positive total, so a page with
                // data but a total of 0 is ignored.
                if (mData.getData() != null && mData.getTotalCount() > 0) {
                    items.addAll(mData.getData());
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        // The empty hint depends on the merged list, not on the response, so a failed append still
        // keeps the rows already loaded.
        if(items != null && items.size() != 0){
            emptyLayout.setVisibility(View.GONE);
        }else{
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onRefresh() {
        // Resets to page 1 and clears isLoadMore, so loadData clears items before adding the new
        // page.
        curPage = 1;
        isShowLoading = false;
        isLoadMore = false;
        getCommentList(curPage);

    }


    @Override
    public void onLoadMore() {
        // The flag must be set before the request so that loadData or getCommentDataFail sees it
        // in the callback.
        isLoadMore = true;
        isShowLoading = false;
        getCommentList(curPage + 1);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_head://头像
            case R.id.tv_name://昵称
                // Avatar and nickname views carry their row's index in items as the plain tag; the
                // index is not checked against items.size() here.
                int pos = Integer.parseInt("" + v.getTag());
                CommentItem item = items.get(pos);
                CommentUtil.getToUserPage(
                        this,
                        item.getUserType(),
                        item.getSenderName(),
                        item.getSenderId(),
                        item.getSenderHeadImage()
                );
                break;
            case R.id.tv_content://点击评论进入详情页
            case R.id.comment_panel:
            case R.id.tv_reply_content:
                // Nothing happens when there is no presenter or when doLogin() returns true.
                if (mCommentPresenter == null || mCommentPresenter.doLogin()) {
                    break;
                }
                // Content views keep the row index under the R.id.comment_layout_id tag key, and
                // that index is bounds-checked before use.
                int position = Integer.parseInt("" + v.getTag(R.id.comment_layout_id));
               if(items.size() > position){
                   CommentItem commentItem = items.get(position);
                   if (commentItem != null)
                   {
                       mCommentPresenter.gotoCommentDetailActivity(commentItem.getId(),title);
                   }
               }
                break;
            case R.id.tv_go_zan://点赞
                if (mCommentPresenter == null || mCommentPresenter.doLogin()) {
                    break;
                }
                CommentItem item1 = items.get(Integer.parseInt("" + v.getTag()));
                if (item1 != null) {
                    // 已赞过则取消点赞(2)，否则点赞(1)
                    int optid = item1.isHit() ? 2 : 1;
                    // The comment id is passed for both id arguments.
                    mCommentPresenter.addCommentPraise(true, item1.getId(), item1.getId(), optid);
                }
                break;
        }
    }

    @Override
    public void addComment(String content) {
            // Posts a top-level comment under the stock title with the current user's name; the
            // other arguments are fixed.
            mCommentPresenter.addComment(true, title , "", content, "", "", 1, "", UserManager.getInstance().getUserName(),"");
    }

    /**
     * Adapter that draws every row with a CommentItemView built from the activity's presenter and
     * title.
     */
    class CommentAdapter<T> extends BaseListAdapter<T> {

        public CommentAdapter(Context pContext, List<T> pDataList) {
            super(pContext, pDataList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentItemView itemView;
            if (convertView == null) {
                itemView = new CommentItemView(CommentMainActivity.this);
                itemView.setCommentPresenter(mCommentPresenter);
                itemView.setItemTitle(title);
                convertView = itemView.getItemView();
            } else {
                // Recycled rows are expected to carry their CommentItemView as the view tag.
                itemView = (CommentItemView) convertView.getTag();
            }
            // Each bind makes the content panel clickable and hides the delete button, so recycled
            // views never keep a different state.
            itemView.setContentPanelClickable(true);
            itemView.setData((CommentItem) getItem(position));
            itemView.setDelBtnVisibility(View.GONE);

            return convertView;
        }
    }

    /**
     * 根据评论ID查询所在index
     * @param ID
     * @return
     */
    private int  getIndexById(String ID){
        // Linear scan that returns the first matching index. It returns -1 for an empty id, an
        // empty list, or no match, and skips null entries.
        int pos = -1;
        if(TextUtils.isEmpty(ID))
            return pos;
        if(items == null || items.size() == 0)
            return pos;

        for(int i =0; i < items.size();i++){
            if(items.get(i) == null)
                continue;
            if(ID.equals(items.get(i).getId())){
                pos = i;
                break;
            }
        }
        return pos;
    }


    /**
     * Guards unregisterReceiver, which throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    private boolean mIsRefreshRegist = false;
    private void registerReceiver() {

        if (myRefreshReceiver != null) {
            IntentFilter refreshFilter = new IntentFilter();
            refreshFilter.addAction("JRJ_stock_comment_refresh");
            // From API 33 the receiver is registered as RECEIVER_NOT_EXPORTED, so broadcasts from
            // other apps cannot reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.registerReceiver(myRefreshReceiver, refreshFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.registerReceiver(myRefreshReceiver, refreshFilter);
            }
            mIsRefreshRegist = true;
        }

    }

    private void unRegisterReceiver() {
        if (mIsRefreshRegist && myRefreshReceiver != null) {
            this.unregisterReceiver(myRefreshReceiver);
            mIsRefreshRegist = false;
        }
    }

    //接收删除、添加评论和回复的广播
    private BroadcastReceiver myRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("JRJ_stock_comment_refresh".equals(intent.getAction())) {
                String operate = intent.getStringExtra("opt");

                if ("del".equals(operate)) {    //删除
                    // A missing "mDeleteCommentData" extra is ignored.
                    DeleteCommentResult.DeleteCommentData mDeleteCommentData = (DeleteCommentResult.DeleteCommentData)intent.getSerializableExtra("mDeleteCommentData");
                    if (mDeleteCommentData == null) {
                        return;
                    }
                    // An id equal to its reply root marks a top-level comment, which is removed
                    // locally and the count lowered. Any other id is a reply, which causes a
                    // scroll to the header and a full reload from page 1.
                    if(mDeleteCommentData.getId().equals(mDeleteCommentData.getReplyRootId()))
                    {
                        int pos = getIndexById(mDeleteCommentData.getId());
                        if(pos != -1 && items.size() > pos){
                            items.remove(pos);
                            mAdapter.notifyDataSetChanged();
                            updateTitleView("del");
                        }
                    }
                    else
                    {
                        mAdapter.notifyDataSetChanged();
                        int Pos = listView.getHeaderViewsCount() - 1 > 0 ? listView.getHeaderViewsCount() - 1 : 0;
                        listView.setSelection(Pos);
                        onRefresh();
                    }
                }else  if ("praise".equals(operate)) {     //点赞
                    PraiseCommentResult.PraiseCommentData mPraiseCommentData = (PraiseCommentResult.PraiseCommentData) intent.getSerializableExtra("mPraiseCommentData");
                    if (mPraiseCommentData != null) {
                       updatePraiseTv(mPraiseCommentData);
                    }
                }else  if ("add".equals(operate)) {     //添加回复
                    // A new reply is put at the front of its root comment's reply list, and that
                    // comment's reply count goes up by one. Replies whose root is not loaded are
                    // dropped.
                    CommentReplyItem commentReplyItem = (CommentReplyItem)intent.getSerializableExtra("mCommentReplyItem");
                    if (commentReplyItem == null) {
                        return;
                    }
                    int pos = getIndexById(commentReplyItem.getReplyRootId());
                    if(pos != -1 && items.get(pos) != null)
                    {
                            items.get(pos).getReply().add(0, commentReplyItem);
                            items.get(pos).setReplyCount(items.get(pos).getReplyCount() + 1);
                            mAdapter.notifyDataSetChanged();
                    }
                }

            }
        }
    };

    /**
     * Reads the stored count from the title tag and changes it by one: "del" from 5 gives 4 and
     * from 0 stays 0, "add" from 0 gives 1, and any other operation keeps it. It then shows the
     * empty hint only when the result is 0.
     */
    private void updateTitleView(String operate){
        if(listTitleView == null)
            return;
        int count = 0;
        if(listTitleView.getTag() != null)
            count = Integer.parseInt("" + listTitleView.getTag());
        if ("del".equals(operate)) {    //删除
            count = count - 1 < 0 ? 0:count - 1;
        }else if ("add".equals(operate)) {     //添加评论
            count ++;
        }
        if(count == 0){
            setTitleView(count);
            if(emptyLayout != null)
                emptyLayout.setVisibility(View.VISIBLE);
        }else{
            setTitleView(count);
            if(emptyLayout != null)
                emptyLayout.setVisibility(View.GONE);
        }



    }

    private void setTitleView(int count){

        // The badge in msgnumTv is hidden for a count of 0 or less, while the header title still
        // shows the number, for example "0条评论".
        if(msgnumTv != null){
            if(count <=0)
                msgnumTv.setVisibility(View.GONE);
            else {
                msgnumTv.setText("" + count);
                msgnumTv.setVisibility(View.VISIBLE);
            }
        }

        listTitleView.setText(Html.fromHtml("<font  color=\"#f24439\">" + count + "</font><font  color=\"#333333\">条评论</font>"));
        // Stored as an Integer; updateTitleView turns it back into a string and parses it.
        listTitleView.setTag(count);
    }

    /**
     * 点赞
     * @param praiseCommentData
     */
    private void updatePraiseTv(PraiseCommentResult.PraiseCommentData praiseCommentData){

        // Rows are matched by comment id. Only the like count and the liked flag are copied, and
        // only that one row is redrawn through ViewUtils.updateListItem instead of the whole
        // adapter.
        int pos = getIndexById(praiseCommentData.getId());
        if(pos != -1 && items.size() > pos){
            CommentItem item = items.get(pos);
            item.setSupportNum(praiseCommentData.getSupportNum());
            item.setHit(praiseCommentData.isHit());
            ViewUtils.updateListItem(listView,mAdapter,pos);
        }
    }
}
