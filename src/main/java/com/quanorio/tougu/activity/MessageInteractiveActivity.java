/*
 * Runs one chat screen, either one-to-one (type 1) or group (type 2). It shows cached messages
 * from MessageDbManager, then polls the server for newer or older pages, using the ids of
 * delivered messages as cursors. Outgoing text or images are added to messageItems at once as
 * pending and put in unSendMsgsLsit. That queue is handed to NetRequestService only after the next
 * list request succeeds; its listener, bound in initService, later marks each message delivered or
 * failed by uuid. The gettingdata flag lets only one list request run at a time. A popup menu
 * manages, deletes or renames the current group and announces changes by broadcast.
 */
package com.quanorio.tougu.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.layout.self.data.MessageGroupItemInfo;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.TouguBaseResult;
import com.quanorio.tougu.presenter.IFileUploadPresenter;
import com.quanorio.tougu.service.NetRequestService;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.JSONUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.InsertMediaLayout;
import com.quanorio.tougu.views.KeyboardLayout;
import com.quanorio.tougu.views.LinkMovementTextView;
import com.quanorio.tougu.views.MultiMediaInputLayout;
import com.quanorio.tougu.views.ProgressView;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequest;
import unnamed.ApiUrls3;
import unnamed.AdviserNavigator;
import unnamed.ChatManager;
import unnamed.ConversationDetailResult;
import unnamed.Conversation;
import unnamed.ConversationRelation;
import unnamed.ConversationUser;
import unnamed.DialogHelper;
import unnamed.ImageDownloader2;
import unnamed.Logger2;
import unnamed.MessageBody;
import unnamed.MessageDbManager;
import unnamed.MessageGroupResult;
import unnamed.MyStockStore;
import unnamed.SendMessageRequest;
import unnamed.SendMessageResult;
import unnamed.ToastUtils;
import unnamed.UserInfo;
import unnamed.UserManager;

/**
 * Every MessageBody in messageItems carries a send status: 0 delivered, 1 pending, 2 failed. The
 * adapter, the id cursors, the resend dialog and the failure handling all rely on these three
 * values.
 */
public class MessageInteractiveActivity extends AbsMyInputWraper {
    /**
     * Request code used when the popup menu opens SelectPersonActivity.
     */
    private static final int requestCodeSelectPerson = 2;
    /**
     * Keys of the intent extras read in onCreate and init. The TYPE extra defaults to 1, which is
     * a one-to-one chat; 2 is a group chat.
     */
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    public static final String CONVERSATIONID="conversationId";
    public static final String CHATUSERID="chatuserid";
    public static final String CHATUSERNAME="chatusername";
    public static final String GROUPID="groupid";
    /**
     * Member count shown in a group chat title. It defaults to 1 when the extra is missing.
     */
    public static final String PERSONCOUNT="personcount";
    /**
     * Created in initService and passed to unbindService in onDestroy, so it must be non-null by
     * then.
     */
    private ServiceConnection conn;
    XListView messageListView;
    TextView tvManageGroup;
    TextView tvDelGroup;
    TextView tvModifyGroup;
    PopupWindow popupWindow;
    private View moreView;
    /**
     * Messages in display order, oldest first. The list mixes server messages with local pending
     * ones and backs MyAdapter. It is created in init, so onLoad and every network callback depend
     * on init having run first.
     */
    List<MessageBody> messageItems;
    String userId = "";
    String userName = "";
    /**
     * Holds -1, the intent default, while the conversation is unknown. List requests then query by
     * user id until a response or a send result supplies the real id.
     */
    long conversationId;
    long groupid = 0;
    /**
     * maxId and minId are the largest and smallest ids among delivered messages, and 0 when there
     * are none. maxId is the cursor for polling newer messages and minId for loading older ones.
     */
    long maxId = 0;
    long minId = 0;
    String imagePath;
    /**
     * 1 for text and 2 for image. It must be set before getSendContent or addMessageSendToList
     * runs, because both copy it into the outgoing message.
     */
    int contentType = 1;
    ImageDownloader2 imageLoader;
    String headImagePath;
    MyAdapter adapter;
    /**
     * Created in onResume and cancelled and set to null in onPause, so at most one poll schedule
     * exists at a time.
     */
    TimerTask task;
    Timer timer;
    boolean sending = false;
    /**
     * True while a list request is in flight; onEnd clears it. Both getMessgeList and
     * resendMessage return early while it is set, leaving their queued message for the running
     * request to send.
     */
    boolean gettingdata = false;
    /**
     * Makes the next list request show a progress dialog. onEnd resets it, so only one request
     * shows the dialog.
     */
    boolean showDialog = false;
    MessageDbManager manager;
    String title;
    /**
     * Stays 0 unless ChatManager already holds a current group in init. Any non-zero value hides
     * the delete and rename menu entries.
     */
    int groupType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A one-to-one chat (type 1) hides the more-menu button, so the group popup can't be
        // opened.
        type = getIntent().getIntExtra(TYPE, 1);
        if (type == 1) {
            titleRight2.setVisibility(View.INVISIBLE);
        }
        manager = MessageDbManager.getInstance(this);
        userId = getIntent().getStringExtra(CHATUSERID);
        userName = getIntent().getStringExtra(CHATUSERNAME);


