/*
 * Shows one day of a live room's discussion history as a list, and attaches an input bar under it
 * that is disabled for this history view. Fragment arguments supply the room id, the host's user
 * id and a yyyyMMdd date. getRequest builds the history URL from the room id and date. onReceive
 * then fills dataList through parserTalkData, which turns each item's content and quote into
 * spannables ahead of time, so MyListAdapter.getView only binds prebuilt text, names, avatars and
 * times. postReply sends a reply form and, on success, clears the input and starts a refresh.
 * uiHandler and setInputStatus switch the reply panel between the soft keyboard and the emotion
 * grid.
 */
package com.quanorio.tougu.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.myviews.CircleImage;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AbsMyInputWraper;
import com.quanorio.tougu.activity.StockSearchActivity;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.live.LiveOpinionHistoryBean;
import com.quanorio.tougu.net.result.live.LiveRoomInfoResult;
import com.quanorio.tougu.net.result.live.PostReplyResult;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.EmotionsLayout;
import com.quanorio.tougu.views.InsertMediaLayout;
import com.quanorio.tougu.views.MultiMediaInputLayout;
import com.quanorio.tougu.views.MyTouchEditText;
import com.quanorio.tougu.views.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.UserManager;
import unnamed.StockInfo2;
import unnamed.InsertDataBean;
import unnamed.AdviserNavigator;
import unnamed.ToastUtils;
import unnamed.Logger2;
import unnamed.LiveUrls;

//直播交流区
public class LiveExchangeHistoryListFragment extends XListFragment {
    /**
     * Argument keys read in onCreate. The room id also fills the history URL and is compared with
     * the logged-in user's id in init to choose the input bar's media set.
     */
    public static final String BUNDLE_PARAM_ROOMID = "room_id";
    public static final String BUNDLE_PARAM_NAME = "user_name";
    public static final String BUNDLE_PARAM_USERID = "user_id";
    /**
     * getView parses this value with the pattern yyyyMMdd, so the argument must be in that form.
     */
    public static final String BUNDLE_PARAM_ROOM_HISTORY_TIME = "room_history_time";
    /**
     * Request code for StockSearchActivity; onActivityResult inserts the chosen stock into the
     * input when this code comes back.
     */
    public static final int STOCK_REQUEST_CODE = 10001;
    /**
     * Request code for the login screen; a result of 1021 with this code is consumed in
     * onActivityResult and not passed to the superclass.
     */
    public static final int LOGIN_REQUEST_CODE = 10002;
    private static final String TAG = LiveExchangeHistoryListFragment.class.getName();
    /**
     * Backing list of MyListAdapter. A refresh clears it and a load-more appends to it; each item
     * already carries its built content and quote spannables.
     */
    private List<LiveOpinionHistoryBean.TalkInfo> dataList = new ArrayList<LiveOpinionHistoryBean.TalkInfo>();
    private String roomId;
    private String userName;
    private String userId;
    private String roomHistoryTime;
    private MyListAdapter myAdapter;
    /**
     * onRefreshPrepear resets lastId to 0 and type to "new".
     */
    private String order = "desc";// 降序排序
    private String type = "new"; // 最新一次数据
    private int lastId = 0;
    private int pageSize = 20;
    /**
     * Swipe layout owned by the host, set through setSwipe; onReceive stops its refresh only when
     * it has been set.
     */
    private SwipeRefreshLayout mActivitySwipe;
    /**
     * Created in init only when the host activity is an AbsMyInputWraper.
     */
    protected MultiMediaInputLayout myInput;
    /**
     * Selects the text size in getView: 48 px when true, 42 px when false, each converted to sp.
     */
    private boolean bigFont = false;

    private TextView send;

    /**
     * Built on the first showEmpty(true) call and reused afterwards.
     */
    private ScrollView emptyContainer;

    /**
     * Parent of the list, cached the first time the empty container is inserted into it.
     */
    private LinearLayout listParent;
    private LiveRoomInfoResult liveRoomInfoResult;
    private ImageView imageView1;
    private ImageView imageView2;
    private EmotionsLayout emotionLayout;
    private MyTouchEditText etContent;
    /**
     * Reply target ids; postReply adds replay_userid and replay_talk_id to the form only when both
     * this and replayId are non-empty.
     */
    private String replayUserid;
    private String replayId;
    /**
     * Created in onActivityCreated and used by getView to load avatars into the row icon.
     */
    private ImageDownloader2 imageLoader;

