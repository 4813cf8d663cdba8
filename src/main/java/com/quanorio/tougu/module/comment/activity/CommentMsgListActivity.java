/*
 * Shows the current user's comment messages as a paged pull-to-refresh list, fetched from a
 * message-list URL built from the user id from UserManager, a message type, a cursor id and a page
 * size. onRefresh, onLoadMore and the error view's click each set the id, isLoadMore and
 * isShowLoading fields and then call onLoad, which sends the request. On success, loadData either
 * replaces or extends the shared items list that the inner adapter reads. isLoadMore decides which
 * refresh indicators are stopped. Clicks on a row, an avatar, a name or a source line open the
 * comment detail, the sender's page or the related item.
 */
package com.quanorio.tougu.module.comment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AttentionDetailActivity1;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.activity.JianguDetailActivity;
import com.quanorio.tougu.module.comment.CommentUtil;
import com.quanorio.tougu.module.comment.jsonbean.CommentMsgResult;
import com.quanorio.tougu.module.comment.jsonbean.CommentMsgResult.CommentMsgResultData;
import com.quanorio.tougu.module.comment.jsonbean.CommentMsgResult.CommentMsgResultData.MsgBean;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.views.xlistview.XListView;
import com.quanorio.tougu.views.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppConstants2;
import unnamed.ApiUrls4;
import unnamed.BaseListAdapter;
import unnamed.ChatManager;
import unnamed.Conversation;
import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.UserManager;

public class CommentMsgListActivity extends BaseActivity implements OnItemClickListener, IXListViewListener {

