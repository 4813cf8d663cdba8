/*
 * Shows a group's discussion as a pull-to-refresh list of top-level posts with their nested
 * replies, and lets the user post, reply and delete. getRequest builds each page request from
 * groupId, communicationType and curPage, and onReceive appends the returned posts to items. The
 * presenter made in initPresenter sends new posts, replies and deletes. Its overridden callbacks
 * patch items in place and then notify InnerAdapter. InnerAdapter draws each post and reuses a
 * growing stack of reply views. Row widgets carry their list position or their ReplyHolder as
 * tags, which onClick reads back to find the data; actions that need a user go through doLogin
 * first, and a login broadcast caught by InnerReceiver reloads page one.
 */
package com.quanorio.tougu.module.group.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.dialog.CommunicationCommitDialog;
import com.quanorio.tougu.dialog.DeleteDialog;
import com.quanorio.tougu.fragments.LazyLoadFragment;
import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.module.group.jsonbean.AddCommunicationResult;
import com.quanorio.tougu.module.group.jsonbean.AddReplyResult;
import com.quanorio.tougu.module.group.jsonbean.CommunicationReplyItem;
import com.quanorio.tougu.module.group.jsonbean.CommunicationReplyResult;
import com.quanorio.tougu.module.group.jsonbean.DelCommunicationResult;
import com.quanorio.tougu.module.group.jsonbean.GroupCommunicationItem;
import com.quanorio.tougu.module.group.jsonbean.GroupCommunicationResult;
import com.quanorio.tougu.module.group.presenter.GroupCommunicationsPresenter;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdviserNavigator;
import unnamed.AppConstants2;
import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.UserManager;

/**
 * 群组聊天界面
 */

public class CommunicationiFragment extends LazyLoadFragment {

    /**
     * Argument key for the list type. The same value is sent as the "type" parameter of page and
     * reply requests, and only the all-type list gets the bottom input bar.
     */
    public static final String COMMUNICATION_TYPE = "COMMUNICATION_TYPE";
    /**
     * Read from the "groupid" argument, defaulting to 0. It fills the URL template in getRequest
     * and is passed to every presenter call.
     */
    private int groupId;
    private String groupUserId;
    private int communicationType = 0;

    /**
     * Reply display state of each post. NONE means only the replies that came with the post are
     * held. EXPANDED is set once replies are fetched or a new reply pushes the list past three. A
     * tap on the more-answer view then toggles between EXPANDED and CLLAPSED.
     */
    private final int STATE_NONE = 0;
    private final int STATE_EXPANDED = 1;
    private final int STATE_CLLAPSED = 2;
    /**
     * Request codes passed to the login screen by doLogin. onActivityResult acts only on
     * MAIN_COMMENT_REQUEST.
     */
    private final int MAIN_COMMENT_REQUEST = 10001;
    private final int REPLY_MAIN_COMMENT_REQUEST = 10002;
    private final int REPLY_COMMENT_REQUEST = 10003;
    private final int DEL_MAIN_COMMENT_REQUEST = 10004;
    private InnerAdapter adapter;
    private InnerReceiver innerReceiver;
    private DecimalFormat df = new DecimalFormat("0.00");
    private ImageDownloader2 iamgeDownloader;

