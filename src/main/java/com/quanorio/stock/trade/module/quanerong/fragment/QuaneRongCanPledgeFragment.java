/*
 * Shows the securities that can be pledged, lets the user pick rows and amounts, and sends the
 * selection to a confirmation screen. onActivityCreated builds the list, both empty-state views
 * and the bottom bar, then creates the presenter and asks for pledge info. fillPledgeInfo either
 * shows the "no pledge" state or requests the list, whose callback fills the adapter and shows the
 * bottom bar. The bottom bar lives in the host QuaneRongActivity's tail layout and is only
 * attached while this fragment is visible. Pull-to-refresh and the pledge-changed broadcast rerun
 * the same chain without a progress dialog.
 */
package com.quanorio.stock.trade.module.quanerong.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.trade.BasePaperRefreshActivity;
import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.module.quanerong.PledgeChangeReceiver;
import com.quanorio.stock.trade.module.quanerong.activity.QuaneRongActivity;
import com.quanorio.stock.trade.module.quanerong.activity.QuaneRongPledgeConfirmActivity;
import com.quanorio.stock.trade.module.quanerong.presenter.QuanERongPresent;
import com.quanorio.stock.trade.module.quanerong.response.CanPledgeStock;
import com.quanorio.stock.trade.module.quanerong.response.CanPledgeStockListResponse;
import com.quanorio.stock.trade.module.quanerong.response.PledgeConfirmBean;
import com.quanorio.stock.trade.module.quanerong.response.PledgeInfoResponse;
import com.quanorio.stock.trade.module.quanerong.view.MayPledgeStockListAdapter;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.stock.trade.widgets.CustomDialog;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.R;

/**
 * 可质押的证券
 */
public class QuaneRongCanPledgeFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, BasePaperRefreshActivity.PullRefreshInterface {

    /**
     * The adapter is built from this instance, and pledgeConfirm and setUserVisibleHint read it
     * directly. So fillCanPledgeList refills it in place and showEmptyView clears it; it is never
     * reassigned.
     */
    private List<CanPledgeStock> mCanPledgeStockList = new ArrayList<>();
    private MayPledgeStockListAdapter mMayPledgeStockListAdapter;
    private ListView mListView;
    private Context mContext;
    private LinearLayout emptyViewLayout;
    private TextView emptyViewButton;
    private View emptyView1;
    private View emptyView2;
    private LinearLayout parentBottomLayout;

    /**
     * Created only in initPresenter, near the end of onActivityCreated. Both request helpers
     * dereference it, so they must not run before that point.
     */
    private QuanERongPresent mQuanERongPresetn;

    /**
     * Inflated once with no parent. showBottomView moves it into the activity's tail layout each
     * time this fragment takes over the tail.
     */
    private View bottomLayout;
    private View all_checked_button;
    private View commitbutton;
    private CheckBox checkstatus;
    private TextView bottomPageViewNeedSupplyCash;
    private TextView bottomPageViewSupplyCash;

    /**
     * Every change to the selection or to an amount goes through updateBottomViewValue, so the
     * totals, the select-all box and the commit button's enabled state follow the adapter. Both
     * boolean callbacks return false.
     */
    private MayPledgeStockListAdapter.MayPledgeStockListInterface mayPledgeStockListInterface = new MayPledgeStockListAdapter.MayPledgeStockListInterface() {
        @Override
        public boolean onDoCheckAll() {
            updateBottomViewValue();
            return false;
        }

        @Override
        public void onIncAmount() {
            updateBottomViewValue();
        }

        @Override
        public void onDecAmount() {
            updateBottomViewValue();
        }

        @Override
        public void onEditAmount() {
            updateBottomViewValue();
        }

        @Override
        public boolean onDoCheck() {
            updateBottomViewValue();
            return false;
        }
    };

