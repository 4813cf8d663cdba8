/*
 * Shows one root comment and its paged replies. The root sits in a header view, followed by a
 * second header holding an "all comments" label and an empty-state panel. The presenter is
 * subclassed inline so its callbacks drive this screen: reply pages flow into loadData, while add,
 * delete and praise results update items, the header counts and the empty panel, and are announced
 * by a broadcast carrying cid and opt. onRefresh and onLoadMore pick the page and set isLoadMore,
 * which loadData and the failure path read to choose between replacing and appending. Tapping a
 * reply offers deletion or opens a reply popup.
 */
package com.quanorio.tougu.module.comment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.dialog.DeleteDialog;
import com.quanorio.tougu.module.comment.CommentUtil;
import com.quanorio.tougu.module.comment.Urls;
import com.quanorio.tougu.module.comment.jsonbean.AddCommentResult;
import com.quanorio.tougu.module.comment.jsonbean.BaseCommentItem;
import com.quanorio.tougu.module.comment.jsonbean.CommentReplyItem;
import com.quanorio.tougu.module.comment.jsonbean.CommentReplyResult;
import com.quanorio.tougu.module.comment.jsonbean.DeleteCommentResult;
import com.quanorio.tougu.module.comment.jsonbean.PraiseCommentResult;
import com.quanorio.tougu.module.comment.presenter.CommentPresenter;
import com.quanorio.tougu.module.comment.views.CommentDetailItemView;
import com.quanorio.tougu.module.comment.views.CommentItemView;
import com.quanorio.tougu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.CommentInputPopup;
import unnamed.UserManager;

/**
 * 评论详情
 */
public class CommentDetailActivity extends BaseCommentActivity {


    /**
     * Replies backing the adapter: loadData clears it on refresh and appends on load-more, and a
     * newly added reply goes to index 0.
     */
    private List<CommentReplyItem> items = new ArrayList<CommentReplyItem>();

    private CommentDetailAdapter mAdapter;

    private String itemTitle;

    /**
     * Root comment id sent with every reply-page request.
     */
    private String cid;//根评论id

    /**
     * True only while a load-more request is pending; loadData and getReplyDataFail set it back to
     * false.
     */
    private boolean isLoadMore = false;

    private LinearLayout headPanel;
    private CommentItemView mCommentItemView;

    private LinearLayout emptyPanel;
    private LinearLayout emptyLayout;


    /**
     * Reply last tapped in the list. The delete action and the reply popup read it when they fire,
     * not when they open, so a later tap changes their target.
     */
    private CommentReplyItem selectCommentItem = null;

    @Override
    public void getIntentData() {
        // Without a bundle, bizType stays 0 and the string fields stay null.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            bizType = bundle.getInt("bizType");
            appItemId = bundle.getString("appItemId");
            cid = bundle.getString("cid");
            itemTitle = bundle.getString("title");
        }
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("评论详情");

        mCommentItemView = new CommentItemView(this);
        mCommentItemView.setItemTitle(itemTitle);
        mCommentItemView.setTmpPlaceVisibility(View.GONE);
        // mCommentPresenter is already set here because onCreate runs initPresenter before
        // initView.
        mCommentItemView.setCommentPresenter(mCommentPresenter);
        mCommentItemView.setOnClickListener(this, 0);
        // Added before headPanel, so the root comment sits above the label; it stays hidden until
        // loadData first shows it.
        listView.addHeaderView(mCommentItemView.getItemView());
        mCommentItemView.setVisibility(View.GONE);