        // -1 marks an unknown conversation; see the conversationId field.
        conversationId = getIntent().getLongExtra(CONVERSATIONID,-1);
        // The receiver is registered here and unregistered in onDestroy; the two calls must stay
        // paired.
        innerReceiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter("JRJ_group_member_modified");
        registerReceiver(innerReceiver, filter);
        // Must exist before init, because getGroupUser, the list callbacks and
        // loadMessgeItemsFromLocal all write participants into this map.
        conversationUsersMap = new HashMap<String, ConversationUser>();
        // init inflates the layout and builds messageItems, so it runs before initService binds
        // the send service whose callbacks touch both.
        init();
        initService();
    }

    /**
     * Page size passed to every message list request.
     */
    int countPerPage = 30;//每次加载的数量
    int pageId = 1;

    @Override
    protected void onPause() {
        super.onPause();
        ChatManager.getInstance().setChating(false);
        // onResume always runs before onPause, so task and timer are set here. Setting them to
        // null lets the next onResume build a new poll.
        task.cancel();
        task = null;
        timer.cancel();
        timer = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChatManager.getInstance().setChating(true);
        // The null check keeps a second onResume from stacking another poll on a running timer.
        if(timer == null){
            // Polls for new messages every five seconds while the screen is visible
            task = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread. The fetch is posted to the UI
                    // thread because it reads and changes messageItems and the views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getMessgeList(false);
                        }
                    });
                }
            };
            timer = new Timer();
            // The first poll runs one second after resume, then every 5000 ms.
            timer.schedule(task, 1000, 5000);
        }
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // The adapter is attached before loadMessgeItemsFromLocal so its notify and selection
        // calls act on a bound list.
        messageListView.setDividerHeight(0);
        adapter = new MyAdapter();
        messageListView.setAdapter(adapter);
        loadMessgeItemsFromLocal();
        // With cached messages, a quiet poll for newer ones is enough. With an empty cache, a
        // dialog is shown and the minId path is used, with minId still 0.
        if(messageItems.size() > 0){
            getMessgeList(false);
        }else {
            showDialog = true;
            getMessgeList(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.title_right2){
            // The more button shows the group popup just below itself.
            popupWindow.showAsDropDown(v);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what onCreate and init set up: the participant cache, the input view, the
        // broadcast receiver and the service binding.
        conversationUsersMap.clear();
        myInput.destory();
        unregisterReceiver(innerReceiver);
        unbindService(conn);
    }

    @Override
    public void onSendAction(String content, final String paramDesc) {
        // Sends text: contentType 1 and three params (raw content, paramDesc, display text with
        // emotes converted). With three params, getMessgeList adds the message and queues it.
        contentType = 1;
        sending = true;
        getMessgeList(false,content,paramDesc,HtmlUtils.transEmoteInStr(content, paramDesc));
        // hideInput is set by onInsertOtherLink. After a link has been inserted, each send also
        // collapses the input panel.
        if(hideInput){
            myInput.resetInputView();
        }
        myInput.clearInput();
    }
    private MultiMediaInputLayout myInput;

    /**
     * Titles longer than 15 characters become their first 9 plus "...", so a 20-character name
     * shows as 12 characters; 10 to 15 characters stay unchanged. A group adds the count when
     * usercount >= 0, e.g. "Team(5)". An empty title falls back to ChatManager's user name string.
     */
    private void dealTitle(String titleStr,int usercount){
        title = titleStr;
        if(TextUtils.isEmpty(title)){
            title = ChatManager.getInstance().getUserNameStr();
        }
        if(title.length()>15){
            title = title.substring(0,9)+"...";
        }

        if(type == 2){
            if(usercount>=0){
                setTitle(String.format("%s(%d)", title, usercount));
            }else {
                setTitle(title);
            }

        }else {
            setTitle(title);
        }
    }
    /**
     * Resolves the group, starts the member fetch, then sets the content view. setContentView must
     * come before every findViewById below.
     */
    private void init() {
        headImagePath = UserManager.getInstance().getHeadPath();
        // A current group held by ChatManager wins over the GROUPID extra and also supplies
        // groupType. Otherwise groupType keeps its default of 0.
        if (ChatManager.getInstance().getCurrentMessageGroup() == null) {
            groupid = getIntent().getLongExtra(GROUPID, 0);
        } else {
            groupid = ChatManager.getInstance().getCurrentMessageGroup().getId();
            groupType = ChatManager.getInstance().getCurrentMessageGroup().getType();
        }

        // Asynchronous; its success callback retitles the screen later through dealTitle.
        getGroupUser();
        setTitle(title);

        setContentView(R.layout.message_interactive);
        KeyboardLayout keyboardLayout = (KeyboardLayout) findViewById(R.id.inputlayout);
        messageListView = (XListView) findViewById(R.id.listView1);
        messageListView.setCusTransType(1);
        messageListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh loads older messages through getMessgeList(true), which uses the
                // minId cursor. Offline, only the refresh animation is stopped.
                if (!ToastUtils.isConnected(getContext())) {
                    ToastUtils.showToask(getContext(), "网络错误，请检查网络设置");
                    messageListView.stopRefresh();
                } else {
                    getMessgeList(true);
                }
            }

            @Override
            public void onLoadMore() {
                if (!ToastUtils.isConnected(getContext())) {
                    ToastUtils.showToask(getContext(), "网络错误，请检查网络设置");
                    messageListView.stopLoadMore();
                }
            }
        });

        // Touching the list collapses the input panel. Returning false lets the list still handle
        // the touch and scroll.
        messageListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                myInput.resetInputView();
                return false;
            }
        });
        titleRight2.setBackgroundResource(R.drawable.more);
        InsertMediaLayout.MediaType livemedia = null;
        InsertMediaLayout.MediaType stockmedia = null;
        InsertMediaLayout.MediaType opinionmedia = null;
        InsertMediaLayout.MediaType othermedia = null;
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        moreView = layoutInflater.inflate(R.layout.message_interactiv_more, null);
        popupWindow = new PopupWindow(moreView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A background drawable plus focusable lets touches outside the popup close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setFocusable(true);
        popupWindow.setContentView(moreView);

        // For any non-zero group type, the delete and rename items and their two dividers are
        // hidden. Type 2 also relabels the first item as the member list.
        if (groupType != 0) {
            moreView.findViewById(com.torvora.app.sjkh.R.id.textView2).setVisibility(View.GONE);
            moreView.findViewById(com.torvora.app.sjkh.R.id.textView3).setVisibility(View.GONE);
            moreView.findViewById(R.id.view1).setVisibility(View.GONE);
            moreView.findViewById(R.id.view2).setVisibility(View.GONE);
            if (groupType == 2) {
                ((TextView) moreView.findViewById(com.torvora.app.sjkh.R.id.textView1)).setText("组成员");
            }
        }
        // The title is set here from intent extras and may be replaced later by the group or
        // participant data in network responses.
        int ucount = getIntent().getIntExtra(PERSONCOUNT,1);
        dealTitle(getIntent().getStringExtra(TITLE),ucount);
        messageItems = new ArrayList<MessageBody>();
        imageLoader = new ImageDownloader2(this);
        tvManageGroup = (TextView) moreView.findViewById(com.torvora.app.sjkh.R.id.textView1);
        tvManageGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Opens member selection in OPERATIONMODE 1, passing the chat type, the group type
                // and the current title.
                Intent intent = new Intent();
                intent.putExtra("OPERATIONMODE", 1);
                intent.putExtra("type", type);
                intent.putExtra("grouptype", groupType);
                intent.putExtra(TITLE, title);
                intent.setClass(MessageInteractiveActivity.this, SelectPersonActivity.class);
                startActivityForResult(intent, requestCodeSelectPerson);
            }
        });

        tvDelGroup = (TextView) moreView.findViewById(com.torvora.app.sjkh.R.id.textView2);
        tvDelGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Deletion runs only after the user confirms in the dialog.
                DialogHelper.showTwoButtonDialog(MessageInteractiveActivity.this, "您确认要删除该分组吗？", "取消", "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delGroup();
                        dialog.dismiss();
                    }
                });
            }
        });

        tvModifyGroup = (TextView) moreView.findViewById(com.torvora.app.sjkh.R.id.textView3);
        tvModifyGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Opens an edit dialog filled with the group's current original name. The entered
                // text goes to onDialogResult, which calls modifyGroup. This needs a current group
                // in ChatManager.
                DialogHelper.showEditDialog(MessageInteractiveActivity.this, ChatManager.getInstance().getCurrentMessageGroup().getOriginName(), 10, false, onDialogResult);
            }
        });

        // The input bar is added into the container view. The progress view wraps its send button.
        myInput = addMyInput((LinearLayout) findViewById(com.torvora.app.sjkh.R.id.container));
        progressView = new ProgressView(getContext(), myInput.getSenderView());

        List<InsertMediaLayout.MediaType> list = new ArrayList<>();
        // A logged-in user for whom isTougu is false gets a single stock item, and the more button
        // opens the stock picker. When isTougu is true, four media items are offered instead.
        if (UserManager.getInstance().isLogin() && !UserManager.getInstance().isTougu()) {
            stockmedia = new InsertMediaLayout.MediaType(R.drawable.icon_opinion_stock, "股票");
            list.add(stockmedia);
            myInput.setMediaList(list);
            myInput.setOnMoreClickListener(new MultiMediaInputLayout.OnMoreClickListener() {
                @Override
                public void onClick(View v) {
                    onSelectStock(myInput);
                }
            });
        } else if (UserManager.getInstance().isTougu()) {
            livemedia = new InsertMediaLayout.MediaType(R.drawable.icon_wop_live, "直播");
            stockmedia = new InsertMediaLayout.MediaType(R.drawable.icon_wop_stock, "股票");
            opinionmedia = new InsertMediaLayout.MediaType(R.drawable.icon_wop_opinion, "观点");
            othermedia = new InsertMediaLayout.MediaType(R.drawable.icon_wop_others, "其他链接");
            list.add(livemedia);
            list.add(stockmedia);
            list.add(opinionmedia);
            list.add(othermedia);
            myInput.setMediaList(list);
        }

        myInput.setOnItemInsertDoneListener(new MyInsertDoneListener() {
            @Override
            public void onInsertLiveRoom(String id, String roomName) {

            }

            @Override
            public void onInsertStock(String stockId, String stockName) {
            }

            @Override
            public void onInsertOpinion(int id, String info) {

            }

            @Override
            public void onInsertInvestGroup(int id, String investGroupname) {

            }

            // Only the first chosen image is used. contentType becomes 2 and the upload starts;
            // the message itself is sent from mIFileUploadPresenter once the upload succeeds.
            @Override
            public void onSelectImageResult(String[] paths) {
                if (paths != null && paths.length > 0) {
                    imagePath = paths[0];
                    contentType = 2;
                    uploadHeadPic();
                }
                myInput.resetInputView();
            }

            @Override
            public void onTakePhotoResult(String[] paths) {
                if (paths != null && paths.length > 0) {
                    imagePath = paths[0];
                    contentType = 2;
                    uploadHeadPic();
                }
                myInput.resetInputView();
            }

            @Override
            public void onInsertOtherLink(String linkUrl, String title) {
                // Makes each later onSendAction also collapse the input panel.
                hideInput = true;
            }
        });
    }

    /**
     * Requires a current group in ChatManager, but the URL uses the groupid field. On retCode 0 it
     * removes the local group row, broadcasts the id, clears ChatManager's group state and closes
     * the screen. Any other retCode changes nothing.
     */
    private void delGroup() {
        if (ChatManager.getInstance().getCurrentMessageGroup() == null) {
            Logger2.error("deleteMessageGroup", "没有分组信息");
            return;
        }
        String url = String.format(ApiUrls3.DELETE_MESSAGE_GROUP, groupid);

        ApiRequest<TouguBaseResult> request = new ApiRequest<TouguBaseResult>(0, url, new RequestHandlerListener<TouguBaseResult>(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
                showDialog(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                hideDialog(request);
            }

            @Override
            public void onSuccess(String respString, TouguBaseResult resp) {
                if(resp.getRetCode()==0){
                    manager.delGroupItem(groupid);
                    sendDeletedBroadCast(groupid);
                    ChatManager.getInstance().setCurrentMessageGroup(null);
                    ChatManager.getInstance().deleleConversationGroup(groupid);
                    MessageInteractiveActivity.this.finish();
                }
            }

            @Override
            public void onFailure(String failedUrl, int statusCode, String error, Object extra) {
                super.onFailure(failedUrl, statusCode, error, extra);
                ToastUtils.showToask(getContext(),error);
            }
        }, TouguBaseResult.class);
        send(request);
    }

    // Only one-to-one chats keep a local conversation relation
    private void saveConversationRelationsToDb(long convId) {
        if (type != 2) {
            conversationId = convId;
            ConversationRelation relation = new ConversationRelation();
            relation.setConversationId(conversationId);
            relation.setSenderId(UserManager.getInstance().getUserId());
            relation.setReceiverId(userId);
            manager.addConversationRelationsItem(relation);
        }
    }

    /**
     * Example: groupid 12, groupname abc and useridStr "" give
     * {"groupId":12,"groupName":"abc","userIds":[]}. JSONObject.quote escapes the name. useridStr
     * is inserted as is, so it must already be comma-separated JSON values.
     */
    private String getPostString(String groupname, String useridStr) {
        return "{\"groupId\":" + String.valueOf(groupid) + ",\"groupName\":" + JSONObject.quote(groupname) + "," + "\"userIds\":[" + useridStr + "]}";
    }

    /**
     * Posts (method 1) the passport id and the JSON from getPostString. On success it stores the
     * returned group, makes it current, shows "name(count)" using the size of the returned user
     * list, and broadcasts the change.
     */
    private void modifyGroup(final String groupname, String useridStr) {
        if (!ToastUtils.isConnected(getContext())) {
            ToastUtils.showToask(getContext(), "网络错误，请检查网络设置");
            return;
        }

        String url = ApiUrls3.MODIFY_MESSAGE_GROUP;
        Map<String, String> postParam = new HashMap<>();
        postParam.put("passportId", UserManager.getInstance().getPassportId());
        postParam.put("data", getPostString(groupname, useridStr));

        ApiRequest<MessageGroupResult> request = new ApiRequest<MessageGroupResult>(1, url, postParam, new RequestHandlerListener<MessageGroupResult>(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
            }

            @Override
            public void onSuccess(String respString, MessageGroupResult resp) {
                try {
                    resp.getData().setUserId(UserManager.getInstance().getUserId());
                    manager.updateGroupItem(resp.getData(), false);
                    ChatManager.getInstance().setCurrentMessageGroup(resp.getData());
                    setTitle(resp.getData().getOriginName() + "(" + String.valueOf(resp.getData().getUserList().size()) + ")");
                    sendModefiedBroadCast(resp);
                } catch (Exception ex) {

                }
            }
        }, MessageGroupResult.class, false);
        send(request);
    }

    // Fetches new (or, when isGetMore, older) messages; with at least three params a new outgoing message is queued first
    private void getMessgeList(boolean isGetMore,final String... params){
        final String uuid = UUID.randomUUID().toString();
        // params[0] is the content to send, params[1] its paramDesc and params[2] the text shown
        // locally. The image path passes the image URL as both [0] and [2] with a null paramDesc.
        if(params !=null && params.length >=3){
            sending = true;
            Logger2.info("uuid", uuid);
            // The message is shown and queued even when a request is already running. The finally
            // block of that running request then hands it to the service.
            MessageBody content = addMessageSendToList(params[0], params[1], params[2], uuid);
            addUnSendMsg(content);
        }
        if(gettingdata){
            return;
        }
        gettingdata = true;
        String url = null;
        // The URL addresses the conversation id when known, else the peer user id. The cursor is
        // minId for older pages and maxId for newer ones. Format arguments are: key name, key
        // value, cursor name, cursor value, page size.
        if(conversationId > 0){
            if(isGetMore){
                url = String.format(ApiUrls3.GET_MESSAGE_LIST, "conversationId", String.valueOf(conversationId), "minId", minId, countPerPage);
            }else {
                url = String.format(ApiUrls3.GET_MESSAGE_LIST, "conversationId", String.valueOf(conversationId), "maxId", maxId, countPerPage);
            }
        }else {
            if(isGetMore){
                url = String.format(ApiUrls3.GET_MESSAGE_LIST, "userId",getIntent().getStringExtra(CHATUSERID),"minId",minId,countPerPage);
            }else {
                url = String.format(ApiUrls3.GET_MESSAGE_LIST, "userId", getIntent().getStringExtra(CHATUSERID), "maxId", maxId, countPerPage);
            }
        }
        Map<String,String> map = new HashMap<>();
        ApiRequest<ConversationDetailResult> request = new ApiRequest<ConversationDetailResult>(0, url, map, new RequestHandlerListener<ConversationDetailResult>(getContext()) {
            @Override
            public void onFailure(String failedUrl, int statusCode, String error, Object extra) {
                // A failed fetch marks this call's message and every other queued message as
                // failed, since none of them will be sent.
                super.onFailure(failedUrl, statusCode, error, extra);
                messageListView.stopRefresh();
                onSendMsgFailure(uuid);
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (showDialog)
                    showDialog(request);
            }

            // Clearing gettingdata here lets the next poll, send or resend start its own request.
            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                hideDialog(request);
                showDialog = false;
                gettingdata = false;
            }

            @Override
            public void onSuccess(String respString, ConversationDetailResult resp) {
                try {
                    boolean flag;
                    // flag is true only when the last visible position is past the item count.
                    // Only then is the list scrolled to the newest row after the update.
                    if(messageListView.getLastVisiblePosition() > messageItems.size()){
                        flag = true;
                    }else {
                        flag = false;
                    }
                    // An empty older page ends here. The finally block still stops the refresh and
                    // flushes the queue.
                    if (resp.getData().getMessageList().size() == 0 && isGetMore) {
                        return;
                    }
                    // Participants are cached by user id for avatars, names and the profile click
                    // handler.
                    for (ConversationUser us : resp.getData().getConversation().getUserList()) {
                        conversationUsersMap.put(us.getUserId(), us);
                    }
                    updateCurrentUserP2P(resp.getData().getConversation().getUserList());
                    boolean loadFromLocal = false;
                    // The first response for a chat opened by user id gives the conversation id,
                    // so the local cache for it can now be loaded. loadFromLocal then makes an
                    // older page append at the end instead of being placed before the cached rows.
                    if(conversationId == -1){
                        conversationId = resp.getData().getConversation().getId();
                        loadMessgeItemsFromLocal();
                        loadFromLocal = true;
                    }
                    if(isGetMore){
                        // The server page is treated as ordered oldest first. It is skipped when
                        // its first id equals minId, meaning that page is already shown. minId
                        // then moves to that first id.
                        if(resp.getData().getMessageList().size()>0 && resp.getData().getMessageList().get(0).getId() != minId){
                            if(!loadFromLocal){
                                addItemsToList(resp.getData().getMessageList(), true);
                            }else {
                                addItemsToList(resp.getData().getMessageList(), false);
                            }
                        }
                        minId = resp.getData().getMessageList().get(0).getId();
                        pageId ++;
                    }else{
                        addItemsToList(resp.getData().getMessageList(),false);
                    }
                    // The conversation summary is refreshed only when the newest incoming id is
                    // above maxId. It uses the last delivered message, so a list with no delivered
                    // message returns early.
                    if (resp.getData().getMessageList().size() > 0 && resp.getData().getMessageList().get(resp.getData().getMessageList().size() - 1).getId() > maxId) {
                        if (messageItems.size() == 0) {
                            return;
                        }
                        MessageBody lastModified = getLastSuccessMsg();
                        if (lastModified == null) {
                            return;
                        }
                        // Without a current group the summary uses the peer's name and a count of
                        // 1. With one, it uses the member count and the group name, or the user
                        // name string when that is empty.
                        int usercount = 1;
                        String gname = userName;
                        if (ChatManager.getInstance().getCurrentMessageGroup() != null) {
                            usercount = ChatManager.getInstance().getCurrentMessageGroup().getUserList().size();
                            gname = TextUtils.isEmpty(ChatManager.getInstance().getCurrentMessageGroup().getName()) ? ChatManager.getInstance().getUserNameStr() : ChatManager.getInstance().getCurrentMessageGroup().getName();
                        }

                        Conversation conItem = new Conversation(type, UserManager.getInstance().getUserId(), gname, false, usercount, lastModified, (UserInfo) ChatManager.getInstance().getCurreMessageUser());
                        if (type == 2) {
                            conItem.setGroupId(ChatManager.getInstance().getCurrentMessageGroup().getId());
                            conItem.setGroupType(ChatManager.getInstance().getCurrentMessageGroup().getType());
                        } else {
                            if (resp.getData().getConversation().getUserList().size() > 0) {
                                ConversationUser user = conversationUsersMap.get(resp.getData().getConversation().getUserList().get(0).getUserId());
                                // In a one-to-one chat, the title becomes the first listed
                                // participant's name, read from the map filled above.
                                dealTitle(user.getUserName(),1);
                            }
                        }
                        ChatManager.getInstance().updateConversationItem(conItem);
                    }
                    // Incoming messages are saved locally so the next visit can show them before
                    // the network answers.
                    manager.addMessageItems(resp.getData().getMessageList());
                    adapter.notifyDataSetChanged();

                   if(flag){
                       messageListView.setSelection(messageItems.size() - 1);
                   }
                    // Stores the relation, marks the conversation read, broadcasts it, then
                    // recomputes both cursors from the delivered messages.
                    saveConversationRelationsToDb(resp.getData().getConversation().getId());
                    sendMessageGetBroadCast(resp.getData().getConversation().getId());
                    resetMMId();
                }catch (Exception ex){
                    ex.printStackTrace();
                }finally {
                    messageListView.stopRefresh();
                    sendAllUnSendMsg();
                }
            }
        },ConversationDetailResult.class);
        send(request);
    }

    /**
     * Scans from the newest row back and returns the first delivered message (status 0). It
     * returns null when the list is empty or every row is pending or failed.
     */
    private MessageBody getLastSuccessMsg(){
        MessageBody content;
        int count = messageItems.size();
        if(count > 0){
            for (int i = count -1;i>=0; i--){
                content = messageItems.get(i);
                if(content.getSendStatus() == 0){
                    return content;
                }
            }
        }
        return null;
    }

    /**
     * Each incoming message is matched by uuid or positive id. A match is replaced in place, which
     * turns a pending local row into its delivered server copy. The rest go to the head for older
     * pages or the tail otherwise. Example: [A id 5, P uuid u pending] plus [X uuid u id 6, Y id
     * 7] gives [A, X, Y].
     */
    private void addItemsToList(List<MessageBody> items,boolean head){
        List<MessageBody> tmp = new ArrayList<>();
        for (MessageBody content:items){
            int index = itemIndex(content.getUuid(),content.getId());
            content.setSendStatus((byte)0);
            if(index==-1){
               tmp.add(content);
            }else {
                content.setSendStatus((byte)0);
                messageItems.set(index,content);
            }
        }
        if(head){
            messageItems.addAll(0,tmp);
        }else {
            messageItems.addAll(tmp);
        }
        adapter.notifyDataSetChanged();
        messageListView.postInvalidate();
    }
    /**
     * Marks the conversation read in ChatManager, then broadcasts its id to other listeners.
     */
    private void sendMessageGetBroadCast(long conversationId){
        ChatManager.getInstance().updateMsgToRead(conversationId);
        Intent intent = new Intent("JRJ_message_geted");
        intent.putExtra(CONVERSATIONID, conversationId);
        sendBroadcast(intent);
    }

    /**
     * Requests the members of groupid, with Integer.MAX_VALUE as the second URL argument. A
     * retCode of 0 builds a copy of the group tied to this user and conversation, makes it
     * current, retitles the screen, and replaces the stored member rows (delete, then add).
     */
    private void getGroupUser(){
        String url = String.format(ApiUrls3.GET_GROUP_USER_LIST, groupid, Integer.MAX_VALUE);

        ApiRequest<MessageGroupResult> request = new ApiRequest<MessageGroupResult>(0, url, new RequestHandlerListener<MessageGroupResult>(getContext()){
            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
            }

            @Override
            public void onSuccess(String respString, MessageGroupResult resp) {
                try{
                    if(resp.getRetCode()==0){
                        MessageGroupItemInfo tmpGroup = new MessageGroupItemInfo();
                        tmpGroup.setId(resp.getData().getId());
                        tmpGroup.setName(resp.getData().getName());
                        tmpGroup.setOriginName(resp.getData().getOriginName());
                        tmpGroup.setType(resp.getData().getType());
                        tmpGroup.setUserId(UserManager.getInstance().getUserId());
                        tmpGroup.setConversationId(conversationId);
                        tmpGroup.getUserList().addAll(resp.getData().getUserList());
                        ChatManager.getInstance().setCurrentMessageGroup(tmpGroup);
                        String oldtitle = title;
                        dealTitle(resp.getData().getName(),resp.getData().getTotalUserNumbers());
                        // The changed-group broadcast is sent only when the new title differs from
                        // the previous one, so a repeat fetch with the same data stays quiet.
                        if(!title.equals(oldtitle)){
                            sendModefiedBroadCast(ChatManager.getInstance().getCurrentMessageGroup());
                        }
                        manager.delGroupUser(resp.getData().getId());
                        manager.addGroupItemInfo(ChatManager.getInstance().getCurrentMessageGroup());
                    }
                }catch (Exception ex){

                }
            }
        },MessageGroupResult.class);
        send(request);
    }
    InnerReceiver innerReceiver;

    /**
     * Handles the member-modified broadcast registered in onCreate. It uses the groupname and
     * usercount extras, then fetches the members again. Its cut-off is 12 characters, unlike 15 in
     * dealTitle: a 13-character name becomes its first 9 plus "...".
     */
    class InnerReceiver extends BroadcastReceiver {
        private InnerReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String oldTitle = title;
            title  = intent.getStringExtra("groupname");
            int totalCount = intent.getIntExtra("usercount", 0);
            if (TextUtils.isEmpty(title)) {
                title = ChatManager.getInstance().getUserNameStr();
            }
            if (title.length() > 12) {
                title = title.substring(0, 9) + "...";
            }
            if (type == 1) {
                setTitle(title);
            } else {
                setTitle(String.format("%s(%d)", title, totalCount));
            }
            getGroupUser();
        }
    }

    /**
     * Announces a group change with id, display name, original name and total user count. The id
     * comes from ChatManager's current group, so one must be set.
     */
    private void sendModefiedBroadCast(MessageGroupResult resp) {
        Intent intent = new Intent("JRJ_group_name_modified");
        intent.putExtra("id", ChatManager.getInstance().getCurrentMessageGroup().getId());
        intent.putExtra("groupname", resp.getData().getName());
        intent.putExtra("orggroupname", resp.getData().getOriginName());
        intent.putExtra("usercount", resp.getData().getTotalUserNumbers());
        sendBroadcast(intent);
    }
    private void sendModefiedBroadCast(MessageGroupItemInfo info) {
        Intent intent = new Intent("JRJ_group_name_modified");
        intent.putExtra("id", ChatManager.getInstance().getCurrentMessageGroup().getId());
        intent.putExtra("groupname", info.getName());
        intent.putExtra("orggroupname", info.getOriginName());
        intent.putExtra("usercount", info.getTotalUserNumbers());
        sendBroadcast(intent);
    }
    private void sendDeletedBroadCast(long id){
        Intent intent = new Intent("JRJ_group_deleted");
        intent.putExtra("id", id);
        sendBroadcast(intent);
    }

    /**
     * 1 for a one-to-one chat and 2 for a group chat, read from the TYPE extra in onCreate.
     */
    int type;

    /**
     * A known conversation is addressed by its id. Otherwise a one-to-one chat addresses the
     * peer's userId, and a group chat lists every member of the current group. The uuid goes into
     * the body so the service result can be matched to its row.
     */
    private String getSendContent(String uuid, String content, String paramDesc) {
        SendMessageRequest request = new SendMessageRequest();
        if (conversationId > 0) {
            request.setConversationId(conversationId);
            request.setSendType("conversationId");
        } else {
            if(type == 1){
                request.getUserIds().add(userId);
            }else {
                for (ConversationUser us:ChatManager.getInstance().getCurrentMessageGroup().getUserList()) {
                    request.getUserIds().add(us.getUserId());
                }
            }
            request.setSendType("userIds");
        }
        request.getMessageBody().setUuid(uuid);
        request.getMessageBody().setContent(content);
        request.getMessageBody().setParamDesc(paramDesc);
        request.getMessageBody().setContentType(contentType);
        request.getMessageBody().setSenderId(UserManager.getInstance().getUserId());
        request.getMessageBody().setSenderName(UserManager.getInstance().getUserName());
        return JSONUtils.toJsonString(request);
    }

    Map<String,ConversationUser> conversationUsersMap;
    ProgressView progressView;
    
    /**
     * Binds NetRequestService, creating it if needed. Once connected, its listener routes each
     * send result by uuid to onSendMsgSuccess or onSendMsgFailure.
     */
    private void initService(){
        conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, final IBinder service) {
                NetRequestService.LocalBinder binder = (NetRequestService.LocalBinder) service;
                NetRequestService.MessageActionListener listener = new NetRequestService.MessageActionListener() {
                    @Override
                    public void onSendSuccess(String uuid,SendMessageResult resp) {
                        onSendMsgSuccess(uuid,resp);
                    }

                    @Override
                    public void onSendFailure(String uuid) {
                        onSendMsgFailure(uuid);
                    }
                };
                binder.getService().setmOnMessageActionListener(listener);
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
            }
        };
        Intent intent = new Intent(this, NetRequestService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Builds the payload first, so it captures the current conversationId and contentType. The
     * local row is pending with a client timestamp; it is stored and scrolled into view. sendData
     * keeps the exact JSON for sending or resending later.
     */
    private MessageBody addMessageSendToList(String content, String paramDesc,String chatContent, String uuid) {
        String sendContent = getSendContent(uuid, content, paramDesc);
        MessageBody item = new MessageBody();
        item.setContent(chatContent);
        item.setContentType(contentType);
        item.setConversationId(conversationId);
        item.setSendStatus((byte)1);
        item.setSenderId(UserManager.getInstance().getUserId());
        item.setCtime(System.currentTimeMillis());
        item.setUuid(uuid);
        item.setSendData(sendContent);
        messageItems.add(item);
        ChatManager.getInstance().addMsgItemToDb(item);
        adapter.notifyDataSetChanged();
        messageListView.setSelection(messageItems.size() - 1);
        return item;
    }

    /**
     * Needs network and a stored uuid and payload. The message goes back to pending and into the
     * queue. If a fetch is running, that fetch's finally block will send it; otherwise this method
     * runs its own fetch, whose finally block does.
     */
    private void resendMessage(MessageBody message){
        if (!ToastUtils.isConnected(getContext())) {
            ToastUtils.showToask(getContext(), "网络错误，请检查网络设置");
            return;
        }
        if(message == null || StringUtils.isBlank(message.getUuid()) || StringUtils.isBlank(message.getSendData())){
            return;
        }
        message.setSendStatus((byte)1);
        final String uuid = message.getUuid();
        addUnSendMsg(message);
        if(gettingdata){
            adapter.notifyDataSetChanged();
            return;
        }
        sending = true;
        gettingdata = true;
        String url = null;
        if(conversationId > 0){
            url = String.format(ApiUrls3.GET_MESSAGE_LIST, "conversationId", String.valueOf(conversationId), "maxId",maxId,countPerPage);
        }else {
            // Without a conversation id, the newer-message cursor is used once maxId is positive,
            // else the minId cursor.
            if(maxId > 0){
                url = String.format(ApiUrls3.GET_MESSAGE_LIST, "userId",getIntent().getStringExtra(CHATUSERID),"maxId",maxId,countPerPage);
            }else {
                url = String.format(ApiUrls3.GET_MESSAGE_LIST, "userId", getIntent().getStringExtra(CHATUSERID), "minId", minId, countPerPage);
            }
        }
        Map<String,String> map = new HashMap<>();
        ApiRequest<ConversationDetailResult> request = new ApiRequest<ConversationDetailResult>(0, url, map, new RequestHandlerListener<ConversationDetailResult>(getContext()) {
            @Override
            public void onFailure(String failedUrl, int statusCode, String error, Object extra) {
                super.onFailure(failedUrl, statusCode, error, extra);
                messageListView.stopRefresh();
                onSendMsgFailure(uuid);
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (showDialog)
                    showDialog(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                hideDialog(request);
                showDialog = false;
                gettingdata = false;
            }

            @Override
            public void onSuccess(String respString, ConversationDetailResult resp) {
                try {
                    boolean flag;
                    // Scroll to the newest row only if the last or second-to-last row was visible
                    // before the update.
                    if(messageListView.getLastVisiblePosition() < messageItems.size() - 1){
                        flag = false;
                    }else {
                        flag = true;
                    }
                    for (ConversationUser us : resp.getData().getConversation().getUserList()) {
                        conversationUsersMap.put(us.getUserId(), us);
                    }
                    updateCurrentUserP2P(resp.getData().getConversation().getUserList());
                    if(conversationId == -1){
                        conversationId = resp.getData().getConversation().getId();
                        loadMessgeItemsFromLocal();
                    }
                    addItemsToList(resp.getData().getMessageList(),false);
                    if (resp.getData().getMessageList().size() > 0 && resp.getData().getMessageList().get(resp.getData().getMessageList().size() - 1).getId() > maxId) {
                        if (messageItems.size() == 0) {
                            return;
                        }
                        MessageBody lastModified = getLastSuccessMsg();
                        if (lastModified == null) {
                            return;
                        }
                        int usercount = 1;
                        String gname = userName;
                        if (ChatManager.getInstance().getCurrentMessageGroup() != null) {
                            usercount = ChatManager.getInstance().getCurrentMessageGroup().getUserList().size();
                            gname = TextUtils.isEmpty(ChatManager.getInstance().getCurrentMessageGroup().getName()) ? ChatManager.getInstance().getUserNameStr() : ChatManager.getInstance().getCurrentMessageGroup().getName();
                        }
                        Conversation conItem = new Conversation(type, UserManager.getInstance().getUserId(), gname, false, usercount, lastModified, (UserInfo) ChatManager.getInstance().getCurreMessageUser());
                        if (type == 2) {
                            conItem.setGroupId(ChatManager.getInstance().getCurrentMessageGroup().getId());
                            conItem.setGroupType(ChatManager.getInstance().getCurrentMessageGroup().getType());
                        } else {
                            if (resp.getData().getConversation().getUserList().size() > 0) {
                                ConversationUser user = conversationUsersMap.get(resp.getData().getConversation().getUserList().get(0).getUserId());
                                dealTitle(user.getUserName(),1);
                            }
                        }
                        ChatManager.getInstance().updateConversationItem(conItem);
                    }
                    manager.addMessageItems(resp.getData().getMessageList());
                    // Only a positive id on the last row moves maxId, so a trailing row without a
                    // server id leaves it as it was.
                    if (messageItems.get(messageItems.size() - 1).getId() > 0) {
                        maxId = messageItems.get(messageItems.size() - 1).getId();
                    }
                    adapter.notifyDataSetChanged();
                    if(flag){
                        messageListView.setSelection(messageItems.size() - 1);
                    }
                    saveConversationRelationsToDb(resp.getData().getConversation().getId());
                    sendMessageGetBroadCast(resp.getData().getConversation().getId());
                    resetMMId();
                }catch (Exception ex){
                    ex.printStackTrace();
                }finally {
                    messageListView.stopRefresh();
                    sendAllUnSendMsg();

                }
            }
        },ConversationDetailResult.class);
        send(request);
        // Redraws at once so the resent row shows its progress spinner.
        adapter.notifyDataSetChanged();
    }

    // In one-to-one chats, remembers the first participant that is not the current user
    private void updateCurrentUserP2P(List<ConversationUser> list){
        if(list == null || type != 1) return;
        for(ConversationUser info:list){
            if(!StringUtils.isBlank(info.getUserId()) && !info.getUserId().equals(UserManager.getInstance().getUserId())){
                UserInfo user = new UserInfo();
                user.setUser(info);
                ChatManager.getInstance().setCurreMessageUser(user);
                userName = info.getUserName();
                userId = info.getUserId();
                break;
            }
        }
    }

    private void sendMessage(String content, String paramDesc, String uuid){
        if (!ToastUtils.isConnected(getContext())) {
            ToastUtils.showToask(getContext(), "网络错误，请检查网络设置");
            return;
        }
        sending = true;
        String body = getSendContent(uuid, content, paramDesc);
        NetRequestService.sendMessage(this, uuid, body);
    }

    /**
     * Id 0 makes itemIndex match by uuid only. The row is marked failed and stored, then every
     * queued message is failed too.
     */
    private void onSendMsgFailure(String uuid){
        int index = itemIndex(uuid, 0);
        if (index != -1) {
            MessageBody item = messageItems.get(index);
            item.setSendStatus((byte)2);
            ChatManager.getInstance().addMsgItemToDb(item);
            adapter.notifyDataSetChanged();
        }
        setAllUnSendFailure();
    }

    /**
     * A resultCode of 0 with error tips shows the first tip and fails the message. With a returned
     * message, it adopts that conversation id, refreshes the summary, replaces the pending row
     * with the delivered copy and advances maxId. A non-zero code fails the message.
     */
    private void onSendMsgSuccess(String uuid, SendMessageResult resp){
        try{
            if (resp.getResultCode() == 0) {
                if (resp.getData().getErrorTips() != null && resp.getData().getErrorTips().size() > 0) {
                    sendUnRelationInfo(resp);
                    onSendMsgFailure(uuid);
                    return;
                }
                if (resp.getData().getImMessage() != null) {
                    conversationId = resp.getData().getImMessage().getConversationId();
                    MessageBody m = resp.getData().getImMessage();
                    int usercount = 1;
                    String gname = userName;
                    if (ChatManager.getInstance().getCurrentMessageGroup() != null) {
                        usercount = ChatManager.getInstance().getCurrentMessageGroup().getUserList().size();
                        gname = TextUtils.isEmpty(ChatManager.getInstance().getCurrentMessageGroup().getName()) ? ChatManager.getInstance().getUserNameStr() : ChatManager.getInstance().getCurrentMessageGroup().getName();
                    }
                    Conversation conItem = new Conversation(type, UserManager.getInstance().getUserId(), gname, false, usercount, m, (UserInfo) ChatManager.getInstance().getCurreMessageUser());
                    if (type == 2) {
                        conItem.setGroupId(ChatManager.getInstance().getCurrentMessageGroup().getId());
                        conItem.setGroupType(ChatManager.getInstance().getCurrentMessageGroup().getType());
                    }
                    ChatManager.getInstance().updateConversationItem(conItem);
                    int index = itemIndex(resp.getData().getImMessage().getUuid(), resp.getData().getImMessage().getId());
                    if (index != -1) {
                        resp.getData().getImMessage().setSendStatus((byte)0);
                        messageItems.set(index, resp.getData().getImMessage());
                        maxId = resp.getData().getImMessage().getId();
                        adapter.notifyDataSetChanged();
                    }
                    resetMMId();
                }
            } else {
                onSendMsgFailure(uuid);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Both cursors are recomputed from delivered rows only, so pending or failed rows never move
     * them.
     */
    private void resetMMId(){
        minId = getMinId();
        maxId = getMaxId();
    }

    /**
     * Example: delivered ids 5 and 9 plus a pending row give 9. No delivered rows give 0.
     */
    public long getMaxId(){
        long ret = 0;
        for(MessageBody m:messageItems){
            if(m.getSendStatus() == 0 && m.getId()>ret){
                ret = m.getId();
            }
        }
        return ret;
    }

    /**
     * The first delivered id seeds the result and smaller ones replace it. Example: 7, 3, 9 give
     * 3; no delivered rows give 0.
     */
    public long getMinId(){
        long ret = 0;
        for(MessageBody m:messageItems){
            if(m.getSendStatus() == 0){
                if(ret == 0){
                    ret = m.getId();
                }
                if(m.getId()<ret){
                    ret = m.getId();
                }
            }
        }
        return ret;
    }


    // Finds the last message matching the uuid or, when positive, the server id; -1 if none
    private synchronized int itemIndex(String uuid,long id){
        int index = -1;
        for(int i=messageItems.size()-1;i>=0;i--){
            if((uuid!=null && uuid.equals(messageItems.get(i).getUuid())) || (id > 0 && id == messageItems.get(i).getId())){
                index = i;
                break;
            }
        }
        return index;
    }

    private synchronized boolean addItem(MessageBody item){
        if (messageItems.size() > 0) {
            if (item.getId() == messageItems.get(messageItems.size() - 1).getId()) {
                return false;
            }
        } else {
            if (minId == 0) {
                minId = item.getId();
            }
        }
        messageItems.add(item);
        return true;
    }

    /**
     * Only the first error tip is shown to the user.
     */
    private void sendUnRelationInfo(SendMessageResult resp) {
        ToastUtils.showToask(getContext(), resp.getData().getErrorTips().get(0).getErrorMsg());
        adapter.notifyDataSetChanged();
    }

    private String findUserNameById(String id) {
        for (ConversationUser us : ChatManager.getInstance().getCurrentMessageGroup().getUserList()) {
            if (us.getUserId().equals(id))
                return us.getUserName();
        }
        return "";
    }


    /**
     * Runs only with a positive conversationId and appends that conversation's cached messages.
     * Rows still pending from before are marked failed, since no send for them is queued now.
     * Cursors are taken from the first and last rows, and the peer's stored profile is cached.
     */
    private void loadMessgeItemsFromLocal() {
        if (conversationId > 0) {
            messageItems.addAll(manager.queryMessageItems(conversationId));
            for(MessageBody m:messageItems){
                if(m.getSendStatus()==1){
                    m.setSendStatus((byte)2);
                }
            }
        }else {
            return;
        }
        if (messageItems.size() != 0) {
            minId = messageItems.get(0).getId();
            maxId = messageItems.get(messageItems.size() - 1).getId();
            if (userId != null) {
                ConversationUser cus = manager.queryMessageUserInfo(userId);
                if (cus != null) {
                    conversationUsersMap.put(userId, cus);
                }
            }
            adapter.notifyDataSetChanged();
            messageListView.setSelection(messageItems.size() - 1);
        }
    }

 
    boolean hideInput = false;

    /**
     * Three row layouts: system notice, the current user's message and a received message. They
     * are chosen by getItemViewType.
     */
    class MyAdapter extends BaseAdapter {

        class ViewHolder {
            LinkMovementTextView tvContent;
            ImageView headImageView;
            ImageView imgCotent;
            TextView tvDate;
            ImageView tvState;
            ProgressView progressView;
        }

        MessageItemClick itemClick = new MessageItemClick();

        public MyAdapter() {
        }

        class MessageItemClick implements View.OnClickListener {
            private MessageItemClick() {
            }

            @Override
            public void onClick(View v) {
                // The tapped view's tag is its MessageBody. An avatar tap opens the current user's
                // home page or the sender's, using the adviser page when getIsAdviser is 1. An
                // image tap opens the viewer with the full content path, not the thumbnail.
                MessageBody content = (MessageBody) v.getTag();
                if (v.getId() == R.id.imageView1) {
                    if (content.getSenderId().equals(UserManager.getInstance().getUserId())) {
                        AdviserNavigator.ToUserHome(getContext(), UserManager.getInstance().getUserName(), UserManager.getInstance().getUserId(), UserManager.getInstance().getHeadPath());
                    } else {
                        ConversationUser userInfo = conversationUsersMap.get(content.getSenderId());
                        if (userInfo != null) {
                            if (userInfo.getIsAdviser() == 1) {
                                AdviserNavigator.ToAdviserHome(getContext(), userInfo.getUserName(), userInfo.getUserId());
                            } else {
                                AdviserNavigator.ToUserHome(getContext(), userInfo.getUserName(), userInfo.getUserId(), userInfo.getHeadImage());
                            }
                        }
                    }
                } else if (v.getId() == R.id.img_content) {
                    Intent intent = new Intent();
                    intent.putExtra("BUNDLE_PARAM_FILEPATH", content.getContent());
                    intent.setClass(getContext(), ImageViewerActivity.class);
                    startActivity(intent);
                }
            }
        }


        @Override
        public int getCount() {
            return messageItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        // 0: system notice, 1: sent by the current user, 2: received
        @Override
        public int getItemViewType(int position) {
            if (messageItems.get(position).getContentType() == -1) {
                return 0;
            } else {
                return messageItems.get(position).getSenderId().equals(UserManager.getInstance().getUserId()) ? 1 : 2;
            }

        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemview = null;
            // A new holder is made each time but replaced by the recycled row's tag when
            // convertView exists.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                if (getItemViewType(position) == 0) {
                    itemview = LayoutInflater.from(MessageInteractiveActivity.this).inflate(R.layout.messge_sys_info, parent, false);
                } else if (getItemViewType(position) == 1) {
                    itemview = LayoutInflater.from(MessageInteractiveActivity.this).inflate(R.layout.message_interactive_item_right, parent, false);
                } else {
                    itemview = LayoutInflater.from(MessageInteractiveActivity.this).inflate(R.layout.message_interactive_item_left, parent, false);
                }
                holder.tvContent = (LinkMovementTextView) itemview.findViewById(R.id.tv_content);
                holder.headImageView = (ImageView) itemview.findViewById(R.id.imageView1);
                holder.imgCotent = (ImageView) itemview.findViewById(R.id.img_content);
                holder.tvDate = (TextView) itemview.findViewById(R.id.tv_date);
                holder.tvState = (ImageView) itemview.findViewById(R.id.tv_state);
                // Only chat rows get a progress view. System rows keep it null and skip the status
                // display below.
                if (getItemViewType(position) != 0) {
                    holder.progressView = new ProgressView(getContext(), itemview.findViewById(R.id.tv_state), android.R.attr.progressBarStyle);
                    holder.progressView.setProgressSize(MyStockStore.dip2px(getContext(), 30));
                }
                itemview.setTag(holder);

            } else {
                itemview = convertView;
                holder = (ViewHolder) itemview.getTag();
            }

            // Status 1 shows the spinner, status 2 the exclamation icon, and status 0 hides both.
            if (holder.progressView != null) {
                if (messageItems.get(position).getSendStatus() != 1) {
                    holder.progressView.hide();
                    if (messageItems.get(position).getSendStatus() == 2) {
                        holder.tvState.setImageResource(R.drawable.exclamation);
                        holder.tvState.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvState.setVisibility(View.GONE);
                    }
                } else {
                    holder.tvState.setVisibility(View.INVISIBLE);
                    holder.progressView.show();
                }
            }

            // Tapping the status icon does something only for failed rows: it asks whether to
            // resend, then calls resendMessage.
            holder.tvState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (messageItems.get(position).getSendStatus() == 2) {
                        DialogHelper.showTwoButtonDialog(MessageInteractiveActivity.this, "是否重新发送", "否", "是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                resendMessage(messageItems.get(position));
                                dialog.dismiss();
                            }
                        });

                    }
                }
            });
            if (holder.headImageView != null) {
                holder.headImageView.setTag(messageItems.get(position));
                holder.headImageView.setOnClickListener(itemClick);
            }
            if (holder.imgCotent != null) {
                holder.imgCotent.setTag(messageItems.get(position));
                holder.imgCotent.setOnClickListener(itemClick);
            }

            if (holder.headImageView != null) {
                holder.headImageView.setVisibility(View.VISIBLE);
            }
            // Content type 1 is parsed as rich text, 2 loads a thumbnail built by getThumbImage,
            // and -1 is a system notice shown as plain text without an avatar.
            if (messageItems.get(position).getContentType() == 1) {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.imgCotent.setVisibility(View.GONE);
                holder.tvContent.setText(HtmlUtils.parseRichText(getContext(), messageItems.get(position).getContent()));
            } else if (messageItems.get(position).getContentType() == 2) {
                //加载图片
                holder.tvContent.setVisibility(View.GONE);
                holder.imgCotent.setVisibility(View.VISIBLE);
                imageLoader.downLoadImage(getThumbImage(messageItems.get(position).getContent()), holder.imgCotent);
            } else if (messageItems.get(position).getContentType() == -1) {
                holder.tvContent.setText(messageItems.get(position).getContent());
                if (holder.headImageView != null)
                    holder.headImageView.setVisibility(View.GONE);
            }

            if (messageItems.get(position).getContentType() != -1) {
                // The user's own avatar comes from UserManager's current head path in group chats,
                // and from headImagePath cached in init in one-to-one chats. Other senders'
                // avatars load only if they are in conversationUsersMap.
                if (type == 2) {
                    if (messageItems.get(position).getSenderId().equals(UserManager.getInstance().getUserId())) {
                        imageLoader.downLoadImage(UserManager.getInstance().getHeadPath(), holder.headImageView);
                    } else {
                        ConversationUser groupUser = conversationUsersMap.get(messageItems.get(position).getSenderId());
                        if (groupUser != null)
                            imageLoader.downLoadImage(groupUser.getHeadImage(), holder.headImageView);
                    }
                } else if (messageItems.get(position).getContentType() != -1) {
                    if (messageItems.get(position).getSenderId().equals(UserManager.getInstance().getUserId())) {
                        imageLoader.downLoadImage(headImagePath, holder.headImageView);
                    } else {
                        ConversationUser userInfo = conversationUsersMap.get(messageItems.get(position).getSenderId());
                        if (userInfo != null)
                            imageLoader.downLoadImage(userInfo.getHeadImage(), holder.headImageView);
                    }
                }
                holder.tvDate.setVisibility(View.VISIBLE);
                holder.tvDate.setText(DateUtils.getTimeAgoString(messageItems.get(position).getCtime(), "MM-dd HH:mm"));
                // The date label is hidden when it matches the previous row's "MM-dd HH:mm" text.
                // Two messages both at 10:01 show one label; 10:01 then 10:02 show two.
                if (position > 0) {
                    String date2 = DateUtils.format(messageItems.get(position).getCtime(), "MM-dd HH:mm");
                    String date1 = DateUtils.format(messageItems.get(position - 1).getCtime(), "MM-dd HH:mm");
                    if (date1.equals(date2))
                        holder.tvDate.setVisibility(View.GONE);
                }
            }
            return itemview;
        }
    }



    /**
     * After an upload, the image URL is built from the returned filename and sent through
     * getMessgeList as both content and display text. contentType is still 2, as set when the
     * image was picked.
     */
    IFileUploadPresenter mIFileUploadPresenter = new IFileUploadPresenter(this) {
        @Override
        public void onSuccessed(String result) {
            super.onSuccessed(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                imagePath = "http://images.example" + jsonObject.getString("filename");
                UserManager.getInstance().setHeadPath(headImagePath);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            sending = true;
            getMessgeList(false,imagePath, null, imagePath);
        }

        @Override
        public void onFailed() {
            Toast.makeText(MessageInteractiveActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Uploads the file at imagePath; the result arrives in mIFileUploadPresenter.
     */
    private void uploadHeadPic() {
        mIFileUploadPresenter.uploadImageNormal(imagePath);
    }

    /**
     * A rename sends an empty user list, so the posted data has "userIds":[].
     */
    private DialogHelper.ResultCallback onDialogResult = new DialogHelper.ResultCallback() {
        @Override
        public void onResult(String result) {
            modifyGroup(result, "");
        }
    };


    private boolean isLoadLocalData = false;

    /**
     * Messages waiting for the current list request to finish. sendAllUnSendMsg hands them to the
     * service and setAllUnSendFailure fails them; both empty the list.
     */
    private List<MessageBody> unSendMsgsLsit = new ArrayList<>();
    private void addUnSendMsg(MessageBody msg){
        unSendMsgsLsit.add(msg);
    }
    /**
     * Each message is sent with its stored payload. Results come back later through the service
     * listener, keyed by uuid.
     */
    private void sendAllUnSendMsg(){
        for(MessageBody msg:unSendMsgsLsit){
            NetRequestService.sendMessage(this, msg.getUuid(), msg.getSendData());
        }
        unSendMsgsLsit.clear();
    }

    /**
     * Only rows still pending become failed; a row that has meanwhile been delivered keeps status
     * 0.
     */
    private void setAllUnSendFailure(){
        for(MessageBody msg:unSendMsgsLsit){
            if(msg.getSendStatus() ==1){
              msg.setSendStatus((byte)2);
            }
        }
        unSendMsgsLsit.clear();
        adapter.notifyDataSetChanged();
    }

    // Inserts the "_376_376" thumbnail suffix before the file extension
    private String getThumbImage(String source){
        // Example: "a/b.jpg" becomes "a/b_376_376.jpg". A source with no dot gives index -1, and
        // substring(0, -1) throws.
        int index = source.lastIndexOf(".");
        String start = source.substring(0,index);
        String tail = source.substring(index,source.length());
        start = start+"_376_376"+tail;

        return start;
    }
}
