/*
 * Shows a subscription screen for one portfolio group, set up entirely from Intent extras read in
 * onCreate. It picks either a free-subscribe panel or a paid panel that shows a regular price and
 * a signed price. Taps go through onClick, which leads to the login screen, a free-subscribe
 * request, a web payment order page, a signing prompt, or a collect or uncollect request. Each
 * network call shows a loading dialog while it runs. On a zero return code it updates the local
 * flags and buttons and broadcasts a group-change intent within this app. A receiver registered in
 * onCreate and released in onDestroy watches for a pay-for-subscribe success for the same group,
 * rebroadcasts it as a group change and closes the screen.
 */
package com.quanorio.tougu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.utils.StringUtils;

import unnamed.JsonRequest;
import unnamed.WxPayManager;
import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.AdviserNavigator;
import unnamed.ItouguUrls;
import unnamed.ApiUrls4;

public class DoGroupCollectActivity extends BaseActivity {

    private static final String TAG = DoGroupCollectActivity.class.getName();

    /**
     * Intent extra keys a caller fills before starting this activity; each is read once in
     * onCreate, with the default shown there when absent.
     */
    public static final String BUNDLE_PARAM_GROUPID = "BUNDLE_PARAM_GROUPID";
    public static final String BUNDLE_PARAM_TOUGUID = "BUNDLE_PARAM_TOUGUID";
    public static final String BUNDLE_PARAM_TOUGUNAME = "BUNDLE_PARAM_TOUGUNAME";
    public static final String BUNDLE_PARAM_ISCOLLECT = "BUNDLE_PARAM_ISCOLLECT";
    public static final String BUNDLE_PARAM_ISSUBSCRIBE = "BUNDLE_PARAM_ISSUBSCRIBE";
    public static final String BUNDLE_PARAM_PRICE = "BUNDLE_PARAM_PRICE";
    public static final String BUNDLE_PARAM_WILLPROFIT = "BUNDLE_PARAM_WILLPROFIT";
    public static final String BUNDLE_PARAM_SIGNED_PRICE = "BUNDLE_PARAM_SIGNED_PRICE";
    public static final String BUNDLE_PARAM_RELATION_STATUS = "BUNDLE_PARAM_RELATION_STATUS";

    private LinearLayout costGroupLayout;
    private LinearLayout freeCostLayout;

    private ImageView collectClose;
    private Button freeCollect;
    private Button btFreeSub;
    private LinearLayout payForSubscribe;
    private LinearLayout signForSubscribe;
    private TextView groupCostTv;
    private TextView signedPriceTv;
    private TextView introduction;
    private TextView canDo;
    private TextView whatSign;

    /**
     * Copied from the launching Intent and never reloaded. groupId defaults to -1, which the
     * groupId > 0 checks in onClick treat as no group, so no request or payment page is opened.
     */
    private float willProfit;
    private int relationStatus;
    private long groupId;
    private String touguId;
    private String touguName;
    private int price;
    private int signedPrice;
    /**
     * Decides in onClick whether the collect button adds or removes the collection; the collect
     * and cancel success callbacks keep it in step with the button's text and background.
     */
    private boolean isCollect = false;
    private boolean isSubScribe = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before the views are set up, because the layout branches below
        // depend on isSubScribe and price.
        groupId = getIntent().getLongExtra(BUNDLE_PARAM_GROUPID, -1);
        touguId = getIntent().getStringExtra(BUNDLE_PARAM_TOUGUID);
        touguName = getIntent().getStringExtra(BUNDLE_PARAM_TOUGUNAME);
        isCollect = getIntent().getBooleanExtra(BUNDLE_PARAM_ISCOLLECT, false);
        isSubScribe = getIntent().getBooleanExtra(BUNDLE_PARAM_ISSUBSCRIBE, false);
        price = getIntent().getIntExtra(BUNDLE_PARAM_PRICE, 0);
        signedPrice = getIntent().getIntExtra(BUNDLE_PARAM_SIGNED_PRICE, 0);
        willProfit = getIntent().getFloatExtra(BUNDLE_PARAM_WILLPROFIT, 0);
        relationStatus = getIntent().getIntExtra(BUNDLE_PARAM_RELATION_STATUS, 0);

        setContentView(R.layout.activity_group_collect);
        setTitle("订阅");

        freeCollect = (Button) findViewById(R.id.free_collect);
        costGroupLayout = (LinearLayout) findViewById(R.id.cost_group_lo);
        freeCostLayout = (LinearLayout) findViewById(R.id.free_group_lo);

