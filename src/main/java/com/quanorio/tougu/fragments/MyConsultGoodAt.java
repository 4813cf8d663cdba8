/*
 * Shows a paged list of answered questions in one of three row layouts, chosen by who is looking:
 * a visitor viewing an adviser's profile, a logged-in adviser viewing their own answers, or a
 * logged-in ordinary user viewing answers to their own questions. requestData picks the endpoint
 * for that role. Each success callback builds Spannable texts through the presenter's
 * handleAskStr, then appends the page through an update method and notifies the adapter. The row
 * binders colour name ranges using character offsets that must match the prefixes those span
 * builders wrote. recid is the paging cursor: 0 starts a fresh list, and after each page it holds
 * the last askId. Voice playback goes through the presenter, which is stopped in onPause, and a
 * broadcast receiver registered in onResume patches ratings or requests data again.
 */
package com.quanorio.tougu.fragments;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.tougu.activity.AskDetailActivity_;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.activity.ReplyMediaRecordActivity;
import com.quanorio.tougu.fragments.base.ListViewFragment;
import com.quanorio.tougu.layout.self.SelfView.UserType;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.presenter.IAskListPresenter;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.views.LinkMovementTextView;
import com.quanorio.tougu.views.ProgressView;

import java.util.ArrayList;

import unnamed.AdviserNavigator;
import unnamed.AnsweredAdviser;
import unnamed.ApiUrls3;
import unnamed.ConsultUserData;
import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.Logger2;
import unnamed.RequestSender;
import unnamed.UserManager;

/**
 * 我的问答擅长领域/个人主页问答
 */
public class MyConsultGoodAt extends ListViewFragment {

