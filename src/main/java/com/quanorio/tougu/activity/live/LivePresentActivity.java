/*
 * Lets the user pick a reward amount or a gift count for a live room and then opens a payment
 * page. Callers start it through startActivity with a PresentInfo in a bundle and a type. In money
 * mode the preset group and the typed amount exclude each other; in gift mode the field edits the
 * count. On confirm, checkConfirm computes the total and, if it is positive, WxPayManager builds a
 * pay URL that opens in a web view. A pay-success broadcast then returns the updated PresentInfo
 * as the result and closes the screen.
 */
package com.quanorio.tougu.activity.live;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.views.live.LivePresentEditTextView;
import com.quanorio.tougu.views.live.LivePresentMoneyGroupView;

import unnamed.PresentInfo;
import unnamed.WxPayManager;

public class LivePresentActivity extends BaseActivity {
    LinearLayout llContent;
    LivePresentMoneyGroupView gvView; //打赏多选按钮
    LivePresentEditTextView etView;

    LinearLayout llGift;
    ImageView ivGift;
    TextView tvNameGift;
    TextView tvPriceGift;

    TextView tvPrice;
    Button btnConfirm;

    PresentInfo presentInfo;

    private final static int TYPE_MONEY = 0;
    private final static int TYPE_GIFT = 1;
    private final static String TYPE = "type";
    /**
     * Set from the TYPE extra in onCreate, with TYPE_MONEY as the default; any other value leaves
     * both mode-specific views unset.
     */
    private int type = TYPE_MONEY;

