/*
 * Adds a share icon with a red-dot badge to the title bar's right panel of a web screen, and
 * drives the badge from a remote tip. On view init it builds the icon and wires a click handler.
 * It then subscribes to RxBus ValueBox events and creates a TradePresenter that requests the tip.
 * When the fetched tip is new, the presenter posts a code-4 ValueBox; the subscriber shows the dot
 * and stores the tip data in the dot's tag. A click hides the dot and saves that data under
 * PREFERENCE_KEY_ACCOUNT_ANALIZE_NEW_TIP_2, so the same tip is not flagged again.
 * registerSubscribtion runs before initPresenter so the subscriber is in place before the request
 * is issued.
 */
package com.quanorio.stock.trade;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanorio.stock.trade.presenter.TradePresenter;
import com.quanorio.stock.trade.service.account.response.AccountAnalysisTipResponse;
import com.quanorio.stock.trade.service.account.response.BrokerlistResponse;
import com.quanorio.stock.trade.utils.OrderTypeConfig;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;
import com.quanorio.trade.base.TradeSharedPreferManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import unnamed.R;
import unnamed.RxBus;
import unnamed.ValueBox;

public class AccountAnalizeWebActivity extends WebViewActivity {

    /**
     * Badge drawn over the share icon; its tag carries the AccountAnalysisTipData from the last
     * code-4 event, which the click handler persists.
     */
    private View redPointView;
    /**
     * Kept so registerSubscribtion subscribes only once, and handed to addSubscription so
     * BaseActivity.onDestroy clears it.
     */
    private Subscription accountAnalizeNewTip;
    private TradePresenter mTradePresenter;
    /**
     * Preference key for the last acknowledged tip data, whose remind end time is compared with
     * each newly fetched tip.
     */
    public static final String PREFERENCE_KEY_ACCOUNT_ANALIZE_NEW_TIP_2 = "PREFERENCE_KEY_ACCOUNT_ANALIZE_NEW_TIP_2";
    private static String ACCOUNT_DATA = "ACCOUNT_DATA";

    private static BrokerlistResponse.Broker openBroker;

    /**
     * Everything after the base init depends on the layout having a right_panel; when it is
     * missing, no icon, subscription or tip request is set up.
     */
    @Override
    protected void oninitView() {
        super.oninitView();

        LinearLayout rightPanel = (LinearLayout) findViewById(R.id.right_panel);
        if (rightPanel != null) {
            // Clears whatever the base layout put in the panel so only the share icon remains.
            rightPanel.removeAllViews();


            LinearLayout.LayoutParams rightPanelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            AppInfo.dip2px(this, 10f);
            FrameLayout frameLayout = new FrameLayout(this);
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frameLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            frameLayout.setLayoutParams(frameLayoutParams);
            FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView iv = new ImageView(this);
            iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_trade_share_each_day));
            frameLayout.addView(iv, ivParams);
            FrameLayout.LayoutParams rpParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pins the red dot to the icon's top-right corner inside the FrameLayout.
            rpParams.gravity = Gravity.RIGHT | Gravity.TOP;
            ImageView redPoint = new ImageView(this);
            redPointView = redPoint;
            // Hidden until a code-4 ValueBox arrives.
            redPointView.setVisibility(View.GONE);
            redPoint.setImageDrawable(getResources().getDrawable(R.drawable.shape_red_circle));
            frameLayout.addView(redPoint, rpParams);

