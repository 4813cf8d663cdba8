/*
 * Base screen for showing one group's details. onCreate reads the group id and builds every
 * presenter, and onLoad requests the detail data. The first non-null detail response chooses a
 * layout from the group's flow status, binds the header views in init, and fills them; later
 * responses reuse those views. The favorite, subscribe and evaluation presenters update both the
 * views and the cached detailData, and broadcast intents carrying groupid. Shared helpers inflate
 * position, transfer, evaluation and presale rows into containers the caller passes in, and tag
 * each clickable row with its item so onClick can act on it.
 */
package com.quanorio.tougu.module.group.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.module.group.jsonbean.EvaluateItem;
import com.quanorio.tougu.module.group.jsonbean.GroupDetailResult;
import com.quanorio.tougu.module.group.jsonbean.GroupItem;
import com.quanorio.tougu.module.group.jsonbean.GroupSimpleInfoResult;
import com.quanorio.tougu.module.group.jsonbean.PostionItem;
import com.quanorio.tougu.module.group.jsonbean.ProfitTrendResult;
import com.quanorio.tougu.module.group.jsonbean.SetEvaluationResult;
import com.quanorio.tougu.module.group.jsonbean.TransferPositionItem;
import com.quanorio.tougu.module.group.presenter.FavoritePresenter;
import com.quanorio.tougu.module.group.presenter.GroupDetailPresenter;
import com.quanorio.tougu.module.group.presenter.GroupSimplePresenter;
import com.quanorio.tougu.module.group.presenter.ProfitTrendPresenter;
import com.quanorio.tougu.module.group.presenter.SetEvaluationPresenter;
import com.quanorio.tougu.module.group.presenter.SubscribePresenter;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.result.BaseResult;
import com.quanorio.tougu.net.result.zuhe.ProfitLineResult;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.group.ProfitTrendChart;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ImageDownloader2;
import unnamed.WxPayManager;
import unnamed.ShareManager;
import unnamed.RequestSender;
import unnamed.PointLogManager;
import unnamed.UserManager;

/**
 * Subclasses must supply stopRefresh and getViewResId. The content view is not set in onCreate but
 * only when the first detail response arrives, so every view field below stays null until init has
 * run.
 */
public abstract class GroupDetailBaseActivity extends BaseActivity{

    /**
     * Set once from the flow status of the first detail response. It picks the layout, skips the
     * profit trend request when it is 1, and is sent as GROUP_STATE in subscribe broadcasts.
     */
    protected int groupType;

    /**
     * Name of the private SharedPreferences file that holds the useprivilege flag.
     */
    protected static final String PARAMS="GROUPDETAILPARAMS";

    protected TextView tvTitle;

    protected ImageView imgHead;

    protected TextView tvName;

    protected TextView tvCompany;

    protected TextView tvSubscribe;

    protected ProfitTrendChart trendChart;

    protected View viewShouCang;

    protected View viewJLQ;

    protected ImageView imgShouCang;

    protected TextView tvTip;

    protected String groupName="";

    /**
     * Key for every request and every broadcast this screen sends.
     */
    protected int groupid;

    /**
     * Two-decimal format for prices and position percents, e.g. 12.5 becomes "12.50".
     */
    protected DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Whole-number format, used for presale prices, e.g. 199.0 becomes "199".
     */
    protected DecimalFormat df0 = new DecimalFormat("0");

    protected ImageDownloader2 imageLoader;

    /**
     * Maps a rate id to its inflated evaluation item view. fillEvaluateBar fills it, and the
     * evaluation callbacks and ajustEvaluationBarHeight look views up in it, so those callers need
     * every rate id to be present.
     */
    protected Map<Integer, View> evaluateViews;

    /**
     * Makes setContentView and init run only for the first non-null detail response; refreshes
     * only refill the existing views.
     */
    protected boolean firstLoad=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when the caller passed no "groupid" extra.
        groupid=getIntent().getIntExtra("groupid", 0);
        hideTitle();