    /**
     * Page number for the next list request. onRefreshPrepear and onLoadMorePrepear reset or
     * advance it before getRequest reads it.
     */
    private int curPage = 1;
    /**
     * Posts in display order. New posts go in at index 0 and fetched pages are appended at the
     * end; each post holds its own reply list.
     */
    private List<GroupCommunicationItem> items;
    /**
     * Created lazily and reused both for new posts and for replies. Every use sets its mode,
     * target and listener again before showing it.
     */
    private CommunicationCommitDialog dialog;
    private GroupCommunicationsPresenter presenter;
    /**
     * Taken from the "SUBSCRIBED" argument. 1 and 0 pick different input hints, and -1, used when
     * the argument is absent, picks the generic one.
     */
    private int subscribed = -1;
    /**
     * One shared span that colours the sender prefix of each reply text in setReplyContent.
     */
    private ForegroundColorSpan replerSpan = new ForegroundColorSpan(0xff333333);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Arguments are read before anything uses groupId or communicationType. Without arguments
        // the defaults stay: 0, null, 0 and -1.
        if (getArguments() != null) {
            groupId = getArguments().getInt("groupid", 0);
            groupUserId = getArguments().getString("userid");
            communicationType = getArguments().getInt(COMMUNICATION_TYPE, 0);
            subscribed = getArguments().getInt("SUBSCRIBED", -1);
        }
        iamgeDownloader = new ImageDownloader2(getContext());
        items = new ArrayList<>();
        adapter = new InnerAdapter();
        mList.setDividerHeight(0);
        // Load-more starts off; onReceive turns it on only when the response reports more pages
        // than the current one.
        mList.setPullLoadEnable(false);
        mList.setBackgroundColor(getResources().getColor(R.color.white));
        mList.setAdapter(adapter);
        // Only the all-type list gets the bottom bar. A tap on its text field reaches onClick's
        // tv_content case, which asks for a login before opening the new-post dialog.
        if (communicationType == AppConstants2.COMMUNICATION_TYPE_ALL) {
            setBottomView(R.layout.bottom_communication);
            TextView contentText = (TextView) view.findViewById(R.id.tv_content);
            contentText.setOnClickListener(this);
            if (subscribed == 1) {
                contentText.setHint("订阅用户的发言仅对订阅用户和投顾可见~");
            } else if (subscribed == 0) {
                contentText.setHint("非订阅用户的发言仅对投顾可见~");
            } else {
                contentText.setHint("有什么问题，在这里和投顾交流吧");
            }
        }
        // The presenter is created here so it exists before any row or bar click can call it.
        initPresenter();
        setEmptyView();
        lazyLoad();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered on the attaching activity and unregistered in onDetach, so the receiver lives
        // from attach to detach. A broadcast with this action reloads page one.
        innerReceiver = new InnerReceiver();
        String action = "JRJ_ACTION_LOGIN_SUCCESS";
        IntentFilter intentFilter = new IntentFilter(action);
        activity.registerReceiver(innerReceiver, intentFilter);
    }

    @Override
    public synchronized void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(innerReceiver);
    }

    private void initPresenter() {
        // The presenter is subclassed inline so its callbacks can edit items and redraw the list.
        // Each override calls super first.
        presenter = new GroupCommunicationsPresenter(this) {
            @Override
            public void onGetReply(CommunicationReplyResult result) {
                super.onGetReply(result);
                // The root post id comes from the first reply, so an empty page changes nothing. A
                // page-1 result replaces the post's reply list and later pages append to it.
                // Either way the post becomes EXPANDED, so every loaded reply shows.
                if (result.getData().getData().size() > 0) {
                    String rootId = result.getData().getData().get(0).getReplyRootId();
                    GroupCommunicationItem item = getItemById(rootId);
                    if (item != null) {
                        if (result.getData().getCurrentPage() == 1) {
                            item.getReply().clear();
                        }
                        item.setCurPage(result.getData().getCurrentPage());
                        item.getReply().addAll(result.getData().getData());
                        item.setLoadState(STATE_EXPANDED);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onReplyAdded(AddReplyResult.AddReplyData replyData) {
                super.onReplyAdded(replyData);
                if (replyData != null && replyData.getData() != null) {
                    GroupCommunicationItem item = getItemById(replyData.getData().getReplyRootId());
                    if (item != null) {
                        // The new reply is added locally only when the post is already expanded or
                        // collapsed, or when it already holds every reply. Example: replyCount 5
                        // with 3 held in NONE leaves the list as it is and raises the count to 6,
                        // so the row reads "还有3条回复". With 3 of 3 held, the reply is added.
                        if (item.getLoadState() != STATE_NONE || item.getReply().size() >= item.getReplyCount()) {
                            item.getReply().add(replyData.getData());
                        }
                        item.setReplyCount(item.getReplyCount() + 1);
                        // Continuing the 3-of-3 case: after the add the post holds 4 replies,
                        // above the three a row shows, so it switches to EXPANDED and gets the
                        // collapse toggle.
                        if (item.getLoadState() == STATE_NONE && item.getReply().size() > 3) {
                            item.setLoadState(STATE_EXPANDED);
                        }
                        adapter.notifyDataSetChanged();
                        // The dialog is closed only after the reply is matched to a loaded post.
                        // If the root post is not in items, the dialog stays open.
                        if (dialog != null) {
                            dialog.hideKeyBoard();
                            dialog.clearContent();
                            dialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onCommunicationAdded(AddCommunicationResult.AddCommunicationData commData) {
                super.onCommunicationAdded(commData);
                if (commData != null && commData.getData() != null) {
                    // The newest post goes to the top. The dialog below is closed even when the
                    // response carries no post.
                    items.add(0, commData.getData());
                    adapter.notifyDataSetChanged();
                }
                if (dialog != null) {
                    dialog.hideKeyBoard();
                    dialog.clearContent();
                    dialog.dismiss();
                }
            }

            @Override
            public void onDeleted(DelCommunicationResult.DelCommunicationData data) {
                super.onDeleted(data);
                // A top-level post is deleted with its own id as both root and id, as in the
                // layout_del case, so equal ids mean a post. Otherwise the event is for a reply.
                // The entry is not removed: its text is replaced by the server's message and its
                // delete option is turned off.
                if (data.getId().equals(data.getReplyRootId())) {
                    GroupCommunicationItem item = getItemById(data.getId());
                    if (item == null) {
                        return;
                    }
                    item.setCanDelete(false);
                    item.setContent(data.getMessage());
                } else {
                    CommunicationReplyItem item = getReplyItemById(data.getReplyRootId(), data.getId());
                    if (item == null) {
                        return;
                    }
                    item.setCanDelete(false);
                    item.setContent(data.getMessage());
                    // A deleted reply also loses its reply action, so a later tap on it does
                    // nothing.
                    item.setShowReplyButton(false);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onGetDataEnd() {
                super.onGetDataEnd();
            }
        };
    }

    /**
     * The list shows this text view whenever it has no rows.
     */
    private void setEmptyView() {
        emptyTv.setText(getString(R.string.txt_no_communication_data));
        mList.setEmptyView(empty);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Row widgets carry their list position as a tag, set in getView, and reply rows carry
        // their ReplyHolder. Each case reads that tag back to find the data it acts on.
        switch (v.getId()) {
            case R.id.img_head://头像
                int groupPosition = Integer.parseInt(v.getTag().toString());
                GroupCommunicationItem item = items.get(groupPosition);
                // User types 1 and 2 open the investor info screen on tab index 4; any other type
                // opens the generic user page.
                if (item.getUserType() == 1 || item.getUserType() == 2) {
                    Intent intent = new Intent(getContext(), ViewInvesterInfoActivity.class);
                    intent.putExtra("username", item.getSenderName());
                    intent.putExtra("userid", item.getSenderId());
                    intent.putExtra("TABINDEX", 4);
                    getContext().startActivity(intent);
                } else {
                    AdviserNavigator.ToUserPage(getContext(), item.getSenderName(), item.getSenderId(), item.getSenderHeadImage());
                }
                break;
            case R.id.tv_content://主题内容
                // doLogin returns true when it had to open the login screen, and the tap is then
                // dropped. Only this new-post case is resumed in onActivityResult; the other cases
                // need a second tap.
                if (!doLogin(MAIN_COMMENT_REQUEST)) {
                    addMainComment();
                }
                break;
            case R.id.layout_reply://删除回复
                if (!doLogin(REPLY_COMMENT_REQUEST)) {
                    final InnerAdapter.ReplyHolder replyTag = (InnerAdapter.ReplyHolder) v.getTag();
                    final CommunicationReplyItem curItem = replyTag.item;
                    // A reply the user may delete opens a confirm dialog. Otherwise the tap
                    // replies to it, if that reply allows replies.
                    if (curItem.isCanDelete()) {//删除
                        DeleteDialog deleteDialog = new DeleteDialog(getContext());
                        deleteDialog.setDelListener(new DeleteDialog.DelListener() {
                            @Override
                            public void delete() {
                                // The root id differs from the reply's own id here, so onDeleted
                                // takes its reply branch.
                                presenter.delete(true, groupId, curItem.getReplyRootId(), curItem.getId());
                            }
                        });
                        deleteDialog.show();
                    } else {
                        //回复
                        if (curItem.isShowReplyButton()) {
                            if (dialog == null) {
                                dialog = new CommunicationCommitDialog(getContext());
                            }
                            // Mode 1 is the reply mode, shared with the post-reply case below. The
                            // mode and target are set before initView.
                            dialog.setMode(1);
                            dialog.setReplyTo(curItem.getSenderName());
                            dialog.initView();
                            dialog.setCommitReplyListener(new CommunicationCommitDialog.CommitReplyListener() {
                                @Override
                                public void commitReply(String str, int replyMode) {
                                    // A reply to a reply keeps the tapped reply's root id and
                                    // reply-to id, so onReplyAdded files it under the same post.
                                    // It is addressed to the tapped reply's sender.
                                    presenter.addReply(true, groupId, "", "", str, curItem.getReplyRootId(), curItem.getReplyToId(), replyMode, curItem.getSenderId(), UserManager.getInstance().getUserName(), curItem.getSenderName());
                                }
                            });
                            dialog.show();
                        }
                    }
                }
                break;
            case R.id.layout_del:
                if (!doLogin(DEL_MAIN_COMMENT_REQUEST)) {
                    DeleteDialog deleteDialog = new DeleteDialog(getContext());
                    // The post is looked up from the position tag before the dialog opens. The
                    // callback then deletes that captured post when the user confirms.
                    final GroupCommunicationItem itm = items.get(Integer.parseInt(v.getTag().toString()));
                    deleteDialog.setDelListener(new DeleteDialog.DelListener() {
                        @Override
                        public void delete() {
                            presenter.delete(true, groupId, itm.getId(), itm.getId());
                        }
                    });
                    deleteDialog.show();

                }
                break;
            case R.id.tv_more_anwser:
                int position = Integer.parseInt(v.getTag().toString());
                final GroupCommunicationItem curitem = items.get(position);
                // The first tap fetches reply page 1, and onGetReply expands the post. Later taps
                // only flip between EXPANDED and CLLAPSED and redraw, with no request.
                if (curitem.getLoadState() == STATE_NONE) {
                    presenter.getReplies(false, groupId, curitem.getId(), 1, communicationType, "3.0");
                } else {
                    if (curitem.getLoadState() == STATE_CLLAPSED) {
                        curitem.setLoadState(STATE_EXPANDED);
                    } else {
                        curitem.setLoadState(STATE_CLLAPSED);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.img_communication://回复
                if (!doLogin(REPLY_MAIN_COMMENT_REQUEST)) {
                    groupPosition = Integer.parseInt(v.getTag().toString());
                    final GroupCommunicationItem mainItem = items.get(groupPosition);
                    if (dialog == null) {
                        dialog = new CommunicationCommitDialog(getContext());
                    }
                    dialog.setMode(1);
                    dialog.setReplyTo(mainItem.getSenderName());
                    dialog.initView();
                    dialog.setCommitReplyListener(new CommunicationCommitDialog.CommitReplyListener() {
                        @Override
                        public void commitReply(String str, int replyMode) {
                            // When replying to the post itself, the post id serves as both the
                            // root and the reply-to id.
                            presenter.addReply(true, groupId, "", "", str, mainItem.getId(), mainItem.getId(), replyMode, mainItem.getSenderId(), UserManager.getInstance().getUserName(), mainItem.getSenderName());
                        }
                    });
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    private void addMainComment() {
        if (dialog == null) {
            dialog = new CommunicationCommitDialog(getContext());
        }
        // Mode 0 is the new-post mode, and it passes the group owner's user id to the dialog. The
        // result arrives in onCommunicationAdded.
        dialog.setMode(0);
        dialog.setGroupUserId(groupUserId);
        dialog.initView();
        dialog.setCommitReplyListener(new CommunicationCommitDialog.CommitReplyListener() {
            @Override
            public void commitReply(String str, int replyMode) {
                presenter.addCommunication(true, groupId, "", "", str, "", "", replyMode, "", UserManager.getInstance().getUserName(), "");
            }
        });
        dialog.show();
    }

    private boolean doLogin(int requestCode) {
        // Returns true and starts the login screen for a result when no user is logged in. Returns
        // false when the caller may go ahead.
        if (!UserManager.getInstance().isLogin()) {
            Intent intent = new Intent();
            intent.setClass(getContext(), NewLoginActivity.class);
            startActivityForResult(intent, requestCode);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-zero result code counts as a finished login, since Activity.RESULT_CANCELED is
        // 0. Only the new-post request is replayed.
        if (resultCode != 0) {
            if (requestCode == MAIN_COMMENT_REQUEST) {
                addMainComment();
            }
        }
    }

    /**
     * Linear scan by id that returns null when the post is not loaded. The presenter callbacks
     * then ignore the server event.
     */
    private GroupCommunicationItem getItemById(String id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(id)) {
                return items.get(i);
            }
        }
        return null;
    }

    /**
     * Finds the root post first, then the reply inside it. It returns null if either one is
     * missing.
     */
    private CommunicationReplyItem getReplyItemById(String rootId, String id) {
        GroupCommunicationItem item = getItemById(rootId);
        if (item != null) {
            for (int i = 0; i < item.getReply().size(); i++) {
                if (item.getReply().get(i).getId().equals(id)) {
                    return item.getReply().get(i);
                }
            }
            return null;
        }
        return null;
    }

    @Override
    protected <T> Request<T> getRequest() {
        // The group id fills the URL template. curPage, set by the refresh and load-more hooks,
        // picks the page; the list type and version "3.0" go as parameters.
        String url = String.format(Urls.GROUP_COMMUNICATION, groupId);
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", curPage + "");
        params.put("type", communicationType + "");
        params.put("v", "3.0");
        Request<T> jsonRequest = new JsonRequest<>(0,
                url, params, null, GroupCommunicationResult.class);
        return jsonRequest;
    }

    @Override
    protected void onReceive(boolean isSuccess, String msg, Object o) {
        super.onReceive(isSuccess, msg, o);
        // XListFragment passes whether this is a load-more: a refresh empties the list, and tells
        // the adapter at once, since its answer may bring no rows; a load-more appends.
        if (!isSuccess) {
            items.clear();
            adapter.notifyDataSetChanged();
            mList.stopRefresh();
            mList.stopLoadMore();
        } else {
            mList.stopLoadMore();
        }
        isFirstLoad = true;
        // Rows from the response are appended to whatever items already holds.
        if (o != null) {
            GroupCommunicationResult comunicationResult = (GroupCommunicationResult) o;
            GroupCommunicationResult.GroupCommunicationData groupCommunications = comunicationResult.getData();
            if (groupCommunications != null && groupCommunications.getData() != null) {
                items.addAll(groupCommunications.getData());
                adapter.notifyDataSetChanged();
                // Load-more is allowed only while pages remain. For example, currentPage 2 of
                // totalPage 2 turns it off, and currentPage 1 of totalPage 3 turns it on.
                if (groupCommunications.getCurrentPage() >= groupCommunications.getTotalPage()) {
                    mList.setPullLoadEnable(false);
                } else {
                    mList.setPullLoadEnable(true);
                }
            }
        }
    }

    @Override
    protected void onRefreshPrepear() {
        // Runs before a pull-refresh builds its request, so getRequest asks for page 1.
        curPage = 1;
    }

    @Override
    protected void onLoadMorePrepear() {
        // Runs before a load-more request, moving for example from page 1 to page 2.
        curPage++;
    }

    /**
     * Used after a login broadcast: goes back to page 1 and reloads.
     */
    private void reFresh() {
        curPage = 1;
        load();
    }

    /**
     * Reads the fragment's items list directly, so every change to items must be followed by
     * notifyDataSetChanged.
     */
    class InnerAdapter extends BaseAdapter {

        private InnerAdapter() {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public GroupCommunicationItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Widgets and click listeners are set up once per new row. Recycled rows reuse them,
            // and only the tags and content change on each bind.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_group_communication, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                // The posting time goes into the view with id tv_stock_code.
                holder.tv_time = (TextView) view.findViewById(R.id.tv_stock_code);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                holder.tv_more_answer = (TextView) view.findViewById(R.id.tv_more_anwser);
                holder.tv_more_answer.setTag(0);
                holder.tv_more_answer.setOnClickListener(CommunicationiFragment.this);
                holder.img_head = (ImageView) view.findViewById(R.id.img_head);
                holder.img_head.setOnClickListener(CommunicationiFragment.this);
                holder.img_communicate = (ImageView) view.findViewById(R.id.img_communication);
                holder.img_communicate.setOnClickListener(CommunicationiFragment.this);
                holder.layoutReply = (LinearLayout) view.findViewById(R.id.layout_anwser_content);
                holder.layoutAnswer = (LinearLayout) view.findViewById(R.id.layout_anwser);
                holder.layoutDel = (LinearLayout) view.findViewById(R.id.layout_del);
                holder.layoutDel.setOnClickListener(CommunicationiFragment.this);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            GroupCommunicationItem item = getItem(position);
            holder.img_head.setTag(position);
            holder.img_communicate.setTag(position);
            holder.tv_name.setText(item.getSenderName());
            iamgeDownloader.downLoadImage(item.getSenderHeadImage(), holder.img_head);
            // ctime is parsed with the given pattern and shown as relative time.
            holder.tv_time.setText(DateUtils.getTimeAgoString(item.getCtime(), "yyyy-MM-dd HH:mm:ss"));
            holder.tv_content.setText(item.getContent());
            holder.tv_content.setTag(position);
            holder.layoutDel.setTag(position);
            // The reply icon shows only when the post allows replies and was not sent by the
            // current user.
            if (item.isShowReplyButton() && !item.getSenderId().equals(UserManager.getInstance().getUserId())) {
                holder.img_communicate.setVisibility(View.VISIBLE);
            } else {
                holder.img_communicate.setVisibility(View.GONE);
            }
            if (item.isCanDelete()) {
                holder.layoutDel.setVisibility(View.VISIBLE);
            } else {
                holder.layoutDel.setVisibility(View.GONE);
            }
            //设置为查看更多的状态
            holder.tv_more_answer.setTag(position);
            // Reply child views are never removed from a recycled row, only hidden. A row
            // therefore keeps as many children as the longest reply list it has shown. Example: 5
            // replies on a row with 2 children reuses 2 and inflates 3. 2 replies on a row with 4
            // children fills 2 and hides 2.
            int curChildCount = holder.layoutReply.getChildCount();
            if (item.getReply().size() > curChildCount) {
                for (int i = 0; i < item.getReply().size(); i++) {
                    if (i < curChildCount) {
                        //设置复用的view
                        holder.layoutReply.getChildAt(i).setVisibility(View.VISIBLE);
                        ReplyHolder viewWrapper = (ReplyHolder) holder.layoutReply.getChildAt(i).getTag();
                        setReplyContent(item.getReply().get(i), viewWrapper);
                    } else {
                        //新增view
                        View replerView = LayoutInflater.from(getContext()).inflate(R.layout.item_communication_reply, null);
                        // Each new reply view gets its own holder and click listener. It is
                        // appended to the row, so later binds can reuse it by index.
                        replerView.setBackgroundResource(R.drawable.selector_item_d9d9d9);
                        ReplyHolder replyHolder = new ReplyHolder();
                        replyHolder.tv_reply = (TextView) replerView.findViewById(R.id.tv_reply);
                        replyHolder.tv_content = (TextView) replerView.findViewById(R.id.tv_reply_content);
                        replyHolder.layoutReply = (LinearLayout) replerView.findViewById(R.id.layout_reply);
                        replyHolder.layoutReply.setOnClickListener(CommunicationiFragment.this);
                        replerView.setTag(replyHolder);
                        setReplyContent(item.getReply().get(i), replyHolder);
                        holder.layoutReply.addView(replerView);
                    }
                }
            } else {
                for (int i = 0; i < curChildCount; i++) {
                    if (i < item.getReply().size()) {
                        holder.layoutReply.getChildAt(i).setVisibility(View.VISIBLE);
                        ReplyHolder viewWrapper = (ReplyHolder) holder.layoutReply.getChildAt(i).getTag();
                        setReplyContent(item.getReply().get(i), viewWrapper);
                    } else {
                        holder.layoutReply.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            }
            // Once replies are fetched or expanded, the toggle shows collapse or expand. In NONE
            // it shows how many replies are missing. Example: replyCount 7 with 3 held reads
            // "还有4条回复", and the toggle hides when all replies are present.
            if (item.getLoadState() != STATE_NONE) {
                setMoreViewState(item.getLoadState(), holder, position);
                holder.tv_more_answer.setVisibility(View.VISIBLE);
            } else {
                if (item.getReply().size() >= item.getReplyCount()) {
                    holder.tv_more_answer.setVisibility(View.GONE);
                } else {
                    holder.tv_more_answer.setVisibility(View.VISIBLE);

                }
                holder.tv_more_answer.setText(String.format("还有%d条回复", item.getReplyCount() - item.getReply().size()));
                holder.tv_more_answer.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_down_1), null);
            }
            // The whole reply area is hidden for a post with no replies.
            if (item.getReply().size() == 0) {
                holder.layoutAnswer.setVisibility(View.GONE);
            } else {
                holder.layoutAnswer.setVisibility(View.VISIBLE);
            }
            return view;
        }

        /**
         * Sets the label and arrow for the toggle, then applies the matching visibility to replies
         * past the third. STATE_NONE never reaches here.
         */
        private void setMoreViewState(int stage, ViewHolder holder, int position) {
            if (stage == STATE_EXPANDED) {
                holder.tv_more_answer.setText(getString(R.string.txt_cllapse));
                holder.tv_more_answer.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_up_1), null);
                expandReply(holder.layoutReply, position);
            } else if (stage == STATE_CLLAPSED) {
                holder.tv_more_answer.setText(getString(R.string.txt_expand));
                holder.tv_more_answer.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_down_1), null);
                collapseReply(holder.layoutReply, position);
            }
        }

        class ViewHolder {
            TextView tv_name;
            LinearLayout layoutDel;
            TextView tv_time;
            TextView tv_content;
            TextView tv_more_answer;
            ImageView img_head, img_communicate;
            LinearLayout layoutAnswer;
            LinearLayout layoutReply;
        }

        /**
         * Keeps the bound reply so a tap on layout_reply can get it back from the tag.
         */
        class ReplyHolder {
            TextView tv_reply;
            TextView tv_content;
            LinearLayout layoutReply;
            CommunicationReplyItem item;
        }

        private void setReplyContent(CommunicationReplyItem item, ReplyHolder holder) {
            String str = "";
            // Comment type 1 prefixes only the sender's name, since String.format ignores the
            // extra argument. Any other type reads "A回复了B：". The colour span covers exactly the
            // prefix length.
            if (item.getCommentType() == 1) {
                str = String.format("%s：", item.getSenderName(), item.getReceiverName());
            } else {
                str = String.format("%s回复了%s：", item.getSenderName(), item.getReceiverName());
            }
            SpannableStringBuilder spanStr = new SpannableStringBuilder(str + item.getContent());
            spanStr.setSpan(replerSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_content.setText(spanStr);
            // Updated on every bind, so a tap always acts on the reply now shown, not on one from
            // an earlier use of the view.
            holder.item = item;
        }

        //隐藏超过3项的回复
        private void collapseReply(ViewGroup view, int position) {
            // Only children from index 3 up are hidden, so the first three replies always stay
            // visible. The loop stops at the reply count because getView has already hidden any
            // extra children.
            if (view.getChildCount() > 3) {
                for (int i = 3; i < getItem(position).getReply().size(); i++) {
                    if (view.getChildAt(i) != null) {
                        view.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Shows the children from index 3 up to the reply count again, which undoes collapseReply.
         */
        private void expandReply(ViewGroup view, int position) {
            if (view.getChildCount() > 3) {
                for (int i = 3; i < getItem(position).getReply().size(); i++) {
                    if (view.getChildAt(i) != null) {
                        view.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 登录广播接收
     */
    class InnerReceiver extends BroadcastReceiver {
        private InnerReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the same action the filter registered in onAttach, then reloads from page 1
            // so content tied to the new user is fetched.
            if (intent.getAction().equals("JRJ_ACTION_LOGIN_SUCCESS")) {
                reFresh();
            }
        }
    }
}