            rightPanel.addView(frameLayout, rightPanelParams);
            // The listener is on the whole panel, so a tap anywhere in it counts, not only on the
            // icon.
            rightPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addPoint("click_zhfx_fx");
                    // Opens the broker's share page only when a non-blank URL is configured; the
                    // red-dot handling below runs either way.
                    String url = OrderTypeConfig.getInstance().getBrokerOrderType().getAccountShareUrl();
                    if (!StringUtils.isBlank(url)) {
                        JRJAppApplication.getInstance().getTGFunctionBridge().gotoWebViewActivity(getContext(), "", url);
                    }
                    if (redPointView != null) {
                        Object tag = redPointView.getTag();
                        // Only the RxBus subscriber sets this tag, so an acknowledgement is saved
                        // only for a dot that a tip event has shown.
                        if (tag instanceof AccountAnalysisTipResponse.AccountAnalysisTipData) {
                            AccountAnalysisTipResponse.AccountAnalysisTipData data = (AccountAnalysisTipResponse.AccountAnalysisTipData) tag;
                            if (redPointView.getVisibility() == View.VISIBLE) {
                                if (data != null) {
                                    redPointView.setVisibility(View.GONE);
                                    // Saving the data marks the tip as seen: initPresenter posts a
                                    // new event only when the fetched remind end time differs from
                                    // this saved one.
                                    TradeSharedPreferManager
                                            .setValue(AccountAnalizeWebActivity.PREFERENCE_KEY_ACCOUNT_ANALIZE_NEW_TIP_2, data);
                                }
                            }
                        }
                    }
                }
            });


            registerSubscribtion();
            initPresenter();
        }
    }

    /**
     * Subscribes once to every ValueBox on the RxBus and delivers events on the main thread
     * because the handler changes views; codes other than 4 are ignored.
     */
    private void registerSubscribtion() {
        if (accountAnalizeNewTip == null) {
            accountAnalizeNewTip = RxBus.getInstance().observe(ValueBox.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ValueBox>() {
                @Override
                public void call(ValueBox valueBox) {
                    if (valueBox != null) {
                        // code 4: new account analysis tip
                        if (4 == valueBox.getCode()) {
                            if (redPointView != null) {
                                redPointView.setVisibility(View.VISIBLE);
                                // Keeps the payload so a later click can save it as acknowledged.
                                redPointView.setTag(valueBox.getPayload());
                            }
                        }
                    }
                }
            });
            addSubscription(accountAnalizeNewTip);
        }
    }


    /**
     * Silently does nothing when context is null or url is empty, so callers need no checks of
     * their own.
     */
    public static void gotoAccountAnalizeWebActivity(Context context, String title, String url) {
        if (context == null) {
            return;
        }
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, AccountAnalizeWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


    /**
     * The presenter's tip callback decides whether the tip is new and, if so, posts it on the
     * RxBus for the subscriber set up in registerSubscribtion instead of touching the views
     * itself.
     */
    private void initPresenter() {
        mTradePresenter = new TradePresenter(this) {
            @Override
            public void onRequestAccountAnalizeTip(AccountAnalysisTipResponse tipResponse) {
                super.onRequestAccountAnalizeTip(tipResponse);
                if (tipResponse != null && tipResponse.getData() != null) {
                    AccountAnalysisTipResponse.AccountAnalysisTipData data = tipResponse.getData();
                    // A tip counts only when isRemind is "1" and its remind end time is non-zero.
                    if (data != null && "1".equals(data.getIsRemind())) {
                        if (data.getRemindEndTime() != 0) {
                            AccountAnalysisTipResponse.AccountAnalysisTipData tipData = TradeSharedPreferManager.getValue(PREFERENCE_KEY_ACCOUNT_ANALIZE_NEW_TIP_2, AccountAnalysisTipResponse.AccountAnalysisTipData.class);
                            if (tipData != null) {
                                // Example: a saved end time of 100 and a fetched one of 100 means
                                // this tip was already clicked, so nothing is posted; a fetched
                                // 200 posts code 4 and shows the dot again.
                                if (tipData.getRemindEndTime() != data.getRemindEndTime()) {
                                    RxBus.getInstance().post(new ValueBox(4, data));
                                }
                            } else {
                                // With no saved tip yet, any valid reminder counts as new.
                                RxBus.getInstance().post(new ValueBox(4, data));
                            }
                        }
                    }
                }
            }
        };
        // The answer arrives in the overridden onRequestAccountAnalizeTip above.
        mTradePresenter.requestAccountAnalizeTip(true);
    }
}