    /**
     * Lets the host activity hand in its own swipe layout so onReceive can end that layout's
     * refresh animation.
     */
    public void setSwipe(SwipeRefreshLayout activitySwipe) {
        this.mActivitySwipe = activitySwipe;
    }

    /**
     * Copies the arguments into fields before any view work. Without arguments, roomId, userId,
     * roomHistoryTime and liveRoomInfoResult all stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            roomId = arguments.getString(BUNDLE_PARAM_ROOMID);
            userName = arguments.getString(BUNDLE_PARAM_NAME);
            userId = arguments.getString(BUNDLE_PARAM_USERID);
            roomHistoryTime = arguments.getString(BUNDLE_PARAM_ROOM_HISTORY_TIME);
            liveRoomInfoResult = (LiveRoomInfoResult) arguments.getSerializable("room_baseinfo");
        }
    }

    /**
     * When the adapter exists, the new size reaches the visible rows at once. Before
     * onActivityCreated only the flag is stored, and the first bind applies it.
     */
    public void setBigFont(boolean bigFont) {
        this.bigFont = bigFont;
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void init(View view) {
        super.init(view);
        this.mList.setCusTransType(1);
        // Stores the refresh time under the talk key, then shows it on the list header through
        // getRefreshTime with the same key.
        saveRefreshTime("live_room_history_content_time_talk");
        this.mList.setRefreshTime(getRefreshTime("live_room_history_content_time_talk"));
        // The layout change and the input bar happen only when the host implements
        // AbsMyInputWraper; other hosts get the list alone.
        if (this.mActivity != null && this.mActivity instanceof AbsMyInputWraper) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.mList.getLayoutParams();
            // Weight 1 lets the list take the height left above the input bar added to the same
            // LinearLayout.
            layoutParams.weight = 1;
            this.mList.setLayoutParams(layoutParams);
            AbsMyInputWraper activity = (AbsMyInputWraper) this.mActivity;
            // A logged-in adviser whose user id equals this room id gets three media types (stock,
            // opinion, other link). Everyone else, including logged-out users, gets only the stock
            // type.
            if (UserManager.getInstance().isLogin() && UserManager.getInstance().isTougu() && !StringUtils.isEmpty(roomId) && roomId.equals(UserManager.getInstance().getUserId())) {
                this.myInput = activity.addMyInput((LinearLayout) this.mList.getParent());
                List<InsertMediaLayout.MediaType> mediaList = new ArrayList<InsertMediaLayout.MediaType>();
                mediaList.add(new InsertMediaLayout.MediaType(R.drawable.icon_wop_stock, "股票"));
                mediaList.add(new InsertMediaLayout.MediaType(R.drawable.icon_wop_opinion, "观点"));
                mediaList.add(new InsertMediaLayout.MediaType(R.drawable.icon_wop_others, "其他链接"));
                myInput.setMediaList(mediaList);
                // Emotion and media buttons are disabled, the edit text is not focusable and the
                // hint says the live session has ended, so the bar is shown but not used for input
                // here.
                myInput.setEmotionClickable(false);
                myInput.setMediaClickable(false);
                myInput.getEditText().setHint("直播结束不能互动");
                myInput.getEditText().setFocusable(false);
                ((TextView) (myInput.getSenderView())).setText("发表");
            } else {
                this.myInput = activity.addMyInput((LinearLayout) this.mList.getParent());
                List<InsertMediaLayout.MediaType> mediaList = new ArrayList<InsertMediaLayout.MediaType>();
                mediaList.add(new InsertMediaLayout.MediaType(R.drawable.icon_opinion_stock, "股票"));
                myInput.setMediaList(mediaList);
                myInput.setEmotionClickable(false);
                myInput.setMediaClickable(false);
                myInput.getEditText().setHint("直播结束不能互动");
                myInput.getEditText().setFocusable(false);
                ((TextView) (myInput.getSenderView())).setText("发表");
            }
        }

    }

    /**
     * Send entry for the input bar. Passing fromSimpleLayout as false means a logged-out user is
     * sent to the login screen instead of being ignored.
     */
    public void onSendAction(String text, String paramDesc) {
        postReply(text, paramDesc, false);
    }