        // Presenters are built before any load starts, so getDetailData can rely on presenter
        // being set.
        initPresenter();

    }

    @Override
    protected void onLoad() {
        super.onLoad();
        getDetailData();
    }

    protected void getDetailData(){
        // The last argument is the stored useprivilege flag, which is true when it was never
        // saved.
        presenter.getData(true,groupid,loadUsePrivilege());
    }


    /**
     * Binds the header views and creates the image loader and the evaluation map. It must run
     * after setContentView, which is why the first detail callback calls it.
     */
    protected void init() {
        findViewById(R.id.img_back).setOnClickListener(this);
        imageLoader=new ImageDownloader2(this);
        trendChart =(ProfitTrendChart)findViewById(R.id.profit_trend_chart);
        evaluateViews=new HashMap<Integer, View>();
        tvTitle=(TextView)findViewById(R.id.tv_title);
        imgHead=(ImageView)findViewById(R.id.img_head);
        imgHead.setOnClickListener(this);
        tvCompany=(TextView)findViewById(R.id.tv_company);
        tvName=(TextView)findViewById(R.id.tv_name);
        tvName.setOnClickListener(this);

        imgShouCang=(ImageView)findViewById(R.id.img_shoucang);
        // Stays hidden until setCommunicationCount receives a nonzero count.
        tvTip = (TextView) findViewById(com.torvora.app.sjkh.R.id.tv_tip);
        tvTip.setVisibility(View.GONE);

    }


    protected abstract void stopRefresh();


    /**
     * Returns the layout resource for a flow status. It is called once, with groupType from the
     * first detail response.
     */
    protected abstract int getViewResId(int state);


    /**
     * Latest detail response. The presenter callbacks change its flags (canStore, canBook, book,
     * rate counts and hits), so later clicks see the current state without a reload.
     */
    protected GroupDetailResult.GroupDetailData detailData;
    protected GroupDetailPresenter presenter;
    protected void  initGroupDetailPresenter(){
        presenter=new GroupDetailPresenter(this){
            @Override
            public void onGetData(GroupDetailResult.GroupDetailData object) {
                super.onGetData(object);
                if(object != null) {
                    detailData = object;
                    if(firstLoad) {
                        // Layout choice depends on the flow status, so the view is inflated only
                        // once the data is known.
                        groupType = detailData.getPdetails().getFlowStatus();
                        setContentView(getViewResId(groupType));
                        init();
                        firstLoad = false;
                    }


                     // The trend callback draws into trendChart, which exists only after init, so
                     // the request is sent after the first-load block.
                     if(groupType!=1)
                      trendPresenter.getData(false,groupid);

                    // The header is filled before the subclass hook, so onDetailDataGeted sees the
                    // populated views.
                    fillUI(detailData);

                    onDetailDataGeted();
                }
            }

            @Override
            public void onGetDataEnd(boolean hasData) {
                super.onGetDataEnd(hasData);
                stopRefresh();

                if(!hasData) {
                    loadIv.setBackgroundResource(R.drawable.icon_nonet);
                    loadTv.setText("网络连接异常，请点击屏幕重试");
                    loadVg.setClickable(true);
                    loadVg.setVisibility(View.VISIBLE);
                    content.setVisibility(View.GONE);
                } else{
                    loadVg.setVisibility(View.GONE);
                    content.setVisibility(View.VISIBLE);
                }
            }
        };
    }


    /**
     * Hook for subclasses, called after each non-null detail response has been applied.
     */
    protected void onDetailDataGeted(){

    }


    protected FavoritePresenter favoritePresenter;
    protected ProfitTrendPresenter trendPresenter;
    protected SetEvaluationPresenter setEvaluationPresenter;
    protected SubscribePresenter subscribePresenter;
    protected void initPresenter(){
        initGroupDetailPresenter();
        // Adding a favorite switches the icon and sets canStore to 0; cancelling restores canStore
        // to 1. Each result sends its own broadcast action with groupid and shows a toast.
        favoritePresenter=new FavoritePresenter(this){
            @Override
            public void onDataAdd(BaseResult result) {
                super.onDataAdd(result);
                imgShouCang.setImageDrawable(getResources().getDrawable(R.drawable.yishoucang));
                detailData.setCanStore(0);

                // Only a true privilege flag is written here, so this path can store true but
                // never false.
                if(detailData.isUsedPrivilege())
                saveUsePrivilege(detailData.isUsedPrivilege());

                Intent intent = new Intent("JRJ_ACTION_FAVORITED");
                intent.putExtra("groupid", groupid);
                sendBroadcast(intent);
                showToast(getString(R.string.tip_addfavorite_success));
            }

            @Override
            public void onDataCancel(BaseResult result) {
                super.onDataCancel(result);
                imgShouCang.setImageDrawable(getResources().getDrawable(R.drawable.shoucang));
                detailData.setCanStore(1);
                Intent intent = new Intent("JRJ_ACTION_FAVORITED_CANCEL");
                intent.putExtra("groupid", groupid);
                sendBroadcast(intent);
                showToast(getString(R.string.tip_cancelfavorite_success));
            }

            @Override
            public void onGetDataEnd() {
                // The favorite view is re-enabled after every favorite request ends, whether it
                // was an add or a cancel.
                super.onGetDataEnd();
                viewShouCang.setClickable(true);
            }
        };

        trendPresenter=new ProfitTrendPresenter(this){
            @Override
            public void onGetData(ProfitTrendResult.ProfitTrendData object) {
                // Pairs the date and value lists by index into DayProfit points, e.g. dates [d1,
                // d2] with values [0.5, 1.2] give two points. The values list must be at least as
                // long as the dates list. The points are wrapped in Data and ProfitLineResult
                // because that is the form the chart takes.
                super.onGetData(object);
                if(object==null)
                    return;

                TextView tvupdate=(TextView)findViewById(R.id.tv_upate_time);
                tvupdate.setText(object.getMdate());
                List<ProfitLineResult.DayProfit> list=new ArrayList<ProfitLineResult.DayProfit>();
                for(int i=0;i<object.getDatesList().size();i++){
                    ProfitLineResult.DayProfit profit=new ProfitLineResult.DayProfit();
                    profit.setStrDate(object.getDatesList().get(i));
                    profit.setYieldrate((float)object.getValuesList().get(i));
                    list.add(profit);
                }
                ProfitLineResult.Data data=new ProfitLineResult.Data();
                data.setList(list);
                ProfitLineResult resutl=new ProfitLineResult();
                resutl.setData(data);
                // The chart's date range comes from the detail data when it is present; otherwise
                // the chart keeps its earlier range.
                if(detailData!=null) {
                    trendChart.setStartDate(detailData.getPdetails().getStartDate());
                    trendChart.setEndDate(detailData.getPdetails().getEndDate());
                }
                trendChart.setProfitLineResult(resutl);
            }
        };

        setEvaluationPresenter=new SetEvaluationPresenter(this){
            @Override
            public void onGetData(SetEvaluationResult.SetEvaluationData object) {
                // Marks the rated item: red circle, white text and the new count. The hit and
                // count are copied into detailData's rate list by rate id, so the state survives a
                // later rebuild of the bar, and then all bar heights are rescaled.
                super.onGetData(object);
                if(detailData==null)
                    return;
                // Uses the response's rate id as the key, which fillEvaluateBar stored for that
                // item.
                View v = evaluateViews.get(object.getRateId());
                v.findViewById(R.id.tv_evaluate_name).setBackgroundResource(R.drawable.shape_circle_f24439);
                ((TextView)v.findViewById(R.id.tv_evaluate_num)).setText(""+object.getRateCount());
                ((TextView)v.findViewById(R.id.tv_evaluate_name)).setTextColor(0xffffffff);

                for(int i=0;i<detailData.getRateList().size();i++){
                    if(detailData.getRateList().get(i).getRateId()==object.getRateId()){
                        detailData.getRateList().get(i).setRateCount(object.getRateCount());
                        detailData.getRateList().get(i).setRateHit(true);
                        break;
                    }
                }
                ajustEvaluationBarHeight(detailData.getRateList());
            }

            @Override
            public void onGetDataFailure(int taskId) {
                // The task id is used as the rate id key. The name view that onClick disabled is
                // made clickable again so the user can retry.
                super.onGetDataFailure(taskId);
                View v = evaluateViews.get(taskId).findViewById(R.id.tv_evaluate_name);
                v.setClickable(true);

            }
        };

        subscribePresenter = new SubscribePresenter(this) {
            @Override
            public void onSubscribe(BaseResult result) {
                // The text is set first, but setSubscribeButtonStyle below can replace it when the
                // group belongs to the current user.
                super.onSubscribe(result);
                Intent intent = new Intent("JRJ_ACTION_SUBSCRIBE");
                intent.putExtra("groupid", groupid);
                intent.putExtra("GROUP_STATE", groupType);
                sendBroadcast(intent);
                tvSubscribe.setText(getString(R.string.txt_cancel_subscribe));

                if (detailData != null) {
                    // canBook 0 and book true mark the group as subscribed. The evaluation click
                    // handler checks book before it sends a rating.
                    detailData.setCanBook(0);
                    detailData.setBook(true);

                    setSubscribeButtonStyle(true);
                    subScribed();
                }
                showToast(getString(R.string.tip_subscribe_success));
            }

            @Override
            public void onCancelSubscribe(BaseResult result) {
                // Mirror of onSubscribe: a different broadcast action, canBook 1, book false, the
                // free-subscribe text and the unsubscribed style.
                super.onCancelSubscribe(result);
                Intent intent = new Intent("JRJ_ACTION_SUBSCRIBE_CANCEL");
                intent.putExtra("groupid", groupid);
                intent.putExtra("GROUP_STATE", groupType);
                sendBroadcast(intent);
                tvSubscribe.setText(getString(R.string.txt_free_subscribe));
                if (detailData != null) {
                    detailData.setCanBook(1);
                    detailData.setBook(false);
                    setSubscribeButtonStyle(false);
                    subScribed();
                }
                showToast(getString(R.string.tip_cancelsubscribe_success));
            }

            @Override
            public void onGetDataEnd() {
                // The subscribe button is re-enabled after any subscribe request ends.
                super.onGetDataEnd();
                tvSubscribe.setClickable(true);
            }
        };
    }

    /**
     * Zero hides the tip. Counts above 10000 are shown with one decimal and the 万 unit, e.g. 12345
     * becomes "1.2万"; 10000 itself is shown as "10000".
     */
    protected void setCommunicationCount(int count) {
        if(count == 0)
            tvTip.setVisibility(View.GONE);
        else{
            if(count>10000)
                tvTip.setText(String.format("%.1f万",count/10000f));
            else
                tvTip.setText(""+count);
            tvTip.setVisibility(View.VISIBLE);
        }
    }

    protected void subScribed(){

    }

    protected void setSubscribeButtonStyle(boolean isSubscribed) {
        // The user's own group always gets the free-subscribe text and the up color, whatever its
        // subscription state.
        if (!isSubscribed || isSelfGroup()) {
            tvSubscribe.setText(getString(R.string.txt_free_subscribe));
            tvSubscribe.setBackgroundColor(getResources().getColor(R.color.group_profit_up));
        } else {
            tvSubscribe.setText(getString(R.string.txt_cancel_subscribe));
            tvSubscribe.setBackgroundColor(0xffff855b);
        }
    }

    protected boolean isSelfGroup() {
        boolean isSelfGroup = false;
        // Compares the group owner's id with the logged-in user's id. It needs detailData and its
        // owner id to be non-null.
        if (detailData.getPdetails().getUserid().equals(UserManager.getInstance().getUserId())) {
            isSelfGroup = true;
        }
        return isSelfGroup;
    }


    protected void saveUsePrivilege(boolean useprivilege){
        // commit writes synchronously and blocks until the value is stored.
        SharedPreferences sharedPreferences= getContext().getSharedPreferences(PARAMS, Context.MODE_PRIVATE);
        SharedPreferences.Editor render=sharedPreferences.edit();
        render.putBoolean("useprivilege",useprivilege);
        render.commit();
    }

    protected boolean loadUsePrivilege(){
        SharedPreferences sharedPreferences= getContext().getSharedPreferences(PARAMS, Context.MODE_PRIVATE);
        // Defaults to true when nothing has been saved.
        return  sharedPreferences.getBoolean("useprivilege",true);
    }


    /**
     * Fills the header only: comment count, title, avatar (loaded by the image loader), owner name
     * and company.
     */
    protected void fillUI(GroupDetailResult.GroupDetailData response){
        if(response==null)
            return;

        setCommunicationCount(response.getCommentTotalCount());

        tvTitle.setText(response.getPdetails().getPname());
        imageLoader.downLoadImage(response.getPdetails().getHeadImage(), imgHead);
        tvName.setText(response.getPdetails().getUsername());
        tvCompany.setText(response.getPdetails().getCompany());
    }



    /**
     * Sizes each bar in proportion to the largest count. With container 100px and max 20, a count
     * of 5 gives 0.25, so 25px. A zero count, or all counts zero (0/0 gives NaN), gets the space_8
     * minimum height instead.
     */
    protected void ajustEvaluationBarHeight(List<EvaluateItem> evaluateItems){
        //设置bar的高度
        int containerHeight = (int)getResources().getDimension(R.dimen.evaluat_bar_height);
        int max = 0;
        float percent = 0f;
        // First pass finds the maximum; the second pass needs that maximum before it can scale any
        // bar.
        for(int i=0;i<evaluateItems.size();i++){
            max = Math.max(max,evaluateItems.get(i).getRateCount());
        }
        for(int i=0;i<evaluateItems.size();i++){
            percent = (float)evaluateItems.get(i).getRateCount()/(float)max;
            View v = evaluateViews.get(evaluateItems.get(i).getRateId()).findViewById(R.id.bar_evaluate);
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            if(percent == 0f || Float.isNaN(percent))
                layoutParams.height = (int)getResources().getDimension(R.dimen.space_8);
            else
                layoutParams.height = (int) (percent * containerHeight);
            v.setLayoutParams(layoutParams);
        }

    }

    /**
     * Clears and rebuilds the evaluation row. Items already hit are shown in the selected style
     * with no click listener; the others route taps to onClick, which reads the item from the view
     * tag.
     */
    protected void fillEvaluateBar(List<EvaluateItem> evaluateItems,ViewGroup bar_container){

        bar_container.removeAllViews();

        // A single params object with weight 1 is shared by all items, so they split the width
        // equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,1f);
        for(int i=0;i<evaluateItems.size();i++){

            View itemView = getLayoutInflater().inflate(R.layout.item_evaluat_run,null);

            TextView tvName = ((TextView) itemView.findViewById(R.id.tv_evaluate_name));
            tvName.setTag(evaluateItems.get(i));
            tvName.setText(evaluateItems.get(i).getRateName());

            if(evaluateItems.get(i).isRateHit()){
                tvName.setBackgroundResource(R.drawable.shape_circle_f24439);
                tvName.setTextColor(getResources().getColor(R.color.white));
                tvName.setOnClickListener(null);
            }
            else{
                tvName.setOnClickListener(this);
            }

            ((TextView)itemView.findViewById(R.id.tv_evaluate_num)).setText(""+evaluateItems.get(i).getRateCount());

            bar_container.addView(itemView,layoutParams);

            // Replaces any earlier view stored for this rate id, so lookups reach the views
            // currently shown.
            evaluateViews.put(evaluateItems.get(i).getRateId(), itemView);
        }

        // Runs after all items are added, because it looks each one up in evaluateViews.
        ajustEvaluationBarHeight(evaluateItems);
    }

    /**
     * Rebuilds one row per transfer trade. An empty list hides the container and adds no rows.
     */
    protected void fillTransferPosition(List<TransferPositionItem> items,ViewGroup bar_container){

        bar_container.removeAllViews();
        if(items.size()==0)
            bar_container.setVisibility(View.GONE);
        for(int i=0;i<items.size();i++){

            View itemView = getLayoutInflater().inflate(R.layout.item_transferposition,null);
            itemView.findViewById(R.id.layout_tc_item).setTag(items.get(i));
            ((TextView) itemView.findViewById(R.id.tv_tc_stock_name)).setText(items.get(i).getStockName());
            ((TextView) itemView.findViewById(R.id.tv_tc_time)).
                    setText(DateUtils.format(items.get(i).getConcludeTime(),"MM-dd HH:mm:ss"));

            // Items that cannot be shown get "***" for the price, a blank code and no click. Shown
            // items get a two-decimal price, a bracketed code and a click that opens the quotation
            // screen.
            if (!items.get(i).isCanShow()){
                ((TextView) itemView.findViewById(R.id.tv_tc_price)).setText("***");
                ((TextView) itemView.findViewById(R.id.tv_tc_stock_code)).setText("");
                itemView.findViewById(R.id.layout_tc_item).setOnClickListener(null);
            } else {
                ((TextView) itemView.findViewById(R.id.tv_tc_price)).setText(df.format(items.get(i).getCommissionPrice()));
                ((TextView) itemView.findViewById(R.id.tv_tc_stock_code)).setText("(" + items.get(i).getStockCode() + ")");
                itemView.findViewById(R.id.layout_tc_item).setOnClickListener(this);
            }

            ((TextView) itemView.findViewById(R.id.tv_tc_position_from)).
                    setText(df.format(items.get(i).getFromPosition())+"%");
            ((TextView) itemView.findViewById(R.id.tv_tc_position_to)).
                    setText(df.format(items.get(i).getToPosition())+"%");

            TextView tv_tc_arrow = (TextView) itemView.findViewById(R.id.tv_tc_arrow);
            // The red arrow is used when the position grows; the green arrow is used when it
            // shrinks or stays equal.
            if(items.get(i).getFromPosition() < items.get(i).getToPosition()){
                tv_tc_arrow.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.jiantou_hong),
                        null,null,null);
            }
            else{
                tv_tc_arrow.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.jiantou_lv),
                        null,null,null);
            }


            TextView tvType = ((TextView) itemView.findViewById(R.id.tv_trade_type));
            tvType.setText(CommonUtils.getTradeType(items.get(i).getCommissionType())+"：");
            // Commission types 0 and 40 get the up color and 1 and 41 get the down color. Any
            // other type keeps the layout's default color.
            if (items.get(i).getCommissionType() == 0 || items.get(i).getCommissionType() == 40)
                tvType.setTextColor(getResources().getColor(R.color.group_profit_up));
            else if (items.get(i).getCommissionType() == 1 || items.get(i).getCommissionType() == 41)
                tvType.setTextColor(getResources().getColor(R.color.group_profit_down));

            bar_container.addView(itemView);
        }

    }



    /**
     * Shows or hides the position title and container together, depending on whether the list is
     * empty, then adds one clickable row per holding.
     */
    protected void fillPosition(List<PostionItem> items,ViewGroup bar_container){

        bar_container.removeAllViews();
        if(items.size()==0){
            findViewById(R.id.layout_position_title).setVisibility(View.GONE);
            bar_container.setVisibility(View.GONE);

        }
        else{
            findViewById(R.id.layout_position_title).setVisibility(View.VISIBLE);
            bar_container.setVisibility(View.VISIBLE);
            for(int i=0;i<items.size();i++){

                View itemView = getLayoutInflater().inflate(R.layout.item_postion,null);
                itemView.findViewById(R.id.layout_position_item).setOnClickListener(this);
                itemView.findViewById(R.id.layout_position_item).setTag(items.get(i));
                ((TextView) itemView.findViewById(R.id.tv_p_stockname)).setText(items.get(i).getStockName());
                ((TextView) itemView.findViewById(R.id.tv_p_stockcode)).setText(items.get(i).getStockCode());
                ((TextView) itemView.findViewById(R.id.tv_p_price)).
                        setText(df.format(items.get(i).getCurrentPrice()));
                ((TextView) itemView.findViewById(R.id.tv_p_cbj)).
                        setText(df.format(items.get(i).getCostPrice()));
                ((TextView) itemView.findViewById(R.id.tv_p_positon)).
                        setText(df.format(items.get(i).getPosition())+"%");
                // Yield is (current - cost) / cost. For example, current 11 and cost 10 give 0.1,
                // shown as "10.00%" in the up color; zero or negative yields use the down color.
                float itemyiled = (float)((items.get(i).getCurrentPrice()-items.get(i).getCostPrice())/items.get(i).getCostPrice());
                ((TextView) itemView.findViewById(R.id.tv_p_yk)).
                        setText(df.format(itemyiled*100f)+"%");

                if(itemyiled>0) {
                    ((TextView) itemView.findViewById(R.id.tv_p_yk)).
                            setTextColor(getResources().getColor(R.color.group_profit_up));

                }
                else{
                    ((TextView) itemView.findViewById(R.id.tv_p_yk)).
                            setTextColor(getResources().getColor(R.color.group_profit_down));
                }

                // A negative cost price replaces the yield with a placeholder string in a neutral
                // color, overriding what was set above.
                if(items.get(i).getCostPrice() < 0.0){
                    ((TextView) itemView.findViewById(R.id.tv_p_yk)).
                            setTextColor(getResources().getColor(R.color.font_333333));
                    ((TextView) itemView.findViewById(R.id.tv_p_yk)).setText(getString(R.string.txt_null_num));
                }
                bar_container.addView(itemView);
            }
        }

    }

    /**
     * The presale section is visible only when the list is non-empty. A price of 0 shows the free
     * text; otherwise the price is shown as a whole number plus 元, e.g. 99.0 becomes "99元".
     */
    protected void fillPresaleGroups(List<GroupItem> items,ViewGroup bar_container){

        bar_container.removeAllViews();
        if(items.size()==0)
            findViewById(R.id.layout_presale).setVisibility(View.GONE);
        else
            findViewById(R.id.layout_presale).setVisibility(View.VISIBLE);
        for(int i=0;i<items.size();i++){

            View itemView = getLayoutInflater().inflate(R.layout.item_group_detail_presale,null);

            ((TextView) itemView.findViewById(R.id.tv_presale_name)).setText(items.get(i).getPname());
            ((TextView) itemView.findViewById(R.id.tv_target_profit)).setText(items.get(i).getYield() + "%");
            ((TextView) itemView.findViewById(R.id.tv_presale_price)).setText(items.get(i).getPrice()==0?getString(R.string.txt_free):(df0.format(items.get(i).getPrice()) + "元"));

            // canBook selects between the subscribe style and the already-subscribed style; the
            // row click is the same either way.
            if(items.get(i).isCanBook()){
                itemView.findViewById(R.id.tv_presale_subscribe).setBackgroundResource(R.drawable.stroke_round_corner_f24439);
                ((TextView)itemView.findViewById(R.id.tv_presale_subscribe)).setText(getString(R.string.txt_subscribe));
                ((TextView)itemView.findViewById(R.id.tv_presale_subscribe)).setTextColor(getResources().getColor(R.color.group_profit_up));
            }
            else {
                itemView.findViewById(R.id.tv_presale_subscribe).setBackgroundResource(R.drawable.stroke_round_corner_cccccc);
                ((TextView) itemView.findViewById(R.id.tv_presale_subscribe)).setText(getString(R.string.txt_already_subscribe));
                ((TextView) itemView.findViewById(R.id.tv_presale_subscribe)).setTextColor(getResources().getColor(R.color.font_999999));
            }

            // onClick reads this tag to open that group's detail screen.
            itemView.findViewById(R.id.layout_preitem).setTag(items.get(i));
            itemView.findViewById(R.id.layout_preitem).setOnClickListener(this);
            bar_container.addView(itemView);

        }

    }

    /**
     * Returns true when the user is not logged in and the login screen was started. Callers
     * continue only when it returns false.
     */
    protected boolean doLogin(){
        boolean isLogin =false;
        if(!UserManager.getInstance().isLogin()){
            Intent intent = new Intent();
            intent.setClass(this, NewLoginActivity.class);
            startActivity(intent);
            isLogin = true;
        }
        return isLogin;
    }

    protected void gotoPay(long payid,String title,int mode){
        // Does nothing unless payid is positive and title is not blank. PAY_GOODS_TYPE is a static
        // field, so setting it affects every WebViewActivity that reads it afterwards.
        if(payid>0 && !StringUtils.isBlank(title)) {
            WebViewActivity.PAY_GOODS_TYPE = 1;
            String url = WxPayManager.getInstance().getPayUrl(mode, payid, title, 1, 1);
            WebViewActivity.gotoWebViewActivity(this, "订单", url);
        }
    }

    protected void showTransferList(){
        if(!doLogin())
            TransferPositionActivity.gotoTransferPositionActivity(this, groupid);
    }

    protected void showPositionList(){
        if (!doLogin())
            PositionActivity.gotoPositionActivity(this, groupid);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.img_back:
                // A logged-in user, when the detail says to show the privilege interface, gets the
                // privilege screen opened before this one finishes.
                if(UserManager.getInstance().isLogin() && detailData.isShowPrivilegeInterface())
                    NewerSubscribActivity.gotoNewerSubscribActivity(getContext(), detailData.getPrivilegeList());
                finish();
                break;
            case R.id.layout_position_item:
                PointLogManager.getInstance().addPointLog("click_zhxqy_tcgp","0");
                PostionItem po = (PostionItem) v.getTag();
                QuotationActivity.launch(getContext(), po.getStockName(), po.getStockCode(), po.getMarketType(), po.getStockType());
                break;
            case R.id.tv_evaluate_name:
                // Users who are not subscribed get a toast and no request is sent.
                if(!detailData.isBook()){
                    showToast(R.string.tip_evaluate_unbook);
                    return;
                }

                PointLogManager.getInstance().addPointLog("click_zhxqy_pj","0");
                EvaluateItem item = (EvaluateItem) v.getTag();
                setEvaluationPresenter.getData(false,groupid,item.getRateId());
                // Blocks repeat taps until the evaluation success or failure callback handles this
                // item.
                v.setClickable(false);
                break;
            case R.id.layout_preitem:
                PointLogManager.getInstance().addPointLog("click_zhxqy_yszh","0");
                GroupItem groupItem = (GroupItem) v.getTag();
                GroupDetailActivity.gotoGroupDetailActivity(this, groupItem.getPname(), groupItem.getPid());
                break;
            case R.id.img_head:
            case R.id.tv_name:
                Intent intent=new Intent(this,ViewInvesterInfoActivity.class);
                intent.putExtra("username",detailData.getPdetails().getUsername());
                intent.putExtra("userid",detailData.getPdetails().getUserid());
                // Avatar and name both open the investor info screen on tab index 4.
                intent.putExtra("TABINDEX",4);
                startActivity(intent);
                break;
            case R.id.tv_transfer:
                showTransferList();
                break;
            case R.id.tv_holeposition:
                showPositionList();
                break;
            case R.id.layout_tc_item:
                PointLogManager.getInstance().addPointLog("click_zhxqy_ccgp","0");
                TransferPositionItem item1 = (TransferPositionItem) v.getTag();
                QuotationActivity.launch(getContext(), item1.getStockName(), item1.getStockCode(), item1.getMarketType(), item1.getStockType());
                break;
        }
    }

    /**
     * Does nothing unless ctx is a RequestSender. It fetches the group's short info, then opens
     * GroupDetailActivity when ptype is 1 and GroupDetailMatch390Activity otherwise. It passes the
     * returned pid as groupid, not the groupId argument.
     */
    public static void gotoGroupDetailActivity(final Context ctx,final int groupId) {
        if(!(ctx instanceof RequestSender))
            return;

        final GroupSimplePresenter presenter = new GroupSimplePresenter((RequestSender)ctx){
            @Override
            public void onData(GroupSimpleInfoResult result) {
                super.onData(result);
                if (result != null && result.getData() != null) {
                    Intent intent = new Intent();

                    intent.putExtra("groupid", result.getData().getPid());

                    if (result.getData().getPtype() == 1)
                        intent.setClass(ctx, GroupDetailActivity.class);
                    else
                        intent.setClass(ctx, GroupDetailMatch390Activity.class);

                    ctx.startActivity(intent);
                }
            }
        };

        presenter.getInfo(true,groupId);
    }

    protected void initShare(){
        // Initializes ShareManager with the app id parameters only when no instance exists yet, so
        // repeated calls do not re-initialize it.
        if(ShareManager.getInstance()==null){
            HashMap<String,String> parames=new HashMap<String, String>();
            parames.put("WX_appid","<WX_APP_ID>");
            parames.put("QQ_appid","<QQ_APP_ID>");
            ShareManager.init(this,parames);
        }
    }
}
