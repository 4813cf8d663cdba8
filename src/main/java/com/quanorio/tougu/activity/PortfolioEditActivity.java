/*
 * Edits an existing investment portfolio, identified by the "portfolio_id" extra, and can also
 * delete it. The presenter loads the portfolio's base details, and fillData puts them into the
 * summary box, the free/paid choice and the three fee fields. The title's confirm button runs
 * actionModify, which checks the fees and sends the change back through the same presenter. The
 * presenter's success callbacks send a broadcast, show a toast and close the screen. Two text
 * watchers show a "too expensive" popup under the price fields while the typed value is above
 * 1000.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.net.result.portfolio.PortfolioCreatResult;
import com.quanorio.tougu.presenter.IPortfolioPresenter;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.StringUtils;

import unnamed.UserManager;
import unnamed.Logger2;
import unnamed.ApiEndpoints;

// 编辑投资组合
public class PortfolioEditActivity extends BaseActivity {

    private EditText summaryEdit;
    private TextView summaryWnTv;
    private TextView checkTv1, checkTv2;

    /**
     * The free/paid toggle is kept here as the single source of truth; actionModify reads it to
     * decide whether the fee fields are parsed and checked at all.
     */
    private int indexCheck = 0; // 0 免费  1 收费，点击切换

    private EditText edit1, edit2, edit3;
    private View feeLy;

    private PopupWindow tipPopup1;
    private PopupWindow tipPopup2;

    private TextView delTv;

    /**
     * -1 when the launching intent carried no id.
     */
    private long pid;
    /**
     * Null until the presenter returns the base details, so modify and delete silently do nothing
     * before then.
     */
    private PortfolioCreatResult.PortfolioCreat mPortfolio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portfolio_edit);

        initViews();
    }

    private void initViews() {

        setTitle("编辑投资组合");
        titleRight2.setText("确认");

        summaryEdit = (EditText) findViewById(R.id.portfolio_creat_summary);
        summaryWnTv = (TextView) findViewById(R.id.portfolio_creat_summary_wn);

        checkTv1 = (TextView) findViewById(R.id.portfolio_charge_check1);
        checkTv2 = (TextView) findViewById(R.id.portfolio_charge_check2);

        delTv = (TextView) findViewById(R.id.portfolio_edit_delete);


        edit1 = (EditText) findViewById(R.id.portfolio_charge_edit1);
        edit2 = (EditText) findViewById(R.id.portfolio_charge_edit2);
        edit3 = (EditText) findViewById(R.id.portfolio_charge_edit3);
        feeLy = findViewById(R.id.portfolio_charge_ly_fee);


        checkTv1.setOnClickListener(this);
        checkTv2.setOnClickListener(this);

        delTv.setOnClickListener(this);


        edit1.addTextChangedListener(mTextWatcher1);
        edit2.addTextChangedListener(mTextWatcher2);

        // Ties the summary box to a counter view with a limit of 200 characters.
        summaryEdit.addTextChangedListener(CommonUtils.getTextWnWacher(summaryWnTv, 200));

        ((TextView) findViewById(R.id.lookathelp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ApiEndpoints.ITOUGU_JRJ_COM_CN + "/site/portfolio_help_adviser.shtml";

                // 用户端
                String url2 = ApiEndpoints.ITOUGU_JRJ_COM_CN + "/site/portfolio_help_user.shtml";

                // Advisers and ordinary users are sent to different help pages, both built on the
                // same base URL constant.
                if (UserManager.getInstance().isTougu()) {
                    WebViewActivity.gotoWebViewActivity(PortfolioEditActivity.this, "", url);
                } else {
                    WebViewActivity.gotoWebViewActivity(PortfolioEditActivity.this, "", url2);
                }

            }
        });


        // goToPortfolioEditActivity stores the id under this same key.
        pid = getIntent().getLongExtra("portfolio_id", -1);

        // finish() does not stop this method from returning normally, so the rest of the setup
        // still runs on a closing activity.
        if (pid < 0) {
            Logger2.error(PortfolioEditActivity.class.getSimpleName(), "pid is null");
            finish();
        }


    }


    private void requestData() {
        // The detail result comes back through onPortfolioBaseDetail below, not as a return value.
        mIPortfolioPresenter.requestPortfolioBaseDetail(pid);

    }

    @Override
    protected void onLoad() {
        super.onLoad();
        requestData();
    }

    /**
     * Every network result for this screen arrives through these overrides, so each one drives the
     * screen directly.
     */
    private IPortfolioPresenter mIPortfolioPresenter = new IPortfolioPresenter(this) {
        @Override
        public void onPortfolioBaseDetail(PortfolioCreatResult.PortfolioCreat portfolio) { // 成功的回调

            fillData(portfolio);

        }

        @Override
        public void onPortfolioModify() { // 成功的回调
            // 发广播通知列表刷新

            Intent intent = new Intent("JRJ_portfolio_refresh_list");
            // The id goes with the refresh broadcast so that the list receiving it can tell which
            // portfolio changed.
            intent.putExtra("portfolio_id", pid);
            sendBroadcast(intent);


            showToast("修改成功");

            finish();


        }

        @Override
        public void onPortfolioDelete() {
            showToast("已删除");
            // The delete broadcast goes out under a separate action name from the modify refresh,
            // with the same id extra.
            sendDeleteBroadcast();
            finish();
        }


    };


    private void fillData(PortfolioCreatResult.PortfolioCreat portfolio) {

        // Kept so that modify and delete can later reuse its pid and name.
        mPortfolio = portfolio;

        summaryEdit.setText(portfolio.getPdesc());


        // An isFree value of 1 means free; any other value is shown as paid and fills the three
        // fee fields.
        if (portfolio.getIsFree() == 1) {
            actionCheckChange(0);
        } else {
            actionCheckChange(1);
            // The empty-string concatenation turns the numbers into text for setText.
            edit1.setText("" + portfolio.getPrice());
            edit2.setText("" + portfolio.getPromotion());
            edit3.setText("" + portfolio.getYield());
        }


    }


    private void actionCheckChange(int index) {

        // A negative index keeps the current choice and only redraws the check marks and the fee
        // section.
        if (index >= 0) indexCheck = index;

        if (indexCheck == 0) {
            feeLy.setVisibility(View.GONE);

            checkTv1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.icon_checkbox_checked_2),
                    null);

            checkTv2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null,
                    null);

        } else {
            feeLy.setVisibility(View.VISIBLE);

            checkTv2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.icon_checkbox_checked_2),
                    null);

            checkTv1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null,
                    null);
        }

    }


    /**
     * 收费时：订阅价和签约价在1~1000元之间，签约价不能高于订阅价
     */
    private void actionModify() {
        // Free mode skips all fee parsing and sends price, promotion and yield as 0.
        boolean isFree = false;
        if (indexCheck == 0) isFree = true;

        String pdesc = summaryEdit.getText().toString().trim();

        float price = 0;
        float promotion = 0;
        double yield = 0;
        if (!isFree) {  // 收费
            // A blank field becomes "0". A value that cannot be parsed ends the try block early,
            // so it and every later field stay at 0. For example, entering "abc" as the price
            // leaves the price at 0, and the save stops at the minimum price check.
            try {

                String subscribePriceStr = edit1.getText().toString().trim();
                price = Float.valueOf(StringUtils.isBlank(subscribePriceStr) ?
                        "0" :
                        subscribePriceStr);

                String signingPriceStr = edit2.getText().toString().trim();
                promotion = Float.valueOf(StringUtils.isBlank(signingPriceStr) ?
                        "0" :
                        signingPriceStr);

                String yieldPriceStr = edit3.getText().toString().trim();
                yield = Double.valueOf(StringUtils.isBlank(yieldPriceStr) ?
                        "0" :
                        yieldPriceStr);

            } catch (Exception e) {
            }


            // The checks run in order and the first one that fails shows its toast and cancels the
            // save. For example, a price of 1500 with a promotion of 800 passes the two minimums
            // and then fails the 1000 cap.
            if (price < 1) {
                showToast("订阅价最少为1元");
                return;
            }
            if (promotion < 1) {
                showToast("签约价最少为1元");
                return;
            }

            if (price > 1000 || promotion > 1000) {
                showToast("售价不能超过1000元");
                return;
            }

            // An equal subscription and signing price passes this check; only a signing price
            // above the subscription price is refused, e.g. 50 against 80.
            if (price < promotion) {
                showToast("签约价应低于订阅价");
                return;
            }


        }


        if (mPortfolio == null) return;
        // The portfolio name is sent back unchanged, since this screen has no field for editing
        // it.
        mIPortfolioPresenter.requestPortfolioModify(mPortfolio.getPid(), mPortfolio.getPname(), pdesc,
                isFree, price, promotion, yield);
    }


    /**
     * This watcher re-checks the first fee field on every keystroke so that the tip follows what
     * is being typed.
     */
    TextWatcher mTextWatcher1 = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkAndShowTip1(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    TextWatcher mTextWatcher2 = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkAndShowTip2(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * Parses the text as an int; empty or decimal text such as "1500.5" fails, leaving money at 0,
     * so the tip is hidden.
     */
    private void checkAndShowTip1(String s) {
        boolean isShow = false;
        int money = 0;
        try {
            money = Integer.valueOf(s);
        } catch (Exception e) {
        }

        if (money > 1000) {
            isShow = true;
        } else {
            isShow = false;
        }

        if (isShow) {

            // The popup is built once and reused for every later keystroke.
            if (tipPopup1 == null) {
                tipPopup1 = IPortfolioPresenter.getPopupTip(this, "最多1000元，不要太贵");
            }

            // This guard stops the popup from being shown again while it is already up.
            if (!tipPopup1.isShowing()) {
                tipPopup1.showAsDropDown(edit1);
            }


        } else {
            if (tipPopup1 != null && tipPopup1.isShowing()) tipPopup1.dismiss();
        }

    }


    /**
     * Same logic as checkAndShowTip1, but for the second fee field and its own popup.
     */
    private void checkAndShowTip2(String s) {
        boolean isShow = false;
        int money = 0;
        try {
            money = Integer.valueOf(s);
        } catch (Exception e) {
        }

        if (money > 1000) {
            isShow = true;
        } else {
            isShow = false;
        }

        if (isShow) {

            if (tipPopup2 == null) {
                tipPopup2 = IPortfolioPresenter.getPopupTip(this, "最多1000元，不要太贵");
            }

            if (!tipPopup2.isShowing()) {
                tipPopup2.showAsDropDown(edit2);
            }


        } else {
            if (tipPopup2 != null && tipPopup2.isShowing()) tipPopup2.dismiss();
        }
    }


    /**
     * Deletion needs confirmation in a dialog; the request is sent only from the positive button.
     */
    private void actionDel() {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认删除投资组合？" +
                "删除后该组合的成绩就再也找不到了...");

        builder.setPositiveButton("删除",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 删除投资组合
                        if (mPortfolio != null) {
                            // The result arrives in onPortfolioDelete, which broadcasts and closes
                            // the screen.
                            mIPortfolioPresenter.requestPortfolioDelete(mPortfolio.getPid());
                        }
                    }
                });

        //取消
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The title button is checked apart from the switch because it is not one of the view ids
        // the switch handles.
        if (v.getId() == R.id.title_right2) {
            actionModify();
        }

        switch (v.getId()) {
            case R.id.portfolio_edit_delete:
                actionDel();
                break;
            case R.id.portfolio_charge_check1:
                actionCheckChange(0);
                break;
            case R.id.portfolio_charge_check2:
                actionCheckChange(1);
                break;

        }
    }


    private void sendDeleteBroadcast() {
        Intent intent = new Intent("JRJ_portfolio_delete");
        intent.putExtra("portfolio_id", pid);
        sendBroadcast(intent);
    }


    /**
     * This is the entry point other screens use, putting the id under the key that initViews reads
     * back.
     */
    public static void goToPortfolioEditActivity(Context context, long portfolioId) {
        Intent intent = new Intent(context, PortfolioEditActivity.class);
        intent.putExtra("portfolio_id", portfolioId);
        context.startActivity(intent);
    }


}
