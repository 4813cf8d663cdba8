/*
 * Runs a combined search screen. With state 1 from updateView, it lists up to three matching local
 * stocks and starts three remote searches, whose presenters fill the adviser, opinion and question
 * sections, each with a more link to a full search screen. With state 0 it shows server hot words
 * and a search history of at most ten terms, stored comma-joined in SharedPreferences. A single
 * onClick handles every tappable view by id and reads what to open from the view's tag, recording
 * the current query in history before it leaves. A receiver registered in onAttach and removed in
 * onDetach keeps adviser follow states and stock added states in step with broadcasts.
 */
package com.quanorio.tougu.module.search.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.views.InputDelayRespondEditText;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.AskDetailActivity;
import com.quanorio.tougu.activity.AttentionDetailActivity1;
import com.quanorio.tougu.activity.StockSearchActivity;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.activity.search.SearchAdviserActivity;
import com.quanorio.tougu.activity.search.SearchOpinionActivity;
import com.quanorio.tougu.activity.search.SearchQuestionActivity;
import com.quanorio.tougu.module.optionalstock.activity.OptionalStockGroupActivity;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.search.presenter.HotWordsPresenter;
import com.quanorio.tougu.module.search.presenter.SearchPresenter;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseResultCodeInteger;
import com.quanorio.tougu.net.result.TouguBaseResult;
import com.quanorio.tougu.net.result.common.UserInfoResult;
import com.quanorio.tougu.net.result.newstock.StockAddResult;
import com.quanorio.tougu.net.result.newstock.StockListByGroupResult;
import com.quanorio.tougu.net.result.search.AdviserSearchResult;
import com.quanorio.tougu.net.result.search.HotWordSearchResult;
import com.quanorio.tougu.net.result.search.OpinionSearchResult;
import com.quanorio.tougu.net.result.search.QuestionSearchResult;
import com.quanorio.tougu.presenter.IMyStockNewPresenter;
import com.quanorio.tougu.stock.SyncManager;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.stock.local.LocalStockProxy;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.SpannableUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import unnamed.JsonRequest;
import unnamed.DeviceInfo;
import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.LocalStockManager;
import unnamed.StockInfo2;
import unnamed.StockFilter;
import unnamed.ImageDownloader2;
import unnamed.JrjVolleyNet;
import unnamed.ApiUrls3;
import unnamed.SearchUrls;

public class GeneralSearchFragment extends BaseSearchFragment {
    /**
     * Stays true until the base class reports the keyboard as shown; until then the global-layout
     * listener calls showSoftInput on every layout pass.
     */
    private boolean first = true;
    private LinearLayout layoutDefault, layoutSearchResult;
    /**
     * Page size for the adviser, opinion and question searches. With 3, each section lists up to
     * three entries, and its more link appears only when the server total exceeds the rows shown.
     */
    private int searchCount = 3;
    private FlowLayout layoutHotWord;
    private View layoutClearHis;

    private View adviserMore, opinionMore, questionMore;


    private SearchPresenter adviserPresenter, opinionPresenter, questionPresenter;
    private HotWordsPresenter hotWordsPresenter;
    private ImageDownloader2 imageLoader;

    private LinearLayout ll_stocks_item;
    private TextView tv_no_stocks;

    private TextView rl_check_more_stocks;

    private LinearLayout layoutAdviser, layoutAdviserItems, layoutOpinion, layoutQuestion,
            layoutOpinionItems, layoutQuestionItems;
    private InnerReceiver innerReceiver;