        listView.setXListViewListener(this);
        initHeadView();
        // The adapter shares the items list, so every change to items is followed by
        // notifyDataSetChanged.
        mAdapter = new CommentDetailAdapter(this, items);
        listView.setAdapter(mAdapter);

    }


    private void initHeadView() {
        headPanel = new LinearLayout(getApplicationContext());
        headPanel.setOrientation(LinearLayout.VERTICAL);

        TextView commentDetail = new TextView(getApplicationContext());
        AbsListView.LayoutParams params_text = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        commentDetail.setText("全部评论");
        commentDetail.setTextColor(getResources().getColor(R.color.font_333333));
        commentDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_15));
        commentDetail.setLayoutParams(params_text);
        commentDetail.setPadding(CommonUtils.dipToPixels(this, 16), CommonUtils.dipToPixels(this, 15), 0, CommonUtils.dipToPixels(this, 15));
        commentDetail.setBackgroundResource(R.color.background_f5f5fa);

        headPanel.addView(commentDetail);


        emptyPanel = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.comment_empty_view, null);
        // MATCH_PARENT lets the empty-state panel take the list's full height when there are no
        // replies.
        AbsListView.LayoutParams params_empty = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        emptyPanel.setLayoutParams(params_empty);
        emptyLayout = (LinearLayout) emptyPanel.findViewById(R.id.empty_ly);

        headPanel.addView(emptyPanel);
        listView.addHeaderView(headPanel);
        // Both stay hidden until a response arrives: getReplyData shows headPanel, and loadData or
        // the failure path toggle emptyLayout.
        headPanel.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void initPresenter() {
        // bizType and appItemId must already be read by getIntentData, since they are passed in
        // here.
        mCommentPresenter = new CommentPresenter(this, bizType, appItemId) {
            @Override
            public void getReplyData(CommentReplyResult data) {
                super.getReplyData(data);
                // The refresh time is stored under the reply URL as key and shown in the list's
                // pull header.
                saveRefreshTime(Urls.QUERY_SUBCOMMENT_URL);
                listView.setRefreshTime(getRefreshTime(Urls.QUERY_SUBCOMMENT_URL));
                bottomLayout.setVisibility(View.VISIBLE);
                headPanel.setVisibility(View.VISIBLE);
                // After the first success, later failures no longer show the full error view; they
                // only reveal the bottom bar.
                isShowErrorView = false;
                mNetErrorView.setVisibility(View.GONE);
                loadData(data);
            }

            @Override
            public void getReplyDataFail() {
                super.getReplyDataFail();

                if (isShowErrorView) {
                    mNetErrorView.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }

                // On refresh both spinners stop. On load-more only the footer stops, and the flag
                // is cleared so the next pull starts fresh.
                if (!isLoadMore) {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                } else {
                    listView.stopLoadMore();
                    isLoadMore = false;
                }


                // The empty panel appears only when no replies are loaded, so replies already on
                // screen stay visible after a failure.
                if (emptyLayout != null && (items == null || items.size() == 0)) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCommentAdded(AddCommentResult.AddCommentData data) {
                super.onCommentAdded(data);
                if (data != null && data.getData() != null) {
                    // The new reply is converted to list form, broadcast with opt add, then put
                    // first in items so it shows without a reload.
                    CommentReplyItem mCommentReplyItem = data.getData().convert2ReplyItem();
                    Intent intent = new Intent("JRJ_stock_comment_refresh");
                    intent.putExtra("cid", data.getData().getId());
                    intent.putExtra("opt", "add");
                    Bundle b = new Bundle();
                    b.putSerializable("mCommentReplyItem", mCommentReplyItem);
                    intent.putExtras(b);
                    sendBroadcast(intent);
                    items.add(0, mCommentReplyItem);
                    mAdapter.notifyDataSetChanged();
                    listView.setSelection(0);

                    // The new count is the header's current reply count plus one, so 4 becomes 5,
                    // and any positive count hides the empty panel.
                    int replyCount = mCommentItemView.getData().getReplyCount() + 1;
                    if (mCommentItemView != null) {
                        mCommentItemView.updateGoReply(replyCount);
                    }

                    if (emptyLayout != null&&replyCount>0) {
                       emptyLayout.setVisibility(View.GONE);
                    }


                }

                // These steps run whatever data holds, so the draft is emptied and the popup
                // closed even when no reply came back.
                if (fakeInputTv != null) {
                    fakeInputTv.setText("");
                }

                if (mCommentInputDialog != null) {
                    mCommentInputDialog.dismiss();
                }
            }

            @Override
            public void onReplyDeleted(DeleteCommentResult.DeleteCommentData data) {
                super.onReplyDeleted(data);
                Intent intent = new Intent("JRJ_stock_comment_refresh");
                intent.putExtra("cid", data.getId());
                intent.putExtra("opt", "del");
                Bundle b = new Bundle();
                b.putSerializable("mDeleteCommentData", data);
                intent.putExtras(b);
                sendBroadcast(intent);
                // If the deleted id equals its own root id, the root comment itself is gone and
                // the screen closes; otherwise only that reply is removed.
                if (data.getId().equals(data.getReplyRootId())) {
                    finish();
                } else {
                    int index = getIndexById(data.getId());
                    // An id not found in items returns -1 and leaves the list and the count
                    // untouched.
                    if (index != -1) {
                        items.remove(index);
                        mAdapter.notifyDataSetChanged();

                        BaseCommentItem baseCommentItem = mCommentItemView.getData();
                        // The count drops by one, clamped at 0: 1 becomes 0 and shows the empty
                        // panel, and 0 stays 0.
                        int newCount = baseCommentItem.getReplyCount() - 1 < 0 ? 0 : baseCommentItem.getReplyCount() - 1;
                        mCommentItemView.updateGoReply(newCount);
                        if (emptyLayout != null && newCount <= 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }

            @Override
            public void onCommentPraiseAdded(PraiseCommentResult.PraiseCommentData data) {
                super.onCommentPraiseAdded(data);
                // Only a successful praise updates the header's support number and hit state and
                // is broadcast with opt praise.
                if (data != null && data.isSuccess()) {
                    mCommentItemView.updateGoZan(data.getSupportNum(), data.isHit());
                    Intent intent = new Intent("JRJ_stock_comment_refresh");
                    intent.putExtra("cid", data.getId());
                    intent.putExtra("opt", "praise");
                    Bundle b = new Bundle();
                    b.putSerializable("mPraiseCommentData", data);
                    intent.putExtras(b);
                    sendBroadcast(intent);
                }
            }
        };
    }

    @Override
    protected void onLoad() {
        // Called by the error view's retry; it requests curPage, which stays 1 until a page with
        // replies has loaded.
        getCommentReplyList(curPage);
    }

    /**
     * 获取评论回复列表
     */
    protected void getCommentReplyList(int page) {
        if (mCommentPresenter != null) {
            mCommentPresenter.getReplys(isShowLoading, cid, PAGE_SIZE, page, 0, 0, "3.0");
            // The loading indicator shows only on the first request after isShowLoading was set;
            // clearing it here keeps later requests silent.
            isShowLoading = false;
        }
    }

    private void loadData(CommentReplyResult mCommentReplyResult) {
        // Refresh replaces items and stops the header and footer spinners; load-more keeps
        // existing items and stops only the footer.
        if (!isLoadMore) {
            items.clear();
            listView.stopRefresh();
            listView.stopLoadMore();
        } else {
            listView.stopLoadMore();
        }


        if (mCommentReplyResult != null) {
            CommentReplyResult.CommentReplyData mCommentReplyData = mCommentReplyResult.getData();
            if (mCommentReplyData != null) {

                // The reply page also serves as the root comment's data: its total count becomes
                // the reply count and its image URL the sender's head image before it is set on
                // the header.
                mCommentReplyData.setReplyCount(mCommentReplyData.getTotalCount());
                mCommentReplyData.setSenderHeadImage(mCommentReplyData.getImageUrl());

                mCommentItemView.setData(mCommentReplyData);

                if (mCommentReplyData.getData() != null && mCommentReplyData.getData().size() > 0) {
                    // curPage advances only when the page has replies. With curPage 2 and an empty
                    // page 3, curPage stays 2, so the next load-more asks for page 3 again.
                    curPage = mCommentReplyData.getCurrentPage();
                    items.addAll(mCommentReplyData.getData());
                    mAdapter.notifyDataSetChanged();
                    emptyLayout.setVisibility(View.GONE);

                }

                // Load-more turns off once currentPage reaches totalPage, as with page 3 of 3;
                // page 2 of 3 keeps it on.
                if (mCommentReplyData.getCurrentPage() >= mCommentReplyData.getTotalPage()) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }

            }


            // The empty panel follows the merged list, so a refresh that returns no replies shows
            // it even if earlier pages had replies.
            if (items == null || items.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
            mCommentItemView.setVisibility(View.VISIBLE);
            isLoadMore = false;
        }

    }


    @Override
    public void onRefresh() {
        // Starts from page 1 without the loading indicator; loadData will replace items because
        // isLoadMore is false.
        curPage = 1;
        isShowLoading = false;
        isLoadMore = false;
        getCommentReplyList(curPage);
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        isShowLoading = false;
        // curPage is not changed here; loadData moves it to the returned page only when that page
        // has replies.
        getCommentReplyList(curPage + 1);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_content:
            case R.id.comment_panel:
                // The row index comes from the view's tag under comment_layout_id and is used
                // directly as an index into items.
                selectCommentItem = items.get(Integer.parseInt("" + v.getTag(R.id.comment_layout_id)));
                if (selectCommentItem != null) {
                    // Deletable replies get a confirm dialog instead of a reply popup; confirming
                    // sends the reply's root id and its own id to deleteComment.
                    if (selectCommentItem.isCanDelete()) {
                        DeleteDialog dDialog = new DeleteDialog(getContext());
                        dDialog.setDelListener(new DeleteDialog.DeleteListener() {
                            @Override
                            public void delete() {
                                mCommentPresenter.deleteComment(true, selectCommentItem.getReplyRootId(), selectCommentItem.getId());
                            }
                        });
                        dDialog.show();
                    } else if (selectCommentItem.isShowReplyButton()) {
                        showReplyCommentRealInputDialog();
                    }
                }
                break;
            case R.id.tv_go_reply:
                if (mCommentPresenter != null) {
                    boolean loginStatus = mCommentPresenter.doLogin();
                    if (!loginStatus) {
                        showCommentRealInputDialog(0);

                    }
                }

                break;
        }
    }

    /**
     * Replies to the root comment in the header. Its replyRootId is used, falling back to its own
     * id when empty, so a top-level comment becomes the root of its replies.
     */
    @Override
    public void addComment(String comment) {
        if (mCommentItemView != null) {
            BaseCommentItem mBaseCommentItem = mCommentItemView.getData();
            String rootId = mBaseCommentItem.getReplyRootId();
            rootId = TextUtils.isEmpty(rootId) ? mBaseCommentItem.getId() : rootId;
            mCommentPresenter.addComment(true, itemTitle, "", comment, rootId, mBaseCommentItem.getId(), 1, mBaseCommentItem.getSenderId(), UserManager.getInstance().getUserName(), mBaseCommentItem.getSenderName());
        }
    }


    /**
     * Opens a popup with its own callback aimed at selectCommentItem, hinted with that sender's
     * name. Text changes still go through mDialogCallBack so the draft stays in fakeInputTv. A
     * stock tap uses request code 10002, so onActivityResult reopens this reply popup instead of
     * the root one. With no reply selected, it does nothing.
     */
    @Override
    protected void showReplyCommentRealInputDialog() {
        if (selectCommentItem != null) {
            showCommentRealInputDialog(0, new CommentInputPopup.OnCommentActionListener() {

                @Override
                public void onSend(String comment) {
                    String rootId = selectCommentItem.getReplyRootId();
                    rootId = TextUtils.isEmpty(rootId) ? selectCommentItem.getId() : rootId;
                    mCommentPresenter.addComment(true, itemTitle, "", comment, rootId, selectCommentItem.getId(), 1, selectCommentItem.getSenderId(), UserManager.getInstance().getUserName(), selectCommentItem.getSenderName());
                }

                @Override
                public void onTextUpdate(CharSequence text) {
                    mDialogCallBack.onTextUpdate(text);
                }

                @Override
                public void onStockClick(int position) {
                    if (fakeInputTv != null) {
                        fakeInputTv.setTag(position);
                        CommentUtil.getSelectStock(CommentDetailActivity.this, 10002);
                        if (mCommentInputDialog != null) {
                            mCommentInputDialog.dismiss();
                        }
                    }

                }

            }, "回复 " + selectCommentItem.getSenderName() + ":");
        }

    }

    /**
     * Linear search for the first reply whose id equals id, skipping null entries; returns -1 for
     * an empty id, an empty list or no match.
     */
    private int getIndexById(String id) {
        int resultIndex = -1;
        if (TextUtils.isEmpty(id)) {
            return resultIndex;
        }
        if (items == null || items.size() == 0) {
            return resultIndex;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null && id.equals(items.get(i).getId())) {
                resultIndex = i;
                return resultIndex;
            }

        }

        return resultIndex;
    }


    /**
     * Builds a CommentDetailItemView for each new row and otherwise reads the one stored in
     * convertView's tag. Every bind resets the row's data and click position, because recycled
     * rows move to new positions.
     */
    class CommentDetailAdapter<T> extends BaseListAdapter<T> {

        public CommentDetailAdapter(Context context, List<T> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentDetailItemView mCommentDetailItemView;
            if (convertView == null) {

                // The root id is read from the header's data, which loadData sets before any reply
                // reaches items, so rows are only built once it exists.
                mCommentDetailItemView = new CommentDetailItemView(CommentDetailActivity.this, mCommentItemView.getData().getId());
                mCommentDetailItemView.setCommentPresenter(mCommentPresenter);
                convertView = mCommentDetailItemView.getItemView();

            } else {
                mCommentDetailItemView = (CommentDetailItemView) convertView.getTag();
            }
            final CommentReplyItem mCommentReplyItem = (CommentReplyItem) getItem(position);
            mCommentDetailItemView.setData(mCommentReplyItem);
            mCommentDetailItemView.setOnClickListener(CommentDetailActivity.this, position);
            return convertView;
        }

    }
}