    /**
     * The image loader and adapter are made here, after init. onReceive calls notifyDataSetChanged
     * on myAdapter, so results must arrive after this point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageLoader = new ImageDownloader2(mActivity);
        myAdapter = new MyListAdapter();
        mList.setAdapter(myAdapter);
    }


    /**
     * The format fills roomId then roomHistoryTime into the history URL, and the URL is logged at
     * error level.
     */
    @Override
    protected <T> Request<T> getRequest() {
        String url = String.format(LiveUrls.LIVE_ROOM_HISTORY_CONTENT, roomId, roomHistoryTime);
        Logger2.error(TAG, url);
        return getLiveOpinionHistoryService(url);
    }

    @SuppressWarnings("unchecked")
    public Request getLiveOpinionHistoryService(String url) {
        // Builds a JsonRequest with method code 0 and no parameters, whose body is parsed into
        // LiveOpinionHistoryBean. postReply uses code 1 with a form map instead.
        return new JsonRequest<LiveOpinionHistoryBean>(0, url, null, LiveOpinionHistoryBean.class);
    }

    /**
     * Called before a pull refresh; it returns the paging fields to their first-page values.
     */
    @Override
    protected void onRefreshPrepear() {
        lastId = 0;
        type = "new";
    }

    @Override
    protected void onLoadMorePrepear() {

    }

    @Override
    protected void onReceive(boolean isLoadMore, String url, Object results) {
        // Stamps and shows the time under the EXCHANGE_LIST key first. The talk key is stamped
        // again further down, so the header ends up showing the talk-key time whenever results are
        // non-null.
        saveRefreshTime(LiveUrls.EXCHANGE_LIST);
        if (mActivitySwipe != null) mActivitySwipe.stopRefresh();
        mList.setRefreshTime(getRefreshTime(LiveUrls.EXCHANGE_LIST));
        // A null result leaves the list, the adapter and the empty state exactly as they were.
        if (results != null) {
            // A refresh replaces the list, and a load-more keeps the old items and appends the new
            // ones.
            if (!isLoadMore) {
                dataList.clear();
            }
            LiveOpinionHistoryBean myResult = (LiveOpinionHistoryBean) results;
            // A missing data object, a missing talk list or an empty talk list adds nothing. After
            // a refresh this leaves dataList empty and leads to the empty view.
            if (myResult.getData() != null
                    && myResult.getData().getTalk() != null && myResult.getData().getTalk().size() > 0) {
                List<LiveOpinionHistoryBean.TalkInfo> talk = myResult.getData().getTalk();
                dataList.addAll(parserTalkData(talk));
            }

            myAdapter.notifyDataSetChanged();
            saveRefreshTime("live_room_history_content_time_talk");
            mList.setRefreshTime(getRefreshTime("live_room_history_content_time_talk"));
            // Load-more is turned off after every non-null response, so the list never pages past
            // the first request.
            mList.setPullLoadEnable(false);
            // Both branches end in the same choice: an empty view for 0 items, the list for 1 or
            // more. For example, a refresh that returns no talk items hides the list and shows
            // "暂无交流区内容".
            if (dataList.size() == 0) showEmpty(true);
            else
                showEmpty((dataList.size() > 0) ? false : true);
        }
    }

    /**
     * Mutates each bean in place and returns the same list object. Null entries are skipped but
     * stay in the list, and getView then leaves their row unbound. The whole string is lowercased,
     * visible text included, before color tags and line breaks are handled. parseImgTag then
     * builds the spannable at screen width. Quote content goes through the same steps into the
     * reply spannable.
     */
    private List<LiveOpinionHistoryBean.TalkInfo> parserTalkData(List<LiveOpinionHistoryBean.TalkInfo> talks) {
        for (LiveOpinionHistoryBean.TalkInfo bean : talks) {
            if (bean != null) {
                String contentStr = bean.getContent();
                if (!StringUtils.isEmpty(contentStr)) {
                    contentStr = contentStr.toLowerCase();
                    contentStr = StringUtils.dealColorTagAndEnter(contentStr);
                    bean.setContentSSB(HtmlUtils.parseImgTag(mActivity, getScreenW(), contentStr, bean));
                }
                if (bean != null && bean.getQuote() != null && !StringUtils.isEmpty(bean.getQuote().getContent())) {
                    String quoteStr = bean.getQuote().getContent();
                    quoteStr = quoteStr.toLowerCase();
                    quoteStr = StringUtils.dealColorTagAndEnter(quoteStr);
                    bean.setmReplyContentSSB(HtmlUtils.parseImgTag(mActivity, getScreenW(), quoteStr, bean));
                }
            }
        }
        return talks;
    }