    private LinearLayout emptyPanel;
    private XListView listView;
    /**
     * Paging cursor put into the _id placeholder: 0 on refresh, and the last loaded item's dataid
     * on load-more.
     */
    private int id;
    /**
     * Page size sent as _ps; a response with fewer items than this turns pull-to-load-more off.
     */
    private int pageSize = 20;
    private String userid = "";
    /**
     * Message type whose first system type fills _mtype and whose conversation onResume clears; a
     * value of -1 would leave _mtype empty.
     */
    private int mtype = 22;
    /**
     * Kept from the last onLoad so loadData can store and show the refresh time under the same
     * key.
     */
    private String requestUrl = "";
    /**
     * Whether onLoad shows the blocking dialog: true at start and on error-view retry, false for
     * pull refresh and load-more.
     */
    protected boolean isShowLoading = true;
    /**
     * True while a load-more response is awaited; loadData and onFailure reset it, so the next
     * response counts as a refresh unless onLoadMore sets it again.
     */
    private boolean isLoadMore = false;
    private View mNetErrorView;
    /**
     * Starts true and is cleared by the first successful load, so only failures before any success
     * make the error view visible.
     */
    protected boolean isShowErrorView = true;
    private CommentMsgAdapter mAdapter;
    /**
     * Shared with mAdapter, whose getView reads this same field; each change here is followed by
     * notifyDataSetChanged.
     */
    private List<MsgBean> items = new ArrayList<MsgBean>();
    private ImageDownloader2 imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.comment_msg_list);
        imageLoader = new ImageDownloader2(this);
        userid = UserManager.getInstance().getUserId();

        setTitle("评论");
        initView();
    }

    /**
     * The empty panel is added to the list's parent so that setEmptyView can show it in place of
     * the list while items is empty.
     */
    protected void initView() {

        mNetErrorView = findViewById(R.id.nocontentimage);
        mNetErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry behaves like a first load: the dialog is shown and the list replaced,
                // but id keeps whatever value the last call left.
                isShowLoading = true;
                isLoadMore = false;
                onLoad();
            }
        });

        listView = (XListView) findViewById(R.id.listView);
        emptyPanel = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.comment_empty_view, null);
        emptyPanel.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyPanel);
        listView.setEmptyView(emptyPanel);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        mAdapter = new CommentMsgAdapter(CommentMsgListActivity.this, items);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Looks up the conversation for the id ChatManager returns for this message type and
        // clears its new flag; nothing happens when no conversation matches.
        long lastConvid = ChatManager.getInstance().getLastMaxIdByMsgType(mtype);
        Conversation con = ChatManager.getInstance().getConversationById(lastConvid);
        if (con != null) {
            ChatManager.getInstance().setMsgIsNew(con, false);
        }
    }

    @Override
    protected void onLoad() {
        // String.replace swaps every occurrence of each placeholder. For example, with id 0 and
        // pageSize 20, _id becomes 0, _ps becomes 20 and _b becomes f. A null userid gives an
        // empty _userid, and _mtype takes the first entry ChatManager lists for mtype.
        requestUrl = ApiUrls4.MESSAGE_LIST.replace("_userid", userid == null ? "" : userid).replace(
                "_mtype",
                mtype == -1 ? "" : "" + ChatManager.getInstance().getSystemTypeByType(mtype)
                        .get(0)).replace("_id", "" + id).replace("_ps", pageSize + "")
                .replace("_b", "f");

        JsonRequest<CommentMsgResult> jsonRequest = new JsonRequest<CommentMsgResult>(0, requestUrl,
                null, new RequestHandlerListener<CommentMsgResult>(getContext()) {

            @Override
            public void onSuccess(String action, CommentMsgResult result) {
                loadData(result);
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                // onEnd checks the same flag, so a dialog shown here is hidden there as long as
                // the flag does not change in between.
                if (isShowLoading) {
                    showDialog(request);
                }
            }

            @Override
            public void onFailure(String action, int errorCode, String errorMessage, Object errorResult) {
                super.onFailure(action, errorCode, errorMessage, errorResult);
                showToast(errorMessage);
                if (isShowErrorView) {
                    mNetErrorView.setVisibility(View.VISIBLE);
                }
                // Mirrors loadData: a failed refresh stops both indicators, while a failed
                // load-more stops only its footer and resets the flag.
                if (!isLoadMore) {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                } else {
                    listView.stopLoadMore();
                    isLoadMore = false;
                }
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShowLoading) {
                    hideDialog(request);
                }
            }

        }, CommentMsgResult.class);
        send(jsonRequest);
    }

    /**
     * Runs on success. It records the refresh time under requestUrl and hides the error view
     * before touching the list.
     */
    private void loadData(CommentMsgResult result) {
        saveRefreshTime(requestUrl);
        listView.setRefreshTime(getRefreshTime(requestUrl));
        isShowErrorView = false;
        mNetErrorView.setVisibility(View.GONE);
        // Items are cleared even when result or its list is null. The adapter is notified of the
        // clear at once.
        if (!isLoadMore) {
            items.clear();
            mAdapter.notifyDataSetChanged();
            listView.stopRefresh();
            listView.stopLoadMore();
        } else {
            listView.stopLoadMore();
            isLoadMore = false;
        }
        if (result != null) {

            CommentMsgResultData data = result.getData();
            if (data != null && data.getList() != null) {

                // A short page is taken as the last one. For example, 13 rows with pageSize 20
                // turn load-more off, while exactly 20 rows keep it on.
                if (data.getList().size() < pageSize) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                // On refresh this fills the list emptied above; on load-more it appends after the
                // rows already shown.
                items.addAll(data.getList());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoadMore() {

        // Does nothing when the list is empty, since there is then no last item whose dataid could
        // serve as the cursor.
        if (items != null && items.size() > 0) {
            int lastId = items.get(items.size() - 1).getDataid();
            id = lastId;
            isLoadMore = true;
            isShowLoading = false;
            onLoad();
        }
    }

    @Override
    public void onRefresh() {
        // Resets the cursor to 0 and marks the request as a refresh, so loadData clears items
        // before adding the response.
        id = 0;
        isShowLoading = false;
        isLoadMore = false;
        onLoad();

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position includes the list header
        MsgBean comment = items.get(position - 1);
        if (comment == null) {
            return;
        }
        CommentUtil.gotoCommentDetailActivity(this, comment.getBiztype(), comment.getAppitemid(), comment.getRootid() , comment.getItemtitle());
    }


    /**
     * Row adapter whose getView reads the outer activity's items field directly rather than the
     * list passed to its constructor.
     */
    class CommentMsgAdapter<T> extends BaseListAdapter<T> {

        public CommentMsgAdapter(Context context, List<T> datalist) {
            super(context, datalist);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // ViewHolder.getInstance is given convertView. The tag is set only when a new row view
            // is made, so recycled rows keep their holder.
            BaseListAdapter.ViewHolder viewHolder = BaseListAdapter.ViewHolder.getInstance(context, convertView, parent, R.layout.comment_msg_list_item);
            if (convertView == null) {
                convertView = viewHolder.getView();
                convertView.setTag(viewHolder);
            }
            ImageView img_head = (ImageView) viewHolder.getView(R.id.img_head);
            TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
            TextView tv_stock_code = (TextView) viewHolder.getView(R.id.tv_stock_code);
            TextView tv_content = (TextView) viewHolder.getView(R.id.tv_content);
            TextView tv_reply = (TextView) viewHolder.getView(R.id.tv_reply);
            TextView tv_from = (TextView) viewHolder.getView(R.id.tv_from);

            MsgBean data = items.get(position);
            if (data == null) {
                return convertView;
            }
            imageLoader.downLoadImage(data.getSenderimageurl(), img_head);
            tv_name.setText(data.getSendername());
            tv_stock_code.setText(DateUtils.getTimeAgoString(data.getReplyctime(),
                    "yyyy-MM-dd HH:mm:ss"));
            tv_content.setText(data.getReplyContentSpannableStr(context));


            // The reply line is the receiver name, a full-width colon, then the parsed comment
            // content.
            SpannableStringBuilder contentSpannableStr = new SpannableStringBuilder(data.getReceivername() + "：");
            contentSpannableStr.append(data.getContentSpannableStr(context));
            tv_reply.setText(contentSpannableStr);
            // Titles that already start with 鉴股： are shown unchanged. Other titles get the biz
            // name from AppConstants2 and a full-width colon in front.
            if (data.getItemtitle().startsWith("鉴股：")) {
                tv_from.setText(data.getItemtitle());
            } else {
                tv_from.setText(AppConstants2.getBizNameByType(data.getBiztype()) + "：" + data.getItemtitle());
            }


            // The adapter position is stored as the tag so onClick can parse it back and index
            // items; the activity itself is the click listener for these three views.
            img_head.setTag(position);
            tv_name.setTag(position);
            tv_from.setTag(position);
            img_head.setOnClickListener(CommentMsgListActivity.this);
            tv_name.setOnClickListener(CommentMsgListActivity.this);
            tv_from.setOnClickListener(CommentMsgListActivity.this);

            return convertView;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_head:
            case R.id.tv_name:
                // The tag holds the adapter position set in getView; unlike onItemClick, no header
                // offset is subtracted here.
                int pos = Integer.parseInt(v.getTag() + "");
                MsgBean data = items.get(pos);
                if (data != null) {
                    CommentUtil.getToUserPage(this, data.getSendertype(), data.getSendername(), data.getSenderinfo().getUserId(), data.getSenderimageurl());
                }
                break;
            case R.id.tv_from:
                int pos1 = Integer.parseInt(v.getTag() + "");
                MsgBean data1 = items.get(pos1);
                // An empty item id stops here, since every branch below builds its target from it.
                if (data1 == null || TextUtils.isEmpty(data1.getAppitemid())) {
                    return;
                }
                // Biz types 1 and 7 parse the item id with Integer.parseInt, so it must be a
                // decimal integer. Biz types other than 1, 6 and 7 open nothing.
                if (1 == data1.getBiztype()) {
                    Intent intent = new Intent(this, AttentionDetailActivity1.class);
                    intent.putExtra("param_id", Integer.parseInt(data1.getAppitemid()));
                    intent.putExtra("BUNDLE_PARAM_OPTITLE", data1.getItemtitle());
                    startActivity(intent);
                } else if (6 == data1.getBiztype()) {
                    // keep only the digits of the stock code
                    Pattern pat = Pattern.compile("[^0-9]");
                    Matcher mat = pat.matcher(data1.getAppitemid());
                    // Every non-digit is removed, so an id such as ab12cd3 becomes 123 before the
                    // quote screen is launched.
                    String repairCode = mat.replaceAll("");
                    QuotationActivity.launch(this , "" , repairCode , null , "stock");
                } else if (7 == data1.getBiztype()) {
                    Intent intent = new Intent(this, JianguDetailActivity.class);
                    intent.putExtra("jg_param_id", Integer.parseInt(data1.getAppitemid()));
                    startActivity(intent);
                }
                break;
        }
    }
}