    public static void startActivity(Activity context, PresentInfo presentInfo, int type) {
        Bundle data = new Bundle();
        data.putSerializable("presentInfo", presentInfo);
        Intent intent = new Intent(context, LivePresentActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra("bundle", data);
        // Request code 11000; the caller receives the result that backToLiveRoom sets.
        context.startActivityForResult(intent, 11000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_present_activity);
        type = getIntent().getIntExtra(TYPE, TYPE_MONEY);

        Bundle data = getIntent().getBundleExtra("bundle");
        if (data != null) {
            presentInfo = (PresentInfo) data.getSerializable("presentInfo");
        }

        // With no PresentInfo the screen closes at once, with no views bound and no receiver
        // registered.
        if (presentInfo == null) {
            finish();
        } else {
            llContent = (LinearLayout) findViewById(R.id.live_present_ll_content);
            gvView = (LivePresentMoneyGroupView) findViewById(R.id.live_present_money_group);

            llGift = (LinearLayout) findViewById(R.id.live_present_rl_gift);
            ivGift = (ImageView) findViewById(R.id.live_present_iv_gift);
            tvNameGift = (TextView) findViewById(R.id.live_present_tv_giftName);
            tvPriceGift = (TextView) findViewById(R.id.live_present_tv_giftPrice);

            etView = (LivePresentEditTextView) findViewById(R.id.live_present_et);
            tvPrice = (TextView) findViewById(R.id.live_present_tv_price);

            btnConfirm = (Button) findViewById(R.id.live_present_confirm);
            btnConfirm.setOnClickListener(this);

            // Registered before the mode-specific setup; it pairs with the unregister call in
            // onDestroy.
            registerReceiver();
            if (type == TYPE_MONEY) {
                initMoneyView();
            } else if (TYPE_GIFT == type) {
                initPresentView();
            }
        }

    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("JRJ_ACTION_PAY_SUCCESS");
        registerReceiver(receiver, filter);
    }

    private void initMoneyView() {
        setTitle("打赏");
        gvView.setVisibility(View.VISIBLE);
        llGift.setVisibility(View.GONE);

        gvView.setOnMoneyChangeListener(new LivePresentMoneyGroupView.OnMoneyChangeListener() {
            @Override
            public void onMoneyChange(int money) {
                // Picking a preset clears the typed amount, so only one source holds a value at a
                // time.
                etView.setTextEmpty();
                tvPrice.setText("￥" + money);
                setBtnEnabled(money);
            }
        });
        gvView.clearView();
        gvView.setChecked(true);

        etView.setOnEditTextChangeListener(new LivePresentEditTextView.OnEditTextChangeListener() {
            @Override
            public void onEditTextChanged(int money) {
                // Typing unchecks the preset group, the mirror of the preset listener above.
                if (gvView.isChecked()) gvView.toggle();
                tvPrice.setText("￥" + money);
                setBtnEnabled(money);
            }
        });
        // Typed rewards use the range 1 to 10000, in the unit shown as 元.
        etView.setTextRange(1, 10000);
        etView.setTextEmpty();
        etView.setDescribeText("随意赏", "填写金额", "元");
    }

    private void initPresentView() {
        setTitle("送礼");
        gvView.setVisibility(View.GONE);
        llGift.setVisibility(View.VISIBLE);

        ivGift.setImageResource(presentInfo.imageId);
        tvNameGift.setText(presentInfo.name + "：");
        tvPriceGift.setText("￥" + presentInfo.price);

        etView.setTextRange(1, 999);
        // Starts from the count passed in; the total line at the end shows count times price, so
        // count 3 at price 5 shows ￥15.
        etView.setText(presentInfo.count);
        etView.setDescribeText("礼物数量", "输入数量", "个");
        etView.setOnEditTextChangeListener(new LivePresentEditTextView.OnEditTextChangeListener() {
            @Override
            public void onEditTextChanged(int num) {
                if (gvView.isChecked()) gvView.toggle();
                // The edited count is written back into presentInfo, so checkConfirm and the pay
                // URL use it.
                presentInfo.count = num;
                tvPrice.setText("￥" + presentInfo.price * num);
                setBtnEnabled(num);
            }
        });
        tvPrice.setText("￥" + presentInfo.count * presentInfo.price);
    }

    private void setBtnEnabled(int money) {
        // Any value of zero or less makes the button unfocusable, disabled and unclickable.
        btnConfirm.setFocusable(money > 0);
        btnConfirm.setEnabled(money > 0);
        btnConfirm.setClickable(money > 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_present_confirm:
                // checkConfirm also writes price and count in money mode, so it must run before
                // the URL is built; a total of zero or less does nothing.
                if (checkConfirm() > 0) {
                    int type;
                    if (TYPE_MONEY == this.type) {
                        type = WxPayManager.OrderType.rewards.getValue();
                    } else {
                        type = WxPayManager.OrderType.gift.getValue();
                    }
                    // The price is passed multiplied by 100, so a reward of 5 goes into the URL as
                    // 500 with count 1.
                    String url = WxPayManager.getInstance().getPayUrl(type,
                            presentInfo.presentId,
                            presentInfo.roomUserId,
                            presentInfo.count,
                            presentInfo.price * 100);
                    WebViewActivity.gotoWebViewActivity(this, "订单", url, 3);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the pay-success action is registered, so this branch is the one that normally
            // runs.
            if (intent.getAction().equals("JRJ_ACTION_PAY_SUCCESS")) {
                //支付成功
                backToLiveRoom();
            }
        }
    };

    /**
     * 检查本页面数据
     *
     * @return 打赏格式：金额，礼物格式：数量*价格
     */
    private int checkConfirm() {
        // Stays -1 for an unknown type, so the confirm does nothing.
        int result = -1;
        if (TYPE_MONEY == type) {
            int moneyET = etView.getValue();
            int moneyGV = gvView.getValue();
            // A typed value wins over a preset: typed 0 with preset 20 gives 20, and both zero
            // gives -1, which blocks the confirm.
            presentInfo.price = (moneyET > 0 ? moneyET : moneyGV > 0 ? moneyGV : -1);
            presentInfo.count = 1;
            result = presentInfo.price;
        } else if (TYPE_GIFT == type) {
            // Gift total is price times count, so price 10 with count 3 gives 30.
            result = presentInfo.price * presentInfo.count;
        }
        return result;
    }

    @Override
    protected void onLoad() {
        super.onLoad();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap that reaches the activity while a view holds focus closes the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && v.getWindowToken() != null) {
                hideSoftInput();
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the receiver is only registered when presentInfo was given
        if (receiver != null && presentInfo != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * 支付成功后跳回直播间
     */
    private void backToLiveRoom() {
        Bundle data = new Bundle();
        // Returns presentInfo with the price and count it holds when payment succeeds.
        data.putSerializable("presentInfo", presentInfo);
        Intent intent = new Intent();
        intent.putExtra("bundle", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posts the keyboard hide 100 ms after the pause instead of running it at once; since
        // onPause runs on the main thread, this Handler posts to the main looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftInput();
            }
        }, 100);
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // The window token comes from the focused view, so the keyboard is hidden only when a view
        // has focus and the input method is active.
        if (manager.isActive() && focus != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
