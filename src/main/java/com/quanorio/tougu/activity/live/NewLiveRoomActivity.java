/*
 * Drives one live room screen. It reads a room id or host user id from the launching intent, asks
 * LiveController for the room's details, then loads the message list into an OnlineLiveAdapter
 * inside an XListView. After each list request it schedules a single pending 5-second poll for
 * newer items, which fills the same adapter. Pulling down loads older items. A LiveRoomPresenter
 * fetches the stream address that VideoPlayerController plays, and the screen switches layouts
 * when the orientation changes. Likes, pinning, deleting, replying and sending text or images go
 * through LiveController callbacks. Those callbacks share roomId, userid, savedTopId, noticeId,
 * onlyAdviserView and the handler with its polling runnable.
 */
package com.quanorio.tougu.activity.live;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.activity.base.TempMyImputWraper;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.BaseResultCodeInteger;
import com.quanorio.tougu.net.result.LikeNumBean;
import com.quanorio.tougu.net.result.live.LiveNewReturnBean;
import com.quanorio.tougu.net.result.live.LiveRoomInfoResult;
import com.quanorio.tougu.net.result.live.LiveRoomResult;
import com.quanorio.tougu.presenter.IFileUploadPresenter;
import com.quanorio.tougu.presenter.live.LiveRoomPresenter;
import com.quanorio.tougu.utils.ClipboardUtil;
import com.quanorio.tougu.utils.LiveInputUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.ToastUtil;
import com.quanorio.tougu.utils.Utils;
import com.quanorio.tougu.views.DialogPanel;
import com.quanorio.tougu.views.LiveMultiMediaInputLayout;
import com.quanorio.tougu.views.LiveSharePanel;
import com.quanorio.tougu.views.live.LiveGroupLayout;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.Set;

import unnamed.ImageDownloader2;
import unnamed.CanShowChecker;
import unnamed.VideoPlayerController;
import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.OnlineLiveAdapter;
import unnamed.InsertItem;
import unnamed.PresentItemBase;
import unnamed.HistoryInfo;
import unnamed.PresentInfo;
import unnamed.LiveController;
import unnamed.LiveRoomHistory;
import unnamed.LongBoolCallback;
import unnamed.LongIntCallback;
import unnamed.LongCallback;
import unnamed.StringCallback;
import unnamed.LongStringCallback;
import unnamed.NoticeBar;
import unnamed.NetRequestTarget;
import unnamed.UploadResult;
import unnamed.Logger2;
import unnamed.RequestEndCallback;
import unnamed.FailCallback;
import unnamed.RequestStartCallback;
import unnamed.JrjNetCallback;
import unnamed.JrjVolleyNet;
import unnamed.LiveUrls;

/**
 * 直播间
 */
public class NewLiveRoomActivity extends TempMyImputWraper implements TempMyImputWraper.MyInsertDoneListener {
    /**
     * Taken from the intent at first, then overwritten by the room info response.
     */
    private String userName, roomName;
    /**
     * Public so that a later instance's chechPreActivity can compare its own room id with this
     * one's.
     */
    public String roomId;
    private String liveRoomId;
    /**
     * Filled only from the room info response. It is compared with the signed-in user's id to
     * choose the owner input type and the longer post limit; until the response arrives it is
     * empty, so the viewer layout is used.
     */
    private String roomUserId;
    private NetRequestTarget<String> runningRequest;
    /**
     * Built once in initNetStartEndPanle and reused by most list and like requests; endCallback
     * also re-enables the send button.
     */
    private RequestStartCallback startCallback;
    private RequestEndCallback endCallback;
    private Context mContext;
    /**
     * Polling task, created lazily by startPostDelayWorker and removed before old-data loads,
     * sends, pinning and switching to landscape. onDestroy sets it back to null.
     */
    public Runnable getNewDataRunnable;
    /**
     * Created in onCreate before chechPreActivity, which posts on it. onDestroy sets it to null,
     * so every later posting checks it first.
     */
    public Handler handler;
    /**
     * Built lazily from the dialog_vs stub and shared by the delete and cancel-pin confirmations.
     */
    public DialogPanel dialogPanel;
    /**
     * Shown only in landscape, where tapping it turns the screen back to portrait.
     */
    private ImageView videboBack;//返回按钮
    private TextView tvBack;
    public String userid;
    private String TAG = "NewLiveRoomActivity";
    // 直播间需要
    public static final String BUNDLE_PARAM_ROOMID = "room_id";
    public static final String BUNDLE_PARAM_NAME ="user_name";
    public static final String BUNDLE_PARAM_USERID = "user_id";
    public static final String BUNDLE_PARAM_ROOMNAME ="room_name";
    public static final String BUNDLE_PARAM_USERHEADIMG ="user_headimg";
    /**
     * Request codes read in onActivityResult: 11000 refreshes the list after the present screen
     * returns OK, and 12000 refreshes everything after login.
     */
    public static final int CODE_RESULT_FROM_PRESENT = 11000;
    public static final int CODE_RESULT_FROM_LOGIN = 12000;
    public static final String BUNDLE_PARAM_ROOM_INFO = "room_base_info";// 完整直播间信息
    private ImageDownloader2 mImageLoader;
    private XListView dataListView;
    private LayoutInflater inflater;
    private OnlineLiveAdapter onlineLiveAdapter;
    private VideoPlayerController videoPlayer;
    private boolean mBigFont;
    private int pageSize = 20;
    private String order = "desc";

    private ImageView more;

    /**
     * Start time of the latest list request; the polling task skips its request when less than
     * 4000 ms have passed since this time.
     */
    private Long preRefreshTime;

    // 工具栏
    private RelativeLayout rlTitle, rlTitleLeft;// 全屏之后隐藏
    /**
     * Created once in initInputView and null until setImputBottom first runs, so every use checks
     * for null.
     */
    private LiveMultiMediaInputLayout myInput;
    private ViewGroup imputParent;
    private RelativeLayout onlySeeAdviser;//查看所有内容或隐藏开户建议
    private RelativeLayout emptyView;
    private TextView newMessage; // 新消息提醒

    private TextView backTv, userNameTv;
    private TextView likesNum;
    private ImageView likeIcon;
    private RelativeLayout likeRl, rlMore, netRefresh;
    private TextView userOnlineTv;
    private String userHeadImg;
    private RelativeLayout netError;
    private TextView netErrorTv;
    private ImageView netErrorImage;
    private RelativeLayout layoutVideo;
    private ImageView ivLike;
    private LiveSharePanel sharePanle;
    /**
     * Latest room info response; the share panel receives the value held when the panel is first
     * opened.
     */
    private LiveRoomInfoResult liveRoomInfoResult;
    private ViewStub shareStub;
    private LongBoolCallback addToTopCallback;// 置顶|取消置顶
    private StringCallback gagCallback;// 禁言
    private LongCallback deleteItemCallback;// 删除
    private LongStringCallback replyCallback;// 回复
    private NoticeBar noticePanel;
    private LongIntCallback cancelTopCallback;
    private int lastLoadMoreId, lastRefreshId;
    private boolean isgetRoominfo = false;
    private boolean requesting = false;
    /**
     * -1 means no notice id has been loaded yet. It is read from the per-room store, sent with
     * list requests, replaced by a notice from the server and saved when the notice is dismissed.
     */
    private int noticeId = -1;// 服务端下发的noticeid

    /**
     * Local copy of the like count and state. Success responses adjust it by one instead of
     * fetching it again, for example 10 becomes 11 after a like.
     */
    private int likeNumInteger = 0;
    private boolean ilike = false;

    /**
     * Toggled by the rl_change_list button and passed to every list request, so the filter applies
     * to full reloads, polls and older pages alike.
     */
    private boolean onlyAdviserView = false;// 点击只显示和查看全部
    /**
     * Null until read from the per-room store. It becomes 0 when the server reports the pinned
     * item deleted, and it is sent as topId with list requests.
     */
    private Integer savedTopId = null;
    /**
     * True while an older-page request runs and for 300 ms after it ends; onRefresh ignores pulls
     * while it is set.
     */
    public volatile Boolean isGetOldData = false;
    /**
     * Set by startRefreshing so that the room info response does not start a second full load; the
     * retry button clears it.
     */
    private boolean hasGetListData = false;
    /**
     * timeId of the item being answered; null means a new post. The reply callback sets it, and it
     * is cleared after a successful send or when the empty input loses focus.
     */
    private Long replyId = null; // 需要回复的主题date
    /**
     * 1 for the owning adviser's input, 0 for everyone else, and -1 before initInputView runs; it
     * picks the hint restored by removeSendIdeaInputFocus.
     */
    private int typeInput = -1;
    private boolean landScape = false;
    private View dangerTipView;// 直播间警示
    /**
     * Passed to videoPlayer.play. It is set when the user asks for the stream or when the screen
     * pauses while playing, and cleared in onResume, onStop and after the presenter finishes
     * loading.
     */
    private boolean forcePlay = false;

    /**
     * Stays true until the player is first built in onCreate or in the room info response.
     * onResume rebuilds the player only when this is false and onStop has released the player.
     */
    private boolean createInitPlayer = true;