    /**
     * Inflates simple_reply_layout, gives the list weight 1 and appends the reply panel below it.
     * It then wires the emotion and keyboard toggle, the stock search button, touch-to-keyboard on
     * the edit text and emotion insertion. The panel starts in keyboard mode.
     */
    private void addBottomView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.simple_reply_layout, null);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.mList.getLayoutParams();
        layoutParams.weight = 1;
        this.mList.setLayoutParams(layoutParams);
        ((LinearLayout) this.mList.getParent()).addView(view);
        imageView1 = (ImageView) view.findViewById(R.id.imageView_1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button flips between modes: from keyboard it opens the emotion grid, from
                // any other mode it returns to the keyboard.
                if (currentInputType == INPUT_TYPE_KEYBOARD) {
                    uiHandler.sendEmptyMessage(INPUT_TYPE_BIAOQING);
                } else {
                    uiHandler.sendEmptyMessage(INPUT_TYPE_KEYBOARD);
                }
            }
        });
        // Posted so the panel opens in keyboard mode, showing the soft input and hiding the
        // emotion grid.
        uiHandler.sendEmptyMessage(INPUT_TYPE_KEYBOARD);
        imageView2 = (ImageView) view.findViewById(R.id.imageView_2);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, StockSearchActivity.class);
                // Opens stock search with type 1; the chosen stock comes back in onActivityResult
                // under STOCK_REQUEST_CODE.
                intent.putExtra("type", 1);
                startActivityForResult(intent, STOCK_REQUEST_CODE);
            }
        });
        etContent = (MyTouchEditText) view.findViewById(R.id.et_reply);
        etContent.setCustomTouchListener(new MyTouchEditText.OnTouchListener() {
            @Override
            public void onTouch() {
                // Touching the edit text while the emotion grid is open switches back to the
                // keyboard; in keyboard mode nothing is posted.
                if (currentInputType != INPUT_TYPE_KEYBOARD) {
                    uiHandler.sendEmptyMessage(INPUT_TYPE_KEYBOARD);
                }
            }
        });
        send = (TextView) view.findViewById(R.id.bt_action);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        emotionLayout = (EmotionsLayout) view.findViewById(R.id.emotion_layout);
        emotionLayout.setVisibility(View.GONE);
        emotionLayout.setOnItemClickListener(new EmotionsLayout.OnItemClickListener() {
            @Override
            public void onEmotionClick(String strEmoKey) {
                Logger2.error(TAG, "emo name is : " + strEmoKey);
                // An unknown key yields null and nothing is inserted. Otherwise the bean's
                // nameCode is wrapped in an ImageSpan, so the field shows the icon while its text
                // holds the code.
                HtmlUtils.EmoBean emoBean = HtmlUtils.getEmotionResId(strEmoKey);
                if (null != emoBean) {
                    ImageSpan imageSpan = new ImageSpan(getContext(), HtmlUtils.getEmotionResId(strEmoKey).getResId());
                    String nameCode = emoBean.nameCode;
                    SpannableString spannableString = new SpannableString(nameCode);
                    spannableString.setSpan(imageSpan, 0, nameCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The code is inserted at the selection start. For example, with the cursor at
                    // 3 in "abcdef", the code lands between "c" and "d".
                    int cursor = etContent.getSelectionStart();
                    etContent.getText().insert(cursor, spannableString);
                }
            }
        });
    }


    /**
     * 当前输入方式(1键盘 2表情)
     */
    private int currentInputType = INPUT_TYPE_KEYBOARD;
    /**
     * Bound to the looper of the thread that constructs the fragment. Each handled message applies
     * the UI change first and then records the mode in currentInputType, and any other message
     * code is ignored.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INPUT_TYPE_KEYBOARD:
                    setInputStatus(INPUT_TYPE_KEYBOARD);
                    currentInputType = INPUT_TYPE_KEYBOARD;
                    break;
                case INPUT_TYPE_BIAOQING:
                    setInputStatus(INPUT_TYPE_BIAOQING);
                    currentInputType = INPUT_TYPE_BIAOQING;
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * 键盘方式
     */
    private static final int INPUT_TYPE_KEYBOARD = 1;
    /**
     * 表情输入方式
     */
    private static final int INPUT_TYPE_BIAOQING = 2;

    /**
     * 设置输入状态
     */
    private void setInputStatus(int nType) {
        // Keyboard mode shows the soft input, hides the emotion grid and sets the button to the
        // emotion icon. Emotion mode hides the soft input, sets the button to the keyboard icon
        // and shows the grid 100 ms later.
        switch (nType) {
            case INPUT_TYPE_KEYBOARD:
                showSoftInput(etContent);
                emotionLayout.setVisibility(View.GONE);
                imageView1.setImageResource(R.drawable.icon_biaoqing);
                break;
            case INPUT_TYPE_BIAOQING:
                hideSoftInput();
                imageView1.setImageResource(R.drawable.icon_keyboard);
                // The grid appears 100 ms after the soft-input hide request, through a new Handler
                // on the current thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emotionLayout.setVisibility(View.VISIBLE);
                    }
                }, 100);

                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A stock result with a non-empty name and code inserts "name(code)" at the input's cursor
        // as a linked span. For example, name "Name" with code "600000" gives "Name(600000)". It
        // also records InsertDataBean("stock", code, that text) on the input so the insertion is
        // tracked with its code.
        if (STOCK_REQUEST_CODE == requestCode) {
            if (data != null) {
                StockInfo2 stockInfo = (StockInfo2) data.getSerializableExtra("stock");
                if (stockInfo != null && !StringUtils.isEmpty(stockInfo.getStockName()) && !StringUtils.isEmpty(stockInfo.getStockCode())) {
                    EditText editText = myInput.getEditText();
                    int start = editText.getSelectionStart();
                    Editable editable = editText.getText();
                    StringBuilder builder = new StringBuilder();
                    builder.append(stockInfo.getStockName()).append("(").append(stockInfo.getStockCode()).append(")");
                    editable.insert(start, HtmlUtils.getLinkedSpanned(builder.toString()));
                    myInput.addInsertData(new InsertDataBean("stock", stockInfo.getStockCode(), builder.toString()));
                }
            }
        } else if (LOGIN_REQUEST_CODE != requestCode || 1021 != resultCode) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 提交回复
     */
    private void postReply(String postContent, String paramDesc, boolean fromSimpleLayout) {
        // Checks run in order: login, then room id, then empty content. Only when all pass is the
        // form sent. A logged-out call with fromSimpleLayout true returns silently.
        if (!UserManager.getInstance().isLogin()) {
            if (!fromSimpleLayout) {
                Intent intent = new Intent(mActivity, NewLoginActivity.class);
                startActivityForResult(intent, LOGIN_REQUEST_CODE);
            }
        } else if (StringUtils.isEmpty(roomId)) {
            Toast.makeText(mActivity, "直播室参数错误", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(postContent)) {
            Toast.makeText(mActivity, "输入内容", Toast.LENGTH_SHORT).show();
        } else {
            // The soft keyboard is hidden before the request is sent.
            hideSoftInput();
            String url = LiveUrls.POST_REPLY;
            Log.e(TAG, url);
            Map<String, String> map = new HashMap<String, String>();
            // Form fields: user name, room id, a fixed fid of "5", the content and paramDesc as
            // given by the caller.
            map.put("u", UserManager.getInstance().getUserName());
            map.put("rid", roomId);
            map.put("fid", "5");
            map.put("content", postContent);
            map.put("paramDesc", paramDesc);
            if (!StringUtils.isEmpty(replayUserid) && !StringUtils.isEmpty(replayId)) {
                map.put("replay_userid", replayUserid);
                map.put("replay_talk_id", replayId + "");
            }
            Logger2.error(TAG, map.toString());
            // Posted with method code 1 and the form map. The listener shows a "正在发布..." dialog at
            // start and hides it at the end, whether the call succeeds or not.
            send(new JsonRequest<PostReplyResult>(1, url, map, new RequestHandlerListener<PostReplyResult>(getContext()) {
                @Override
                public void onStart(Request request) {
                    super.onStart(request);
                    showDialog(request, "正在发布...");
                }

                @Override
                public void onEnd(Request request) {
                    super.onEnd(request);
                    hideDialog(request);
                }

                @Override
                public void onSuccess(String url, PostReplyResult results) {
                    // Status 1 counts as success: the input is cleared, an automatic refresh runs
                    // (onRefreshPrepear resets paging) and the list scrolls to the top. Any other
                    // status shows the server's info text as a toast.
                    if (results.getStatus() == 1) {
                        Toast.makeText(mActivity, "发送成功", Toast.LENGTH_SHORT).show();
                        myInput.clearInput();
                        mList.startAutoRefresh();
                        mList.smoothScrollToPosition(0);
                    } else {
                        Toast.makeText(mActivity, results.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, PostReplyResult.class));
        }

    }


    /***
     * 显示空布局
     *
     * @param isShow
     */
    private void showEmpty(boolean isShow) {

        // Built once: a fill-viewport ScrollView with weight 1 holds a FrameLayout that centers
        // the empty layout. It starts hidden, and tapping it hides itself, shows the list again
        // and calls onLoad to retry.
        if (isShow && emptyContainer == null) {
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty, null);
            TextView emptyTxt = (TextView) emptyView.findViewById(R.id.empty_txt);
            emptyTxt.setText("暂无交流区内容");
            emptyContainer = new ScrollView(mActivity);
            emptyContainer.setFillViewport(true);
            LinearLayout.LayoutParams slv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            slv.weight = 1;
            emptyContainer.setLayoutParams(slv);
            FrameLayout content = new FrameLayout(mActivity);
            content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            emptyView.setLayoutParams(lp);
            content.addView(emptyView);
            emptyContainer.setVisibility(View.GONE);
            emptyContainer.addView(content);

            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyContainer.setVisibility(View.GONE);
                    mList.setVisibility(View.VISIBLE);
                    onLoad();
                }
            });
        }
        // The container is inserted into the list's parent at index 0 only once, ahead of the list
        // in the same LinearLayout. Its weight of 1 lets it take the list's space while the list
        // is GONE.
        if (isShow && listParent == null) {
            listParent = (LinearLayout) mList.getParent();
            listParent.addView(emptyContainer, 0);
        }
        // Only visibility changes here. The null check is needed when hiding because the container
        // exists only after the first showEmpty(true).
        if (isShow) {
            mList.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
        } else {
            mList.setVisibility(View.VISIBLE);
            if (emptyContainer != null)
                emptyContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Reads dataList directly, so every change to that list must be followed by
     * notifyDataSetChanged. Item ids are simply positions.
     */
    class MyListAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;

        public MyListAdapter() {
            this.layoutInflater = LayoutInflater.from(mActivity);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated once, with their child views cached in a ViewHolder stored as
            // the tag; recycled rows skip the lookups.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.live_exchange_item, parent, false);
                ViewHolder viewhHolder = new ViewHolder();
                viewhHolder.userIcon = (CircleImage) convertView.findViewById(R.id.user_icon);
                viewhHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
                viewhHolder.time = (TextView) convertView.findViewById(R.id.a_time);
                viewhHolder.replyTv = (TextView) convertView.findViewById(R.id.reply_tv);
                viewhHolder.exchangeContentUp = (TextView) convertView.findViewById(R.id.exchange_content_up);
                viewhHolder.exchangeContentDown = (TextView) convertView.findViewById(R.id.exchange_content_down);
                // LinkMovementMethod lets clickable spans in the prebuilt content and quote text
                // respond to taps.
                viewhHolder.exchangeContentUp.setMovementMethod(LinkMovementMethod.getInstance());
                viewhHolder.exchangeContentDown.setMovementMethod(LinkMovementMethod.getInstance());
                viewhHolder.loWraperReply = (LinearLayout) convertView.findViewById(R.id.lo_wraper_reply);
                viewhHolder.ivCertify = (ImageView) convertView.findViewById(R.id.iv_certif);
                convertView.setTag(viewhHolder);
            }
            ViewHolder viewhHolder = (ViewHolder) convertView.getTag();
            // The size is reapplied on every bind so recycled rows follow the current bigFont.
            // px2sp turns 48 or 42 px into sp for the current screen.
            if (bigFont) {
                viewhHolder.exchangeContentDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastUtils.px2sp(getContext(), 48));
                viewhHolder.exchangeContentUp.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastUtils.px2sp(getContext(), 48));
            } else {
                viewhHolder.exchangeContentDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastUtils.px2sp(getContext(), 42));
                viewhHolder.exchangeContentUp.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastUtils.px2sp(getContext(), 42));
            }
            final LiveOpinionHistoryBean.TalkInfo exchangeItem = dataList.get(position);
            if (exchangeItem != null) {
                String userName = exchangeItem.getUserName();
                SpannableStringBuilder ssb = null;
                // When the item's uid equals the room host's userId (from the arguments), the row
                // shows a red "播主" label. Otherwise it shows the poster's name in grey.
                if (!StringUtils.isEmpty(userId) && exchangeItem != null && exchangeItem.getUid() != null && userId.equals(exchangeItem.getUid())) {
                    ssb = new SpannableStringBuilder("播主");
                    if (("播主").length() > 0) {
                        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0, ("播主").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    ssb = new SpannableStringBuilder(userName);
                    ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_888888)), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                viewhHolder.userName.setText(ssb);
                // The day comes from roomHistoryTime, and each item supplies only a time of day.
                // The two are joined into a yyyy-MM-dd HH:mm:ss string and turned into relative
                // text.
                Date date = DateUtils.parser(roomHistoryTime, "yyyyMMdd");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, so 1 is added; March reads 2 and becomes 3.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                // Pads to two digits: month 3 becomes "03" and 12 stays "12"; the day works the
                // same way, so 9 becomes "09". With time "10:15:30" the string reads year-03-09
                // 10:15:30.
                String yue = month > 9 ? month + "" : "0" + month + "";
                String ri = day > 9 ? day + "" : "0" + day;
                String lei = new StringBuilder().append(year).append("-").append(yue).append("-").append(ri).append(" ").append(exchangeItem.getTime()).toString();

                viewhHolder.time.setText(DateUtils.getTimeAgoString(lei, "yyyy-MM-dd HH:mm:ss"));
                viewhHolder.exchangeContentUp.setText(exchangeItem.getContentSSB());
                // An empty head image URL shows the default avatar; any other value is downloaded
                // into the icon by imageLoader.
                if (StringUtils.isEmpty(exchangeItem.getHeadImage())) {
                    viewhHolder.userIcon.setImageResource(R.drawable.icon_head_default);
                } else {
                    imageLoader.downLoadImage(exchangeItem.getHeadImage(), viewhHolder.userIcon);
                }
                viewhHolder.userIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isAdviser values 1 and 2 open the adviser home page. Any other value
                        // opens the user home page, which also receives the head image.
                        if (exchangeItem.getIsAdviser() == 1 || exchangeItem.getIsAdviser() == 2) {
                            AdviserNavigator.ToAdviserHome(mActivity, exchangeItem.getUserName(), exchangeItem.getUserId());
                        } else {
                            AdviserNavigator.ToUserHome(mActivity, exchangeItem.getUserName(), exchangeItem.getUserId(), exchangeItem.getHeadImage());
                        }
                    }
                });
                // The quote block appears only when the quote's content is non-empty. It reads
                // "quotedUser: " followed by the reply spannable built in parserTalkData.
                if (exchangeItem.getQuote() != null && !StringUtils.isEmpty(exchangeItem.getQuote().getContent())) {
                    viewhHolder.loWraperReply.setVisibility(View.VISIBLE);
                    String replyContent = exchangeItem.getQuote().getUserName() + ": ";
                    SpannableStringBuilder reBuilder = new SpannableStringBuilder(replyContent);
                    reBuilder.append(exchangeItem.getmReplyContentSSB());
                    viewhHolder.exchangeContentDown.setText(reBuilder);
                } else {
                    // Hiding is needed because a recycled row may still have the block visible
                    // from an earlier item.
                    viewhHolder.loWraperReply.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * Child views of one row, found once at inflation and kept as the row's tag.
         */
        class ViewHolder {
            CircleImage userIcon;
            TextView userName;
            TextView time;
            TextView replyTv;
            TextView exchangeContentUp;
            TextView exchangeContentDown;
            LinearLayout loWraperReply;
            ImageView ivCertify;
        }
    }

    /**
     * Plain holder for two strings, data and delIDs, with a getter and setter for each.
     */
    class TempClass {
        private String data;
        private String delIDs;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getDelIDs() {
            return delIDs;
        }

        public void setDelIDs(String delIDs) {
            this.delIDs = delIDs;
        }
    }

    /**
     * Returns false while the list view does not exist yet; otherwise it reports the list's own
     * refreshing state.
     */
    public boolean isRefreshing() {
        if (mList != null) {
            return mList.isRefreshing();
        }
        return false;
    }


}