    private View layoutHot;
    private LinearLayout layoutHistory;
    /**
     * Upper bound on stored history terms; once the list holds this many, setHisWord drops the
     * last (oldest) entry before inserting the new one.
     */
    private final int HISWORD_COUNT = 10;
    private List<String> hotwords, hiswords;
    /**
     * Used both in the preferences file name, suffixed with this class's name, and as the key of
     * the comma-joined history string, so each subclass keeps its own history file.
     */
    private final String HISWORDS = "hisword";
    /**
     * Set whenever setHisWord changes the history; updateView(0) rebuilds the history views only
     * when it is set, then resets it.
     */
    private boolean hotwordchanged = false;
    private ScrollView svResult;
    private LinearLayout lv_search_result;

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container) {
        imageLoader = new ImageDownloader2(getContext());
        hotwords = new ArrayList<String>();
        hiswords = new ArrayList<String>();

        mLayoutView = inflater.inflate(R.layout.search_history_record_listview_layout, container, false);

        mClearView = (TextView) mLayoutView.findViewById(R.id.clearEditTextTv);

        mEditText = (InputDelayRespondEditText) mLayoutView.findViewById(R.id.StockInput);
        mEditText.setHint("搜索股票/投顾/观点/问答");
        mEditText.requestFocus();

        svResult = (ScrollView) mLayoutView.findViewById(R.id.search_sv_result);
        // Each of the three touch listeners hides the keyboard and returns false, so the touch
        // still reaches the scroll view and its children.
        svResult.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });

        ScrollView svHis = (ScrollView) mLayoutView.findViewById(R.id.search_sv_history);
        svHis.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });

        View hisLayout = mLayoutView.findViewById(R.id.layout_history);
        hisLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });

        // Caps the query at 15 characters; the filter cuts longer typed or pasted text.
        InputFilter[] filters = {new InputFilter.LengthFilter(15)};
        mEditText.setFilters(filters);

        hideTitle();
        setContent(mLayoutView);

        lv_search_result = (LinearLayout) mLayoutView.findViewById(R.id.lv_search_result);

        // Stock results live in a header inflated without a parent and inserted at index 0 of
        // lv_search_result, so it sits above any other children there.
        View headView = inflater.inflate(R.layout.general_search_head_view, null);

        rl_check_more_stocks = (TextView) headView.findViewById(R.id.tv_more_stocks);
        ll_stocks_item = (LinearLayout) headView.findViewById(R.id.ll_stocks_item);
        tv_no_stocks = (TextView) headView.findViewById(R.id.tv_no_stocks);

        // The default pane (hot words and history) and the result pane are shown one at a time;
        // updateView toggles them, and the screen starts on the default pane.
        layoutSearchResult = (LinearLayout) mLayoutView.findViewById(R.id.layout_result);
        layoutHistory = (LinearLayout) mLayoutView.findViewById(R.id.layout_history);
        layoutDefault = (LinearLayout) mLayoutView.findViewById(R.id.layout_default);
        layoutDefault.setVisibility(View.VISIBLE);
        layoutSearchResult.setVisibility(View.GONE);

        layoutHotWord = (FlowLayout) layoutDefault.findViewById(R.id.layout_hotword);
        layoutClearHis = layoutDefault.findViewById(R.id.layout_clearhis);

        layoutClearHis.setOnClickListener(this);

        layoutOpinion = (LinearLayout) layoutSearchResult.findViewById(R.id.layout_opinion);
        layoutOpinionItems = (LinearLayout) layoutSearchResult.findViewById(R.id.layout_opinion_items);
        layoutQuestion = (LinearLayout) layoutSearchResult.findViewById(R.id.layout_question);
        layoutQuestionItems = (LinearLayout) layoutSearchResult.findViewById(R.id.layout_question_items);
        layoutAdviser = (LinearLayout) layoutSearchResult.findViewById(R.id.layout_adviser);
        layoutAdviserItems = (LinearLayout) layoutSearchResult.findViewById(R.id.layout_adviser_items);

        layoutHot = mLayoutView.findViewById(R.id.layout_hot);
        layoutClearHis = mLayoutView.findViewById(R.id.layout_clearhis);

        layoutClearHis.setOnClickListener(this);

        adviserMore = layoutSearchResult.findViewById(R.id.tv_adviser_more);
        adviserMore.setOnClickListener(this);
        opinionMore = layoutSearchResult.findViewById(R.id.tv_opinion_more);
        opinionMore.setOnClickListener(this);
        questionMore = layoutSearchResult.findViewById(R.id.tv_question_more);
        questionMore.setOnClickListener(this);

        mLayoutView.findViewById(R.id.tv_search_icon).setVisibility(View.VISIBLE);
        mEditText.setBackgroundResource(0);
        mLayoutView.findViewById(R.id.MyinputText).setBackgroundResource(R.drawable.shape_round_corner_efeff4);

        lv_search_result.addView(headView, 0);

        mClearView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEditText.setText("");

            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action hides the keyboard; returning false lets the editor's
                // default action handling run as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSoftInput();
                }
                return false;
            }
        });

        // The listener is never removed; once first turns false it does nothing on later layouts.
        mEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (first) {
                    showSoftInput(mEditText);
                    if (keyboardShowed) {
                        first = false;
                    }

                }
            }
        });

        mLayoutView.findViewById(R.id.tv_cancel).setOnClickListener(this);

        // Presenters must exist before the hot-word request is sent, because its callback fills
        // the hot-word flow; history is then read from preferences right away.
        initPresenter();
        hotWordsPresenter.search(false);
        fillHisWords();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        innerReceiver = new InnerReceiver();
        // Registers for follow, unfollow, login and self-stock add and cancel actions on the local
        // broadcast bus. onDetach unregisters this same instance, so attach and detach must stay
        // paired or a stale receiver stays registered.
        IntentFilter filter = new IntentFilter("JRJ_ACTION_ATTENT_SUCCESS");
        filter.addAction("JRJ_ACTION_LOGIN_SUCCESS");
        filter.addAction("JRJ_ACTION_UNATTENT_SUCCESS");
        filter.addAction("JRJ_SELF_STOCK_ADDED");
        filter.addAction("JRJ_SELF_STOCK_CANCELED");
        LocalBroadcastManager.getInstance(activity).registerReceiver(innerReceiver, filter);
    }

    /**
     * 初始化presenter
     */
    private void initPresenter() {
        // Each section's presenter renders the result on success. On error it renders a fresh
        // empty result object, so the section is cleared rather than keeping rows from an earlier
        // query.
        adviserPresenter = new SearchPresenter<AdviserSearchResult>(this) {
            @Override
            public void onSearched(AdviserSearchResult result) {
                super.onSearched(result);
                fillAdviser(result);
            }

            @Override
            public void onError() {
                super.onError();
                fillAdviser(new AdviserSearchResult());
            }
        };

        opinionPresenter = new SearchPresenter<OpinionSearchResult>(this) {
            @Override
            public void onSearched(OpinionSearchResult result) {
                super.onSearched(result);
                fillOpinion(result);
            }

            @Override
            public void onError() {
                super.onError();
                fillOpinion(new OpinionSearchResult());
            }
        };

        questionPresenter = new SearchPresenter<QuestionSearchResult>(this) {
            @Override
            public void onSearched(QuestionSearchResult result) {
                super.onSearched(result);
                fillQuestion(result);
            }

            @Override
            public void onError() {
                super.onError();
                fillQuestion(new QuestionSearchResult());
            }
        };

        // A null hot-word result leaves the flow as it was; a result whose list is null or empty
        // makes fillHotWords hide the hot section.
        hotWordsPresenter = new HotWordsPresenter(this) {
            @Override
            public void onSearched(HotWordSearchResult result) {
                super.onSearched(result);
                if (result != null) {
                    fillHotWords(result.getData());
                }
            }
        };

    }

    /**
     * 填充搜索热词
     *
     * @param hotwords
     */
    private void fillHotWords(List<String> hotwords) {
        // Views are removed first, so repeated calls never duplicate chips. Each chip carries its
        // word as its tag, and onClick copies that tag into the search box.
        layoutHotWord.removeAllViews();
        if (hotwords == null || hotwords.size() == 0) {
            layoutHot.setVisibility(View.GONE);
            return;
        }
        layoutHot.setVisibility(View.VISIBLE);
        for (int i = 0; i < hotwords.size(); i++) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_hot_word, null);

            String word = hotwords.get(i);
            item.setTag(word);
            item.setOnClickListener(this);
            TextView tv = (TextView) item.findViewById(R.id.tv_word);
            tv.setText(word);
            layoutHotWord.addView(item);
        }
    }

    /**
     * 填充历史搜索
     */
    private void fillHisWords() {
        layoutHistory.removeAllViews();
        hiswords.clear();
        // Mode 0 is Context.MODE_PRIVATE. The stored value is the comma-joined list written by
        // saveHisWords, newest first; a missing key reads as an empty string and hides the clear
        // button.
        String words = getContext().getSharedPreferences(HISWORDS + "_" + this.getClass().getName(), 0).getString(HISWORDS, "");
        if (TextUtils.isEmpty(words)) {
            layoutClearHis.setVisibility(View.GONE);

        } else {
            // String.split drops trailing empty strings, so a stored value made only of commas,
            // such as ",", yields zero entries; the size check below then hides the clear button.
            String[] wds = words.split(",");
            for (String word : wds) {
                hiswords.add(word);
            }

            if (hiswords.size() == 0) {
                layoutClearHis.setVisibility(View.GONE);
            } else {
                layoutClearHis.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < hiswords.size(); i++) {
                View item = LayoutInflater.from(getContext()).inflate(R.layout.item_search_his, null);

                String word = hiswords.get(i);
                item.setTag(word);
                item.setOnClickListener(this);
                TextView tv = (TextView) item.findViewById(R.id.tv_word);
                tv.setText(word);
                layoutHistory.addView(item);
            }
        }
    }

    /**
     * 保存历史搜索
     */
    private void saveHisWords() {
        // Joins the entries with commas in list order, so [b, a, c] becomes "b,a,c". An empty list
        // stores "", which fillHisWords treats as no history. commit writes synchronously on the
        // calling thread.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hiswords.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(hiswords.get(i));
        }
        SharedPreferences sp = getContext().getSharedPreferences(HISWORDS + "_" + this.getClass().getName(), 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(HISWORDS, sb.toString());
        editor.commit();
    }

    /**
     * 添加历史搜索词
     *
     * @param word
     */
    private void setHisWord(String word) {
        // Moves a repeated term to the front instead of duplicating it. Example: [a, b, c] with b
        // gives [b, a, c]. With a full list of ten and a new term x, the last entry is dropped and
        // x goes first, so the list keeps ten.
        int index = hiswords.indexOf(word);
        if (index != -1) {
            hiswords.remove(index);
        }


        if (hiswords.size() < HISWORD_COUNT) {
            hiswords.add(0, word);

        } else {
            hiswords.remove(hiswords.size() - 1);
            hiswords.add(0, word);

        }
        saveHisWords();
        hotwordchanged = true;
    }

    /**
     * 填充投顾
     *
     * @param result
     */
    private void fillAdviser(AdviserSearchResult result) {
        // Old rows are removed before the null check, so a null result or a null list leaves the
        // section empty and the more link unchanged.
        layoutAdviserItems.removeAllViews();

        if (result == null || result.getData() == null) {
            return;
        }
        for (int i = 0; i < result.getData().size(); i++) {
            View item = null;
            // getContext can be null when the fragment is detached before the async result
            // arrives; items are then skipped instead of inflated.
            if (getContext() != null) {
                item = LayoutInflater.from(getContext()).inflate(R.layout.item_new_adviser, null);
            }
            if (item == null) {
                continue;
            }


            UserInfoResult userInfo = result.getData().get(i);
            ImageView imgHead = (ImageView) item.findViewById(R.id.img_head);
            imageLoader.downLoadImage(userInfo.getHeadImage(), imgHead);
            TextView tvName = (TextView) item.findViewById(R.id.tv_name);
            tvName.setText(userInfo.getUserName());
            TextView tvBrief = (TextView) item.findViewById(R.id.tv_brief);
            tvBrief.setText(userInfo.getIntro());
            ImageView imgAdd = (ImageView) item.findViewById(R.id.img_add);
            // The follow button's tag is the user id. The img_add case in onClick passes it to
            // doAttention together with the button's parent row.
            imgAdd.setTag(userInfo.getUserId());
            imgAdd.setOnClickListener(this);
            // Hides the last row's bottom divider only when fewer than three advisers came back.
            // With two results, row index 1 loses its divider; with three, every row keeps it.
            if (result.getData().size() < 3 && i == result.getData().size() - 1) {
                View bottomDivider = item.findViewById(R.id.bottom_divider);
                bottomDivider.setVisibility(View.GONE);
            }

            // The row's tag is the whole UserInfoResult; updateAdviserAttenedUIByUserId finds rows
            // by this tag's user id.
            item.setTag(userInfo);
            item.setOnClickListener(this);

            // When getIsFan() returns 4, the followed label replaces the follow button; any other
            // value shows the button.
            if (userInfo.getIsFan() == 4) {
                item.findViewById(R.id.img_add).setVisibility(View.GONE);
                item.findViewById(R.id.tv_attened).setVisibility(View.VISIBLE);
            } else {
                item.findViewById(R.id.img_add).setVisibility(View.VISIBLE);
                item.findViewById(R.id.tv_attened).setVisibility(View.GONE);
            }
            layoutAdviserItems.addView(item);


        }
        if (result.getData().size() == 0) {
            addEmptyView(layoutAdviserItems, "没有相关投顾");
        }
        // Example: a total of 5 with 3 rows shown makes the more link visible; a total of 3 with 3
        // rows hides it.
        if (result.getTotal() <= result.getData().size()) {
            adviserMore.setVisibility(View.GONE);
        } else {
            adviserMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据用户id更新关注界面
     *
     * @param userId
     * @param isAttened
     */
    private void updateAdviserAttenedUIByUserId(String userId, boolean isAttened) {
        // Walks the adviser rows and toggles the follow button and followed label on each row
        // whose tagged user id matches. The empty-state view from addEmptyView has no tag and is
        // skipped.
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        for (int i = 0; i < layoutAdviserItems.getChildCount(); i++) {
            View view = layoutAdviserItems.getChildAt(i);
            if (view.getTag() == null) {
                continue;
            }
            UserInfoResult userInfoResult = (UserInfoResult) view.getTag();
            if (userInfoResult == null) {
                continue;
            }
            if (userId.equals(userInfoResult.getUserId())) {
                if (isAttened) {
                    view.findViewById(R.id.img_add).setVisibility(View.GONE);
                    view.findViewById(R.id.tv_attened).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.img_add).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.tv_attened).setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * 填充观点
     *
     * @param result
     */
    private void fillOpinion(OpinionSearchResult result) {
        layoutOpinionItems.removeAllViews();

        if (result == null || result.getData() == null) {
            return;
        }
        for (int i = 0; i < result.getData().size(); i++) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_opinion, null);
            OpinionSearchResult.OpinionSearchItem opinion = result.getData().get(i);
            UserInfoResult userInfo = opinion.getUser();
            if (userInfo != null) {
                // The avatar is tagged with the author, so the img_head case in onClick opens that
                // adviser's profile.
                ImageView imgHead = (ImageView) item.findViewById(R.id.img_head);
                imgHead.setOnClickListener(this);
                imgHead.setTag(userInfo);
                imageLoader.downLoadImage(userInfo.getHeadImage(), imgHead);
                String userinfo = String.format("%s  |  %s    %s", userInfo.getUserName(), userInfo.getTypeDesc(), DateUtils.getTimeAgoString(opinion.getCtime(), "yyyy-MM-dd HH:mm"));
                TextView tv_userinfo = (TextView) item.findViewById(R.id.tv_userinfo);
                tv_userinfo.setText(userinfo);
            }
            TextView tv_title = (TextView) item.findViewById(R.id.tv_title);
            // Title and summary are passed through SpannableUtils with the current query, so
            // matches of userInput are highlighted.
            tv_title.setText(SpannableUtils.getHotLineStringBuilder(opinion.getTitle(), userInput, -900039));
            TextView tv_content = (TextView) item.findViewById(R.id.tv_content);
            tv_content.setText(SpannableUtils.getHotLineStringBuilder(opinion.getSummary(), userInput, -900039));
            // The last row's divider is hidden only when no more link follows it, that is, when
            // the total does not exceed the rows shown.
            if (i == result.getData().size() - 1) {
                if (result.getTotal() <= result.getData().size()) {
                    View divider = item.findViewById(R.id.divider);
                    divider.setVisibility(View.GONE);
                }
            }
            item.setTag(opinion);
            item.setOnClickListener(this);
            layoutOpinionItems.addView(item);
        }
        if (result.getData().size() == 0) {
            addEmptyView(layoutOpinionItems, "没有相关观点");
        }
        if (result.getTotal() <= result.getData().size()) {
            opinionMore.setVisibility(View.GONE);
        } else {
            opinionMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 填充问答
     *
     * @param result
     */
    private void fillQuestion(QuestionSearchResult result) {
        layoutQuestionItems.removeAllViews();

        if (result == null || result.getData() == null) {
            return;
        }
        for (int i = 0; i < result.getData().size(); i++) {
            QuestionSearchResult.QuestionSearchItem question = result.getData().get(i);
            UserInfoResult userInfo = question.getUser();
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_ask_main_answer, null);
            // The answer layout is reused here with its organization fields hidden and its divider
            // forced visible. The divider is hidden again below for the final row when no more
            // link follows.
            item.findViewById(R.id.user_organization_divide).setVisibility(View.GONE);
            item.findViewById(R.id.user_organization).setVisibility(View.GONE);
            item.findViewById(R.id.item_ask_divider).setVisibility(View.VISIBLE);
            if (userInfo != null) {
                ImageView image = (ImageView) item.findViewById(R.id.image);
                image.setOnClickListener(this);
                image.setTag(userInfo);
                imageLoader.downLoadImage(userInfo.getHeadImage(), image);
                TextView name = (TextView) item.findViewById(R.id.name);
                name.setText(userInfo.getUserName());
                // With a non-empty company the name reads "name  |  company"; otherwise it is just
                // the user name.
                if (!TextUtils.isEmpty(userInfo.getCompany())) {
                    name.setText(String.format("%s  |  %s", userInfo.getUserName(), userInfo.getCompany()));
                }
                TextView time = (TextView) item.findViewById(R.id.time);
                time.setText(DateUtils.getTimeAgoString(question.getCtime(), "MM-dd HH:mm"));
            }
            TextView answer = (TextView) item.findViewById(R.id.answer);
            SpannableStringBuilder sb = SpannableUtils.getHotLineStringBuilder(question.getAnswerContent(), userInput, -900039);
            // The sign of getRiseDrop picks the marker. Negative shows the drop icon with the
            // bearish prefix, positive shows the rise icon with the bullish prefix, and zero shows
            // neither icon and only the highlighted answer.
            if (question.getRiseDrop() < 0) {
                item.findViewById(R.id.rise).setVisibility(View.GONE);
                item.findViewById(R.id.drop).setVisibility(View.VISIBLE);
                answer.setText(" 看跌    " + sb);
            } else if (question.getRiseDrop() > 0) {
                item.findViewById(R.id.rise).setVisibility(View.VISIBLE);
                item.findViewById(R.id.drop).setVisibility(View.GONE);
                answer.setText(" 看涨    " + sb);
            } else {
                item.findViewById(R.id.rise).setVisibility(View.GONE);
                item.findViewById(R.id.drop).setVisibility(View.GONE);
                answer.setText(sb);
            }
            if (i == result.getData().size() - 1) {
                if (result.getTotal() <= result.getData().size()) {
                    View divide = item.findViewById(R.id.item_ask_divider);
                    divide.setVisibility(View.GONE);
                }
            }
            TextView tvQuestion = (TextView) item.findViewById(R.id.question);
            tvQuestion.setText(SpannableUtils.getHotLineStringBuilder(question.getAskContent(), userInput, -900039));
            // The click target is the inner item_layout, tagged with the ask id. The item_layout
            // case in onClick parses that tag with Integer.parseInt, so it must be a decimal
            // integer string.
            item.findViewById(R.id.item_layout).setTag(question.getAskId());
            item.findViewById(R.id.item_layout).setOnClickListener(this);
            layoutQuestionItems.addView(item);
        }
        if (result.getData().size() == 0) {
            addEmptyView(layoutQuestionItems, "没有相关问答");
        }
        if (result.getTotal() <= result.getData().size()) {
            questionMore.setVisibility(View.GONE);
        } else {
            questionMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends a tip row inflated from empty_text; the fill methods call it only after their loop
     * found no items.
     */
    private void addEmptyView(ViewGroup parent, String tip) {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_text, null);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty);
        tvEmpty.setText(tip);
        parent.addView(emptyView);
    }

    /**
     * Saving the emptied list stores an empty string, so the refill that follows shows no rows and
     * hides the clear-history button.
     */
    private void clearHisWords() {
        hiswords.clear();
        saveHisWords();
        fillHisWords();
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, then the view id picks the action. Rows from both panes share
        // this one handler and carry their payload in their tags.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                hideSoftInput();
                // The keyboard is hidden before finish so it does not stay open over the screen
                // underneath.
                finish();
                break;
            case R.id.tv_more_stocks:
                PointLogManager.getInstance().addPointLog("click_ksssy_ckgdgp"); //查看更多股票
                Intent intent = new Intent(mActivity, StockSearchActivity.class);
                intent.putExtra("type", 0);
                if (!TextUtils.isEmpty(userInput)) {
                    intent.putExtra("", userInput);
                }
                startActivity(intent);
                break;
            case R.id.layout_adviser:
            case R.id.image:
            case R.id.img_head:
                PointLogManager.getInstance().addPointLog("click_ksssy_tg");  //投顾
                // Views that reach this case are tagged with a UserInfoResult, either adviser rows
                // or author avatars; the trimmed query is stored in history before the profile
                // opens.
                if (v.getTag() != null) {
                    setHisWord(userInput.trim());
                    UserInfoResult info = (UserInfoResult) v.getTag();
                    if (info != null) {
                        hideSoftInput();
                        Intent mintent = new Intent(getContext(),
                                ViewInvesterInfoActivity.class);
                        mintent.putExtra("username", info.getUserName());
                        mintent.putExtra("userid", info.getUserId());
                        startActivity(mintent);
                    }
                }
                break;
            case R.id.item_hot_word:
            case R.id.item_search_his:
                hideSoftInput();

                if (v.getTag() != null) {
                    if (v.getId() == R.id.item_hot_word) {
                        PointLogManager.getInstance().addPointLog("click_ssmry_rmss", "0", v.getTag().toString());//热门搜索
                    } else {
                        PointLogManager.getInstance().addPointLog("click_ssmry_lsss", "0");//历史搜索
                    }
                    // The tag holds the word set by fillHotWords or fillHisWords. The cursor is
                    // moved to the end of the new text.
                    mEditText.setText(v.getTag().toString());
                    mEditText.setSelection(mEditText.getText().length());
                }
                break;
            case R.id.img_add:
                // Following needs a logged-in user; otherwise the login screen opens with viewtype
                // 0 and no request is sent.
                if (!UserManager.getInstance().isLogin()) {
                    intent = new Intent();
                    intent.putExtra("viewtype", 0);
                    intent.setClass(getContext(), NewLoginActivity.class);
                    startActivity(intent);
                } else {
                    if (v.getTag() != null) {
                        // The parent of the follow button is its adviser row, whose follow views
                        // doAttention switches when the follow outcome arrives.
                        doAttention((View) (v.getParent()), v.getTag().toString());
                    }
                }

                break;
            case R.id.layout_opinion_item:
                PointLogManager.getInstance().addPointLog("click_ksssy_gd"); //观点
                if (v.getTag() != null) {
                    setHisWord(userInput.trim());
                    // The row tag is the OpinionSearchItem set in fillOpinion. Its id, title,
                    // praise count, limits and author are passed to the detail screen.
                    OpinionSearchResult.OpinionSearchItem info = (OpinionSearchResult.OpinionSearchItem) v.getTag();
                    if (info != null) {
                        Intent mintent = new Intent(getContext(),
                                AttentionDetailActivity1.class);
                        mintent.putExtra("param_title", "内容详情");
                        mintent.putExtra("param_id", info.getId());
                        mintent.putExtra("detail_url", String.format("http://advisor.example/view/mobile/%d.jspa", info.getId()));
                        mintent.putExtra("param_praise", info.getPraise());

                        mintent.putExtra(
                                "BUNDLE_PARAM_TOUGUID",
                                info.getUserId());
                        mintent.putExtra(
                                "BUNDLE_PARAM_OPTITLE",
                                info.getTitle());
                        mintent.putExtra(
                                "BUNDLE_PARAM_LIMIT",
                                info.getLimits());
                        mintent.putExtra(
                                "BUNDLE_PARAM_TOUGUNAME",
                                info.getUserName());
                        startActivity(mintent);
                    }
                }
                break;
            case R.id.layout_clearhis:
                clearHisWords();
                break;
            case R.id.tv_adviser_more:
                // Each more link stores the trimmed query in history, then opens the full search
                // screen for its section with the untrimmed query.
                setHisWord(userInput.trim());
                PointLogManager.getInstance().addPointLog("click_ksssy_ckgdtg"); //查看更多投顾
                SearchAdviserActivity.gotoSearchAdivserActivity(getContext(), userInput);
                break;
            case R.id.tv_opinion_more:
                setHisWord(userInput.trim());
                PointLogManager.getInstance().addPointLog("click_ksssy_ckgdgd"); //查看更多观点
                SearchOpinionActivity.gotoSearchOpinionActivity(getContext(), userInput);
                break;
            case R.id.tv_question_more:
                setHisWord(userInput.trim());
                PointLogManager.getInstance().addPointLog("click_ksssy_ckgdwd"); //查看更多问答
                SearchQuestionActivity.gotoSearchQuestionActivity(getContext(), userInput);
                break;
            case R.id.item_layout:   //问答进入详情
                PointLogManager.getInstance().addPointLog("click_ksssy_wd"); //问答
                if (v.getTag() != null) {
                    setHisWord(userInput.trim());
                    // The tag is the ask id set in fillQuestion; a tag that is not a decimal
                    // integer makes parseInt throw NumberFormatException.
                    int id = Integer.parseInt(v.getTag().toString());
                    AskDetailActivity.gotoAskDetail(getContext(), id);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 关注
     */
    private void doAttention(final View v, String userId) {
        // The ApiUrls3.ATTENTION format is filled with the target user id, the current user id and
        // 1. onSuccess only shows the server message. The followed state is applied in onFailure,
        // when the payload is a TouguBaseResult with retCode 2: the row shows the followed label,
        // a follow broadcast goes out, a toast confirms, and the app and user flags are set.
        String url = String.format(ApiUrls3.ATTENTION, userId,
                UserManager.getInstance().getUserId(), 1);
        JsonRequest jsonRequest = new JsonRequest(0, url,
                new RequestHandlerListener<TouguBaseResult>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                    }

                    @SuppressLint("ShowToast")
                    @Override
                    public void onSuccess(String url, TouguBaseResult baseResult) {
                        showToast(baseResult.getMsg());
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg, Object data) {
                        // A failure without a TouguBaseResult payload, or with any other retCode,
                        // goes to the listener's default failure handling.
                        if (data == null || !(data instanceof TouguBaseResult)) {
                            super.onFailure(url, errorNo, strMsg, data);
                            return;
                        }
                        TouguBaseResult btr = (TouguBaseResult) data;
                        if (btr.getRetCode() == 2) {
                            v.findViewById(R.id.img_add).setVisibility(View.GONE);
                            v.findViewById(R.id.tv_attened).setVisibility(View.VISIBLE);
                            sendAttentionBroadcast();
                            showToast("关注成功");
                            MyApplication.get().setNewConcent(true);
                            UserManager.getInstance().setFirstPage(1);
                        } else {
                            super.onFailure(url, errorNo, strMsg, data);
                        }

                    }
                }, TouguBaseResult.class);
        send(jsonRequest);
    }

    @Override
    public void initData() {
        // Binds the more-stocks link here because it lives in the header inflated in initView; its
        // id is tv_more_stocks, which onClick handles.
        rl_check_more_stocks.setOnClickListener(this);
    }

    @Override
    public synchronized void onDetach() {
        super.onDetach();
        // Unregisters the receiver added in onAttach. LocalBroadcastManager needs a context, so
        // the call is skipped when getActivity is null.
        if (innerReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(innerReceiver);
        }
    }

    /**
     * 加入自选股
     *
     * @param si
     * @param item
     */
    private void addToMyStock(StockInfo2 si, View item) {
        // Logged in: the stock becomes a one-item StockItem list tagged with the source title, and
        // either goes straight to the presenter or to the group picker.
        if (UserManager.getInstance().isLogin()) {
            StockListByGroupResult.StockItem stockItem = new StockListByGroupResult.StockItem();
            stockItem.setUserid(UserManager.getInstance().getUserId());
            stockItem.setStockid(si.getStid());
            stockItem.setStockCode(si.getStockCode());
            stockItem.setStockName(si.getStockName());
            stockItem.setMrkt(si.getMarketID());
            stockItem.setStockType(si.getType());

            stockItem.setSourceTitle("搜索");
            ArrayList<StockListByGroupResult.StockItem> stockItems = new ArrayList<StockListByGroupResult.StockItem>();
            stockItems.add(stockItem);

            MyStockCombination combination = LocalStockManagePresent.getDefault().getCurrentLocalGroup(UserManager.getInstance().getUserId());
            // The stock is added directly only when a current local group exists and the user has
            // exactly one group; otherwise the group picker screen receives the list. selViews
            // maps the stock id to its row so onAddMyStockSuccess can switch that row's plus icon.
            if ((combination != null) && (LocalStockManagePresent.getDefault().getLocalGroupCount(UserManager.getInstance().getUserId()) == 1)) {
                List<MyStockListItem> myStockItems = new ArrayList<MyStockListItem>();
                for (StockListByGroupResult.StockItem stock : stockItems) {
                    MyStockListItem myStockItem = new MyStockListItem(stock.getUserid(), combination.getGroupid(), stock.getStockid());
                    myStockItem.setRefreshData(stock.getStockCode(), stock.getStockName(), stock.getMrkt(), stock.getStockType());
                    myStockItem.setSourceTitle(stock.getSourceTitle());
                    myStockItem.setSourceLink(stock.getSourceLink());
                    myStockItems.add(myStockItem);
                    selViews.put(stock.getStockid(), item);
                }
                stockPresenter.addToMystock(UserManager.getInstance().getUserId(), myStockItems, String.valueOf(combination.getGroupid()), false);
            } else
                OptionalStockGroupActivity.gotoStockGroupActivity(getContext(), 1, stockItems, false);
        } else {
            // Logged out: the stock goes to the local store under LocalStockProxy.LOCAL_USERID and
            // group 0. Once the current group holds the maximum count, it is refused with a toast.
            if (LocalStockManagePresent.getDefault().getCurrentGroupStockCount() >= LocalStockManagePresent.getDefault().getMaxStockCountPerGroup())
                showToast(R.string.self_stock_full);
            else {

                MyStockListItem stock = new MyStockListItem(LocalStockProxy.LOCAL_USERID, 0L, si.getStid());
                stock.setRefreshData(si.getStockCode(), si.getStockName(), si.getMarketID(), si.getType());
                // Only a successful local add switches the row to the added label, shows the
                // success toast and sends a global stock-changed broadcast.
                if (LocalStockManagePresent.getDefault().addStockToLocal(stock)) {
                    item.findViewById(R.id.item_textplus).setVisibility(View.VISIBLE);
                    item.findViewById(R.id.item_imageplus).setVisibility(View.GONE);
                    Toast.makeText(mContext, getString(R.string.tip_check_self_stock_success), Toast.LENGTH_SHORT).show();
                    mContext.sendBroadcast(new Intent("JRJ_SELF_STOCK_CHANGED"));
                }
            }
        }
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Runs the three section searches from offset 0 with searchCount rows each. Each result
        // arrives asynchronously in its fill method through the presenters built in initPresenter.
        adviserPresenter.search("adviser", userInput, 0, searchCount, 30, true, false, false);
        opinionPresenter.search("view", userInput, 0, searchCount, 30, true, false, false);
        questionPresenter.search("ques", userInput, 0, searchCount, 30, true, false, false);
    }

    /**
     * 获取股票
     *
     * @param inputKeyWord
     * @return
     */
    @Override
    public Vector<StockInfo2> getLocalStocks(String inputKeyWord) {
        // Matches local stocks for the keyword, then keeps only the types SelfSelectStockFilter
        // allows.
        return new SelfSelectStockFilter().filterStock(LocalStockManager.getInstance().getLocalStocks(inputKeyWord, mContext));
    }

    @Override
    public void updateView(int state) {
        // State 0 restores the default pane and rebuilds history only if it changed. State 1
        // starts the remote searches, shows the result pane and renders stocks from stockRecoder.
        // Any other state does nothing.
        switch (state) {
            case 0:// 清空输入后,展示默认页面
                mClearView.setVisibility(View.GONE);
                layoutSearchResult.setVisibility(View.GONE);
                layoutDefault.setVisibility(View.VISIBLE);
                if (hotwordchanged) {
                    fillHisWords();
                    hotwordchanged = false;
                }
                break;
            case 1:
                requestData();
                mClearView.setVisibility(View.VISIBLE);
                layoutSearchResult.setVisibility(View.VISIBLE);
                layoutDefault.setVisibility(View.GONE);

                String userinput = userInput;
                if (userInput.length() > 6) {
                    try {
                        userinput = userInput.substring(0, 6) + "...";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Shows min(size, 3) stock rows, and the more link appears only above three. Five
                // matches give three rows plus the link; three give three rows and no link; none
                // shows the no-stocks text.
                int tempSize = stockRecoder.size();
                ll_stocks_item.removeAllViews();
                if (tempSize == 0) {
                    rl_check_more_stocks.setVisibility(View.GONE);
                    tv_no_stocks.setVisibility(View.VISIBLE);
                } else {
                    tv_no_stocks.setVisibility(View.GONE);
                    if (tempSize <= 3) {
                        rl_check_more_stocks.setVisibility(View.GONE);
                    } else {
                        rl_check_more_stocks.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0, j = (tempSize >= 3 ? 3 : tempSize); i < j; i++) {
                        final int temp = i;
                        // mContext must be an Activity here, since its layout inflater builds each
                        // row.
                        final View row = ((Activity) mContext).getLayoutInflater()
                                .inflate(
                                        R.layout.item_list_querystock, null);
                        final TextView tvStockName = (TextView) row
                                .findViewById(R.id.item_text);
                        final TextView tvStockCode = (TextView) row
                                .findViewById(R.id.item_text_code);//股票代码显示区域
                        tvStockName.setText(stockRecoder.get(i).getStockName());
                        tvStockCode.setText(stockRecoder.get(i).getStockCode());

                        final TextView plusText = (TextView) row.findViewById(R.id.item_textplus);
                        final ImageView plusImage = (ImageView) row.findViewById(R.id.item_imageplus);
                        plusImage.setVisibility(View.VISIBLE);

                        final StockInfo2 stockInfo = stockRecoder.elementAt(i);
                        // A stock already in one of the user's groups shows the added label;
                        // otherwise the plus icon is shown and wired to addToMyStock.
                        if (LocalStockManagePresent.getDefault().isMyLocalStockInOneGroup(UserManager.getInstance().getUserId(), stockInfo.getStid(), true)) {
                            plusText.setVisibility(View.VISIBLE);
                            plusImage.setVisibility(View.GONE);
                        } else {
                            plusText.setVisibility(View.GONE);
                            plusImage.setVisibility(View.VISIBLE);

                            // When tapped, the listener looks up stockRecoder at the captured
                            // index and passes the row, so addToMyStock can switch that row's
                            // icons.
                            plusImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (stockRecoder != null) {
                                        StockInfo2 stockInfos = stockRecoder.elementAt(temp);
                                        addToMyStock(stockInfos, row);
                                    }
                                }
                            });
                        }
                        row.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                PointLogManager.getInstance().addPointLog("click_ksssy_gp"); //股票
                                setHisWord(userInput.trim());
                                // Tapping the row records the query in history, reports the stock
                                // to the counter endpoint and opens its quotation screen.
                                doRequestStockCounter(stockInfo);
                                QuotationActivity.launch(mContext, stockInfo.getStockName(),
                                        stockInfo.getStockCode(),
                                        stockInfo.getMarketID(), stockInfo.getType());
                            }
                        });

                        // This runs after the membership check, so it takes precedence: types
                        // starting with neither s nor i, such as the f type the filter lets
                        // through, get no plus icon here.
                        if (!stockInfo.getType().startsWith("s") && !stockInfo.getType().startsWith("i"))
                            plusImage.setVisibility(View.GONE);

                        // The StockInfo2 tag lets updateStockStateUI recheck this row later.
                        row.setTag(stockInfo);
                        ll_stocks_item.addView(row);
                    }
                }
                break;
        }
    }

    /**
     * Rechecks each shown stock row's added state after a self-stock add or cancel broadcast,
     * using the StockInfo2 tag set in updateView, and rewires the plus icon for stocks not yet
     * added.
     */
    private void updateStockStateUI() {
        for (int i = 0; i < ll_stocks_item.getChildCount(); i++) {
            final View item = ll_stocks_item.getChildAt(i);
            if (item.getTag() != null) {
                final StockInfo2 stockInfo = (StockInfo2) item.getTag();

                final TextView plusText = (TextView) item.findViewById(R.id.item_textplus);
                final ImageView plusImage = (ImageView) item.findViewById(R.id.item_imageplus);
                if (LocalStockManagePresent.getDefault().isMyLocalStockInOneGroup(UserManager.getInstance().getUserId(), stockInfo.getStid(), true)) {
                    plusText.setVisibility(View.VISIBLE);
                    plusImage.setVisibility(View.GONE);
                } else {
                    plusText.setVisibility(View.GONE);
                    plusImage.setVisibility(View.VISIBLE);

                    plusImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (stockRecoder != null) {
                                addToMyStock(stockInfo, item);
                            }
                        }
                    });
                }
            }
        }
    }

    private void doRequestStockCounter(StockInfo2 stockInfo2) {
        // Nothing is sent without a stock code. The key is the market id with "cn." removed and
        // upper-cased, then an underscore, then the code. Market "cn.sh" with code "600000" gives
        // "SH_600000"; an empty market id gives just the code.
        if (stockInfo2 == null || stockInfo2.getStockCode() == null || "".equals(stockInfo2.getStockCode())) {
            return;
        }
        StringBuffer url = new StringBuffer();
        if (stockInfo2.getMarketID() != null && !"".equals(stockInfo2.getMarketID())) {
            url.append(stockInfo2.getMarketID().replace("cn.", "").toUpperCase()).append("_");
        }
        url.append(stockInfo2.getStockCode());
        // The version tag is the fixed prefix plus the app version from DeviceInfo. The response
        // is not used, because onSuccess is empty.
        String ver = "itougu_android_" + DeviceInfo.getInstance(MyApplication.getInstance()).getAppver();
        String reqUrl = String.format(SearchUrls.SEARCH_COUNTER, url.toString(), ver);
        JsonRequest jsonRequest = new JsonRequest(0, reqUrl,
                new RequestHandlerListener<BaseResultCodeInteger>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                    }

                    @Override
                    public void onSuccess(String url, BaseResultCodeInteger baseResult) {
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg, Object data) {
                        super.onFailure(url, errorNo, strMsg, data);
                    }
                }, BaseResultCodeInteger.class);
        // Sent through the shared network singleton directly, not through the fragment's send that
        // doAttention uses.
        JrjVolleyNet.getInstance().send(jsonRequest);
    }

    /**
     * Maps the registered actions to UI updates. Follow and unfollow switch the matching adviser
     * row, login re-runs only the adviser search, and self-stock add or cancel refreshes the stock
     * rows' added state.
     */
    class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("JRJ_ACTION_ATTENT_SUCCESS")) {
                // The userid extra picks the adviser row to update; when it is empty,
                // updateAdviserAttenedUIByUserId changes nothing.
                String userId = intent.getStringExtra("userid");
                updateAdviserAttenedUIByUserId(userId, true);
            }
            if (intent.getAction().equals("JRJ_ACTION_UNATTENT_SUCCESS")) {
                String userId = intent.getStringExtra("userid");
                updateAdviserAttenedUIByUserId(userId, false);
            } else if (intent.getAction().equals("JRJ_ACTION_LOGIN_SUCCESS")) {
                adviserPresenter.search("adviser", userInput, 0, searchCount, 30, true, false, false);
            }
            if (intent.getAction().equals("JRJ_SELF_STOCK_ADDED")
                    || intent.getAction().equals("JRJ_SELF_STOCK_CANCELED"))
                updateStockStateUI();
        }
    }

    // 自选股数据筛选规则
    static class SelfSelectStockFilter extends StockFilter {
        @Override
        public String getfilterType() {
            return "s,f,i";
        }
    }

    /**
     * Sends the follow action both on the local bus, where this fragment's own InnerReceiver also
     * hears it, and as a global broadcast. The intent carries no userid extra.
     */
    private void sendAttentionBroadcast() {
        Intent intent = new Intent("JRJ_ACTION_ATTENT_SUCCESS");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Handles a direct add from addToMyStock. It confirms with a toast, broadcasts the change,
     * switches the row saved in selViews for the first stock, then mirrors the server result into
     * local storage.
     */
    private IMyStockNewPresenter stockPresenter = new IMyStockNewPresenter(this) {

        @Override
        public void onAddMyStockSuccess(String userid,
                                        List<MyStockListItem> stocks,
                                        String targetId, StockAddResult stockAddResult,
                                        boolean isLogin) {
            super.onAddMyStockSuccess(userid, stocks, targetId, stockAddResult, isLogin);
            showToast("添加成功");
            mContext.sendBroadcast(new Intent("JRJ_SELF_STOCK_CHANGED"));
            if (stocks.size() > 0) {
                View view = selViews.get(stocks.get(0).getStockid());
                view.findViewById(R.id.item_textplus).setVisibility(View.VISIBLE);
                view.findViewById(R.id.item_imageplus).setVisibility(View.GONE);
            }
            // For a logged-in add, the local group is cleared first. Then each submitted stock
            // present in the server response is re-added with its server id, user and group, so
            // targetId must parse as a long. Stocks missing from the response are not re-added.
            if (isLogin)
                LocalStockManagePresent.getDefault().clearLocalGroupStocks(userid, targetId);
            Map<String, StockAddResult.DataItem> hash = new HashMap<String, StockAddResult.DataItem>();
            List<StockAddResult.DataItem> items = stockAddResult.getData();
            if (items != null)
                for (StockAddResult.DataItem item : items)
                    hash.put(item.getStockid(), item);
            for (MyStockListItem item : stocks) {
                if (hash.containsKey(item.getStockid())) {
                    item.setId(hash.get(item.getStockid()).getMystockid());
                    item.setUserid(userid);
                    item.setGroupid(Long.valueOf(targetId));
                    LocalStockManagePresent.getDefault().addStockToLocal(item);
                }
            }
            // Last, the user's groups are synced through SyncManager.
            SyncManager.getInstance().syncGroups(UserManager.getInstance().getUserId(), false);
        }
    };
    //使用一个选中的View的集合
    Map<String, View> selViews = new HashMap<String, View>();

}