        // Already subscribed: the free panel is shown with its button relabelled and no click
        // listener, so tapping it does nothing, and the collect hint text is hidden.
        if (isSubScribe) {
            costGroupLayout.setVisibility(View.GONE);
            freeCostLayout.setVisibility(View.VISIBLE);
            btFreeSub = (Button) findViewById(R.id.bt_free_sub);
            btFreeSub.setText("已订阅");
            canDo = (TextView) findViewById(R.id.can_do);
            canDo.setVisibility(View.GONE);
        } else {
            // A price of 0 means free, so the free panel's button starts a free subscription.
            // Otherwise the paid panel shows both prices; for example, price 30 and signedPrice 0
            // display "30元/月" and "免费".
            if (price == 0) {
                costGroupLayout.setVisibility(View.GONE);
                freeCostLayout.setVisibility(View.VISIBLE);
                btFreeSub = (Button) findViewById(R.id.bt_free_sub);
                btFreeSub.setOnClickListener(this);
            } else {
                costGroupLayout.setVisibility(View.VISIBLE);
                freeCostLayout.setVisibility(View.GONE);

                payForSubscribe = (LinearLayout) findViewById(R.id.pay_for_subscribe);
                signForSubscribe = (LinearLayout) findViewById(R.id.sign_for_subscribe);
                groupCostTv = (TextView) findViewById(R.id.group_cost);
                groupCostTv.setText(price + "元/月");
                signedPriceTv = (TextView) findViewById(R.id.signed_price);

                if (signedPrice == 0) {
                    signedPriceTv.setText("免费");
                } else {
                    signedPriceTv.setText(signedPrice + "元/月");
                }

                payForSubscribe.setOnClickListener(this);
                signForSubscribe.setOnClickListener(this);
            }

            // Only when not yet subscribed does the hint text get an inline link that calls
            // doFreeCollect. LinkMovementMethod is required, or the ClickableSpan never receives
            // taps.
            canDo = (TextView) findViewById(R.id.can_do);
            SpannableStringBuilder spannableString = new SpannableStringBuilder("还没有想好？可以收藏到收藏夹里，关注它未来的收益情况和表现。");
            // the word "收藏" (characters 8..10) acts as a link that collects the group
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    doFreeCollect(groupId);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Draws the link in a fixed opaque colour and drops the default link
                    // underline.
                    ds.setColor(0xff004498);
                    ds.setUnderlineText(false);
                }
            }, 8, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            canDo.setText(spannableString);
            canDo.setMovementMethod(LinkMovementMethod.getInstance());
        }

        whatSign = (TextView) findViewById(R.id.what_sign);
        introduction = (TextView) findViewById(R.id.introduction);


        // The introduction depends on price alone, not on isSubScribe. For paid groups, willProfit
        // is formatted with two decimals and a literal percent sign, so 5.0 shows as "5.00%", and
        // the signing explanation link is made visible.
        if (price == 0) {
            introduction.setText("您可在“我的订阅”中实时查看您订阅组合的持仓股票和调仓记录，并且通过APP收到调仓动态实时推送，助您把握每一次机会。");
            whatSign.setVisibility(View.GONE);
        } else {
            introduction.setText(String.format("您可在“我的订阅”中实时查看您订阅组合的持仓股票和调仓记录，并且通过APP收到调仓动态实时推送，助您把握每一次机会。月收益如没达到%.2f%%，7-15个工作日内退还订阅费。", willProfit));
            whatSign.setVisibility(View.VISIBLE);
        }

        // whatSign opens an explanatory web page through the what_sign case in onClick.
        whatSign.setOnClickListener(this);
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SUBSCRIBE_SUCCESS);
        // Android 13 (API 33) added an export flag for runtime receivers; RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts from this app, and older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiveBroadCast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiveBroadCast, intentFilter);
        }
    }

    @Override
    public void onClick(View v) {
        // The activity itself is the click listener for the panels, so this dispatches by view id;
        // ids not listed here go to the base class handler.
        switch (v.getId()) {
            case R.id.collect_close:
                finish();
                break;
            case R.id.free_collect:
                if (isCollect) {
                    doCancelCollect(groupId);
                } else {
                    doFreeCollect(groupId);
                }
                break;
            // A logged-out user is sent to the login screen and the request is not retried
            // afterwards, so the button must be tapped again after login. The free and
            // signed-price paths record a point log before checking login; the paid path does not.
            case R.id.bt_free_sub:
                PointLogManager.getInstance().addPointLog("click_tzzh_mfdy", "0");
                if (!UserManager.getInstance().isLogin()) {
                    Intent i = new Intent();
                    i.setClass(this, NewLoginActivity.class);
                    startActivity(i);
                } else {
                    if (groupId > 0) {
                        doFreeSubscribe(groupId);
                    }
                }

                break;
            case R.id.pay_for_subscribe:
                if (!UserManager.getInstance().isLogin()) {
                    Intent i = new Intent();
                    i.setClass(this, NewLoginActivity.class);
                    startActivity(i);
                } else {
                    // Paid subscription needs both a positive group id and a non-blank adviser id.
                    // WxPayManager builds a portfolio order URL, which opens in a web page titled
                    // "订单".
                    if (groupId > 0 && !StringUtils.isBlank(touguId)) {
                        String url = WxPayManager.getInstance().getPayUrl(WxPayManager.OrderType.portfolio.getValue(), groupId, touguId, 1, 1);
                        WebViewActivity.gotoWebViewActivity(this, "订单", url);
                    }
                }

                break;
            case R.id.sign_for_subscribe:
                PointLogManager.getInstance().addPointLog("click_tzzh_dy_qydy", "0");
                if (!UserManager.getInstance().isLogin()) {
                    Intent i = new Intent();
                    i.setClass(this, NewLoginActivity.class);
                    startActivity(i);
                } else {
                    if (groupId > 0 && !StringUtils.isBlank(touguId)) {
                        // Only relationStatus 5 sends the signed-price button straight to the same
                        // payment page as the paid button. Any other value shows a dialog whose
                        // positive button opens the adviser's home page, using touguName and
                        // touguId from the Intent.
                        if (relationStatus == 5) {
                            String url = WxPayManager.getInstance().getPayUrl(WxPayManager.OrderType.portfolio.getValue(), groupId, touguId, 1, 1);
                            WebViewActivity.gotoWebViewActivity(this, "订单", url);
                        } else {
                            CustomDialog.Builder builder = new CustomDialog.Builder(this);
                            builder.setTitle("提示");
                            builder.setMessage("您尚未与投顾签约，无法以签约价订阅");
                            builder.setPositiveButton("去签约", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    AdviserNavigator.ToAdviserHome(DoGroupCollectActivity.this, touguName, touguId);
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    }
                }


                break;
            case R.id.what_sign:
                WebViewActivity.gotoWebViewActivity(this, "投顾", ApiUrls4.GROUP_WHAT_SIGN_USER);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Asks the server to collect the group, using ItouguUrls.MY_COLLECTED_DO formatted with the
     * id. The loading dialog is tied to the request through onStart and onEnd. A return code of 0
     * sets isCollect, restyles the collect button and broadcasts change type 2 with the id. A
     * nonzero code only shows a failure toast, and transport failures are left to the base
     * listener.
     */
    private void doFreeCollect(final long id) {
        String url = String.format(ItouguUrls.MY_COLLECTED_DO, id);
        Log.e(TAG, url);
        JsonRequest<BaseResultWeb> request = new JsonRequest<>(0, url, new RequestHandlerListener<BaseResultWeb>(getContext()) {

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                showDialog(request, "加载中...");
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                hideDialog(request);
            }

            @Override
            public void onSuccess(String url, BaseResultWeb response) {
                if (response.getRetCode() == 0) {
                    Toast.makeText(DoGroupCollectActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    isCollect = true;
                    freeCollect.setText("已收藏");
                    freeCollect.setBackgroundResource(R.drawable.selector_button_collected);

                    // setPackage limits this broadcast to receivers inside this app.
                    Intent intent = new Intent("JRJ_GROUP_CHANGE_ACTION");
                    intent.setPackage(getPackageName());
                    intent.putExtra("GROUP_CHANGE_ACTION_TYPE", 2);
                    intent.putExtra("GROUP_CHANGE_ACTION_ID", id);
                    sendBroadcast(intent);
                } else {
                    Toast.makeText(DoGroupCollectActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String url, int statusCode, String msg, Object response) {
                super.onFailure(url, statusCode, msg, response);
            }

        }, BaseResultWeb.class);
        send(request);
    }

    /**
     * Mirrors doFreeCollect for removing the collection. On success it clears isCollect, restores
     * the uncollected label and background, and broadcasts change type 4 with the id.
     */
    private void doCancelCollect(final long id) {
        String url = String.format(ItouguUrls.MY_COLLECTED_CANCEL, id);
        Log.e(TAG, url);
        JsonRequest<BaseResultWeb> request = new JsonRequest<>(0, url, new RequestHandlerListener<BaseResultWeb>(getContext()) {

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                showDialog(request, "加载中...");
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                hideDialog(request);
            }

            @Override
            public void onSuccess(String url, BaseResultWeb response) {
                if (response.getRetCode() == 0) {
                    Toast.makeText(DoGroupCollectActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    isCollect = false;
                    freeCollect.setText("免费收藏");
                    freeCollect.setBackgroundResource(R.drawable.selector_button_collect);

                    Intent intent = new Intent("JRJ_GROUP_CHANGE_ACTION");
                    intent.setPackage(getPackageName());
                    intent.putExtra("GROUP_CHANGE_ACTION_TYPE", 4);
                    intent.putExtra("GROUP_CHANGE_ACTION_ID", id);
                    sendBroadcast(intent);
                } else {
                    Toast.makeText(DoGroupCollectActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String url, int statusCode, String msg, Object response) {
                super.onFailure(url, statusCode, msg, response);
            }

        }, BaseResultWeb.class);
        send(request);
    }

    /**
     * Builds the free-subscription URL by formatting the group id first and the current user's id
     * second, in the order the format string expects.
     */
    private void doFreeSubscribe(final long id) {
        UserManager manager = UserManager.getInstance();
        String url = String.format(ItouguUrls.MY_FREE_SUBSCRIBE, id, manager.getUserId());
        Log.e(TAG, url);
        JsonRequest<BaseResultWeb> request = new JsonRequest<>(0, url, new RequestHandlerListener<BaseResultWeb>(getContext()) {

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                showDialog(request, "加载中...");
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                hideDialog(request);
            }

            @Override
            public void onSuccess(String url, BaseResultWeb response) {
                // Success sets isSubScribe, relabels the button and broadcasts change type 3. A
                // nonzero return code only shows a failure toast and leaves the button active for
                // another try.
                if (response.getRetCode() == 0) {
                    Toast.makeText(DoGroupCollectActivity.this, "订阅成功", Toast.LENGTH_SHORT).show();
                    isSubScribe = true;
                    btFreeSub.setText("已订阅");
                    // Removing the listener keeps repeated taps from sending the subscription
                    // request again.
                    btFreeSub.setOnClickListener(null);

                    Intent intent = new Intent("JRJ_GROUP_CHANGE_ACTION");
                    intent.setPackage(getPackageName());
                    intent.putExtra("GROUP_CHANGE_ACTION_TYPE", 3);
                    intent.putExtra("GROUP_CHANGE_ACTION_ID", id);
                    sendBroadcast(intent);
                } else {
                    Toast.makeText(DoGroupCollectActivity.this, "订阅失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String url, int statusCode, String msg, Object response) {
                super.onFailure(url, statusCode, msg, response);
            }

        }, BaseResultWeb.class);
        send(request);
    }


    /**
     * The receiver is created in onCreate. The action string is what it filters on, and the id
     * extra carries the paid group id as a long.
     */
    private ReceiveBroadCast receiveBroadCast;
    public static final String ACTION_SUBSCRIBE_SUCCESS = "JRJ_ACTION_PAY_FOR_SUBSCRIBE";
    public static final String ACTION_SUBSCRIBE_SUCCESS_ID = "ACTION_SUBSCRIBE_SUCCESS_ID";

    class ReceiveBroadCast extends BroadcastReceiver {
        private ReceiveBroadCast() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on a success whose id equals this screen's groupId. It rebroadcasts as
            // change type 3, the same type the free subscription sends, then closes the screen
            // because the subscription is complete.
            if (intent.getAction().equals(ACTION_SUBSCRIBE_SUCCESS)) {
                long id = intent.getLongExtra(ACTION_SUBSCRIBE_SUCCESS_ID, -1);
                if (groupId == id) {
                    Intent changeIntent = new Intent("JRJ_GROUP_CHANGE_ACTION");
                    changeIntent.setPackage(getPackageName());
                    changeIntent.putExtra("GROUP_CHANGE_ACTION_TYPE", 3);
                    changeIntent.putExtra("GROUP_CHANGE_ACTION_ID", groupId);
                    sendBroadcast(changeIntent);

                    finish();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate so it does not outlive the activity.
        if (receiveBroadCast != null) {
            unregisterReceiver(receiveBroadCast);
        }
    }
}
