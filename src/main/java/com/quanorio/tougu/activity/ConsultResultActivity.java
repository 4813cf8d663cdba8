/*
 * Shows the result screen after a user posts a stock question, then fills a list with related or
 * top answers. Extras read in onCreate choose one of two header modes: mode 1 plays a circular
 * progress count that shrinks away when it finishes and reveals a success message; mode 2 shows
 * success at once, with a follow button and a link to one adviser's home page. onLoad searches for
 * answers that match the question text, and an empty result falls back to the best-answers feed,
 * trimmed to five items; both fill one shared list that ConsultResultAdapter renders by item type.
 * Follow state lives in attentioned, which the follow request and the broadcasts change, each time
 * redrawing through updateAttentionButton. A blinking tip over the follow button is shown until a
 * boolean in the "tip" preferences records that it was seen.
 */
package com.quanorio.tougu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.myviews.CircleProgressView;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.layout.self.SelfView;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseSignResult;
import com.quanorio.tougu.net.result.ask.AskAnswerResult;
import com.quanorio.tougu.net.result.search.AskSearchResult;
import com.quanorio.tougu.presenter.IAskListPresenter;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.MyListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.BaseListAdapter;
import unnamed.AdviserNavigator;
import unnamed.ToastUtils;
import unnamed.ApiUrls3;
import unnamed.ApiUrls4;
import unnamed.SearchUrls;

public class ConsultResultActivity extends BaseActivity {

    /**
     * These extra keys are read in onCreate and written by gotoConsultResultActivity; the other
     * three keys are literal strings repeated in both places, so a rename must change both.
     */
    public static final String BUNDLE_CONSULT_STOCK_CODE = "consult_stock_code";
    public static final String BUNDLE_CONSULT_TOUGU_ISFOLLOW = "consult_tougu_isfollow";
    /**
     * Question-type value passed as the first format argument of the search URL in
     * getSearchContentList.
     */
    private static final String CONSULT_TYPE = "qanda";

    /**
     * Cap on fallback answers: getAskAnswerTop keeps at most this many items, so eight returned
     * items become the first five.
     */
    static final int MAX_TOP_NUM = 5;

    private View consult_result_head; // 头部View
    private TextView consult_result_head_text; // 头部文字
    private TextView consult_result_head_text_1; // 头部文字
    private TextView consult_result_head_button_left; // 左边按钮
    private TextView consult_result_head_button_right; // 右边按钮
    private ImageView consult_result_head_progress_img; // 进度条完成后显示的进度图标
    private CircleProgressView consult_result_head_circle; // 圆形进度条

    private TextView consult_result_list_title; // 列表标题
    private View consult_result_list_more; // 更多按钮
    private View getConsult_result_list_more_button; // 更多按钮


    private ConsultResultAdapter consultResultAdapter; // 用于显示推荐回答的adapter
    /**
     * Holds either AskSearchResult.DataList search hits or AskAnswerResult.Item fallback answers,
     * never both, because each success handler clears it before adding. The adapter reads this
     * same list object, so it must be changed in place and followed by notifyDataSetChanged, not
     * replaced.
     */
    private List<Object> searchQuesstionAnswerDatas = new ArrayList<Object>();
    private String consultStockCode;
    private ProgressBar add_progress;
    private LayoutInflater mInflater;
    private ListView mList;
    private ImageDownloader2 imageLoader;
    private IAskListPresenter mIAskListPresenter = new IAskListPresenter(this);

    /**
     * Page size for the search request sent from onLoad.
     */
    private int defaultRequestCount = 20;

    /**
     * Tip view over the follow button; only updateAttentionButton makes it visible, and only when
     * not following and the saved tip flag is false.
     */
    View mTips;

    private String touGuId;
    private String touGuName;

    /**
     * Chooses the header branch in initView; any value other than 1 or 2 leaves the header texts
     * and buttons as laid out and the title unset.
     */
    private int consultType;

    /**
     * Whether the current user follows adviser touGuId. It starts from the extra, changes on a
     * successful follow request or a broadcast, and is read by updateAttentionButton.
     */
    private boolean attentioned = false;