    /**
     * Saved in onCreateView so the adapter can inflate its row layouts later; container is stored
     * alongside it.
     */
    LayoutInflater inflater;
    ViewGroup container;
    MyAdapter adapter;
    /**
     * Backing list for the ordinary-user mode, filled by updateUserDatas and read by getUserView,
     * getCount and getItem when the viewer is a logged-in non-adviser.
     */
    ArrayList<ConsultUserData.Item> userAnsweredItems;
    /**
     * Backing list for both adviser modes (visitor viewing an adviser, or an adviser viewing
     * themselves), filled by updateAdviserDatas.
     */
    ArrayList<AnsweredAdviser.Item> answeredItems;
    ImageDownloader2 imageLoader;
    /**
     * Paging cursor. 0 means the next response starts a new list (first load or refresh). After a
     * page is stored it holds that page's last askId, which the next load-more request sends as
     * "aid=".
     */
    int recid = 0;
    /**
     * Compared with "f" in the request and update methods: with "f" the cursor is recid and new
     * pages are appended; any other value sends firstRecordId and replaces the whole list. Both
     * load-more and refresh set it to "f".
     */
    String direction = "f";
    /**
     * Page size sent with every request. A page shorter than this turns pull-to-load-more off,
     * because no further page is expected.
     */
    int requestCount = 20;
    /**
     * Read from the "usertype" argument. Only utUserViewAdviser overrides the logged-in account's
     * own role; the other values fall back to the UserManager login and adviser checks.
     */
    UserType userType = UserType.utNone;
    /**
     * userId is the profile id used in visitor mode. userName is the label written into answer
     * prefixes: "我" unless a visitor is viewing an adviser, in which case it is that adviser's
     * name. Its length drives span offsets in getAdviserView.
     */
    String userId, userName;
    /**
     * Largest askId seen at the head of any page. It starts at Integer.MIN_VALUE so the first
     * page's first item always replaces it. It is used as the cursor when direction is not "f".
     */
    int firstRecordId = Integer.MIN_VALUE; //第一条记录
    /**
     * Total layout weight of a voice bar, shared between the play button and a spacer in
     * setVoiceLayout. A 30-second clip gets weights 30 and 90, so the button takes a quarter of
     * the row.
     */
    int maxTime = 120;//默认为最大时间

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The backing lists and the image downloader are created here, before the base class
        // builds the list view. They therefore exist before onLoad issues the first request.
        this.inflater = inflater;
        this.container = container;
        answeredItems = new ArrayList<AnsweredAdviser.Item>();
        userAnsweredItems = new ArrayList<ConsultUserData.Item>();
        imageLoader = new ImageDownloader2(getContext());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onLoad() {
        // Order matters: the adapter must be set before requestData, because the success callbacks
        // call adapter.notifyDataSetChanged. The first load passes pull=false, so there is no
        // refresh indicator to stop.
        super.onLoad();
        setPullLoadEnable(true);
        mIAskListPresenter.initVoice();
        adapter = new MyAdapter();
        setAdapter(adapter);
        requestData(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Row spacing comes from the row layouts themselves, so the list divider is set to zero
        // height every time the fragment starts.
        setDividerHeight(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the role stays utNone and the label is "我", so requestData decides
        // purely from the login state.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("viewid");
            // "usertype" holds an ordinal of UserType and is turned back into the enum by indexing
            // values().
            userType = UserType.values()[bundle.getInt("usertype", -1)];
            // Every role except a visitor viewing an adviser uses "我" as the label; that one case
            // uses the adviser's display name from "viewname".
            if (userType != UserType.utUserViewAdviser) //不是用户看投顾
                userName = "我";
            else
                userName = bundle.getString("viewname");
        } else
            userName = "我";
    }

    @Override
    protected void requestData(boolean pull) {
        // Uses the same three-way role test as the adapter's getCount and getItem. A visitor of an
        // adviser, or a logged-in adviser, uses the adviser endpoint. A logged-in non-adviser uses
        // the user endpoint. Anyone else sends no request, so the list stays empty.
        if ((userType == UserType.utUserViewAdviser) || (UserManager.getInstance().isLogin() && UserManager.getInstance().isTougu()))
            requestAdviserData(pull);
        else if (UserManager.getInstance().isLogin() && !UserManager.getInstance().isTougu())
            requestUserData(pull);
    }

    /**
     * In visitor mode the profile id from the "viewid" argument is queried; in every other mode it
     * is the logged-in account's own id.
     */
    private String getUserId() {
        return userType == UserType.utUserViewAdviser ? userId : UserManager.getInstance().getUserId();
    }

    private void requestAdviserData(final boolean pull) {
        String url;
        //note:第一页第一次加载的时候recid = 0 或者在点击刷新的时候，refresh 为ture 的时候，设置扫描到最新的，用于请求新的数据，
        if (recid == 0) {
            // First page or refresh (recid 0): the cursor argument passed to the format is null.
            url = String.format(ApiUrls3.ANSWERDED_ADIVISTER, getUserId(), 1, requestCount, direction, null);
        } else if (direction.equals("f")) {
            // Continue after the last loaded item. For example, if the previous page ended at
            // askId 512, this sends "aid=512".
            url = String.format(ApiUrls3.ANSWERDED_ADIVISTER, getUserId(), 1, requestCount, direction, "aid=" + String.valueOf(recid));
        } else {
            // Any direction other than "f" anchors on the largest head askId seen so far instead
            // of the tail cursor.
            url = String.format(ApiUrls3.ANSWERDED_ADIVISTER, getUserId(), 1, requestCount, direction, "aid=" + String.valueOf(firstRecordId));
        }
        // The showloading flag from the base class gates the blocking spinner. Load-more and
        // refresh both clear it, so only the initial load shows a spinner.
        JsonRequest<AnsweredAdviser> jsonRequest = new JsonRequest<AnsweredAdviser>(0, url, new RequestHandlerListener<AnsweredAdviser>(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (showloading) showLoading(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (showloading) hideLoading(request);
            }

            @Override
            public void onFailure(String url, int status, String msg, Object obj) {
                // A failed request stops both pull indicators and leaves the list and cursor
                // unchanged, so the same page can be requested again.
                super.onFailure(url, status, msg, obj);
                stopRefresh();
                stopLoadMore();
            }

            @Override
            public void onSuccess(String result, AnsweredAdviser obj) {
                // A response without a body or data block ends handling here, and the list is left
                // as it was.
                if (obj == null) return;
                if (obj.getData() == null) return;
                // The refresh indicator is stopped only for pull requests. The load-more indicator
                // is stopped later, in updateAdviserDatas, once a page is accepted.
                if (pull)
                    stopRefresh();
                // An empty page turns off load-more. The empty view with its text appears only
                // when no page has been stored yet (recid 0); an empty later page simply ends
                // paging.
                if (obj.getData().getList() == null || obj.getData().getList().size() == 0) {
                    setPullLoadEnable(false);
                    if (recid == 0) {
                        showEmptyView();
                        setEmptyText("暂无已回答的问题");
                    }
                    return;
                }
                // A short page is still shown but marks the end. For example, if 20 are requested
                // and 7 come back, the 7 are added and load-more is disabled.
                if (obj.getData().getList().size() < requestCount) {
                    setPullLoadEnable(false);
                }
                // Keeps the maximum of the first askIds seen across pages, not just the latest
                // page's first askId.
                if (firstRecordId < obj.getData().getList().get(0).getAskId())
                    firstRecordId = obj.getData().getList().get(0).getAskId();
                // Visitor mode writes prefixes that name the asker and the viewed adviser; an
                // adviser viewing their own answers gets prefixes built around userName ("我").
                if (userType == UserType.utUserViewAdviser) {
                    setAdviserSpansView(obj.getData().getList());
                } else
                    setAdviserSpans(obj.getData().getList());

            }
        }, AnsweredAdviser.class);
        ((BaseActivity) getActivity()).send(jsonRequest);
    }

    /**
     * Prepares texts for an adviser viewing their own answers. Items without a latest answer get
     * no span texts. The answer prefix is "<userName>回答<asker>：", and getAdviserView colours the
     * asker at offset userName.length()+2, because 回答 is two characters. With userName "我" and a
     * three-character asker name, the coloured range is 3 to 6.
     */
    void setAdviserSpans(ArrayList<AnsweredAdviser.Item> askItems) {
        for (AnsweredAdviser.Item item : askItems) {
            if (item.getLastedAnswer() != null) {
                if (item.getLastedAnswer().getAgainAskVo() != null) {
                    item.setContentSpanStr(mIAskListPresenter.handleAskStr(new StringBuilder().append(item.getAusername()).append("问：").append(item.getContent()).toString()));
                    item.getLastedAnswer().setContentSpanStr(mIAskListPresenter.handleAskStr(new StringBuilder().append(userName).append("回答").append(item.getAusername()).append("：").append(item.getLastedAnswer().getContent()).toString()));

                    // The follow-up question keeps its raw text, with no prefix. The reply to it
                    // gets "<userName>回答<asker>追问：", which getAdviserView colours with the same
                    // userName.length()+2 offset.
                    item.getLastedAnswer().getAgainAskVo().setContentSpanStr(mIAskListPresenter.handleAskStr(item.getLastedAnswer().getAgainAskVo().getContent()));
                    item.getLastedAnswer().getAgainAskVo().setAnwserContentSpanStr(mIAskListPresenter.handleAskStr(new StringBuilder().append(userName).append("回答").append(item.getAusername()).append("追问：").append(item.getLastedAnswer().getAgainAskVo().getAgainanswerContent()).toString()));

                } else {
                    // Without a follow-up, the question is stored without a prefix, while the
                    // answer still carries the "<userName>回答<asker>：" prefix that the row
                    // colouring expects.
                    item.setContentSpanStr(mIAskListPresenter.handleAskStr(item.getContent()));
                    item.getLastedAnswer().setContentSpanStr(mIAskListPresenter.handleAskStr(new StringBuilder().append(userName).append("回答").append(item.getAusername()).append("：").append(item.getLastedAnswer().getContent()).toString()));
                }
            }
        }
        // The page is stored only after every item has its span texts, because the adapter may
        // redraw as soon as it is notified.
        updateAdviserDatas(askItems);
    }


    /**
     * Prepares texts for a visitor viewing an adviser. The question gets "<asker>问：" and the
     * answer stays raw. The follow-up gets "<asker>追问<userName>：", where userName is the adviser's
     * name from the arguments. getUser_AdviserView colours the asker at 0 and the adviser at
     * asker.length()+2, because 追问 is two characters.
     */
    void setAdviserSpansView(ArrayList<AnsweredAdviser.Item> askItems) {
        for (AnsweredAdviser.Item item : askItems) {
            if (item.getLastedAnswer() != null) {
                item.setContentSpanStr(mIAskListPresenter.handleAskStr(new StringBuilder().append(item.getAusername()).append("问：").append(item.getContent()).toString()));
                item.getLastedAnswer().setContentSpanStr(mIAskListPresenter.handleAskStr(item.getLastedAnswer().getContent()));
                if (item.getLastedAnswer().getAgainAskVo() != null) {
                    // For example, with a four-character asker and a three-character adviser name,
                    // the adviser name occupies characters 6 to 9 of this text.
                    item.getLastedAnswer().getAgainAskVo().setContentSpanStr(mIAskListPresenter.handleAskStr(new StringBuilder().append(item.getAusername()).append("追问").append(userName).append("：").append(item.getLastedAnswer().getAgainAskVo().getContent()).toString()));
                    item.getLastedAnswer().getAgainAskVo().setAnwserContentSpanStr(mIAskListPresenter.handleAskStr(new StringBuilder().append(userName).append("回答").append(item.getAusername()).append("追问：").append(item.getLastedAnswer().getAgainAskVo().getAgainanswerContent()).toString()));

                }
            }
        }
        updateAdviserDatas(askItems);
    }


    /**
     * Stores an adviser-mode page, and is shared by both adviser span builders.
     */
    void updateAdviserDatas(ArrayList<AnsweredAdviser.Item> askItems) {
        // A zero cursor means a fresh list, so both the base class's list state and the backing
        // list are emptied before the page is added.
        if (recid == 0) {
            clear();
            answeredItems.clear();
        }
        // A page is accepted only if the list is empty, or if its first askId is not above the
        // current last askId, so the list keeps descending. For example, with a tail of 500, a
        // page starting at 480 is added; a page starting at 520 is dropped without moving recid or
        // stopping load-more.
        if (answeredItems.size() <= 0 || askItems.get(0).getAskId() <= answeredItems.get(answeredItems.size() - 1).getAskId()) {
            // With "f" the page is appended. Otherwise the field is pointed at the new page's list
            // object, and the adapter reads the field on each call, so it sees the replacement.
            if (direction.equals("f")) {
                answeredItems.addAll(askItems);
            } else {
                answeredItems = askItems;
            }
            // Advances the cursor to this page's last askId for the next load-more.
            recid = askItems.get(askItems.size() - 1).getAskId();
            adapter.notifyDataSetChanged();
            stopLoadMore();
        }
    }

    /**
     * Row adapter. getCount and getItem use the same role test as requestData, so they read the
     * list that was actually filled. getView branches slightly differently: visitor mode first,
     * then logged-in adviser, otherwise the user layout. getCount returns 0 when there is no role,
     * so the user layout is only reached for logged-in non-advisers.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if ((userType == UserType.utUserViewAdviser) || (UserManager.getInstance().isLogin() && UserManager.getInstance().isTougu()))
                return answeredItems.size();
            else if (UserManager.getInstance().isLogin() && !UserManager.getInstance().isTougu())
                return userAnsweredItems.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int i) {
            if ((userType == UserType.utUserViewAdviser) || (UserManager.getInstance().isLogin() && UserManager.getInstance().isTougu()))
                return answeredItems.get(i);
            else if (UserManager.getInstance().isLogin() && !UserManager.getInstance().isTougu())
                return userAnsweredItems.get(i);
            else
                return null;
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0. The row's askId is kept in its view holder instead, for the
            // click handler.
            return 0;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            // Each branch inflates its own layout and reads its own backing list, so recycled
            // views only come back to the same branch while the role stays the same.
            if (userType == UserType.utUserViewAdviser) //个人主页/投顾身份用户查看回答
                return getUser_AdviserView(pos, view, viewGroup);
            else if (UserManager.getInstance().isLogin() && UserManager.getInstance().isTougu())//投顾身份用户查看自己的
                return getAdviserView(pos, view, viewGroup);
            else //普通用户用户查看自己的
                return getUserView(pos, view, viewGroup);
        }

        /**
         * 查看自己，我是投顾身份
         */
        private View getAdviserView(int pos, View view, ViewGroup viewGroup) {
            // View-holder pattern: the layout is inflated once and its views cached in the tag.
            // Because rows are recycled, each bind must set every visibility and text that another
            // item may have changed.
            ViewHolderAdviser holder;
            if (view == null) {
                view = inflater.inflate(R.layout.answer_adviser, viewGroup, false);
                holder = new ViewHolderAdviser();
                holder.mainLayout = (LinearLayout) view.findViewById(R.id.mainlayout);

                holder.headerView = (ImageView) view.findViewById(R.id.imageViewHead);
                holder.nameView = (TextView) view.findViewById(R.id.textViewName);
                // Some views are looked up with ids from a second R class instead of this module's
                // R.
                holder.textView1 = (TextView) view.findViewById(com.torvora.app.sjkh.R.id.textView2);
                holder.dateView = (TextView) view.findViewById(R.id.textCompany);
                holder.view1 = (LinkMovementTextView) view.findViewById(R.id.textViewContent);
                holder.view2 = (LinkMovementTextView) view.findViewById(R.id.againAnswerView);
                holder.view3 = (LinkMovementTextView) view.findViewById(R.id.srcaskText);
                holder.view4 = (LinkMovementTextView) view.findViewById(R.id.againAskView);
                holder.countView1 = (TextView) view.findViewById(com.torvora.app.sjkh.R.id.textView3);
                holder.countView2 = (TextView) view.findViewById(com.torvora.app.sjkh.R.id.textView4);
                holder.evaluateLayout = (LinearLayout) view.findViewById(R.id.evaluatelayout);
                holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
                holder.evaluateView = (TextView) view.findViewById(R.id.evaluateTextView);
                holder.layout3 = (RelativeLayout) view.findViewById(R.id.layout3);//追问层
                holder.layout4 = (LinearLayout) view.findViewById(R.id.layout4); //追问回答层
                holder.voiceView1 = view.findViewById(R.id.ask_adviser_media1);
                holder.voiceView2 = view.findViewById(R.id.ask_adviser_media2);

                view.setTag(holder);
            } else {
                holder = (ViewHolderAdviser) view.getTag();
            }
            // Adviser-own mode binds from answeredItems. Items here may lack a latest answer, so
            // every use below checks for it.
            final AnsweredAdviser.Item item = answeredItems.get(pos);
            // Only logged here. Later calls in this method check getLastedAnswer before use.
            if (item.getLastedAnswer() == null)
                Logger2.info("getAdviserView", "getLastedAnswer为空:askId=" + String.valueOf(item.getAskId()));
            // The askId is stored in the holder, and the click listener reads it at click time, so
            // a recycled row opens whichever item is bound to it now.
            holder.askId = item.getAskId();

            // The rating block is shown only when a positive evaluation exists. Empty evaluation
            // text falls back to "评价：暂无评价".
            if (item.getLastedAnswer() != null && item.getLastedAnswer().getEvaluate() > 0) {
                holder.evaluateLayout.setVisibility(View.VISIBLE);
                holder.ratingBar.setRating(item.getLastedAnswer().getEvaluate());
                if (TextUtils.isEmpty(item.getLastedAnswer().getEvaContent()))
                    holder.evaluateView.setText("评价：暂无评价");
                else
                    holder.evaluateView.setText("评价：" + item.getLastedAnswer().getEvaContent());
            } else {
                holder.evaluateLayout.setVisibility(View.GONE);
            }


            // Listeners are reattached on every bind so they capture the current item. An
            // askUserType of 0 opens a user home page (passing the head image); any other value
            // opens an adviser home page.
            final ImageView headerView = holder.headerView;
            headerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getAskUserType() == 0) {
                        AdviserNavigator.ToUserHome(getActivity(), item.getAusername(), item.getAuserId(), item.getHeadImages());
                    } else
                        AdviserNavigator.ToAdviserHome(getActivity(), item.getAusername(), item.getAuserId());
                }
            });
            imageLoader.downLoadImage(item.getHeadImages(), headerView);
            // The asker's name; its length sets where the coloured name ranges end in the spans
            // below.
            String nameStr = "";
            nameStr = item.getAusername();
            holder.nameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getAskUserType() == 0) {
                        AdviserNavigator.ToUserHome(getActivity(), item.getAusername(), item.getAuserId(), item.getHeadImages());
                    } else
                        AdviserNavigator.ToAdviserHome(getActivity(), item.getAusername(), item.getAuserId());
                }
            });
            // All four optional views start hidden on each bind. The branches below then make
            // visible only what applies to this item.
            holder.countView2.setVisibility(View.GONE);
            holder.countView1.setVisibility(View.GONE);
            holder.voiceView1.setVisibility(View.GONE);
            holder.voiceView2.setVisibility(View.GONE);
            // The creation time is formatted by DateUtils with the fallback pattern "MM-dd HH:mm".
            String dateStr = DateUtils.getTimeAgoString(item.getCtime(), "MM-dd HH:mm");
            holder.dateView.setText(dateStr);
            // Follow-up layout. The top line shows the follow-up question, view3 the original
            // question, view4 the original answer and view2 the reply to the follow-up. The answer
            // count moves to countView1.
            if (item.getLastedAnswer() != null && item.getLastedAnswer().getAgainAskVo() != null) {
                holder.layout3.setVisibility(View.VISIBLE);
                holder.view3.setVisibility(View.VISIBLE);
                holder.layout4.setVisibility(View.VISIBLE);
                holder.countView2.setVisibility(View.GONE);
                holder.countView1.setVisibility(View.VISIBLE);
                holder.countView1.setText(new StringBuilder().append(String.valueOf(item.getAnswerTimes())).append("人回答").toString());
                //查看自己的页面，必须是投顾身份才能看到
                holder.nameView.setText(nameStr);//回答人 姓名
                holder.textView1.setText("追问");
                holder.view1.setText(item.getLastedAnswer().getAgainAskVo().getContentSpanStr());//追问内容
                // Each range gets its own ForegroundColorSpan. Setting the same span object again
                // on a Spannable moves it rather than adding a second range.
                ForegroundColorSpan cSpan = new ForegroundColorSpan(
                        getContext().getResources().getColor(R.color.font_4c87c6));


                // Colours the asker's name in "<userName>回答<asker>追问：". The start skips userName
                // and the two characters of 回答. For example, with userName "我" and a two-character
                // asker, the range is 3 to 5.
                item.getLastedAnswer().getAgainAskVo().getAnwserContentSpanStr().setSpan(cSpan, userName.length() + 2, userName.length() + 2 + nameStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                // With no reply text to the follow-up, the reply line is hidden instead of showing
                // only a prefix.
                if (TextUtils.isEmpty(item.getLastedAnswer().getAgainAskVo().getAgainanswerContent()))
                    holder.view2.setVisibility(View.GONE);
                else {
                    holder.view2.setVisibility(View.VISIBLE);
                    holder.view2.setText(item.getLastedAnswer().getAgainAskVo().getAnwserContentSpanStr());
                }

                ForegroundColorSpan dcSpan = new ForegroundColorSpan(
                        getContext().getResources().getColor(R.color.font_4c87c6));
                // Colours the asker's name at the head of "<asker>问：", which setAdviserSpans
                // writes for follow-up items.
                item.getContentSpanStr().setSpan(dcSpan, 0, nameStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.view3.setText(item.getContentSpanStr());

                ForegroundColorSpan qcSpan = new ForegroundColorSpan(
                        getContext().getResources().getColor(R.color.font_4c87c6));
                // Same offset rule as above, applied to the original answer
                // "<userName>回答<asker>：".
                item.getLastedAnswer().getContentSpanStr().setSpan(qcSpan, userName.length() + 2, userName.length() + 2 + nameStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.view4.setText(item.getLastedAnswer().getContentSpanStr());

                // The reply to the follow-up plays in voiceView1 and the original answer in
                // voiceView2, each only when its length is positive. Both were hidden earlier in
                // this bind.
                int length2 = item.getLastedAnswer().getAgainAskVo().getAgainanswerVoicelength();
                if (length2 > 0) {
                    holder.voiceView1.setVisibility(View.VISIBLE);
                    setVoiceLayout(holder.voiceView1, item.getLastedAnswer().getAgainAskVo().getAgainanswerVoiceAmr(), length2);
                }
                int length1 = item.getLastedAnswer().getVoicelength();
                if (length1 > 0) {
                    holder.voiceView2.setVisibility(View.VISIBLE);
                    setVoiceLayout(holder.voiceView2, item.getLastedAnswer().getVoiceAmr(), length1);
                }
            } else {
                // Plain question layout: view2 carries the answer, both follow-up layers are
                // hidden, and the count uses countView2.
                holder.view2.setVisibility(View.VISIBLE);
                holder.countView2.setVisibility(View.VISIBLE);
                holder.layout4.setVisibility(View.GONE);
                holder.layout3.setVisibility(View.GONE);
                holder.countView2.setText(new StringBuilder().append(String.valueOf(item.getAnswerTimes())).append("人回答").toString());
                //查看自己的页面，必须是投顾身份才能看到
                holder.nameView.setText(nameStr);
                holder.textView1.setText("问");
                holder.view1.setText(item.getContentSpanStr());
                ForegroundColorSpan cSpan = new ForegroundColorSpan(
                        getContext().getResources().getColor(R.color.font_4c87c6));
                // Guarded, because an item may lack a latest answer in this mode.
                if (item.getLastedAnswer() != null)
                    item.getLastedAnswer().getContentSpanStr().setSpan(cSpan, userName.length() + 2, userName.length() + 2 + nameStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.view2.setText(item.getLastedAnswer() == null ? null : item.getLastedAnswer().getContentSpanStr());
            }
            // A missing answer counts as length 0. With a voice answer and a follow-up, view3 is
            // replaced by the plain question text. Without a follow-up, view1 shows the plain
            // question and voiceView1 plays the answer.
            int length = item.getLastedAnswer() == null ? 0 : item.getLastedAnswer().getVoicelength();
            if (length > 0) {
                if (item.getLastedAnswer().getAgainAskVo() != null) {
                    holder.view3.setText(item.getContent());
                    holder.voiceView2.setVisibility(View.VISIBLE);
                    setVoiceLayout(holder.voiceView2, item.getLastedAnswer().getVoiceAmr(), length);
                } else {
                    holder.view1.setText(item.getContent());
                    holder.voiceView1.setVisibility(View.VISIBLE);
                    setVoiceLayout(holder.voiceView1, item.getLastedAnswer().getVoiceAmr(), length);
                }

            }

            // A final copy is needed so the anonymous listener can read the holder's askId when it
            // is clicked.
            final ViewHolderAdviser holder1 = holder;
            holder.mainLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening an item cancels any notification posted under that askId, then
                    // starts the detail screen with the askId as "id".
                    NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(holder1.askId);
                    final Intent intent = new Intent(getActivity(), AskDetailActivity_.class);
                    intent.putExtra("id", holder1.askId);
                    startActivity(intent);
                }
            });
            return view;
        }

        /**
         * 用户查看投顾的回答
         */
        private View getUser_AdviserView(int pos, View view, ViewGroup viewGroup) {
            // Visitor mode: another user's view of an adviser's answers, bound from answeredItems
            // with texts built by setAdviserSpansView.
            ViewHolderAdviserView holder;
            if (view == null) {
                view = inflater.inflate(R.layout.answer_adviser_view, viewGroup, false);
                holder = new ViewHolderAdviserView();
                holder.mainLayout = (LinearLayout) view.findViewById(R.id.mainlayout);
                holder.headerView = (ImageView) view.findViewById(R.id.imageViewHead);
                holder.companyView = (TextView) view.findViewById(R.id.textCompany);
                holder.nameView = (TextView) view.findViewById(R.id.textViewName);
                holder.iconView = (ImageView) view.findViewById(R.id.imageView4);
                holder.dateView = (TextView) view.findViewById(R.id.textViewDate);
                holder.view1 = (LinkMovementTextView) view.findViewById(R.id.askTextView);
                holder.view2 = (LinkMovementTextView) view.findViewById(R.id.textViewContent);
                holder.view3 = (LinkMovementTextView) view.findViewById(R.id.againAnswerView);
                holder.view4 = (LinkMovementTextView) view.findViewById(R.id.againAskView);
                holder.evaluateLayout = (LinearLayout) view.findViewById(R.id.evaluatelayout);
                holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
                holder.evaluateView = (TextView) view.findViewById(R.id.evaluateTextView);
                holder.voiceView1 = view.findViewById(R.id.ask_adviser_media1);
                holder.voiceView2 = view.findViewById(R.id.ask_adviser_media2);
                holder.layout2 = (LinearLayout) view.findViewById(R.id.layout2);//追问层
                holder.layout4 = (LinearLayout) view.findViewById(R.id.layout4); //追问回答层
                view.setTag(holder);
            } else {
                holder = (ViewHolderAdviserView) view.getTag();
            }
            final AnsweredAdviser.Item item = answeredItems.get(pos);
            // Stays empty unless the latest answer carries adviser user data. Its length feeds the
            // colour offsets below.
            String adviserName = "";
            if (item.getLastedAnswer() == null)
                Logger2.info("user-answer", "item.getLastedAnswer() == null");
            holder.askId = item.getAskId();

            final ImageView headerView = holder.headerView;
            // Navigates using the adviser user from the latest answer.
            headerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdviserNavigator.ToAdviserHome(getActivity(), item.getLastedAnswer().getAdviserUser().getUserName(), item.getLastedAnswer().getAdviserUser().getUserId());
                }
            });

            // The name slot first receives the time text and keeps it when no adviser data exists.
            // Otherwise it is overwritten with the adviser's name just below.
            String date = DateUtils.getTimeAgoString(item.getCtime(), "MM-dd HH:mm");
            holder.nameView.setText(date);
            // The company line is the adviser's type description, a space, and then the company,
            // or nothing if the company is empty.
            if (item.getLastedAnswer() != null && item.getLastedAnswer().getAdviserUser() != null) {
                adviserName = item.getLastedAnswer().getAdviserUser().getUserName();
                holder.nameView.setText(adviserName);
                holder.companyView.setText(new StringBuilder().append(item.getLastedAnswer().getAdviserUser().getTypeDesc()).append(" ").append(StringUtils.isEmpty(item.getLastedAnswer().getAdviserUser().getCompany()) ? "" : item.getLastedAnswer().getAdviserUser().getCompany()).toString());
                imageLoader.downLoadImage(item.getLastedAnswer().getAdviserUser().getHeadImage(), headerView);
            } else {
                // Without adviser data the downloader is still called for this view, with a null
                // address.
                imageLoader.downLoadImage(null, headerView);
            }
            String dateStr = DateUtils.getTimeAgoString(item.getCtime(), "MM-dd HH:mm");
            holder.dateView.setText(dateStr);


            // The content, rating, voice and follow-up sections are bound only when a latest
            // answer exists.
            if (item.getLastedAnswer() != null) {
                holder.view1.setVisibility(View.VISIBLE);
                holder.view2.setVisibility(View.VISIBLE);

                holder.view1.setText(item.getContentSpanStr());
                holder.view2.setText(item.getLastedAnswer().getContentSpanStr());

                if (item.getLastedAnswer().getEvaluate() > 0) {
                    holder.evaluateLayout.setVisibility(View.VISIBLE);
                    holder.ratingBar.setRating(item.getLastedAnswer().getEvaluate());
                    if (TextUtils.isEmpty(item.getLastedAnswer().getEvaContent()))
                        holder.evaluateView.setText("评价：暂无评价");
                    else
                        holder.evaluateView.setText("评价：" + item.getLastedAnswer().getEvaContent());
                } else {
                    holder.evaluateView.setText("评价：暂无评价");
                    holder.evaluateLayout.setVisibility(View.GONE);
                }

                // A voice answer replaces the text answer line with the voice bar.
                if (item.getLastedAnswer().getVoicelength() > 0) {
                    holder.view2.setVisibility(View.GONE);
                    holder.voiceView1.setVisibility(View.VISIBLE);
                    setVoiceLayout(holder.voiceView1, item.getLastedAnswer().getVoiceAmr(), item.getLastedAnswer().getVoicelength());
                } else {
                    holder.voiceView1.setVisibility(View.GONE);
                }
                // Follow-up layers are shown. The follow-up's voice reply goes in voiceView2,
                // which is explicitly hidden when there is none.
                if (item.getLastedAnswer().getAgainAskVo() != null) {
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout4.setVisibility(View.VISIBLE);
                    final ForegroundColorSpan cSpan = new ForegroundColorSpan(
                            getContext().getResources().getColor(R.color.font_4c87c6));
                    // Colours the adviser's name in "<asker>追问<adviser>：", starting after the
                    // asker name and the two characters of 追问.
                    item.getLastedAnswer().getAgainAskVo().getContentSpanStr().setSpan(cSpan, item.getAusername().length() + 2, +item.getAusername().length() + 2 + adviserName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    final ForegroundColorSpan acSpan = new ForegroundColorSpan(
                            getContext().getResources().getColor(R.color.font_4c87c6));
                    // Colours the asker's name at the start of the same follow-up text.
                    item.getLastedAnswer().getAgainAskVo().getContentSpanStr().setSpan(acSpan, 0, item.getAusername().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    holder.view3.setText(item.getLastedAnswer().getAgainAskVo().getContentSpanStr());
                    if (item.getLastedAnswer().getAgainAskVo().getAgainanswerVoicelength() > 0) {
                        holder.voiceView2.setVisibility(View.VISIBLE);
                        setVoiceLayout(holder.voiceView2, item.getLastedAnswer().getAgainAskVo().getAgainanswerVoiceAmr(), item.getLastedAnswer().getAgainAskVo().getAgainanswerVoicelength());
                    } else {
                        holder.voiceView2.setVisibility(View.GONE);
                    }
                    // Both names in "<adviser>回答<asker>追问：" are coloured: the adviser from 0, and
                    // the asker starting after the adviser name plus the two characters of 回答.
                    if (item.getLastedAnswer().getAgainAskVo().getHasAgainanswer() > 0) {//投顾回复追问
                        final ForegroundColorSpan qcSpan = new ForegroundColorSpan(
                                getContext().getResources().getColor(R.color.font_4c87c6));
                        item.getLastedAnswer().getAgainAskVo().getAnwserContentSpanStr().setSpan(qcSpan, 0, adviserName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        final ForegroundColorSpan qqcSpan = new ForegroundColorSpan(
                                getContext().getResources().getColor(R.color.font_4c87c6));
                        item.getLastedAnswer().getAgainAskVo().getAnwserContentSpanStr().setSpan(qqcSpan, adviserName.length() + 2, adviserName.length() + 2 + item.getAusername().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        holder.view4.setText(item.getLastedAnswer().getAgainAskVo().getAnwserContentSpanStr());
                    } else {
                        // With no reply to the follow-up yet, only the reply layer is hidden; the
                        // follow-up itself stays visible.
                        holder.layout4.setVisibility(View.GONE);
                    }
                } else {
                    // Without a follow-up, both layers and the second voice bar are hidden, so a
                    // recycled row does not keep them.
                    holder.layout2.setVisibility(View.GONE);
                    holder.layout4.setVisibility(View.GONE);
                    holder.voiceView2.setVisibility(View.GONE);
                }
            }

            final ViewHolderAdviserView holder1 = holder;

            // In visitor mode, clicking opens the detail screen without cancelling a notification.
            holder.mainLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(getActivity(), AskDetailActivity_.class);
                    intent.putExtra("id", holder1.askId);
                    startActivity(intent);
                }
            });
            return view;
        }

        /**
         * 查看自己，我不是投顾身份
         */
        private View getUserView(int pos, View view, ViewGroup viewGroup) {
            // Ordinary user's own questions, bound from userAnsweredItems with texts from
            // setUserSpans. Its bottom actions are re-ask and evaluate.
            ViewHolderUser holder;
            if (view == null) {
                view = inflater.inflate(R.layout.answer_user, viewGroup, false);
                holder = new ViewHolderUser();
                holder.mainLayout = (LinearLayout) view.findViewById(R.id.mainlayout);
                holder.headerView = (ImageView) view.findViewById(R.id.imageViewHead);
                holder.companyView = (TextView) view.findViewById(R.id.textCompany);
                holder.nameView = (TextView) view.findViewById(R.id.textViewName);
                holder.iconView = (ImageView) view.findViewById(R.id.imageView4);
                holder.dateView = (TextView) view.findViewById(R.id.textViewDate);
                holder.view1 = (LinkMovementTextView) view.findViewById(R.id.textViewContent);
                holder.view2 = (LinkMovementTextView) view.findViewById(R.id.askTextView);
                holder.view3 = (LinkMovementTextView) view.findViewById(R.id.againAnswerView);
                holder.view4 = (LinkMovementTextView) view.findViewById(R.id.againAskView);
                holder.evaluateLayout = (LinearLayout) view.findViewById(R.id.evaluatelayout);
                holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
                holder.evaluateView = (TextView) view.findViewById(R.id.evaluateTextView);
                holder.reAskView = (TextView) view.findViewById(com.torvora.app.sjkh.R.id.textView1);
                holder.voiceView1 = view.findViewById(R.id.ask_adviser_media1);
                holder.voiceView2 = view.findViewById(R.id.ask_adviser_media2);
                holder.bottomlayout = (LinearLayout) view.findViewById(R.id.bottomlayout);
                holder.layout2 = (LinearLayout) view.findViewById(R.id.layout2);//追问层
                holder.layout4 = (LinearLayout) view.findViewById(R.id.layout4);                                                                         //追问回答层
                holder.reAskImageView = (ImageView) view.findViewById(R.id.imageView2);
                holder.evaluaTextView = (TextView) view.findViewById(com.torvora.app.sjkh.R.id.textView4);
                holder.countView = (TextView) view.findViewById(R.id.answercount);
                view.setTag(holder);
            } else {
                holder = (ViewHolderUser) view.getTag();
            }
            // The adviser name is read from the latest answer's adviser user. It must match the
            // name setUserSpans wrote, because offsets below are computed from its length.
            final ConsultUserData.Item item = userAnsweredItems.get(pos);
            String adviserName = "";
            if (item.getLastedAnswer() == null)
                Logger2.info("user-answer", "item.getLastedAnswer() == null");
            holder.askId = item.getAskId();

            // Re-asking needs the answering adviser's id. Without adviser data, a toast is shown
            // and nothing opens. Otherwise the recorder opens with the askId, answerId and adviser
            // id.
            holder.reAskView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getLastedAnswer().getAdviserUser() == null) {
                        Toast.makeText(getActivity(), "没有获得回答的投顾信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ReplyMediaRecordActivity.goToReAsk(getActivity(), item.getAskId(), item.getLastedAnswer().getAnswerId(), item.getLastedAnswer().getAdviserUser().getUserId());
                }
            });

            // Evaluation opens for the latest answer's id.
            holder.evaluaTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReplyMediaRecordActivity.goToEvaluate(getActivity(), item.getLastedAnswer().getAnswerId());
                }
            });

            final ImageView headerView = holder.headerView;
            headerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdviserNavigator.ToAdviserHome(getActivity(), item.getLastedAnswer().getAdviserUser().getUserName(), item.getLastedAnswer().getAdviserUser().getUserId());
                }
            });


            String date = DateUtils.getTimeAgoString(item.getCtime(), "MM-dd HH:mm");
            holder.dateView.setText(date);
            if (item.getLastedAnswer() != null && item.getLastedAnswer().getAdviserUser() != null) {
                adviserName = item.getLastedAnswer().getAdviserUser().getUserName();
                holder.nameView.setText(adviserName);
                holder.companyView.setText(new StringBuilder().append(item.getLastedAnswer().getAdviserUser().getTypeDesc()).append(" ").append(StringUtils.isEmpty(item.getLastedAnswer().getAdviserUser().getCompany()) ? "" : item.getLastedAnswer().getAdviserUser().getCompany()).toString());
                imageLoader.downLoadImage(item.getLastedAnswer().getAdviserUser().getHeadImage(), headerView);
            } else {
                imageLoader.downLoadImage(null, headerView);
            }

            // view2 shows the question, prefixed "我问：" by setUserSpans.
            holder.view2.setText(item.getContentSpanStr());
            holder.countView.setText(new StringBuilder().append(String.valueOf(item.getAnswerTimes())).append("人回答").toString());
            // Both voice bars are reset to hidden, and the branches below reveal only the ones
            // with a positive length.
            holder.voiceView1.setVisibility(View.GONE);
            holder.voiceView2.setVisibility(View.GONE);
            if (item.getLastedAnswer() != null) {
                // Once the answer is rated, the rating block is shown and the bottom layout is
                // hidden. Unrated answers show the bottom layout instead.
                if (item.getLastedAnswer().getEvaluate() > 0) {
                    holder.evaluateLayout.setVisibility(View.VISIBLE);
                    holder.ratingBar.setRating(item.getLastedAnswer().getEvaluate());
                    if (TextUtils.isEmpty(item.getLastedAnswer().getEvaContent()))
                        holder.evaluateView.setText("评价：暂无评价");
                    else
                        holder.evaluateView.setText("评价：" + item.getLastedAnswer().getEvaContent());
                    holder.bottomlayout.setVisibility(View.GONE);
                } else {
                    holder.evaluateView.setText("评价：暂无评价");
                    holder.evaluateLayout.setVisibility(View.GONE);
                    holder.bottomlayout.setVisibility(View.VISIBLE);
                }

                // The main text shows the reply to the follow-up once one exists; otherwise it
                // shows the latest answer.
                if (item.getLastedAnswer().getAgainAskVo() != null && item.getLastedAnswer().getAgainAskVo().getHasAgainanswer() > 0)
                    holder.view1.setText(item.getLastedAnswer().getAgainAskVo().getAnswerContentSpanStr());
                else
                    holder.view1.setText(item.getLastedAnswer().getContentSpanStr());

                holder.view1.setVisibility(View.VISIBLE);
                // The voice reply to the follow-up takes precedence in voiceView1, and the
                // original voice answer then moves to voiceView2. Without it, the original voice
                // answer goes in voiceView1. Either way the text line is hidden.
                if (item.getLastedAnswer().getAgainAskVo() != null && item.getLastedAnswer().getAgainAskVo().getAgainanswerVoicelength() > 0) {
                    holder.view1.setVisibility(View.GONE);
                    holder.voiceView1.setVisibility(View.VISIBLE);
                    setVoiceLayout(holder.voiceView1, item.getLastedAnswer().getAgainAskVo().getAgainanswerVoiceAmr(), item.getLastedAnswer().getAgainAskVo().getAgainanswerVoicelength());
                    if (item.getLastedAnswer().getVoicelength() > 0) {
                        holder.voiceView2.setVisibility(View.VISIBLE);
                        setVoiceLayout(holder.voiceView2, item.getLastedAnswer().getVoiceAmr(), item.getLastedAnswer().getVoicelength());
                    }
                } else if (item.getLastedAnswer().getVoicelength() > 0) {
                    holder.view1.setVisibility(View.GONE);
                    holder.voiceView1.setVisibility(View.VISIBLE);
                    setVoiceLayout(holder.voiceView1, item.getLastedAnswer().getVoiceAmr(), item.getLastedAnswer().getVoicelength());
                }

                // Once a follow-up exists, re-ask is disabled and greyed out with the disabled
                // icon, so only one follow-up can be started from this row.
                if (item.getLastedAnswer().getAgainAskVo() != null) {
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout4.setVisibility(View.VISIBLE);
                    holder.reAskImageView.setImageDrawable(getContext().getResources()
                            .getDrawable(R.drawable.icon_reask_d));
                    holder.reAskView.setEnabled(false);
                    holder.reAskView.setTextColor(getContext().getResources()
                            .getColor(R.color.font_595959));
                    final ForegroundColorSpan cSpan = new ForegroundColorSpan(
                            getContext().getResources().getColor(R.color.font_4c87c6));

                    // Offset 3 is the length of the "我追问" prefix written by setUserSpans. For a
                    // two-character adviser name, characters 3 to 5 are coloured.
                    item.getLastedAnswer().getAgainAskVo().getContentSpanStr().setSpan(cSpan, 3, 3 + adviserName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    holder.view4.setText(item.getLastedAnswer().getAgainAskVo().getContentSpanStr());
                    if (item.getLastedAnswer().getAgainAskVo().getHasAgainanswer() > 0) {
                        final ForegroundColorSpan csSpan = new ForegroundColorSpan(
                                getContext().getResources().getColor(R.color.font_4c87c6));
                        // Colours the adviser's name at the head of "<adviser>回答：", which
                        // setUserSpans writes only for items with a follow-up.
                        item.getLastedAnswer().getContentSpanStr().setSpan(csSpan, 0, adviserName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        holder.view3.setText(item.getLastedAnswer().getContentSpanStr());
                    } else {
                        // With a follow-up that has no reply yet, the original-answer layer is
                        // hidden.
                        holder.layout2.setVisibility(View.GONE);
                    }
                } else {
                    // Without a follow-up, re-ask is enabled with the active icon and colour,
                    // because a recycled row may have been disabled.
                    holder.reAskImageView.setImageDrawable(getContext().getResources()
                            .getDrawable(R.drawable.icon_reask_e));
                    holder.reAskView.setEnabled(true);
                    holder.reAskView.setTextColor(getContext().getResources()
                            .getColor(R.color.font_4c87c6));
                    holder.layout2.setVisibility(View.GONE);
                    holder.layout4.setVisibility(View.GONE);
                    holder.voiceView2.setVisibility(View.GONE);
                    // The date text is set again here with the same value as above.
                    date = DateUtils.getTimeAgoString(item.getCtime(), "MM-dd HH:mm");
                    holder.dateView.setText(date);

                }
            }
            final ViewHolderUser holder1 = holder;
            // Same as the adviser layout: cancel the notification keyed by askId, then open the
            // detail screen.
            holder.mainLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(holder1.askId);
                    final Intent intent = new Intent(getActivity(), AskDetailActivity_.class);
                    intent.putExtra("id", holder1.askId);
                    startActivity(intent);
                }
            });
            return view;
        }

    }

    /**
     * 设置语音显示的部分。
     */
    private void setVoiceLayout(View view, final String url, final int length) {
        // Binds one voice bar: sizes it by clip length, shows the seconds, syncs the playing
        // animation with the presenter, and routes clicks to it.
        final View buttonLayout = view.findViewById(R.id.ask_item_media_ly);
        final View viewBu = view.findViewById(R.id.ask_item_media_space);
        final TextView textView = (TextView) view.findViewById(R.id.ask_item_media_time);
        // Both layout params are edited in place and then set back on their views so the new
        // weights are applied.
        final LinearLayout.LayoutParams Parmas = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
        final LinearLayout.LayoutParams bParmas = (LinearLayout.LayoutParams) viewBu.getLayoutParams();
        // The button's share grows with clip length. The spacer takes the rest of maxTime, so a
        // 60-second clip fills half the row.
        Parmas.weight = length;

        bParmas.weight = maxTime - length;

        buttonLayout.setLayoutParams(Parmas);
        viewBu.setLayoutParams(bParmas);
        // The duration is shown through the timer_format string resource.
        textView.setText(getString(R.string.timer_format, length));

        final ImageView image = (ImageView) view.findViewById(R.id.ask_item_media_vum_right);
        // The image's background must be an AnimationDrawable; its frames run while the clip
        // plays.
        final AnimationDrawable anim = (AnimationDrawable) image.getBackground();
        // One ProgressView is cached per image in its tag, so recycled rows reuse it instead of
        // creating another.
        ProgressView progressView = (ProgressView) image.getTag();
        if (progressView == null) {
            progressView = new ProgressView(getContext(), image);
            image.setTag(progressView);
        }
        final ProgressView finalProgressView = progressView;
        //判断当前题主的播放
        if (mIAskListPresenter.isPlaying(url)) {
            // The animation runs only when the presenter reports this url as playing. Otherwise it
            // is stopped and reset to its first frame, because a recycled row may have been
            // animating another clip.
            anim.start();
        } else {
            anim.stop();
            anim.selectDrawable(0);
        }
        // A click hands the url, animation and progress view to the presenter, then records the
        // animation as the presenter's tag.
        buttonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIAskListPresenter.mediaPlayClick(url, anim, finalProgressView);
                mIAskListPresenter.setTag(anim);
            }
        });
    }


    /**
     * Cached views for the adviser-own layout. askId is the item bound to the row, read when the
     * row is clicked.
     */
    class ViewHolderAdviser {
        LinearLayout mainLayout;
        ImageView headerView;
        TextView nameView;
        TextView textView1;
        TextView countView1; //"N人回答"，追问层
        TextView countView2; //"N人回答"，无追问时
        TextView dateView;
        LinkMovementTextView view1; //提问或追问内容
        LinkMovementTextView view2; //回答或追问的回答
        LinkMovementTextView view3; //原始提问
        LinkMovementTextView view4; //原始回答
        View voiceView1;
        View voiceView2;
        LinearLayout evaluateLayout;
        RatingBar ratingBar;
        TextView evaluateView;
        RelativeLayout layout3;
        LinearLayout layout4;
        int askId;
    }

    /**
     * Cached views for the visitor layout. askId serves the row click the same way.
     */
    class ViewHolderAdviserView {
        LinearLayout mainLayout;
        ImageView headerView;
        TextView companyView;
        TextView nameView;
        ImageView iconView;
        TextView dateView;
        LinkMovementTextView view1; //提问
        LinkMovementTextView view2; //投顾回答
        LinkMovementTextView view3; //追问
        LinkMovementTextView view4; //投顾回答追问
        View voiceView1;
        View voiceView2;
        LinearLayout evaluateLayout;
        RatingBar ratingBar;
        TextView evaluateView;
        LinearLayout layout2;
        LinearLayout layout4;
        int askId;
    }

    /**
     * Cached views for the ordinary-user layout, including the re-ask and evaluate controls and
     * the bottom layout they live in.
     */
    class ViewHolderUser {
        LinearLayout mainLayout;
        ImageView headerView;
        TextView companyView;
        LinkMovementTextView view2;
        TextView nameView;
        ImageView iconView;
        TextView reAskView;
        TextView evaluaTextView;
        TextView dateView;
        LinkMovementTextView view1; //回答内容
        LinkMovementTextView view3; //投顾回答
        LinkMovementTextView view4; //我的追问
        View voiceView1;
        View voiceView2;
        LinearLayout evaluateLayout;
        RatingBar ratingBar;
        TextView evaluateView;
        LinearLayout layout2;
        LinearLayout layout4;
        ImageView reAskImageView;
        TextView countView;//N人回答
        int askId;
        LinearLayout bottomlayout;
    }

    //语音播放控制
    private AskDetailEx mIAskListPresenter = new AskDetailEx(this) {
        // The presenter is created with this fragment as its request sender. When a clip finishes,
        // the whole list is redrawn so that setVoiceLayout recomputes every animation state from
        // isPlaying.
        @Override
        public void onPalyFinish() {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Load-more keeps recid, so the request continues after the last loaded askId. It suppresses
     * the spinner and passes pull=false.
     */
    @Override
    public void OnStartLoadMore() {
        super.OnStartLoadMore();
        direction = "f";
        requestCount = 20;
        showloading = false;
        requestData(false);
    }

    @Override
    public void OnStartRefresh() {
        // Refresh resets the cursor to 0, so the next successful page clears and replaces the
        // list; pull=true stops the refresh indicator.
        super.OnStartRefresh();
        direction = "f";
        requestCount = 20;
        recid = 0;
        showloading = false;
        requestData(true);
    }

    /**
     * Presenter subclass that adds a single tag slot; setVoiceLayout stores the last clicked
     * animation there.
     */
    class AskDetailEx extends IAskListPresenter {
        Object tag;

        public AskDetailEx(RequestSender context) {
            super(context);
        }

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }
    }

    @Override
    public void onPause() {
        // The receiver registered in onResume is unregistered here, so each pause matches exactly
        // one earlier resume.
        super.onPause();
        // Playback is stopped when the fragment pauses.
        getActivity().unregisterReceiver(mReceiver);
        mIAskListPresenter.stopAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for the "JRJ_ask_refresh" action only while the fragment is resumed.
        getActivity().registerReceiver(mReceiver, new IntentFilter("JRJ_ask_refresh"));
    }

    /**
     * 请求回答列表
     */
    private void requestUserData(final boolean pull) {
        // Builds the ordinary-user request. It mirrors the adviser path, but with its own cursor
        // rules and its own stopping of the indicators.
        String url;
        // A cursor equal to Integer.MAX_VALUE sends null as the cursor argument.
        if (recid == Integer.MAX_VALUE) {
            url = String.format(ApiUrls3.USER_ANSWER, getUserId(), 1, requestCount, direction, null);
        } else if (direction.equals("f")) {
            // In this endpoint, a zero cursor sends an empty string in place of an "aid="
            // argument.
            url = String.format(ApiUrls3.USER_ANSWER, getUserId(), 1, requestCount, direction, recid == 0 ? "" : "aid=" + String.valueOf(recid));
        } else {
            url = String.format(ApiUrls3.USER_ANSWER, getUserId(), 1, requestCount, direction, "aid=" + String.valueOf(firstRecordId));
        }
        // The response is parsed as ConsultUserData and handled by the anonymous listener below.
        JsonRequest<ConsultUserData> jsonRequest = new JsonRequest<ConsultUserData>(
                0, url, new RequestHandlerListener<ConsultUserData>(
                getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);

                if (showloading) showLoading(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (showloading) hideLoading(request);
                // Both indicators are stopped when every request ends, whether it succeeded or
                // failed.
                stopRefresh();
                stopLoadMore();
            }

            @Override
            public void onSuccess(String result, ConsultUserData obj) {
                // Load-more is stopped at once, so updateUserDatas does not need to stop it.
                stopLoadMore();
                if (pull)
                    stopRefresh();
                if (obj.getData().getList() == null || obj.getData().getList().size() == 0) {
                    setPullLoadEnable(false);
                    if (recid == 0) {
                        showEmptyView();
                        setEmptyText("暂无已回答的问题");
                    }
                    return;
                } else if (obj.getData().getList().size() < requestCount) {
                    setPullLoadEnable(false);
                } else {
                    setPullLoadEnable(true);
                }

                // The data view replaces an empty view that an earlier empty response may have
                // shown.
                showDataView();
                if (firstRecordId < obj.getData().getList().get(0).getAskId())
                    firstRecordId = obj.getData().getList().get(0).getAskId();
                setUserSpans(obj.getData().getList());
            }
        },
                ConsultUserData.class);
        ((BaseActivity) getActivity()).send(jsonRequest);
    }

    /**
     * Every item is expected to carry a latest answer, because it is read here without a check.
     * The empty name for a missing adviser keeps the row's offset arithmetic consistent with the
     * empty adviserName in getUserView.
     */
    void setUserSpans(ArrayList<ConsultUserData.Item> askItems) {
        for (ConsultUserData.Item item : askItems) {
            // Follow-up items get "我追问<adviser>：" and "<adviser>回答：" prefixes, which the offsets
            // in getUserView depend on. A missing adviser gives an empty name.
            if (item.getLastedAnswer().getAgainAskVo() != null) {
                String adviserName = item.getLastedAnswer().getAdviserUser() == null ? "" : item.getLastedAnswer().getAdviserUser().getUserName();
                // The reply to the follow-up keeps its raw text, with no prefix.
                item.getLastedAnswer().getAgainAskVo().setAnswerContentSpanStr(mIAskListPresenter.handleAskStr(item.getLastedAnswer().getAgainAskVo().getAgainanswerContent()));
                item.getLastedAnswer().getAgainAskVo().setContentSpanStr(mIAskListPresenter.handleAskStr("我追问" + adviserName + "：" + item.getLastedAnswer().getAgainAskVo().getContent()));
                // The answer content is first passed through handleAskStr, and the result is
                // concatenated after "<adviser>回答：" before the whole string is processed again.
                item.getLastedAnswer().setContentSpanStr(mIAskListPresenter.handleAskStr(adviserName + "回答：" + mIAskListPresenter.handleAskStr(item.getLastedAnswer().getContent())));
                // Questions always get the "我问：" prefix, whether or not a follow-up exists.
                item.setContentSpanStr(mIAskListPresenter.handleAskStr("我问：" + item.getContent()));
            } else {
                item.getLastedAnswer().setContentSpanStr(mIAskListPresenter.handleAskStr(item.getLastedAnswer().getContent()));
                item.setContentSpanStr(mIAskListPresenter.handleAskStr("我问：" + item.getContent()));
            }

        }
        updateUserDatas(askItems);
    }

    /**
     * Stores a user-mode page. Unlike updateAdviserDatas, it has no ordering check, so every page
     * is accepted.
     */
    void updateUserDatas(ArrayList<ConsultUserData.Item> askItems) {
        // A zero cursor clears both the base class's list state and the backing list before the
        // page is stored.
        if (recid == 0) {
            clear();
            userAnsweredItems.clear();
        }
        // With "f" the page is appended; otherwise the field is pointed at the page's own list.
        if (direction.equals("f")) {
            userAnsweredItems.addAll(askItems);
        } else {
            userAnsweredItems = askItems;
        }
        // The cursor advances to this page's last askId.
        recid = askItems.get(askItems.size() - 1).getAskId();
        adapter.notifyDataSetChanged();
    }

    /**
     * Updates an evaluated answer, or reloads the list on status 3
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Status 5 patches one row in place. Status 3 calls requestData with pull=true. Any other
        // status is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("JRJ_ask_refresh".equals(action)) {
                // Only the "answer_status" extra selects the action; it defaults to 0, which does
                // nothing.
                int status = intent.getIntExtra("answer_status", 0);
                if (status == 5) {
                    // The "answer_id" extra is matched against each latest answer's answerId,
                    // because status 5 is passed on to getItemIndex.
                    int askId = intent.getIntExtra("answer_id", 0);
                    // getItemIndex returns -1 unless userType is utUser, so ratings are updated in
                    // place only in that mode.
                    int item = getItemIndex(askId, status);
                    if (item >= 0) {
                        int evaluate = intent.getIntExtra("evaluate_rating", 0);
                        String evaContent = intent.getStringExtra("evaluate_content");
                        userAnsweredItems.get(item).getLastedAnswer().setEvaluate(evaluate);
                        userAnsweredItems.get(item).getLastedAnswer().setEvaContent(evaContent);
                        adapter.notifyDataSetChanged();
                    }
                } else if (status == 3)
                    requestData(true);
            }
        }
    };

    /**
     * Linear search of userAnsweredItems that returns the first match, or -1. Status 5 compares
     * the latest answer's answerId, and any other status compares the askId.
     */
    private int getItemIndex(int aid, int status) {
        // Only utUser searches the list; every other role returns -1 without looking.
        if (userType == UserType.utUser) {
            for (int i = 0; i < userAnsweredItems.size(); i++) {
                // For example, with answers 7, 9 and 12 in rows 0 to 2, status 5 and aid 9 return
                // 1, while aid 8 returns -1.
                if (status == 5) {
                    if (userAnsweredItems.get(i).getLastedAnswer().getAnswerId() == aid) return i;
                } else {
                    if (userAnsweredItems.get(i).getAskId() == aid) return i;
                }
            }
        }
        return -1;
    }
}