    /**
     * Only registered in onActivityCreated and unregistered in onDestroy. A matching broadcast
     * reloads pledge info silently, which in turn reloads the list.
     */
    PledgeChangeReceiver pledgeChangeReceiver = new PledgeChangeReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals(PledgeChangeReceiver.ACTION_PLEDGE_CHANGED)) {
                //收到通知，刷新
                getQuanERongPledgeInfo(false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View contentView = inflater.inflate(R.layout.trade_quanerong_list_fragment, null, false);
        Bundle args = getArguments();
        return contentView;
    }

    /**
     * The order matters. The empty views and the adapter come before the bottom bar, the bar is
     * hidden until data arrives, and the presenter is created before the first request, because
     * that request uses mQuanERongPresetn.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(PledgeChangeReceiver.ACTION_PLEDGE_CHANGED);
        // Registration is conditional on a context, and onDestroy applies the same check before
        // unregistering.
        if(getContext()!=null) {
            getContext().registerReceiver(pledgeChangeReceiver, intentFilter);
        }
        View contentView = getView();


        mListView = (ListView) contentView.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);

        initEmptyView(contentView);
        mMayPledgeStockListAdapter = new MayPledgeStockListAdapter(getContext(), mCanPledgeStockList);
        mMayPledgeStockListAdapter.setMayPledgeStockListInterface(mayPledgeStockListInterface);
        mListView.setAdapter(mMayPledgeStockListAdapter);

        //底部view
        initBottomView();
        // Keeps the activity's tail hidden until a non-empty list arrives. It has no effect unless
        // the host is a QuaneRongActivity.
        hideBottomView();


        // Only the first load passes true to show a progress dialog. Refreshes and broadcasts pass
        // false.
        initPresenter();
        //请求质押信息和可质押证券列表
        getQuanERongPledgeInfo(true);
    }

    private void initPresenter() {
        mQuanERongPresetn = new QuanERongPresent(this) {
            @Override
            public void onGetQuanERongPledgeInfo(PledgeInfoResponse pledgeInfoResponse) {
                super.onGetQuanERongPledgeInfo(pledgeInfoResponse);
                fillPledgeInfo(pledgeInfoResponse);
                // Stops the refresh indicator even when the response is null, since fillPledgeInfo
                // then changes nothing.
                onStopPullRefresh();
            }

            @Override
            public void onGetQuanERongCanPledgeList(CanPledgeStockListResponse canPledgeStockListResponse) {
                super.onGetQuanERongCanPledgeList(canPledgeStockListResponse);

                // Stopping before branching ensures every outcome ends the pull-refresh animation.
                onStopPullRefresh();

                // Any missing level (a null response, null data or a null list) and an empty list
                // all lead to showEmptyView. For example, data present with a list of size 0 shows
                // the empty container and clears rows from an earlier load. Only a non-empty list
                // is copied in and shows the bottom bar.
                if (canPledgeStockListResponse != null) {
                    if (canPledgeStockListResponse.getData() != null) {
                        if (canPledgeStockListResponse.getData().getList() != null) {
                            if (canPledgeStockListResponse.getData().getList().size() > 0) {
                                //显示列表
                                fillCanPledgeList(canPledgeStockListResponse.getData().getList());

                                //显示底部view
                                showBottomView();
                            } else {
                                //显示空
                                showEmptyView();
                            }

                        } else {
                            //显示空
                            showEmptyView();
                        }

                    } else {
                        //显示空

                        showEmptyView();
                    }
                } else {
                    //显示空

                    showEmptyView();
                }


            }
        };
    }

    /**
     * A null response or null data leaves the screen unchanged. When getShowCanPledgeList() is 0,
     * the warning variant emptyView2 is shown and no list is requested. Any other value requests
     * the list and stages emptyView1, so an empty list later shows the portfolio link instead.
     */
    private void fillPledgeInfo(PledgeInfoResponse pledgeInfoResponse) {
        if (pledgeInfoResponse != null && pledgeInfoResponse.getData() != null) {

            if (pledgeInfoResponse.getData().getShowCanPledgeList() == 0) {
                //显示空质押信息
                emptyViewLayout.removeAllViews();
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                emptyViewLayout.addView(emptyView2, params);
                showEmptyView();


            } else {
                //不显示空质押信息，显示可质押证券

                //可质押证券
                getQuanERongCanPledgeList(false);

                //显示，空质押证券
                emptyViewLayout.removeAllViews();
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                emptyViewLayout.addView(emptyView1, params);
            }
        }
    }

    /**
     * After the rows are copied, the adapter initialises per-row pledge amounts and then computes
     * the financing totals. Only then is it notified, so the first draw and the bottom bar see
     * consistent values.
     */
    private void fillCanPledgeList(List<CanPledgeStock> canPledgeStockList) {
        //往适配器中，添加数据
        mCanPledgeStockList.clear();
        mCanPledgeStockList.addAll(canPledgeStockList);
        mMayPledgeStockListAdapter.initPledgeAmount();
        //添加完先做一次计算
        mMayPledgeStockListAdapter.calcApplyFinance();

        notifyDataSetChange();

        // This empties the list inside the response object. The rows themselves stay reachable
        // through mCanPledgeStockList.
        canPledgeStockList.clear();
    }

    private void notifyDataSetChange() {
        if (mMayPledgeStockListAdapter != null) {
            mMayPledgeStockListAdapter.notifyDataSetChanged();
        }
    }


    private void checkAllAndUpdateUI() {
        // Nothing here refreshes the bottom bar. updateBottomViewValue runs only from the adapter
        // interface callbacks or from showBottomView.
        mMayPledgeStockListAdapter.doCheckAll();
    }


    //质押
    private void pledgeConfirm() {
        //遍历，拿到选中的项
        PledgeConfirmBean pledgeConfirmBean = new PledgeConfirmBean();
        List<CanPledgeStock> pledgeStocks = new ArrayList<>();
        for (CanPledgeStock pledgeStock : mCanPledgeStockList) {
            if (pledgeStock.isChecked()) {
                pledgeStocks.add(pledgeStock);
            }
        }
        pledgeConfirmBean.setPledgeStockList(pledgeStocks);

        pledgeConfirmBean.setPledgeVar1(mMayPledgeStockListAdapter.getSupplyFinance());
        pledgeConfirmBean.setPledgeVar2(mMayPledgeStockListAdapter.getSupplyFinanceFee());
        QuaneRongPledgeConfirmActivity.gotoQuaneRongPledgeConfirmActivity(getContext(), pledgeConfirmBean);
    }


    @Override
    public void onClick(View v) {
        // lable1 is the text inside emptyView1, so the portfolio jump is reachable only from that
        // empty state.
        int id = v.getId();
        if (id == R.id.commitbutton) {
            pledgeConfirm();
        } else if (id == R.id.all_checked_button) {
            checkAllAndUpdateUI();

        }else if(id == R.id.lable1) {
            // 跳转到自选股界面
            JRJAppApplication.getInstance().getTGFunctionBridge().gotoPortfolio(getContext());

        }
    }

    /**
     * Visibility changes of this page decide who owns the activity's tail. Becoming visible with
     * rows re-attaches this bar, and becoming hidden makes the tail invisible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            if(mCanPledgeStockList!=null && mCanPledgeStockList.size()>0) {
                showBottomView();
            }
        }else{
            hideBottomView();
        }
    }

    /**
     * Returns null when the fragment is detached or hosted elsewhere. All bottom-bar callers skip
     * their layout work on null.
     */
    public LinearLayout getParentBottomLayout() {
        if (getActivity() != null) {
            if (getActivity() instanceof QuaneRongActivity) {
                return ((QuaneRongActivity) getActivity()).getLayout_tail();
            }
        }
        return null;
    }

    public void updateFragmentLayout() {

    }

    /**
     * Both empty-state variants are inflated once and swapped in by fillPledgeInfo. emptyView2's
     * label gets the warning icon, and emptyView1's label gets HTML text and this fragment as its
     * click listener.
     */
    private void initEmptyView(View contentView) {
        emptyViewLayout = (LinearLayout) contentView.findViewById(R.id.emptyview);

        emptyView1 = LayoutInflater.from(getContext()).inflate(R.layout.trade_quanerong_pledge_empty, null, false);
        emptyView2 = LayoutInflater.from(getContext()).inflate(R.layout.trade_quanerong_pledge_empty1, null, false);

        TextView empty2_textview = (TextView) emptyView2.findViewById(R.id.lable2);

        addWarnImg(empty2_textview);

        emptyViewButton = (TextView) emptyView1.findViewById(R.id.lable1);
        emptyViewButton.setText(Html.fromHtml(getResources().getString(R.string.quanerong_no_pledgestock_tips)));
        emptyViewButton.setOnClickListener(this);
    }

    /**
     * 文字之前增加告警图片
     */
    private void addWarnImg(TextView tv) {
        Drawable warnDrawable = getResources().getDrawable(R.drawable.icon_trade_warning);
        // A drawable's bounds start empty, and an ImageSpan draws within those bounds. Without
        // this line the icon would occupy no space.
        warnDrawable.setBounds(0, 0, warnDrawable.getIntrinsicWidth(), warnDrawable.getIntrinsicHeight());
        //创建SpannableString对象
        SpannableString spanStr = new SpannableString("[warn] " + tv.getText().toString());
        //为占位字符串指定显示的图片
        spanStr.setSpan(new ImageSpan(warnDrawable, ImageSpan.ALIGN_BASELINE), 0, "[warn]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The span covers indices 0 to 6, exactly "[warn]", so those characters are drawn as the
        // icon and the following space remains as a gap. Calling this again on the same view would
        // add a second icon.
        tv.setText(spanStr);
    }

    private void showEmptyView() {
        // Before onActivityCreated sets mListView, this does nothing.
        if (mListView != null) {
            //显示空view
            if (mCanPledgeStockList != null && mCanPledgeStockList.size() > 0) {
                mCanPledgeStockList.clear();
                mMayPledgeStockListAdapter.notifyDataSetChanged();
            }
            // A fragment that is not visible leaves the shared tail layout alone.
            if (getUserVisibleHint()) {
                hideBottomView();
            }

            mListView.setEmptyView(emptyViewLayout);
        }
    }


    private void initBottomView() {
        bottomLayout = LayoutInflater.from(getContext()).inflate(R.layout.trade_quanerong_all_selected_apply_finance_layout, null, false);
        commitbutton = bottomLayout.findViewById(R.id.commitbutton);
        // checkstatus only displays the state. Taps on the select-all area go to
        // all_checked_button.
        all_checked_button = bottomLayout.findViewById(R.id.all_checked_button);
        checkstatus = (CheckBox) bottomLayout.findViewById(R.id.checkstatus);
        bottomPageViewSupplyCash = (TextView) bottomLayout.findViewById(R.id.bottomPageViewSupplyCash);
        bottomPageViewNeedSupplyCash = (TextView) bottomLayout.findViewById(R.id.bottomPageViewNeedSupplyCash);

        all_checked_button.setOnClickListener(this);
        commitbutton.setOnClickListener(this);
    }

    private void showBottomView() {
        // Only the visible page attaches its bar, and the totals are refreshed even when no tail
        // layout is available.
        if(this.getUserVisibleHint()) {
            if (bottomLayout != null) {
                if (getParentBottomLayout() != null) {
                    // A view can have only one parent. Removing everything from the tail first
                    // also detaches bottomLayout if it was added there before, so addView does not
                    // fail.
                    getParentBottomLayout().removeAllViews();
                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                    getParentBottomLayout().addView(bottomLayout, params);

                    getParentBottomLayout().setVisibility(View.VISIBLE);
                    updateFragmentLayout();
                }

                updateBottomViewValue();
            }
        }
    }

    private void hideBottomView() {
        if (bottomLayout != null) {
            if (getParentBottomLayout() != null) {
                // INVISIBLE keeps the tail's space in the activity layout rather than collapsing
                // it.
                getParentBottomLayout().setVisibility(View.INVISIBLE);
                updateFragmentLayout();
            }
        }
    }


    /**
     * 更新底部金额
     */
    private void updateBottomViewValue() {
        // The financing amount is formatted with 2 decimal places and the fee with 3. The null
        // checks guard only the two text views.
        if (bottomPageViewSupplyCash != null) {
            bottomPageViewSupplyCash.setText("融资金额 " + AppInfo.doubleToStringAmo_Ex(mMayPledgeStockListAdapter.getSupplyFinance(), 2));
        }

        if (bottomPageViewNeedSupplyCash != null) {
            bottomPageViewNeedSupplyCash.setText("缴纳费用 " + AppInfo.doubleToStringAmo_Ex(mMayPledgeStockListAdapter.getSupplyFinanceFee(), 3));
        }


        // checkstatus and commitbutton are used without checks. This relies on initBottomView,
        // which onActivityCreated runs before the first request.
        if (mMayPledgeStockListAdapter.isAllChecked()) {
            checkstatus.setChecked(true);
        } else {
            checkstatus.setChecked(false);
        }

        // Prevents pledgeConfirm from opening the confirm screen with an empty selection.
        if(mMayPledgeStockListAdapter.getCheckedCount( )!=0) {
            commitbutton.setEnabled(true);
        }else{
            commitbutton.setEnabled(false);
        }
    }

    public void setParentBottomLayout(LinearLayout linearLayout) {
        parentBottomLayout = linearLayout;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullRefresh() {
        //请求质押信息和可质押证券列表
        getQuanERongPledgeInfo(false);
    }

    private void getQuanERongPledgeInfo(boolean isShowProgressDialog) {
        mQuanERongPresetn.getQuanERongPledgeInfo(isShowProgressDialog);
    }



    public void getQuanERongCanPledgeList(boolean isShowProgressDialog) {
        // Its response is handled by onGetQuanERongCanPledgeList in initPresenter.
        mQuanERongPresetn.getQuanERongCanPledgeList(false);
    }

    @Override
    public void onStopPullRefresh() {
        // Hosts other than QuaneRongActivity get no callback, so the call does nothing there.
        if (getActivity() != null) {
            if (getActivity() instanceof QuaneRongActivity) {
                ((QuaneRongActivity) getActivity()).onStopPullRefresh();
            }
        }
    }

    /**
     * 显示只有消息内容的提示对话框
     */
    private void showPledgeSuccessMsg1(String title, String msg) {
        if (StringUtils.isBlank(msg)) {
            msg = "";
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage(msg);
        builder.setMsgGravity(Gravity.CENTER);
        builder.setPositiveButtonTextColor(Color.parseColor("#3996f2"));
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showPledgeSuccessMsg2(String title, String msg) {
        if (StringUtils.isBlank(title)) {
            title = "";
        }

        if (StringUtils.isBlank(msg)) {
            msg = "";
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitleGravity(Gravity.LEFT);
        builder.setTitle(title);
        builder.setTitleColor(Color.parseColor("#FF4040"));
        builder.setMsgGravity(Gravity.LEFT);
        builder.setMessage(msg);
        builder.setPositiveButtonTextColor(Color.parseColor("#3996f2"));
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    @Override
    public void onDestroy() {
        // Unregistering is paired with the registration in onActivityCreated. It happens in
        // onDestroy, so broadcasts can still arrive after the view has been destroyed.
        if(getContext()!=null && pledgeChangeReceiver!=null) {
            getContext().unregisterReceiver(pledgeChangeReceiver);
        }
        super.onDestroy();
    }
}