    /**
     * Registered in onCreate, then unregistered and cleared in onDestroy, so the null check there
     * lets the unregister run only once.
     */
    InnerReceiver innerReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_result);

        consultStockCode = getIntent().getStringExtra(BUNDLE_CONSULT_STOCK_CODE);
        // BUNDLE_TYPE defaults to 1, so a caller that omits it gets the general question header.
        consultType = getIntent().getIntExtra("BUNDLE_TYPE", 1);
        touGuId = getIntent().getStringExtra("BUNDLE_PARAM_ID");
        // A missing adviser id becomes the empty string, so the equals calls in InnerReceiver and
        // the isEmpty checks never see null.
        if (touGuId == null) {
            touGuId = "";
        }
        touGuName = getIntent().getStringExtra("BUNDLE_PARAM_NAME");
        attentioned = getIntent().getBooleanExtra(BUNDLE_CONSULT_TOUGU_ISFOLLOW, false);
        if (consultType == 1) {
            setTitle("问股");
        } else if (consultType == 2) {
            setTitle("向" + (touGuName == null ? "" : touGuName) + "提问");
        }
        mInflater = getLayoutInflater();
        // One loader shared by all list rows for avatar downloads.
        imageLoader = new ImageDownloader2(this);

        // initView must run after the extras are read, since it branches on consultType and uses
        // touGuName and attentioned.
        initView();

        // Follow and unfollow broadcasts keep the button in step with follow changes made on other
        // screens; InnerReceiver matches them against touGuId.
        innerReceiver = new InnerReceiver();
        IntentFilter intentFilter = new IntentFilter("JRJ_ACTION_ATTENT_SUCCESS");
        intentFilter.addAction("JRJ_ACTION_UNATTENT_SUCCESS");
        registerReceiver(innerReceiver, intentFilter);
    }

    protected void initView() {

        consult_result_head = findViewById(R.id.consult_result_head);
        consult_result_head_text = (TextView) findViewById(R.id.consult_result_head_text);
        consult_result_head_text_1 = (TextView) findViewById(R.id.consult_result_head_text_1);
        consult_result_head_button_left = (TextView) findViewById(R.id.consult_result_head_button_left);
        consult_result_head_button_right = (TextView) findViewById(R.id.consult_result_head_button_right);
        consult_result_head_progress_img = (ImageView) findViewById(R.id.consult_result_head_progress_img);
        // The check icon stays hidden until the shrink animation ends in mode 1.
        consult_result_head_progress_img.setVisibility(View.GONE);
        consult_result_head_circle = (CircleProgressView) findViewById(R.id.consult_result_head_circle);
        // Random count range: the start falls in 50 to 99 and the end in 2000 to 2999.
        consult_result_head_circle.setStartNum((int) (Math.random() * 50) + 50);
        consult_result_head_circle.setEndNum((int) (Math.random() * 1000) + 2000);
        // The cast applies to Math.random() alone, which truncates to 0, so the increment comes
        // out as 11.
        consult_result_head_circle.setIncrement((int) Math.random() * 10 + 11);
        add_progress = (ProgressBar) findViewById(R.id.add_progress);
        // The title stays blank until handler message 0 picks a heading based on whether the list
        // has data.
        consult_result_list_title = (TextView) findViewById(R.id.title);
        consult_result_list_title.setText("");
        consult_result_list_more = (TextView) findViewById(R.id.more);
        consult_result_list_more.setVisibility(View.GONE);
        getConsult_result_list_more_button = findViewById(R.id.more_button);
        getConsult_result_list_more_button.setVisibility(View.GONE);

        mTips = findViewById(R.id.consult_result_tips);
        mTips.setVisibility(View.GONE);
        TextView textView = (TextView) mTips.findViewById(R.id.tips);
        textView.setText("点击这里，可以直接关注你喜欢的投顾");
        // Tapping the tip hides it and saves the flag, so it is not shown again.
        mTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTips.setVisibility(View.GONE);
                setTuTorials(true);
            }
        });

        switch (consultType) {
            case 1:
                consult_result_head_text.setText("正在努力的把你的提问推送给每一个投顾");
                consult_result_head_text.setTextColor(getResources().getColor(R.color.font_333333));
                consult_result_head_text_1.setText("可能需要一点时间，请耐心等待");
                consult_result_head_circle.setVisibility(View.VISIBLE);

                // Shrinks the circle to nothing around its center over 500 ms; when the animation
                // ends, the listener swaps in the success text and the check icon.
                final ScaleAnimation mHiddenAction = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                mHiddenAction.setInterpolator(new AccelerateInterpolator());
                mHiddenAction.setDuration(500);
                mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }


                    public void onAnimationEnd(Animation animation) {
                        consult_result_head_text.setText("提问成功");
                        consult_result_head_text.setTextColor(getResources()
                                .getColor(R.color.font_f24439));
                        consult_result_head_text_1.setText("如果有投顾回答您的问股，我们会第一时间通知您");
                        consult_result_head_circle.setVisibility(View.GONE);
                        consult_result_head_progress_img.setVisibility(View.VISIBLE);
                    }


                    public void onAnimationRepeat(Animation animation) {
                    }

                });

                // startProgress is triggered by handler message 0; when the count reaches its end,
                // the circle starts the shrink animation.
                consult_result_head_circle.setProgressListener(new CircleProgressView.ProgressListener() {
                    @Override
                    public void onStart() {
                    }


                    public void onProgress(float progress) {
                    }


                    public void onEnd() {
                        consult_result_head_circle.startAnimation(mHiddenAction);
                    }
                });

                consult_result_head_button_left.setText("查看我的提问");
                consult_result_head_button_left.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        PointLogManager.getInstance().addPointLog("click_twwch_chkwdwg", "0");
                        Intent intent = new Intent();
                        // Opens the current user's own question list, passing user type, id and
                        // name as extras.
                        intent.putExtra("usertype", SelfView.UserType.utUser.ordinal());
                        intent.putExtra("viewid", UserManager.getInstance().getUserId());
                        intent.putExtra("name",
                                UserManager.getInstance().getUserName());
                        intent.setClass(ConsultResultActivity.this, JrjMyConsultActivity.class);
                        startActivity(intent);
                    }
                });

                consult_result_head_button_right.setText("再问一个");
                consult_result_head_button_right.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        PointLogManager.getInstance().addPointLog("click_twwch_zwyg", "0");
                        goToAskStockActivity(ConsultResultActivity.this);
                    }
                });
                break;
            case 2:
                // Mode 2 has no wait animation: the success text shows at once and the circle
                // stays hidden.
                consult_result_head_text.setText("提问成功");
                consult_result_head_text.setTextColor(this.getResources().getColor(
                        R.color.font_f24439));
                consult_result_head_text_1.setText("投顾回答你的问题后，我们会第一时间通过消息通知你");
                consult_result_head_circle.setVisibility(View.GONE);

                // The left button becomes the follow control; its look and click behaviour depend
                // on attentioned.
                updateAttentionButton();

                consult_result_head_button_right.setText("查看TA的主页");
                consult_result_head_button_right.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        PointLogManager.getInstance().addPointLog("click_twwch_chktdzhy", "0");
                        // Nothing happens when no adviser id came in, since touGuId is then empty.
                        if (!StringUtils.isEmpty(touGuId)) {
                            AdviserNavigator.ToAdviserHome(ConsultResultActivity.this, touGuName,
                                    touGuId);
                        }
                    }
                });
                break;
            default:
                break;
        }

        mList = (MyListView) findViewById(R.id.consult_result_list);
        mList.setDividerHeight(0);

        consultResultAdapter = new ConsultResultAdapter(this, searchQuesstionAnswerDatas);
        // The same adapter binds rows and handles item clicks.
        mList.setAdapter(consultResultAdapter);
        mList.setOnItemClickListener(consultResultAdapter);
        // After one second, message 0 starts the circle count and sets the list title; onEnd of
        // the search request sends it again once the data may have changed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 1000);
    }

    /**
     * Redraws the left header button from attentioned. When not following, it is a red, clickable
     * follow control and the tip may appear; when following, it reads as followed and has no click
     * handler. It changes views, so callers run it on the UI thread, which is why doAttention
     * posts it through runOnUiThread.
     */
    private void updateAttentionButton() {
        if (!attentioned) {
            consult_result_head_button_left.setText("关注" + touGuName);
            consult_result_head_button_left.setClickable(true);
            consult_result_head_button_left.setTextColor(getResources().getColor(
                    R.color.font_f24439));
            consult_result_head_button_left.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_ask_main_bg));
            consult_result_head_button_left.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PointLogManager.getInstance().addPointLog("click_twwch_gztg", "0");
                    hideTutoriais();
                    // The second check stops a repeat request if the state changed between the
                    // redraw and the tap.
                    if (!attentioned) {
                        doAttention(touGuId, consult_result_head_button_left, add_progress);
                    }
                }
            });
            // The saved flag is false until the tip has been seen, so it shows on early visits;
            // message 1, sent after 500 ms, starts the blink loop in mHandler.
            boolean show = getTutorials();
            if (!show) {
                mTips.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(1, 500);
            } else {
                mTips.setVisibility(View.GONE);
            }
        } else {
            consult_result_head_button_left.setText("已关注");
            // Removing the listener and clickability makes the followed state inert.
            consult_result_head_button_left.setOnClickListener(null);
            consult_result_head_button_left.setClickable(false);
            consult_result_head_button_left.setTextColor(getResources().getColor(R.color.white));
            consult_result_head_button_left.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_ask_main_bg_selected));
        }
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        try {
            // The stock code is replaced by its UTF-8 URL-encoded form before it goes into the
            // query string. The first page is then requested with offset 0, sort "down" and
            // defaultRequestCount rows.
            consultStockCode = URLEncoder.encode(consultStockCode, "UTF-8");
            getSearchContentList(consultStockCode, 0, "down", defaultRequestCount);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tip blink loop, so no delayed message touches the view after destroy.
        mHandler.removeCallbacksAndMessages(null);
        if (innerReceiver != null) {
            unregisterReceiver(innerReceiver);
            innerReceiver = null;
        }
    }

    /**
     * 跳转到提问结果页
     * 
     * @param consultStockCode 用于查询相关回答的内容
     * @param consultType 问股类型 1：默认提问 2：向投顾提问
     * @param userId 投顾id
     * @param userName 投顾名字
     * @param attentioned 是否已关注该投顾
     */
    public static void gotoConsultResultActivity(Context mContext, String consultStockCode,
            int consultType, String userId, String userName, boolean attentioned) {
        // The extra keys here must match the ones onCreate reads.
        Intent intent = new Intent();
        intent.setClass(mContext, ConsultResultActivity.class);
        intent.putExtra("BUNDLE_TYPE", consultType);
        intent.putExtra(BUNDLE_CONSULT_STOCK_CODE, consultStockCode);
        intent.putExtra("BUNDLE_PARAM_ID", userId);
        intent.putExtra("BUNDLE_PARAM_NAME", userName);
        intent.putExtra(BUNDLE_CONSULT_TOUGU_ISFOLLOW, attentioned);
        mContext.startActivity(intent);
    }

    /**
     * 获取查询后的推荐回答
     * 
     * @param str 查询内容
     * @param offSet 偏移量
     * @param sortType 方向
     * @param limit 数量
     */
    private void getSearchContentList(String str, final int offSet, String sortType, int limit) {
        // The arguments fill CONGENIAL_LIST in order: type, encoded query, offset, limit, sort.
        String url = (String.format(SearchUrls.CONGENIAL_LIST, CONSULT_TYPE, str, offSet, limit,
                sortType));
        send(new JsonRequest<AskSearchResult>(0, url,
                new RequestHandlerListener<AskSearchResult>(this.getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                    }


                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        // Resends message 0 so the list title reflects whatever data the list
                        // holds when the request ends.
                        handler.sendEmptyMessage(0);
                    }


                    @Override
                    public void onSuccess(String url, AskSearchResult result) {
                        // A non-empty hit list replaces the data; a null or empty result falls
                        // back to getAskAnswerTop.
                        if (result != null && result.getData() != null
                                && result.getData().getList() != null
                                && result.getData().getList().size() > 0) {
                            searchQuesstionAnswerDatas.clear();
                            searchQuesstionAnswerDatas.addAll(result.getData().getList());
                            consultResultAdapter.notifyDataSetChanged();
                        } else {
                            getAskAnswerTop();
                        }
                    }
                }, AskSearchResult.class));
    }

    /**
     * Handles message 0 on the main thread: it starts the circle count, then titles the list as
     * related answers when it has data and as featured answers otherwise. It ignores msg.what, so
     * any message sent here does both.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (consult_result_head_circle != null) {
                consult_result_head_circle.startProgress();
            }
            if (searchQuesstionAnswerDatas != null && searchQuesstionAnswerDatas.size() > 0) {
                consult_result_list_title.setText("其他相关回答");
            } else {
                consult_result_list_title.setText("其他精彩回答");
            }
        }
    };

    // 获取最佳回答的前5个
    private void getAskAnswerTop() {

        // The "_page" token is removed from the best-answers URL, so a single unpaged request is
        // made.
        String url = ApiUrls4.ASK_ANSWER_BEST.replace("_page", "");
        send(new JsonRequest<AskAnswerResult>(0, url,
                new RequestHandlerListener<AskAnswerResult>(this.getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        // Unlike the search request, this one shows a loading dialog while it
                        // runs.
                        showDialog(request);
                    }


                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        hideDialog(request);
                    }


                    @Override
                    public void onFailure(String url, int errorCode, String msg, Object extra) {
                        super.onFailure(url, errorCode, msg, extra);
                    }


                    @Override
                    public void onSuccess(String url, AskAnswerResult result) {
                        // A result without data or list leaves the current list untouched; an
                        // empty list clears it.
                        if (result.data != null && result.data.list != null) {
                            searchQuesstionAnswerDatas.clear();
                            // Copies at most MAX_TOP_NUM items: with 8 returned, indices 0 to 4
                            // are kept; with 3, all three are.
                            if (result.data.list.size() > MAX_TOP_NUM) {
                                for (int i = 0; i < MAX_TOP_NUM; i++) {
                                    searchQuesstionAnswerDatas.add(result.data.list.get(i));
                                }
                            } else {
                                searchQuesstionAnswerDatas.addAll(result.data.list);
                            }
                            consultResultAdapter.notifyDataSetChanged();
                        }

                    }
                }, AskAnswerResult.class));
    }

    // 根据看涨看跌在文字前加上对应图标
    public Spannable getImageSpan(int riseDrop, String value) {
        // Puts a placeholder token before the text and covers it with a rise (1) or drop (-1) icon
        // span, with two spaces between icon and text; any other value returns the text with no
        // icon. Each drawable's bounds are set to its intrinsic size so the span can measure it.
        SpannableString ss;
        if (riseDrop == 1) {
            Drawable d = getResources().getDrawable(R.drawable.icon_kanzhang); // 图片资源
            // 设置图标的高度和宽度
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ss = new SpannableString("[recommend]" + "  " + value);
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            // The span covers exactly the placeholder characters, from 0 to its length, so the
            // value text stays plain.
            ss.setSpan(span, 0, "[recommend]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (riseDrop == -1) {
            Drawable d = getResources().getDrawable(R.drawable.icon_kandie); // 图片资源
            // 设置图标的高度和宽度
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ss = new SpannableString("[recommend]" + "  " + value);
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            ss.setSpan(span, 0, "[recommend]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            ss = new SpannableString(value);
        }
        return ss;
    }


    /**
     * Binds the shared mixed list to rows of one layout and opens the question detail on tap. It
     * branches on the runtime type of each item, because search hits and fallback answers have
     * different fields.
     */
    class ConsultResultAdapter<T> extends BaseListAdapter<T> implements AdapterView.OnItemClickListener {

        public ConsultResultAdapter(Context context) {
            super(context, null);
        }


        public ConsultResultAdapter(Context context, List<T> mList) {
            super(context, mList);
            // Keeps the same list object that the activity mutates, so notifyDataSetChanged sees
            // the new contents.
            this.mList = mList;
        }

        public List<T> getmList() {
            return mList;
        }

        public void setmList(List<T> mList) {
            this.mList = mList;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The holder comes from BaseListAdapter.ViewHolder for this row layout; a null
            // convertView is replaced by the holder's view.
            BaseListAdapter.ViewHolder holder = BaseListAdapter.ViewHolder.getInstance(context, convertView, parent,
                    R.layout.item_ask_main_answer);
            if (convertView == null) {
                convertView = holder.getView();
            }

            TextView question = (TextView) holder.getView(R.id.question);
            TextView answer = (TextView) holder.getView(R.id.answer);
            TextView rise = (TextView) holder.getView(R.id.rise);
            TextView drop = (TextView) holder.getView(R.id.drop);
            View touguLayout = holder.getView(R.id.tougu_layout);
            final ImageView image = (ImageView) holder.getView(R.id.image);
            TextView name = (TextView) holder.getView(R.id.name);
            TextView time = (TextView) holder.getView(R.id.time);
            final View userOrganizationDivide = holder.getView(R.id.user_organization_divide);
            TextView userOrganization = (TextView) holder.getView(R.id.user_organization);
            // Rows are recycled, so both badges are hidden first and only the fallback branch
            // shows one again.
            rise.setVisibility(View.GONE);
            drop.setVisibility(View.GONE);
            // A null item yields a row where only the badges have been reset.
            if (getItem(position) == null) {
                convertView.setTag(holder);
                return convertView;
            }
            if (getItem(position) instanceof AskSearchResult.DataList) {
                final AskSearchResult.DataList itemData = (AskSearchResult.DataList) getItem(position);

                // Relative time string, with "MM-dd HH:mm" passed as the date pattern.
                time.setText(DateUtils.getTimeAgoString(itemData.getCtime(), "MM-dd HH:mm"));
                if (itemData.getContent() != null) {
                    // Question and answer text pass through replaceAll$Char and then the
                    // presenter's handleAskStr before display.
                    question.setText(mIAskListPresenter.handleAskStr(
                            StringUtils.replaceAll$Char(itemData.getContent())).toString());
                }

                if (itemData.getLastedAnswer() != null
                        && itemData.getLastedAnswer().getContent() != null) {
                    answer.setText(mIAskListPresenter
                            .handleAskStr(
                                    StringUtils.replaceAll$Char(itemData.getLastedAnswer()
                                            .getContent())).toString());
                }

                // Adviser info comes from the latest answer. Without it, the else branch clears
                // name, company and avatar and removes the click, so a recycled row shows no
                // earlier adviser.
                if (itemData.getLastedAnswer() != null
                        && itemData.getLastedAnswer().getAdviserUser() != null) {
                    if (!StringUtils.isEmpty(itemData.getLastedAnswer().getAdviserUser()
                            .getUserName())) {
                        name.setText(itemData.getLastedAnswer().getAdviserUser().getUserName());
                    } else {
                        name.setText("");
                    }
                    if (!StringUtils.isEmpty(itemData.getLastedAnswer().getAdviserUser()
                            .getCompany())) {
                        userOrganizationDivide.setVisibility(View.VISIBLE);
                        userOrganization.setVisibility(View.VISIBLE);
                        userOrganization.setText(itemData.getLastedAnswer().getAdviserUser()
                                .getCompany());
                    } else {
                        userOrganizationDivide.setVisibility(View.GONE);
                        userOrganization.setVisibility(View.GONE);
                    }

                    if (StringUtils.isEmpty(itemData.getLastedAnswer().getAdviserUser()
                            .getHeadImage())) {
                        image.setImageResource(R.drawable.icon_head_default);
                    } else {
                        imageLoader.downLoadImage(itemData.getLastedAnswer().getAdviserUser()
                                .getHeadImage(), image);
                    }
                    // Tapping the adviser area opens that adviser's home page with the name and id
                    // from the latest answer.
                    touguLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            AdviserNavigator.ToAdviserHome(
                                    ConsultResultActivity.this,
                                    itemData.getLastedAnswer().getAdviserUser().getUserName(), itemData
                                    .getLastedAnswer().getAdviserUser().getUserId());
                        }
                    });
                } else {
                    name.setText("");
                    userOrganizationDivide.setVisibility(View.GONE);
                    userOrganization.setVisibility(View.GONE);
                    image.setImageResource(R.drawable.icon_head_default);
                    touguLayout.setOnClickListener(null);
                }

            } else if (getItem(position) instanceof AskAnswerResult.Item) {
                AskAnswerResult.Item item = (AskAnswerResult.Item) getItem(position);
                question.setText(StringUtils.replaceAll$Char(item.askContent));

                // riseDrop 1 prefixes 看涨 and shows the rise badge, -1 prefixes 看跌 and shows the
                // drop badge, and any other value shows the answer alone.
                if (item.riseDrop == 1) {
                    answer.setText(" 看涨    " + item.answerContent);
                    rise.setVisibility(View.VISIBLE);
                    drop.setVisibility(View.GONE);
                } else if (item.riseDrop == -1) {
                    answer.setText(" 看跌    " + item.answerContent);
                    rise.setVisibility(View.GONE);
                    drop.setVisibility(View.VISIBLE);
                } else {
                    answer.setText(item.answerContent);
                    rise.setVisibility(View.GONE);
                    drop.setVisibility(View.GONE);
                }
                // The avatar falls back to the default image when userInfo or its headImage is
                // missing.
                if (item.userInfo != null && !TextUtils.isEmpty(item.userInfo.headImage)) {
                    imageLoader.downLoadImage(item.userInfo.headImage, image);
                } else {
                    image.setImageResource(R.drawable.icon_head_default);
                }

                if (item.answerUserName != null) {
                    name.setText(item.answerUserName);
                } else {
                    name.setText(item.answerUserName);
                }

                // The company and its divider appear together, only when userInfo has a non-empty
                // company.
                if (item.userInfo != null && !StringUtils.isEmpty(item.userInfo.company)) {
                    userOrganizationDivide.setVisibility(View.VISIBLE);
                    userOrganization.setVisibility(View.VISIBLE);
                    userOrganization.setText(item.userInfo.company);
                } else {
                    userOrganizationDivide.setVisibility(View.GONE);
                    userOrganization.setVisibility(View.GONE);
                }
                time.setText(DateUtils.getTimeAgoString(item.answerTime, "MM-dd HH:mm"));
            }
            convertView.setTag(holder);

            return convertView;
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Reads the item through the list's adapter at that position, then opens the question
            // detail with the item's ask id narrowed to int under the "id" extra.
            Object obj = parent.getAdapter().getItem(position);

            if (obj != null) {
                if (obj instanceof AskSearchResult.DataList) {
                    Intent intent = new Intent(ConsultResultActivity.this, AskDetailActivity_.class);
                    intent.putExtra("id", (int) ((AskSearchResult.DataList) obj).getAskId());
                    ConsultResultActivity.this.startActivity(intent);
                } else if (obj instanceof AskAnswerResult.Item) {
                    Intent intent = new Intent(ConsultResultActivity.this, AskDetailActivity_.class);
                    intent.putExtra("id", (int) (long) ((AskAnswerResult.Item) obj).askId);
                    ConsultResultActivity.this.startActivity(intent);
                }
            }
        }
    }

    /**
     * Tip blink state: the current alpha and the direction, false while fading out.
     */
    float mViewAlpha = 1.0f;
    boolean mDirect = false;
    /**
     * Message 1 changes the tip's alpha every 100 ms while the tip is visible. The alpha falls by
     * 0.04 per step to about 0.2, then rises by 0.04 back to 1, so each half of the cycle takes
     * about 20 steps, or two seconds. Once the tip is hidden, the next message does not
     * reschedule, which ends the loop.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && mTips.getVisibility() == View.VISIBLE) {
                if (!mDirect) {
                    mViewAlpha -= 0.04;
                    // View.setAlpha exists from API 11; on older versions the loop still runs but
                    // no alpha is applied.
                    if (Build.VERSION.SDK_INT >= 11) {
                        mTips.setAlpha(mViewAlpha);
                    }
                    if (mViewAlpha <= 0.2) {
                        mDirect = true;
                    }
                } else {
                    mViewAlpha += 0.04;
                    // Clamps the alpha to exactly 1 so float drift cannot push it past full
                    // opacity.
                    if (mViewAlpha >= 1) {
                        mDirect = false;
                        mViewAlpha = 1;
                    }
                    if (Build.VERSION.SDK_INT >= 11) {
                        mTips.setAlpha(mViewAlpha);
                    }
                }
                sendEmptyMessageDelayed(1, 100);
            }
            super.handleMessage(msg);
        }
    };

    // 关注按钮操作
    private void doAttention(String id, final View button, final View progressBar) {
        // Sends a follow request for adviser id on behalf of the current user, with a fixed 1 as
        // the last format argument. While the request runs, the button is hidden and the progress
        // bar shown; onEnd swaps them back.
        String url = String.format(ApiUrls3.ATTENTION, id, UserManager.getInstance().getUserId(),
                1);
        send(new JsonRequest<BaseSignResult>(0, url,
                new RequestHandlerListener<BaseSignResult>(this.getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        if (button != null) {
                            button.setVisibility(View.GONE);
                        }
                    }


                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (button != null) {
                            button.setVisibility(View.VISIBLE);
                        }
                    }


                    @Override
                    public void onFailure(String url, int errorCode, String msg, Object extra) {
                        super.onFailure(url, errorCode, msg, extra);
                        // Every failure shows the same timeout toast.
                        Toast.makeText(ConsultResultActivity.this, "操作超时，请稍后再试！",
                                Toast.LENGTH_SHORT).show();
                    }


                    @Override
                    public void onSuccess(String url, BaseSignResult result) {
                        // Only return code 2 counts as success; any other code leaves the state
                        // and the button unchanged, with no message.
                        if (result.getRetCode() == 2) {
                            attentioned = true;
                            // The redraw is posted to the UI thread because it changes views.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateAttentionButton();
                                }
                            });
                            ToastUtils.showToask(ConsultResultActivity.this, "关注成功");
                        }
                    }
                }, BaseSignResult.class));
    }

    /**
     * Sets attentioned from follow and unfollow broadcasts whose userid extra equals touGuId, then
     * redraws the button.
     */
    class InnerReceiver extends BroadcastReceiver {
        private InnerReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("JRJ_ACTION_ATTENT_SUCCESS")) {
                    // Follow broadcasts are skipped when no adviser id came in.
                    if (!StringUtils.isEmpty(touGuId)) {
                        String userId = intent.getStringExtra("userid");
                        if (touGuId.equals(userId)) {
                            attentioned = true;
                            updateAttentionButton();
                        }
                    }
                } else if (intent.getAction().equals("JRJ_ACTION_UNATTENT_SUCCESS")) {
                    String userId = intent.getStringExtra("userid");
                    // touGuId is never null here, because onCreate replaces a missing id with the
                    // empty string.
                    if (touGuId.equals(userId)) {
                        attentioned = false;
                        updateAttentionButton();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen while the tip is visible counts as having seen it, so it is not shown
        // on the next visit.
        if (mTips != null && mTips.getVisibility() == View.VISIBLE) {
            setTuTorials(true);
        }
    }

    /**
     * Called when the follow button is tapped: it hides a visible tip and saves the flag, and
     * hiding the tip also ends the blink loop.
     */
    private void hideTutoriais() {
        if (mTips != null && mTips.getVisibility() == View.VISIBLE) {
            mTips.setVisibility(View.GONE);
            setTuTorials(true);
        }
    }

    /**
     * Preference key for the seen-tip flag, shared by getTutorials and setTuTorials.
     */
    private static final String CONSULT_RESULT_TIP = "consult_result_tip";

    private synchronized boolean getTutorials() {
        // MODE_PRIVATE is 0, so the sum equals MODE_MULTI_PROCESS alone. A missing key reads as
        // false, meaning the tip has not been seen.
        SharedPreferences sp = getSharedPreferences("tip", MODE_PRIVATE
                + Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(CONSULT_RESULT_TIP, false);
    }

    private void setTuTorials(boolean state) {
        SharedPreferences sp = getSharedPreferences("tip", MODE_PRIVATE
                + Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(CONSULT_RESULT_TIP, state);
        // commit writes the change synchronously on the calling thread before returning.
        editor.commit();
    }


}