    /**
     * Passes only the room id, so onCreate finds no user id and waits for the room info response
     * before loading the list and video.
     */
    public static void startActivity(Context context, String roomId){
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_PARAM_ROOMID, roomId);
        intent.setClass(context, NewLiveRoomActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_room_layout);
        mImageLoader= new ImageDownloader2(getContext());
        userName = getIntent().getStringExtra(BUNDLE_PARAM_NAME);
        roomName = getIntent().getStringExtra(BUNDLE_PARAM_ROOMNAME);
        roomId = getIntent().getStringExtra(BUNDLE_PARAM_ROOMID);
        liveRoomId = roomId;
        mContext = getContext();
        // Must exist before chechPreActivity, which posts a delayed finish on it.
        handler = new Handler();
        userid = getIntent().getStringExtra(BUNDLE_PARAM_USERID);
        userHeadImg = getIntent().getStringExtra(BUNDLE_PARAM_USERHEADIMG);
        mBigFont = getValueFromKey("JRJ_live_fount_size", false);
        // With neither a room id nor a user id there is nothing to load, so the screen shows a
        // toast and closes.
        if (StringUtils.isEmpty(roomId) && StringUtils.isEmpty(userid)) {
            Toast.makeText(this, R.string.liveroom_is_illegal, Toast.LENGTH_SHORT).show();
            finish();
        } else if(!chechPreActivity()){
            // 添加浏览历史
            addLiveRoomHistory();
            // Reached only when chechPreActivity did not close this screen; the history entry is
            // written only if the intent already carried the name and head image.
            this.initLayoutView();
            this.initNetStartEndPanle();
            // When both ids arrive in the intent, the list, likes and video start without waiting
            // for room info; createInitPlayer turns false so onResume does not build a second
            // player.
            if (roomId != null && !StringUtils.isEmpty(userid)) {
                noticeId = LiveController.getIns().getNoticeIdByRoomId(mContext, roomId);
                savedTopId = LiveController.getIns().getTopIdByRoomId(mContext, roomId);
                this.setImputBottom();
                startRefreshing(false); // 刷新直播间列表数据
                getLikesNum(false);
                createInitPlayer = false;
                this.initVideo();
                this.initPresenter();
            }
            // Room info is looked up by the user id when one is known, otherwise by the room id;
            // the response fills in the missing fields.
            if (StringUtils.isEmpty(userid)) {
                getRoomInfo(roomId, false);
            } else {
                getRoomInfo(userid, false);
            }
            this.initCallback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After onStop has released the player, this rebuilds the player, presenter and broadcast
        // receiver and asks for the stream again. On the first resume this is skipped, because
        // either the player exists or createInitPlayer is still true.
        if (videoPlayer == null && !createInitPlayer) {
            this.initVideo();
            this.initPresenter();
            this.initReceiver();
            if (liveRoomPresenter != null && !StringUtils.isEmpty(roomId)) {
                liveRoomPresenter.getData(false, roomId);
            }
        }

        if (videoPlayer != null) {
            // Undoes the true set in onPause.
            videoPlayer.setResumeOnBuffering(false);
        }
        forcePlay = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the player and drops the presenter so that onResume builds fresh ones. The
        // receiver is unregistered only inside the player branch.
        try {
            if (videoPlayer != null) {

                if(innerReceiver != null)
                    unregisterReceiver(innerReceiver);

                videoPlayer.removeVideoView();
                videoPlayer.release();
                videoPlayer = null;
                if (liveRoomPresenter != null) {
                    liveRoomPresenter = null;
                }
            }
            forcePlay = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /*************************************** 界面初始化 **********************************************/
    private void initLayoutView() {
        // The title bar and list views are looked up before the base class's initView runs.
        this.initTitle();// 初始化直播间title
        this.initContent();// 初始化直播间content
        super.initView();
    }

    /**
     * The views are looked up on every call. The overlay's refresh area routes to the rl_refresh
     * case in onClick, which retries room info.
     */
    private void showNetError() {
        netError = (RelativeLayout) findViewById(R.id.rl_net_error);
        netRefresh = (RelativeLayout) findViewById(R.id.rl_refresh);
        netRefresh.setOnClickListener(this);
        netError.setVisibility(View.VISIBLE);
    }

    private void initTitle() {
        inflater = LayoutInflater.from(this);
        backTv = (TextView) findViewById(R.id.title_left);
        userOnlineTv = (TextView) findViewById(R.id.tv_user_state);
        userNameTv = (TextView) findViewById(R.id.tv_title_center);
        more = (ImageView) findViewById(R.id.tv_more);
        rlMore = (RelativeLayout) findViewById(R.id.rl_more);
        shareStub = (ViewStub) findViewById(R.id.share_rl);
        likesNum = (TextView) findViewById(R.id.tv_likesnum);
        ivLike = (ImageView) findViewById(R.id.iv_like);
        likeRl = (RelativeLayout) findViewById(R.id.rl_like);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        rlTitleLeft = (RelativeLayout) findViewById(R.id.rl_title_left);
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty);
        newMessage = (TextView) findViewById(R.id.tv_newmessage);//新消息
        userNameTv.setText(userName);
        userNameTv.setOnClickListener(this);
        more.setOnClickListener(this);
        backTv.setOnClickListener(this);

        userOnlineTv.setOnClickListener(this);
        likeRl.setOnClickListener(this);
        rlMore.setOnClickListener(this);
        rlTitleLeft.setOnClickListener(this);
        rlTitle.setOnClickListener(this);
        newMessage.setOnClickListener(this);

        // The icon starts unliked until getLikesNum reports the real state.
        if (ivLike != null) {
            ivLike.setImageResource(R.drawable.unlike);
        }
    }

    /**
     * Shared start and end hooks. Because the end hook re-enables the send button, the button
     * unlocks when any request using endCallback finishes.
     */
    private void initNetStartEndPanle() {
        startCallback = new RequestStartCallback() {

            @Override
            public void call(Request request) {
                showLoading(request);
            }
        };
        endCallback = new RequestEndCallback() {

            @Override
            public void call(Request request) {
                hideLoading(request);
                if (myInput != null) {
                    myInput.setSendBtnEnabled(true);
                }
            }
        };
    }

    private void initCallback() {
        // true asks the server to pin the item; false goes through cancelTop, which unpins on the
        // server only for the room owner.
        addToTopCallback = new LongBoolCallback() {

            @Override
            public void call(Long timeId, boolean top) {
                if (top) {
                    PointLogManager.getInstance().addPointLog("click_zbxqy_zd", "0");
                    addToTop(roomId, timeId);
                } else {
                    PointLogManager.getInstance().addPointLog("click_zbxqy_gbzd", "0");
                    cancelTop(roomId, timeId);
                }
            }
        };

        gagCallback = new StringCallback() {

            @Override
            public void call(String uid) {

            }
        };

        deleteItemCallback = new LongCallback() {

            @Override
            public void call(Long timeId) {
                deleteItem(roomId, timeId);
            }
        };

        // Requires login. It stores the item's timeId for the next send and opens the input with a
        // reply hint naming the author.
        replyCallback = new LongStringCallback() {

            @Override
            public void call(Long timeId, String name) {
                if (checkLogin()) {
                    replyId = timeId;
                    if (myInput != null) {
                        myInput.showInput();
                        myInput.setHint(getString(R.string.reply) + ":" + name);
                    }
                }
            }
        };

        // Asks for confirmation before unpinning; the int argument is not used.
        cancelTopCallback = new LongIntCallback() {

            @Override
            public void call(final Long timeId, int type) {
                if (checkLogin()) {
                    if (dialogPanel == null) {
                        ViewStub stub = (ViewStub) findViewById(R.id.dialog_vs);
                        dialogPanel = new DialogPanel(NewLiveRoomActivity.this, stub);
                    }
                    dialogPanel.showDialog(R.string.do_you_want_cancel_top, R.string.delete_jrj, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PointLogManager.getInstance().addPointLog("click_zbxqy_gbzd", "0");
                            cancelTop(roomId, timeId);
                        }
                    });
                }
            }
        };
    }

    private void initContent() {
        dataListView = (XListView) findViewById(R.id.xl_live_room_list);
        dataListView.setEasyStartRefresh(true);
        // Pull-down here loads older items before the adapter's earliest time, not newer ones. A
        // pull made while isGetOldData is set is dropped.
        dataListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                if (!isDestoried) {
                    lastLoadMoreId = 0;
                    if (onlineLiveAdapter != null && !isGetOldData) {
                        getOldRoomData(onlyAdviserView, onlineLiveAdapter.getPreTime());
                    }
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
        dataListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops near the bottom (last visible position at least count - 2,
                // for example 28 of 30), the new-message banner is hidden if the adapter agrees.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    int lastItem = view.getLastVisiblePosition();
                    if ((lastItem >= view.getCount() - 2) && (onlineLiveAdapter != null)) {
                        if(onlineLiveAdapter.canDisMissMessage(lastItem)) {
                            newMessage.setVisibility(View.GONE);
                            onlineLiveAdapter.clearNewMessagePositon();
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });
        dataListView.setCusTransType(1);
        // Any touch on the list clears the input focus; returning false lets the list still handle
        // the scroll.
        dataListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                removeSendIdeaInputFocus();
                return false;
            }
        });

        onlySeeAdviser = (RelativeLayout) findViewById(R.id.rl_change_list);
        onlySeeAdviser.setOnClickListener(this);
    }

    /**
     * 开始刷新页面
     */
    public void startRefreshing(boolean goToTop) {
        // Full reload with no time bound. goToTop only decides whether a failure also shows a
        // toast.
        hasGetListData = true;
        if (!requesting) {
            this.getAllRoomData(onlyAdviserView, null, savedTopId, goToTop);
        }
    }

    /**
     * When the input is empty, the reply target is dropped and the hint goes back to the one
     * matching typeInput, for example the owner's post hint when typeInput is 1.
     */
    public void removeSendIdeaInputFocus() {
        if (!dataListView.isFocused() && myInput != null) {
            myInput.getEditText().clearFocus();
        }
        if (myInput != null) {
            if (myInput.getEditText().getText().length() == 0) {
                replyId = null;
                if (typeInput == 1) {
                    myInput.setHint("发表观点");
                } else if (typeInput == 0) {
                    myInput.setHint("发表互动");
                } else {
                    myInput.setHint("");
                }
            }
            myInput.resetInputView();
        }
    }

    /**
     * 获直播间基本信息
     *
     * @param id
     * @param isManual
     */
    public void getRoomInfo(String id, final boolean isManual) {
        // Paired with hideLoading in the end callback below.
        showLoading(null);
        if (mContext != null) {
            LiveController.getIns().getRoomInfo(id, mContext, new JrjNetCallback() {
                @Override
                public void callback(String key, Object result) {
                    try {
                        if (result != null) {
                            liveRoomInfoResult = (LiveRoomInfoResult) result;
                            // Status "404" only shows a toast and leaves all fields as they were.
                            if ("404".equals(liveRoomInfoResult.getStatus())) {
                                ToastUtil.showNormalToast(R.string.live_not_open, mContext);
                            } else {
                                if (StringUtils.isEmpty(liveRoomInfoResult.getUserid())) {
                                    ToastUtil.showNormalToast(R.string.action_error, mContext);
                                } else {
                                    // Room info takes precedence over the intent extras;
                                    // roomUserId and userid both take the room's host id.
                                    roomName = liveRoomInfoResult.getRoom_name();
                                    roomId = liveRoomInfoResult.getRoom_id();
                                    userName = liveRoomInfoResult.getUsername();
                                    roomUserId = liveRoomInfoResult.getUserid();
                                    userid = liveRoomInfoResult.getUserid();
                                    userHeadImg = liveRoomInfoResult.getHeadImage();
                                    PointLogManager.getInstance().addPointLog("page_zbxqy_in", "0", roomId);

                                    //更新历史浏览记录
                                    addLiveRoomHistory();

                                    // The room id may have just changed, so the stored pinned id
                                    // is read again; the notice id is read only if nothing was
                                    // loaded before.
                                    savedTopId = LiveController.getIns().getTopIdByRoomId(mContext, roomId);
                                    if (noticeId == -1) {
                                        noticeId = LiveController.getIns().getNoticeIdByRoomId(mContext, roomId);
                                    }
                                    // roomUserId is now known, so the owning adviser switches to
                                    // the type 1 input.
                                    setImputBottom();
                                    // Runs when onCreate could not start loading because the
                                    // intent carried no user id; goToTop true makes a failed load
                                    // show a toast.
                                    if (!hasGetListData) {
                                        startRefreshing(true);
                                        getLikesNum(true);
                                        initVideo();
                                        initPresenter();
                                        createInitPlayer = false;
                                    }
                                    // Fetches the stream address for the confirmed room, which
                                    // onGetData then plays.
                                    if (liveRoomPresenter != null) {
                                        liveRoomPresenter.getData(false, liveRoomInfoResult.getRoom_id());
                                    }
                                }
                                // The title is updated even when the user id was missing.
                                if (!StringUtils.isEmpty(liveRoomInfoResult.getUsername())) {
                                    userNameTv.setText(liveRoomInfoResult.getUsername());
                                }
                            }
                        } else {
                            // A null result counts as a network error and shows the retry overlay.
                            ToastUtil.showNormalToast(R.string.action_error, mContext);
                            showNetError();
                        }
                        isgetRoominfo = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new RequestStartCallback() {

                @Override
                public void call(Request request) {
                    isgetRoominfo = true;
                }
            }, new RequestEndCallback() {

                @Override
                public void call(Request request) {
                    hideLoading(request);
                }
            }, new FailCallback() {

                // The error text is shown only for manual requests, but the retry overlay always
                // appears.
                @Override
                public void call(String error) {
                    if (!StringUtils.isEmpty(error) && isManual) {
                        ToastUtil.showNormalToast(error, mContext);
                    }
                    showNetError();
                }
            });
        }
    }

    /**
     * Created on first use with the room info held at that moment, then only shown again.
     */
    public void showSharePanel() {
        if (sharePanle == null) {
            sharePanle = new LiveSharePanel(shareStub, liveRoomInfoResult, this);
            sharePanle.init();
        }
        sharePanle.show();
    }

    /**
     * 获取历史数据
     *
     * @param preTime
     * @param onlyAdvierView
     */
    private void getOldRoomData(boolean onlyAdvierView, final Long preTime) {
        // Polling stops while older items load, so the list does not change under the load.
        // Polling starts again when the request ends.
        isGetOldData = true;
        handler.removeCallbacks(getNewDataRunnable);
        preRefreshTime = System.currentTimeMillis();
        if (mContext != null) {
            // Asks for items older than preTime, the adapter's earliest time.
            LiveController.getIns().getLiveRoomDataOld(roomId, onlyAdvierView, preTime, mContext, new JrjNetCallback() {

                @Override
                public void callback(String key, Object result) {
                    try {
                        if (result != null) {
                            LiveNewReturnBean response = (LiveNewReturnBean) result;
                            dataListView.setRefreshTime(getRefreshTime(LiveUrls.OPINION_LIST));
                            // Formats the items for the screen width before the adapter receives
                            // them.
                            LiveNewReturnBean.convertData(response.data, mContext,
                                    getScreenW(), Utils.px2dip(mContext, 18f), Utils.px2dip(mContext, 2f));
                            // On the first page the adapter is built from this response;
                            // afterwards the older items are handed to addOldData.
                            if (onlineLiveAdapter == null) {
                                onlineLiveAdapter = new OnlineLiveAdapter(mContext, response, mImageLoader, userid, addToTopCallback, gagCallback,
                                        deleteItemCallback, replyCallback, cancelTopCallback, dataListView);
                                dataListView.setAdapter(onlineLiveAdapter);
                            } else {
                                onlineLiveAdapter.addOldData(response);
                            }
                            onlineLiveAdapter.notifyDataSetChanged();
                            // A non-empty page moves the selection past the newly loaded rows, for
                            // example to 21 after 20 rows. An empty page disables pull-down, since
                            // there is nothing older to load.
                            if (response != null && response.data != null && response.data.list != null
                                    && response.data.list.size() > 0) {
                                dataListView.setSelection(response.data.list.size() + 1);
                            } else {
                                dataListView.setPullRefreshEnable(false);
                            }
                            // The end callback below also stops the refresh, clears the flag and
                            // reschedules. The repeat leaves only one poll pending, because
                            // startPostDelayWorker removes the old one before posting.
                            startPostDelayWorker();
                        } else {
                            ToastUtil.showNormalToast(R.string.net_error, mContext);
                        }
                        dataListView.stopRefresh();
                        canGetOldData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, startCallback, new RequestEndCallback() {

                @Override
                public void call(Request request) {
                    endCallback.call(request);
                    if (dataListView != null) {
                        dataListView.stopRefresh();
                    }
                    canGetOldData();
                    startPostDelayWorker();
                }
            });
        }
    }

    /**
     * Clears the guard 300 ms later, so a pull within that window after a load is ignored.
     */
    public void canGetOldData() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    isGetOldData = false;
                }
            }, 300);
        }
    }

    /**
     * Keeps exactly one poll pending by removing the runnable before posting it again 5000 ms out.
     * When it fires, it requests newer items only if at least 4000 ms have passed since the last
     * list request and an adapter exists. For example, a request that started 3000 ms earlier
     * makes it do nothing. It does not reschedule itself; the chain continues only when a
     * request's callback calls this method again.
     */
    public void startPostDelayWorker() {
        if (getNewDataRunnable == null) {
            getNewDataRunnable = new Runnable() {

                @Override
                public void run() {
                    Long nowTime = System.currentTimeMillis();
                    Long temp = nowTime - preRefreshTime;
                    if (temp >= 4000) {
                        if (onlineLiveAdapter != null) {
                            getNewRoomData(onlyAdviserView, onlineLiveAdapter.getNewTime(),
                                    savedTopId, false, true);
                        }
                    }
                }
            };
        }
        if (handler != null && getNewDataRunnable != null) {
            handler.removeCallbacks(getNewDataRunnable);
            handler.postDelayed(getNewDataRunnable, 5000);
        }
    }

    /**
     * 获取最新的列表数据
     *
     * @param onlyAdiver 是否仅查看建议
     * @param newTime    最新数据时间(第N个版本)
     * @param topId      最新置顶id
     */
    private void getNewRoomData(boolean onlyAdiver, final Long newTime, final Integer topId, final boolean isEndScroll, final boolean showNewMessage) {
        // Asks for items newer than newTime, along with pin and notice changes. isEndScroll
        // scrolls to the newest row, and showNewMessage decides whether the banner may appear.
        preRefreshTime = System.currentTimeMillis();
        LiveController.getIns().getNewRoomData(roomId, onlyAdiver, newTime, topId, noticeId,
                getContext(), new JrjNetCallback() {

                    @Override
                    public void callback(String key, Object result) {
                        try {
                            if (result != null) {
                                LiveNewReturnBean response = (LiveNewReturnBean) result;
                                dataListView.setRefreshTime(getRefreshTime(LiveUrls.OPINION_LIST));
                                // Every test reads response.data only after its null check, so a
                                // reply with null data skips this block.
                                if (response != null && response.data != null && ((response.data.list != null && response.data.list.size() > 0)
                                        || response.data.top != null || (response.data.delIDs != null && response.data.delIDs.size() > 0))) {
                                    // Formatting and list updates run only when something changed:
                                    // new rows, a pin change or deletions.
                                    LiveNewReturnBean.convertData(response.data, getContext(),
                                            getScreenW(), Utils.px2dip(mContext, 18f), Utils.px2dip(mContext, 2f));
                                    dataListView.stopRefresh();

                                    if (response != null && response.data != null) {
                                        // A deleted pin resets savedTopId to 0 and stores it for
                                        // the room; a new pin id is only kept in memory.
                                        if (response.data.top != null) {
                                            if (response.data.top.del) {
                                                savedTopId = 0;// 重置为0
                                                LiveController.getIns().saveTopIdByRoomId(mContext, roomId, savedTopId);
                                            } else {
                                                savedTopId = response.data.top.topId;

                                            }
                                        }
                                    }
                                    if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                                        emptyView.setVisibility(View.GONE);
                                    }

                                    // 更新数据
                                    if (onlineLiveAdapter == null) {
                                        onlineLiveAdapter = new OnlineLiveAdapter(getContext(), response, mImageLoader, userid, addToTopCallback,
                                                gagCallback, deleteItemCallback, replyCallback, cancelTopCallback, dataListView);
                                        dataListView.setAdapter(onlineLiveAdapter);
                                    } else {
                                        if (onlineLiveAdapter.addNewData(response)) {
                                            onlineLiveAdapter.notifyDataSetChanged();
                                            // Polls may show the banner when the adapter decides
                                            // the reader is not at the latest rows; calls made
                                            // right after the user's own action mark the message
                                            // as seen instead.
                                            if (showNewMessage) {
                                                int lastItem = dataListView.getLastVisiblePosition();
                                                if (onlineLiveAdapter.canShowNewMessage(lastItem)) {
                                                    newMessage.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                onlineLiveAdapter.setUnShowMessage();
                                            }
                                        }
                                    }

                                    if (isEndScroll) {    //滚到底部
                                        goToBottom();
                                        if (newMessage != null) {
                                            newMessage.setVisibility(View.GONE);
                                            onlineLiveAdapter.setUnShowMessage();
                                        }
                                    }
                                }

                                // 公告处理
                                if (response != null && response.data != null && response.data.notice != null) {
                                    noticeId = response.data.notice.noticeId;
                                    showNotice(response.data.notice.noticeContent, response.data.notice.timeId);
                                }
                                // Reschedules the next poll whether or not the response carried
                                // data.
                                startPostDelayWorker();
                            } else {
                                ToastUtil.showNormalToast(R.string.net_error, mContext);
                                startPostDelayWorker();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, startCallback, endCallback);
    }

    /**
     * Builds the notice bar from its stub on first use. While it is open, the clipboard dialog is
     * closed and disabled, and the player's canShow check returns false. Dismissing it re-enables
     * the clipboard and stores the notice id for the room; later requests send that stored id.
     */
    private void showNotice(String content, Long timeId) {
        if (noticePanel == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.rl_notice);
            noticePanel = new NoticeBar(stub, this);
        }
        if (videoPlayer != null) {
            videoPlayer.start();
        }
        removeSendIdeaInputFocus();
        ClipboardUtil.getIns().closeDialog();
        ClipboardUtil.canShow = false;
        noticePanel.show(content, timeId, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                noticePanel.dismiss();
                ClipboardUtil.canShow = true;
                LiveController.getIns().saveNoticeIdByRoomId(mContext, roomId, noticeId);
            }
        });
    }

    private void goToBottom() {
        // Selects the last row 600 ms later; after onDestroy the null handler means nothing is
        // posted.
        if (dataListView != null && onlineLiveAdapter != null && handler != null) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dataListView.setSelection(onlineLiveAdapter.getCount() - 1);
                }
            }, 600);
        }
    }

    /**
     * 初始化列表数据
     *
     * @param onlyAdiver
     * @param newTime
     * @param topId
     */
    private void getAllRoomData(final boolean onlyAdiver, final Long newTime, Integer topId, final boolean goToTop) {
        // Full reload that replaces the adapter's data through setData instead of merging. It also
        // refreshes the pin, notice, empty view and error overlay.
        preRefreshTime = System.currentTimeMillis();
        LiveController.getIns().getAllRoomData(roomId, onlyAdiver, newTime, topId, noticeId,
                getContext(), new JrjNetCallback() {

                    @Override
                    public void callback(String key, Object result) {
                        try {
                            if (result != null) {
                                LiveNewReturnBean response = (LiveNewReturnBean) result;
                                dataListView.setRefreshTime(getRefreshTime(LiveUrls.OPINION_LIST));
                                LiveNewReturnBean.convertData(response.data, getContext(),
                                        getScreenW(), Utils.px2dip(mContext, 18f), Utils.px2dip(mContext, 2f));
                                dataListView.stopRefresh();
                                if (response != null && response.data != null && response.data.top != null) {
                                    if (response.data.top.del) {
                                        savedTopId = 0;// 重置为0
                                        LiveController.getIns().saveTopIdByRoomId(mContext, roomId, savedTopId);
                                    } else {
                                        savedTopId = response.data.top.topId;
                                    }
                                }

                                // 公告处理
                                if (response != null && response.data != null && response.data.notice != null) {
                                    noticeId = response.data.notice.noticeId;
                                    showNotice(response.data.notice.noticeContent, response.data.notice.timeId);
                                }

                                // 空页面处理
                                if (response != null && response.data != null && (response.data.top != null || (response.data.list != null && response.data.list.size() > 0))) {
                                    emptyView.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                if (response != null && response.data != null && response.data.list != null
                                        && response.data.list.size() > 0) {
                                    dataListView.setSelection(response.data.list.size() + 1);
                                } else {
                                    dataListView.setPullRefreshEnable(false);
                                }
                                // 更新数据
                                if (onlineLiveAdapter == null) {
                                    onlineLiveAdapter = new OnlineLiveAdapter(getContext(), response, mImageLoader, userid, addToTopCallback,
                                            gagCallback, deleteItemCallback, replyCallback, cancelTopCallback, dataListView);
                                    dataListView.setAdapter(onlineLiveAdapter);
                                } else {
                                    onlineLiveAdapter.setData(response);
                                }
                                onlineLiveAdapter.notifyDataSetChanged();
                                // After the adapter holds the data, this selection aims at the end
                                // of the list and overrides the earlier one.
                                dataListView.setSelection(onlineLiveAdapter.getCount() + 1);
                                startPostDelayWorker();

                                // A successful load hides the retry overlay and any stale
                                // new-message banner.
                                if (netError != null) {
                                    netError.setVisibility(View.GONE);
                                }
                                if (newMessage!=null) {
                                    newMessage.setVisibility(View.GONE);
                                }
                            } else {
                                ToastUtil.showNormalToast(R.string.net_error, mContext);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, startCallback, endCallback, new FailCallback() {

                    @Override
                    public void call(String error) {
                        // Only the load started from the room info response passes true, so only
                        // that one shows a failure toast; the retry overlay always appears.
                        if (goToTop) {
                            ToastUtil.showNormalToast(R.string.net_error, mContext);
                        }
                        showNetError();
                    }
                });
    }

    /**
     * Disables the like button during the request. Success sets the state to unliked and lowers
     * the local count, for example 11 to 10. A -401 code refreshes the access token and retries
     * after 1 s. The end callback re-enables the button 1 s after the request ends.
     */
    private void cancelLike() {
        if (checkLogin()) {
            likeRl.setClickable(false);
            LiveController.getIns().cancelLikeRoom(roomId, getContext(), new JrjNetCallback() {

                @Override
                public void callback(String key, Object result) {
                    try {
                        if (result != null) {
                            BaseResultCodeInteger response = (BaseResultCodeInteger) result;
                            if (response.getRetCode() != null && response.getRetCode() == 0) {
                                ilike = false;
                                likeNumInteger -= 1;
                                if (likesNum != null) {
                                    likesNum.setText(likeNumInteger + "");
                                }
                                ivLike.setImageResource(R.drawable.unlike);
                                likeRl.setClickable(true);
                            } else if (response.getRetCode() == -401) {
                                JrjVolleyNet.getInstance().updateAccessToken();
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        cancelLike();
                                    }
                                }, 1000);
                            }
                        } else {
                            ToastUtil.showNormalToast(R.string.unlikes_unsuccess, getContext());
                            likeRl.setClickable(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, startCallback, new RequestEndCallback() {

                @Override
                public void call(Request request) {
                    hideLoading(request);
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (likeRl != null) {
                                    likeRl.setClickable(true);
                                }
                            }
                        }, 1000);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first, then the cases below handle this screen's views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_title:
                removeSendIdeaInputFocus();
                break;
            case R.id.title_left://返回
                onBackPressed();
                break;
            case R.id.tv_more://分享
                showSharePanel();
                break;
            case R.id.rl_title_left:
                onBackPressed();
                break;
            case R.id.tv_title_center:
                // Opens the host's info page with the current userid, which room info may have
                // replaced.
                Intent intent = new Intent(getContext(), ViewInvesterInfoActivity.class);
                intent.putExtra("userid", userid);
                startActivity(intent);
                break;
            case R.id.rl_like://点赞
                PointLogManager.getInstance().addPointLog("click_zbxqy_dz", "0");
                removeSendIdeaInputFocus();
                // ilike chooses between unlike and like, so it must match the icon set by
                // getLikesNum.
                if (ilike) {
                    cancelLike();
                } else {
                    likes(roomId);
                }
                break;
            case R.id.rl_more://更多
                removeSendIdeaInputFocus();
                showSharePanel();
                break;
            case R.id.rl_refresh:
                // Clearing the flag lets the room info response start the list, likes and video
                // again.
                hasGetListData = false;
                if (StringUtils.isEmpty(userid)) {
                    getRoomInfo(roomId, false);
                } else {
                    getRoomInfo(userid, false);
                }
                break;
            case R.id.rl_change_list://仅看投顾建议
                PointLogManager.getInstance().addPointLog("click_zbxqy_qh", "0");
                removeSendIdeaInputFocus();
                // Switching the filter reads the stored pin id again and does a full reload with
                // the new filter.
                onlyAdviserView = !onlyAdviserView;
                if (onlyAdviserView) {
                    onlySeeAdviser.setBackgroundResource(R.drawable.see_all);
                } else {
                    onlySeeAdviser.setBackgroundResource(R.drawable.see_adviser);
                }

                savedTopId = LiveController.getIns().getTopIdByRoomId(mContext, roomId);
                startRefreshing(false);
                break;
            case R.id.tv_newmessage:
                if (dataListView != null) {
                    dataListView.setSelection(onlineLiveAdapter.getCount() - 1);
                    newMessage.setVisibility(View.GONE);
                    onlineLiveAdapter.clearNewMessagePositon();
                }
                break;
        }
    }


    /******************************** 视频播放 ************************************/

    private void initVideo() {
        // Built only when no player exists; onStop sets it to null so a later onResume can build a
        // new one.
        if (videoPlayer == null) {
            videoPlayer = new VideoPlayerController(getContext());
            layoutVideo = (RelativeLayout) findViewById(R.id.layout_video);
            videoPlayer.setCompletionListener(new VideoPlayerController.CompletionListener() {

                @Override
                public void complete() {
                    // When playback completes on a portrait screen, the orientation is locked to
                    // portrait.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            });
            videoPlayer.setFullScreenListener(new VideoPlayerController.FullScreenListener() {

                @Override
                public void fullScreen() {
                    removeSendIdeaInputFocus();
                    // Toggles orientation. Going landscape removes the pending poll; returning to
                    // portrait restarts polling from onConfigurationChanged.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        if (getNewDataRunnable != null && handler != null) {
                            handler.removeCallbacks(getNewDataRunnable);
                        }
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            });

            videoPlayer.setRequestListener(new VideoPlayerController.RequestListener() {

                @Override
                public void request( ) {
                    // The presenter's onGetData passes forcePlay to play, so a user request starts
                    // playback with the fresh address.
                    forcePlay = true;
                    liveRoomPresenter.getData(false, roomId);
                }
            });

            videoPlayer.setTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Posted rather than run inline, so the player still receives the touch, which
                    // the false return leaves unconsumed.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeSendIdeaInputFocus();
                        }
                    });
                    return false;
                }
            });
            videboBack = (ImageView) findViewById(R.id.img_back);
            if (videboBack != null) {
                videboBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                });
            }
            videoPlayer.setCanShowChecker(new CanShowChecker() {
                @Override
                public boolean canShow() {
                    // The player may show its content only while no notice is open.
                    return noticePanel == null || !noticePanel.isShowing();
                }
            });

            videoPlayer.setFullScreen(false);
            videoPlayer.addToGroup(layoutVideo);
        }
    }

    /**
     * 设置底部输入框
     */
    public void setImputBottom() {
        // Type 1 only for a signed-in adviser who owns this room. For example, any other signed-in
        // viewer gets 0, and so does everyone before room info arrives, because roomUserId is
        // still empty.
        if (UserManager.getInstance().isLogin() && UserManager.getInstance().isTougu()
                && !StringUtils.isEmpty(roomUserId)
                && roomUserId.equals(UserManager.getInstance().getUserId())) {
            this.initInputView(1);
        } else {
            this.initInputView(0);
        }
    }

    /**
     * 初始化输入框
     *
     * @param typeInput
     */
    private void initInputView(int typeInput) {

        // The input is created once. Later calls only change the stored type, hint and right-hand
        // icons.
        this.typeInput = typeInput;
        this.imputWraper = this;
        if (imputParent == null) {
            imputParent = (ViewGroup) findViewById(R.id.rl_for_imput);
        }
        if (myInput == null) {
            myInput = new LiveMultiMediaInputLayout(getContext());
            myInput.setTextOfSend("发表");

            myInput.setType(typeInput);
            myInput.setOnClickPreListener(new LiveMultiMediaInputLayout.OnClickPreListener() {
                @Override
                public boolean onClick(View view) {
                    boolean isdealed = false;

                    // Any input icon tap starts the video. A gift icon tap by a signed-out user
                    // returns true so the input skips its own handling, while checkLogin opens the
                    // login screen.
                    if (videoPlayer != null) videoPlayer.start();

                    // 未登录时拦截礼物按钮的点击
                    if (view instanceof ImageView) {
                        LiveMultiMediaInputLayout.IconInfo iconInfo = (LiveMultiMediaInputLayout.IconInfo) view.getTag();
                        if (iconInfo != null && iconInfo.view != null && iconInfo.resId == R.drawable.btn_live_input_present) {
                            isdealed = !checkLogin();
                        }
                    }

                    return isdealed;
                }
            });
            myInput.setOnSenderClickListener(new LiveMultiMediaInputLayout.OnSenderClickListener() {

                @Override
                public void onSend(final View view, final EditText editText, final Set<InsertItem> insertItems) {
                    // Limits are counted as text length minus 4 per emoji: 2000 for the owning
                    // adviser and 200 for everyone else, with at most 20 emoji. For example, 210
                    // characters holding 5 emoji count as 190 and pass the 200 limit.
                    if (!LiveController.checkDoubleClick() && checkLogin()) {
                        String content = editText.getText().toString().trim();
                        if (content.length() == 0) {
                            Toast.makeText(getContext(), R.string.please_imput_num, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            TempMyImputWraper.SendableDataBean pickData =
                                    TempMyImputWraper.replaceSenderDataWithInsertData(mContext, editText.getText(), insertItems);
                            if (pickData != null) {
                                if (UserManager.getInstance().isLogin() && UserManager.getInstance().isTougu()
                                        && !StringUtils.isEmpty(roomUserId)
                                        && roomUserId.equals(UserManager.getInstance().getUserId())) {//是投顾也是房主
                                    if (content.length() - pickData.emojilength * 4 > 2000) {
                                        Toast.makeText(getContext(), R.string.adviser_imput_too_long, Toast.LENGTH_SHORT).show();
                                        return;
                                    } else if (pickData.emojilength > 20) {
                                        Toast.makeText(getContext(), R.string.emoji_can_not_20, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                } else {
                                    if (content.length() - pickData.emojilength * 4 > 200) {
                                        Toast.makeText(getContext(), R.string.imput_too_long, Toast.LENGTH_SHORT).show();
                                        return;
                                    } else if (pickData.emojilength > 20) {
                                        Toast.makeText(getContext(), R.string.emoji_can_not_20, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }

                                // point
                                if (myInput.type == 0) {
                                    PointLogManager.getInstance().addPointLog("click_zbxqy_yhfb", "0");
                                } else {
                                    PointLogManager.getInstance().addPointLog("click_zbxqy_tgfb", "0");
                                }
                                // Disabled until the send callback or endCallback turns it back
                                // on.
                                myInput.setSendBtnEnabled(false);
                                // Chosen by room ownership alone: the owner sends type 1, or 2 for
                                // a reply, and anyone else sends 51, or 52 for a reply.
                                if (UserManager.getInstance().getUserId().equals(roomUserId)) {
                                    if (replyId == null) {
                                        sendLiveIdeas(pickData.getSendContent(), null, pickData.getInsertContent(), 1, replyId);
                                    } else {
                                        sendLiveIdeas(pickData.getSendContent(), null, pickData.getInsertContent(), 2, replyId);
                                    }
                                } else {
                                    if (replyId == null) {
                                        sendLiveIdeas(pickData.getSendContent(), null, pickData.getInsertContent(), 51, replyId);
                                    } else {
                                        sendLiveIdeas(pickData.getSendContent(), null, pickData.getInsertContent(), 52, replyId);
                                    }
                                }
                            }
                        }
                    }
                }
            });

            // Logs by input type, then lets the wrapper open the stock picker for this input.
            myInput.addLeftIcon(new LiveMultiMediaInputLayout.IconInfo(R.drawable.btn_live_input_stock, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (myInput.type == 0) {
                        PointLogManager.getInstance().addPointLog("click_zbxqy_yhgp", "0");
                    } else {
                        PointLogManager.getInstance().addPointLog("click_zbxqy_tggp", "0");
                    }
                    imputWraper.onSelectStock(myInput);
                }
            }));

            myInput.addLeftIcon(new LiveMultiMediaInputLayout.IconInfo(R.drawable.btn_live_input_biaoqing,
                    LiveInputUtils.getBiaoqingLayout(getContext(), myInput.getEditText())));
            ViewGroup.LayoutParams viewparm = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Registered with the wrapper and added across the full width of rl_for_imput.
            imputWraper.addInputToList(myInput);
            imputParent.addView(myInput, viewparm);
        }
        // The right icons are rebuilt on every call, so switching from type 0 to 1 swaps the
        // present panel for the more panel.
        myInput.removeRightIcons();
        if (1 == typeInput) {
            myInput.setHint("发表观点");
            myInput.addRightIcon(new LiveMultiMediaInputLayout.IconInfo(R.drawable.btn_live_input_more,
                    LiveInputUtils.getMoreLayout(imputWraper, myInput)));
            myInput.setOnItemInsertDoneListener(this);
        } else if (typeInput == 0) {
            myInput.setHint("发表互动");
            myInput.addRightIcon(new LiveMultiMediaInputLayout.IconInfo(R.drawable.btn_live_input_present,
                    LiveInputUtils.getPresentLayout(imputWraper.getContext(), roomUserId, new LiveGroupLayout.OnItemClickListener() {

                        @Override
                        public void onSelected(PresentItemBase item) {
                            if (checkLogin()) {
                                PresentInfo info = (PresentInfo) item;
                                // The present01 item opens the present screen in mode 0 and every
                                // other item in mode 1; that screen returns with request code
                                // 11000.
                                if (info.imageId == R.drawable.present01) {
                                    PointLogManager.getInstance().addPointLog("click_dsxqy_lw");
                                    LivePresentActivity.startActivity(NewLiveRoomActivity.this, info, 0);
                                } else {
                                    PointLogManager.getInstance().addPointLog("click_dsxqy_ds");
                                    LivePresentActivity.startActivity(NewLiveRoomActivity.this, info, 1);
                                }
                            }
                        }
                    })));
        }
    }

    /**
     * 点赞次数
     *
     * @param isManual
     */
    public void getLikesNum(final boolean isManual) {
        // The count is copied only when present, and the icon follows likesState. A null result
        // shows a toast, and a failure toasts only for manual calls.
        LiveController.getIns().getLikesNum(roomId, getContext(), new JrjNetCallback() {

                    @Override
                    public void callback(String key, Object result) {
                        if (result != null) {
                            LikeNumBean response = (LikeNumBean) result;
                            if (likesNum != null && response != null && response.data != null
                                    && response.data.likesNum != null) {
                                likeNumInteger = response.data.likesNum;
                                likesNum.setText(likeNumInteger + "");
                            }
                            if (likesNum != null && response != null && response.data != null && likeRl != null) {
                                if (!response.data.likesState) {//没点过赞相当于false
                                    ilike = false;
                                    ivLike.setImageResource(R.drawable.unlike);
                                } else {//点过赞
                                    ilike = true;
                                    ivLike.setImageResource(R.drawable.like);
                                }
                            }
                        } else {
                            ToastUtil.showNormalToast(R.string.del_error, getContext());
                        }
                    }
                }, startCallback, endCallback, new FailCallback() {

                    @Override
                    public void call(String error) {
                        if (isManual) {
                            ToastUtil.showNormalToast(R.string.net_error, mContext);
                        }
                    }
                });
    }

    /*******************************
     * 列表
     ******************************/
    /**
     * 删除回复
     *
     * @param roomId
     * @param timeId
     */
    public void deleteItem(String roomId, final Long timeId) {
        // Asks for confirmation first. The delete itself runs through deleteItem(timeId), which
        // uses the roomId field, not this parameter.
        if (checkLogin()) {
            if (dialogPanel == null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.dialog_vs);
                dialogPanel = new DialogPanel(NewLiveRoomActivity.this, viewStub);
            }
            dialogPanel.showDialog(R.string.do_you_want_delete, R.string.delete_jrj, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PointLogManager.getInstance().addPointLog("click_zbxqy_sczd", "0");
                    deleteItem(timeId);
                }
            });
        }
    }

    public void deleteItem(final Long timeId) {
        // A -401 code refreshes the access token and runs the same delete again after 1 s.
        LiveController.getIns().deleteItem(roomId, timeId, getContext(), new JrjNetCallback() {

            @Override
            public void callback(String key, Object result) {
                try {
                    if (result != null) {
                        BaseResultCodeInteger response = (BaseResultCodeInteger) result;
                        if (response.getRetCode() != null && response.getRetCode() == 0) {
                            ToastUtil.showNormalToast(R.string.del_success, getContext());
                        } else if (response.getRetCode() == -401) {
                            JrjVolleyNet.getInstance().updateAccessToken();
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    deleteItem(timeId);
                                }
                            }, 1000);
                        }
                        onlineLiveAdapter.delItemAndRefreshList(timeId);
                    } else {
                        ToastUtil.showNormalToast(R.string.del_error, getContext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new RequestStartCallback() {

            @Override
            public void call(Request request) {
                showLoading(request);
            }
        }, new RequestEndCallback() {

            @Override
            public void call(Request request) {
                hideLoading(request);
            }
        });
    }

    /********************************
     * 点赞|取消赞
     * *************************************/
    public void likes(final String roomId) {
        // Mirrors cancelLike: the button is disabled during the request, and success sets the
        // liked icon and raises the local count, for example 10 to 11. A -401 code refreshes the
        // token and retries after 1 s, and the button is re-enabled 1 s after the request ends.
        if (checkLogin()) {
            likeRl.setClickable(false);
            LiveController.getIns().likeRoom(roomId, getContext(), new JrjNetCallback() {

                @Override
                public void callback(String key, Object result) {
                    try {
                        if (result != null) {
                            BaseResultCodeInteger response = (BaseResultCodeInteger) result;
                            if (response.getRetCode() != null && response.getRetCode() == 0) {
                                ivLike.setImageResource(R.drawable.like);
                                ilike = true;
                                likeNumInteger++;
                                if (likesNum != null) {
                                    likesNum.setText(String.valueOf(likeNumInteger));
                                }
                                if (likeRl != null) {
                                    likeRl.setClickable(true);
                                }
                            } else if (response.getRetCode() == -401) {
                                JrjVolleyNet.getInstance().updateAccessToken();
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        likes(roomId);
                                    }
                                }, 1000);
                            }
                        } else {
                            if (likeRl != null) {
                                likeRl.setClickable(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, startCallback, new RequestEndCallback() {

                @Override
                public void call(Request request) {
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (likeRl != null) {
                                    likeRl.setClickable(true);
                                }
                            }
                        }, 1000);
                    }
                    hideDialog(request);
                }
            });
        }
    }


    /**
     * 取消置顶
     *
     * @param roomId
     * @param timeId
     */
    public void cancelTop(final String roomId, final Long timeId) {
        // Only the signed-in user whose id equals the room's host id unpins on the server. Any
        // other user unpins the item in the adapter only and stores the current savedTopId for the
        // room, which later list requests send.
        if (UserManager.getInstance().getUserId().equals(userid)) {
            LiveController.getIns().canceTopIdea(roomId, timeId, getContext(), new JrjNetCallback() {

                @Override
                public void callback(String key, Object result) {
                    try {
                        if (result != null) {
                            BaseResultCodeInteger response = (BaseResultCodeInteger) result;
                            if (response.getRetCode() != null && response.getRetCode() == 0) {
                                ToastUtil.showNormalToast(R.string.cancel_top_success, getContext());
                                onlineLiveAdapter.canceTopAndRefreshList();
                            } else {
                                if (response.getRetCode() == -401) {
                                    JrjVolleyNet.getInstance().updateAccessToken();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            cancelTop(roomId, timeId);
                                        }
                                    }, 1000);
                                }
                            }
                        } else {
                            ToastUtil.showNormalToast(R.string.cancel_top_unsuccess, getContext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new RequestStartCallback() {

                @Override
                public void call(Request request) {
                    showLoading(request);
                }
            }, new RequestEndCallback() {

                @Override
                public void call(Request request) {
                    hideLoading(request);
                }
            });
        } else {
            onlineLiveAdapter.canceTopAndRefreshList();
            LiveController.getIns().saveTopIdByRoomId(mContext, roomId, savedTopId);
            ToastUtil.showNormalToast(R.string.cancel_top_success, getContext());
        }
    }

    /**
     * 添加置顶
     *
     * @param roomId
     * @param timeId
     */
    public void addToTop(final String roomId, final Long timeId) {
        // After any non-null response, the pending poll is removed and newer data is fetched
        // without scrolling, so the pin change appears at once.
        if (checkLogin()) {
            LiveController.getIns().addToTop(roomId, timeId, getContext(), new JrjNetCallback() {

                @Override
                public void callback(String key, Object result) {
                    try {
                        if (result != null) {
                            BaseResultCodeInteger response = (BaseResultCodeInteger) result;
                            if (response.getRetCode() != null && response.getRetCode() == 0) {
                                ToastUtil.showNormalToast(R.string.add_top_success, getContext());
                            } else {
                                if (response.getRetCode() == -401) {
                                    JrjVolleyNet.getInstance().updateAccessToken();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            addToTop(roomId, timeId);
                                        }
                                    }, 1000);
                                } else {
                                    ToastUtil.showNormalToast(R.string.add_top_unsuccess, getContext());
                                }
                            }
                            if (handler != null && getNewDataRunnable != null) {
                                handler.removeCallbacks(getNewDataRunnable);
                            }
                            getNewDataNotMoveToBottom();
                        } else {
                            ToastUtil.showNormalToast(R.string.add_top_unsuccess, getContext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new RequestStartCallback() {

                @Override
                public void call(Request request) {
                    showLoading(request);
                }
            }, new RequestEndCallback() {

                @Override
                public void call(Request request) {
                    hideLoading(request);
                }
            });
        }
    }

    /**
     * Called only from onResume after onStop, so the receiver exists only after a stop and resume
     * cycle.
     */
    private void initReceiver() {
        innerReceiver = new InnerReceiver();
        IntentFilter mFilter = new IntentFilter("JRJ_VIDEO_PLAY_STOP");//视频正常播放结束
        mFilter.addAction("JRJ_VIDEO_PLAY_ERRO");//视频播放出错
        registerReceiver(innerReceiver, mFilter);
    }


    // 内部接受状态 广播
    class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the stop action is handled here: the player pauses and its play state is set to
            // 2.
            if (intent.getAction().equals("JRJ_VIDEO_PLAY_STOP")) {
                videoPlayer.pause();
                videoPlayer.setPlayState(2);
            }
        }
    }

    private InnerReceiver innerReceiver;

    @Override
    protected void onDestroy() {
        // Clipboard popups are re-enabled, pending posts are cleared and the handler is set to
        // null, so callbacks that check it post nothing more. This clearing happens only if a
        // polling runnable was created.
        super.onDestroy();
        ClipboardUtil.canShow = true;
        if (handler != null && getNewDataRunnable != null) {
            handler.removeCallbacksAndMessages(null);
            handler.removeCallbacks(getNewDataRunnable);
            handler = null;
            getNewDataRunnable = null;
        }
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }

    }

    @Override
    public void onSelectImageResult(String[] urls) {
        // Only the first path is uploaded; the result arrives in fileUploade.
        if (urls != null && urls.length > 0) {
            LiveController.getIns().sendSelectPic(urls[0], mContext, fileUploade);
        }
    }

    @Override
    public void onTakePhotoResult(String[] urls) {
        if (urls != null && urls.length > 0) {
            LiveController.getIns().sendSelectPic(urls[0], mContext, fileUploade);
        }
    }

    /**
     * Parses the upload response as JSON into UploadResult. Flag 1 with a non-empty file name
     * posts the image; anything else shows a failure toast.
     */
    private IFileUploadPresenter fileUploade = new IFileUploadPresenter(NewLiveRoomActivity.this){

        @Override
        public void onSuccessed(String url) {
            Logger2.error(TAG, url);
            UploadResult result = new Gson().fromJson(url, UploadResult.class);
            if (result != null && result.getFlag() == 1) {
                if (!StringUtils.isEmpty(result.getFilename())) {
                    sendImage(result.getFilename());
                }
            } else {
                ToastUtil.showNormalToast(R.string.submit_idea_unsuccess, mContext);
            }
        }
    };

    @Override
    public void onInsertLiveRoom(String id, String name) {
    }

    @Override
    public void onInsertStock(String id, String name) {

    }

    @Override
    public void onInsertOpinion(int id, String name) {

    }

    @Override
    public void onInsertInvestGroup(int id, String name) {

    }

    @Override
    public void onInsertOtherLink(String id, String name) {

    }

    /**
     * 发送文字
     */
    private void sendLiveIdeas(final String content, final String fileUrl, final String insertParames, final int type, final Long replyTimeId) {
        // Polling stops while sending. The call carries the reply target's timeId, or the current
        // time for a new post. Success clears the reply target and input and fetches newer data
        // with a scroll to the bottom. A -401 code refreshes the token and resends the same
        // arguments after 1 s, and other codes toast the server message and restart polling.
        if (handler != null && getNewDataRunnable != null) {
            handler.removeCallbacks(getNewDataRunnable);
        }
        LiveController.getIns().sendLiveIdeas(roomId, content, "", insertParames,
                type, replyTimeId == null ? System.currentTimeMillis() : replyTimeId, this
                , new JrjNetCallback() {

                    @Override
                    public void callback(String key, Object result) {
                        try {
                            if (myInput != null) {
                                myInput.setSendBtnEnabled(true);
                            }
                            if (result != null) {
                                BaseResultCodeInteger response = (BaseResultCodeInteger) result;
                                if (response.getRetCode() == 0) {// 成功
                                    replyId = null;
                                    ToastUtil.showNormalToast(R.string.submit_idea_success, mContext);
                                    myInput.clearInput();
                                    myInput.resetInputView();
                                    getNewDataImmediately();
                                } else if (response.getRetCode() == -401) {
                                    JrjVolleyNet.getInstance().updateAccessToken();
                                    handler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            sendLiveIdeas(content, fileUrl, insertParames, type, replyTimeId);
                                        }
                                    }, 1000);
                                } else {
                                    if (!StringUtils.isEmpty(response.getMsg())) {
                                        ToastUtil.showNormalToast(response.getMsg(), mContext);
                                    } else {
                                        ToastUtil.showNormalToast(R.string.submit_idea_unsuccess, mContext);
                                    }
                                    startPostDelayWorker();
                                }
                            } else {
                                startPostDelayWorker();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, startCallback, endCallback, null);
    }

    /**
     * 发送图片
     *
     * @param fileUrl
     */
    private void sendImage(final String fileUrl) {
        // The uploaded file name is joined to a fixed host prefix and sent in the file position as
        // a type 1 post with no loading callbacks. Newer data is fetched after any non-null
        // response, including the -401 retry path.
        LiveController.getIns().sendLiveIdeas(roomId, "", "http://img.example" + fileUrl, "",
                1, System.currentTimeMillis(), this,
                new JrjNetCallback() {

                    @Override
                    public void callback(String key, Object result) {
                        try {
                            if (result != null) {
                                BaseResultCodeInteger response = (BaseResultCodeInteger) result;
                                if (response.getRetCode() == 0) {
                                    ToastUtil.showNormalToast(R.string.send_success, mContext);

                                } else if (response.getRetCode() == -401) {
                                    JrjVolleyNet.getInstance().updateAccessToken();

                                    handler.postDelayed(new Runnable() {

                                        public void run() {
                                            sendImage(fileUrl);
                                        }
                                    }, 1000);
                                } else {
                                    ToastUtil.showNormalToast(R.string.send_unsuccess, mContext);

                                }

                            }
                            getNewDataImmediately();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, null, null, null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The present screen returning OK fetches the newest rows.
            if (requestCode == CODE_RESULT_FROM_PRESENT && resultCode == RESULT_OK) {
                getNewDataImmediately();
                if (myInput != null) {
                    removeSendIdeaInputFocus();
                }
            } else if (requestCode == CODE_RESULT_FROM_LOGIN) {
                // After login, a viewer input is upgraded to the owner input if the new user owns
                // the room. The stored ids are then read again, the list reloads and the like
                // state is fetched for the signed-in user.
                if (UserManager.getInstance().isLogin() && UserManager.getInstance().isTougu()
                        && !StringUtils.isEmpty(roomUserId)
                        && roomUserId.equals(UserManager.getInstance().getUserId()) && typeInput == 0) {
                    this.initInputView(1);
                }

                noticeId = LiveController.getIns().getNoticeIdByRoomId(mContext, roomId);
                savedTopId = LiveController.getIns().getTopIdByRoomId(mContext, roomId);
                startRefreshing(false);
                getLikesNum(false);
            } else if (1000 == requestCode && resultCode == RESULT_OK) {
                // Request 1000 uploads the photo saved at a fixed path on external storage;
                // request 2000 resolves the gallery Uri to a path first.
                onTakePhotoResult(new String[]{Environment.getExternalStorageDirectory()
                        + "/jrj/tougu/.images/image_photo.jpg"});
            } else if (2000 == requestCode && resultCode == RESULT_OK) {
                Uri originalUri = data.getData(); // 获得图片的uri
                onSelectImageResult(new String[]{getPath(getContext(), originalUri)});
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures while handling the result still pass it on to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * An empty adapter gets a full reload; otherwise newer rows are fetched and scrolled into view
     * without the banner. Nothing happens before the adapter exists.
     */
    public void getNewDataImmediately() {
        if (onlineLiveAdapter != null) {
            if (onlineLiveAdapter.getCount() == 0) {
                getAllRoomData(onlyAdviserView, null, savedTopId, false);
            } else {
                getNewRoomData(onlyAdviserView, onlineLiveAdapter.getNewTime(), savedTopId, true, false);
            }
        }
    }

    /**
     * Same as getNewDataImmediately but leaves the scroll position alone.
     */
    public void getNewDataNotMoveToBottom() {
        if (onlineLiveAdapter != null) {
            if (onlineLiveAdapter.getCount() == 0) {
                getAllRoomData(onlyAdviserView, null, savedTopId, false);
            } else {
                getNewRoomData(onlyAdviserView, onlineLiveAdapter.getNewTime(), savedTopId, false, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (myInput != null) {
                myInput.resetInputView();
            }
            // In landscape, back returns to portrait instead of leaving the room.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查是否已登录
     *
     * @return true-已登录，false-未登录
     */
    private boolean checkLogin() {
        // A missing user id, or the id "default", counts as signed out and opens the login screen
        // for result code 12000; an exception is treated the same way.
        boolean result = false;
        try {
            UserManager userManager = UserManager.getInstance();
            if (userManager == null || StringUtils.isEmpty(userManager.getUserId())
                    || userManager.getUserId().equals("default")) {
                gotoLogin();
                result = false;
            } else {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            gotoLogin();
            result = false;
        }
        return result;
    }

    @Override
    protected void onPause() {
        // Focus is cleared now and the keyboard hidden 100 ms later. The player is set to resume
        // on buffering, and forcePlay remembers that it was playing before it pauses.
        super.onPause();

        if (myInput != null) {
            if (myInput.getEditText() != null) {
                myInput.getEditText().clearFocus();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    myInput.hideSoftInput();
                }
            }, 100);
        }
        if (videoPlayer != null) {
            videoPlayer.setResumeOnBuffering(true);
            if (videoPlayer.getVideoView().isPlaying()) {
                forcePlay = true;
            }
            videoPlayer.pause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape switches to the full-screen layout. Portrait restores the normal layout and
        // restarts polling only if a polling runnable already exists. The player then gets start,
        // scaling mode 1 and stop, in that order.
        super.onConfigurationChanged(newConfig);
        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                initLandUi();
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                initProUi();
                if (handler != null && getNewDataRunnable != null) {
                    startPostDelayWorker();
                }

            }
            if (videoPlayer != null) {
                videoPlayer.start();
                videoPlayer.setScalingMode(1);
                videoPlayer.stop();
            }
            hideSoftInput();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private LiveRoomPresenter liveRoomPresenter;


    /**
     * Built once per player. onGetData shows the video area only for channel status 1 or 3 and
     * picks the address by channel type: the RTMP address for 0, the HLS address for 1 when
     * non-empty, and the HTTP address otherwise when non-empty. It then plays with forcePlay.
     * Other statuses hide the area, and a failure sets play state 5.
     */
    private void initPresenter() {
        if (liveRoomPresenter == null) {
            liveRoomPresenter = new LiveRoomPresenter(NewLiveRoomActivity.this) {
                @Override
                public void onGetData(LiveRoomResult.LiveRoomData data) {
                    super.onGetData(data);
                    if (data != null) {
                        try {
                            if (videoPlayer != null) {
                                if (data.getChannelStatus() == 1 || data.getChannelStatus() == 3) {
                                    layoutVideo.setVisibility(View.VISIBLE);
                                    if (data.getChannelType() == 0) {
                                        videoPlayer.setVideoUrl(data.getRtmpPullUrl());
                                    } else if (data.getChannelType() == 1) {
                                        if (!StringUtils.isEmpty(data.getHlsPullUrl())) {
                                            videoPlayer.setVideoUrl(data.getHlsPullUrl());
                                        }
                                    } else {
                                        //第三方的url，让客户端判断取哪个url(mp4或者rtmp)？
                                        if (!StringUtils.isEmpty(data.getHttpPullUrl())) {
                                            videoPlayer.setVideoUrl(data.getHttpPullUrl());
                                        }
                                    }
                                    videoPlayer.play(forcePlay);
                                } else {
                                    layoutVideo.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onGetFailure() {
                    super.onGetFailure();
                    if (videoPlayer != null) {
                        videoPlayer.setPlayState(5);
                    }
                }

                @Override
                public void onGetDataEnd(boolean fromCache) {
                    super.onGetDataEnd(fromCache);
                    forcePlay = false;
                }
            };
        }
    }

    /**
     * Started for a result, so onActivityResult can refresh the room after login.
     */
    @Override
    public void gotoLogin() {
        if (getContext() != null) {
            Intent intent = new Intent();
            intent.setClass(getContext(), NewLoginActivity.class);
            startActivityForResult(intent, CODE_RESULT_FROM_LOGIN);
        }
    }

    /**
     * Hides the title, filter button and input, shows the back image, stretches the video to full
     * height and removes the pending poll.
     */
    public void initLandUi() {
        if (rlTitle != null) {
            rlTitle.setVisibility(View.GONE);
        }
        if (onlySeeAdviser != null) {
            onlySeeAdviser.setVisibility(View.GONE);
        }
        if (imputParent != null) {
            imputParent.setVisibility(View.GONE);
        }
        if (videboBack != null) {
            videboBack.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams lp = layoutVideo.getLayoutParams();
        if (lp != null) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutVideo.setLayoutParams(lp);
        }
        landScape = true;
        videoPlayer.setFullScreen(true);
        if (handler != null && getNewDataRunnable != null) {
            handler.removeCallbacks(getNewDataRunnable);
        }
    }


    /**
     * Restores the portrait views and sets the video height back to the space_200 dimension.
     */
    public void initProUi() {
        if (rlTitle != null) {
            rlTitle.setVisibility(View.VISIBLE);
        }
        if (onlySeeAdviser != null) {
            onlySeeAdviser.setVisibility(View.VISIBLE);
        }
        if (imputParent != null) {
            imputParent.setVisibility(View.VISIBLE);
        }
        if (videboBack != null) {
            videboBack.setVisibility(View.GONE);
        }
        if (layoutVideo != null) {
            ViewGroup.LayoutParams lp = layoutVideo.getLayoutParams();
            if (lp != null) {
                lp.height = (int) getResources().getDimension(R.dimen.space_200);
                layoutVideo.setLayoutParams(lp);
            }
        }
        if (videoPlayer != null) {
            videoPlayer.setFullScreen(false);
        }
    }


    /**
     * If the activity two steps back is a live room for the same user id or room id, this screen
     * closes itself and, 200 ms later, the screen directly before it. Returning true makes
     * onCreate skip all setup. For example, room A, then a profile page, then room A again ends
     * back on the first room A.
     */
    private boolean chechPreActivity() {
        final Activity prePreActivity = MyApplication.getPrePreActivity();
        final Activity preActivity = MyApplication.getPreActivity();
        boolean result = false;
        if (prePreActivity != null && preActivity != null) {
            if (prePreActivity instanceof NewLiveRoomActivity) {
                String userid = ((NewLiveRoomActivity) prePreActivity).userid;
                String roomId = ((NewLiveRoomActivity) prePreActivity).roomId;
                if ((!StringUtils.isEmpty(userid) && !StringUtils.isEmpty(this.userid)
                        && this.userid.equals(userid)) || (!StringUtils.isEmpty(roomId)
                        && !StringUtils.isEmpty(this.roomId) && this.roomId.equals(roomId))) {
                    result = true;
                    finish();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            preActivity.finish();
                        }
                    }, 200);

                }
            }
        }
        return result;
    }


    /*************************** 访问历史 ********************************************/
    private void addLiveRoomHistory() {
        // Written on a background thread, and only when room id, name and head image are all
        // non-empty. A screen opened with only a room id is first recorded from the room info
        // response.
        if (roomId != null && !"".equals(roomId) && userName != null && !"".equals(userName) && userHeadImg != null && !"".equals(userHeadImg)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LiveRoomHistory.addHistoryInfo(getContext(), new HistoryInfo(roomId, userid, userName, userHeadImg));
                }
            }).start();
        }
    }


    private boolean canShowNewMessage() {
        boolean result = true;
        try {
            int lastItem = dataListView.getLastVisiblePosition();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
