/*
 * Second step of creating a portfolio: the user picks free or paid pricing, enters prices when
 * paid, and submits. The submission goes to the presenter together with the name and summary
 * passed in from step one. indexCheck holds the choice and controls both the checkbox drawables
 * and whether the fee layout is shown. The two range helpers manage the tip popups, which are
 * dismissed again on focus change and in onDestroy. When the presenter confirms, actionGoNext
 * returns RESULT_OK to step one, broadcasts the new portfolio id and finishes.
 */
package com.quanorio.tougu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.portfolio.PortfolioCreatResult;
import com.quanorio.tougu.presenter.IPortfolioPresenter;
import com.quanorio.tougu.utils.StringUtils;

import unnamed.ApiEndpoints;
import unnamed.UserManager;

/**
 * Description 新建组合选择是否收费
 * <p/>
 */
public class PortfolioCreat2Activity extends BaseActivity {


    private View feeLy;
    private TextView checkTv1;
    private TextView checkTv2;
    private EditText edit1;
    private EditText edit2;
    private EditText edit3;

    private String name;
    private String summary;
    /**
     * 0 means free, and any other value means paid; the screen starts on free.
     */
    private int indexCheck = 0;

    /**
     * Only the add callback is overridden, and it hands the created portfolio to actionGoNext.
     */
    private IPortfolioPresenter mIPortfolioPresenter = new IPortfolioPresenter(this) {
        @Override
        public void onPortfolioAdd(PortfolioCreatResult.PortfolioCreat portfolioCreat) {
            actionGoNext(portfolioCreat);
        }
    };

    private PopupWindow tipPopup1;
    private PopupWindow tipPopup2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portfolio_creat2);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any popup still showing so it does not outlive the activity's window.
        if (tipPopup1 != null && tipPopup1.isShowing()) {
            tipPopup1.dismiss();
            tipPopup1 = null;
        }
        if (tipPopup2 != null && tipPopup2.isShowing()) {
            tipPopup2.dismiss();
            tipPopup2 = null;
        }
    }

    private void initViews() {
        setTitle("新建投资组合");
        titleRight2.setText("下一步");

        checkTv1 = (TextView) findViewById(R.id.portfolio_charge_check1);
        checkTv2 = (TextView) findViewById(R.id.portfolio_charge_check2);
        edit1 = (EditText) findViewById(R.id.portfolio_charge_edit1);
        edit2 = (EditText) findViewById(R.id.portfolio_charge_edit2);
        edit3 = (EditText) findViewById(R.id.portfolio_charge_edit3);
        feeLy = findViewById(R.id.portfolio_charge_ly_fee);

        // Dismisses the tip on any focus change. On focus the hint is stored in the tag and
        // cleared; on blur it is restored from the tag, so blur depends on an earlier focus having
        // set the tag.
        edit1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (tipPopup1 != null && tipPopup1.isShowing()) {
                    tipPopup1.dismiss();
                }

                EditText et = (EditText) v;
                if (!hasFocus) {
                    et.setHint(et.getTag().toString());
                } else {
                    et.setTag(et.getHint().toString());
                    et.setHint("");
                }
            }
        });
        edit2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (tipPopup2 != null && tipPopup2.isShowing()) {
                    tipPopup2.dismiss();
                }

                EditText et = (EditText) v;
                if (!hasFocus) {
                    et.setHint(et.getTag().toString());
                } else {
                    et.setTag(et.getHint().toString());
                    et.setHint("");
                }

            }
        });


        checkTv1.setOnClickListener(this);
        checkTv2.setOnClickListener(this);

        // Applies the initial free state before any interaction, which hides the fee layout.
        actionCheckChange(indexCheck);

        Intent intent = getIntent();
        name = intent.getStringExtra("portfolio_name");
        summary = intent.getStringExtra("portfolio_summary");

        TextView lookathelp = (TextView) findViewById(R.id.lookathelp);

        lookathelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the help page by role: users for whom isTougu is true get the adviser
                // page, everyone else gets the user page.
                String advisior = ApiEndpoints.ITOUGU_JRJ_COM_CN +  "/site/portfolio_help_adviser.shtml";
                String user = ApiEndpoints.ITOUGU_JRJ_COM_CN +  "/site/portfolio_help_user.shtml";

                if (UserManager.getInstance().isTougu())
                    WebViewActivity.gotoWebViewActivity(PortfolioCreat2Activity.this, "", advisior);
                else
                    WebViewActivity.gotoWebViewActivity(PortfolioCreat2Activity.this, "", user);
            }
        });
    }

    private void actionCheckChange(int index) {
        // A negative index keeps the current choice and only redraws it.
        if (index >= 0)
            indexCheck = index;

        // The selected option gets the checked drawable on its right and the other option's
        // drawable is cleared; the fee layout is visible only for paid.
        if (indexCheck == 0) {
            feeLy.setVisibility(View.GONE);
            checkTv1.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                    .getDrawable(R.drawable.icon_checkbox_checked_2), null);
            checkTv2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            feeLy.setVisibility(View.VISIBLE);
            checkTv2.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                    .getDrawable(R.drawable.icon_checkbox_checked_2), null);
            checkTv1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }


    TextWatcher mTextWatcher1 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Runs the subscription-price range check on the current text.
            checkAndShowTip1(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    TextWatcher mTextWatcher2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Runs the signing-price range check on the current text.
            checkAndShowTip2(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Text that is empty, starts with "0" or does not parse counts as 0, so "05" and "abc" both
     * give 0. A value of 0 or less shows the minimum tip, 1 to 1000 hides any tip, and above 1000
     * shows the maximum tip. The popup is rebuilt each time so its text matches the current
     * message.
     */
    private void checkAndShowTip1(String inputString) {
        int input = 0;
        try {
            if (inputString != null && !inputString.startsWith("0"))
                input = Integer.valueOf(inputString);
        } catch (Exception e) {
        }

        if (input <= 1000) {
            if (input <= 0) {
                if (tipPopup1 != null) {
                    tipPopup1.dismiss();
                    tipPopup1 = null;
                }
                if (tipPopup1 == null)
                    tipPopup1 = mIPortfolioPresenter.getPopupTip(PortfolioCreat2Activity.this, "最少1元，不要太少");
                if (!tipPopup1.isShowing()) {
                    tipPopup1.showAsDropDown(edit1);
                }
            } else {
                if (tipPopup1 != null && tipPopup1.isShowing()) {
                    tipPopup1.dismiss();
                }
            }
        } else {
            if (tipPopup1 != null) {
                tipPopup1.dismiss();
                tipPopup1 = null;
            }
            if (tipPopup1 == null)
                tipPopup1 = mIPortfolioPresenter.getPopupTip(PortfolioCreat2Activity.this, "最多1000元，不要太贵");
            if (!tipPopup1.isShowing()) {
                tipPopup1.showAsDropDown(edit1);
            }
        }
    }


    /**
     * Same rules as checkAndShowTip1, applied to edit2 and tipPopup2; for example "1500" shows the
     * maximum tip.
     */
    private void checkAndShowTip2(String inputString) {
        int input = 0;
        try {
            if (inputString != null && !inputString.startsWith("0"))
                input = Integer.valueOf(inputString);
        } catch (Exception e) {
        }

        if (input <= 1000) {
            if (input <= 0) {
                if (tipPopup2 != null) {
                    tipPopup2.dismiss();
                    tipPopup2 = null;
                }
                if (tipPopup2 == null)
                    tipPopup2 = mIPortfolioPresenter.getPopupTip(PortfolioCreat2Activity.this, "最少1元，不要太少");
                if (!tipPopup2.isShowing()) {
                    tipPopup2.showAsDropDown(edit2);
                }
            } else {
                if (tipPopup2 != null && tipPopup2.isShowing()) {
                    tipPopup2.dismiss();
                }
            }
        } else {
            if (tipPopup2 != null) {
                tipPopup2.dismiss();
                tipPopup2 = null;
            }
            if (tipPopup2 == null)
                tipPopup2 = mIPortfolioPresenter.getPopupTip(PortfolioCreat2Activity.this, "最多1000元，不要太贵");
            if (!tipPopup2.isShowing()) {
                tipPopup2.showAsDropDown(edit2);
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The title button submits, and the two check views switch between free (0) and paid (1).
        if (v.getId() == R.id.title_right2) {
            actionCreat();
        }
        switch (v.getId()) {
            case R.id.portfolio_charge_check1:
                actionCheckChange(0);
                break;
            case R.id.portfolio_charge_check2:
                actionCheckChange(1);
                break;
        }
    }

    private void actionCreat() {
        // Free portfolios submit with all prices at 0.
        boolean isFree = indexCheck == 0;
        float priceXiao = 0;
        float priceQian = 0;
        double priceCharge = 0;
        if (!isFree) {
            // A blank field counts as "0". A parse failure stops the remaining parses, leaving
            // those values at 0, so "abc" in the subscription price gives 0 and fails the minimum
            // check.
            try {
                String pxStr = edit1.getText().toString().trim();
                priceXiao = Float.valueOf(StringUtils.isBlank(pxStr) ? "0" : pxStr);
                String pqStr = edit2.getText().toString().trim();
                priceQian = Float.valueOf(StringUtils.isBlank(pqStr) ? "0" : pqStr);
                String pcStr = edit3.getText().toString().trim();
                priceCharge = Double.valueOf(StringUtils.isBlank(pcStr) ? "0" : pcStr);
            } catch (Exception e) {
            }
            if (priceXiao < 1) {
                showToast("订阅价最少为1元");
                return;
            }

            if (priceQian < 1) {
                showToast("签约价最少为1元");
                return;
            }

            // An over-limit price only shows a toast. The request sits in the else branch, so
            // nothing is submitted.
            if (priceXiao > 1000 || priceQian > 1000)
                showToast("售价不能超过1000元");
            else {
                // The subscription price must be at least the signing price: 50 and 30 passes,
                // while 30 and 50 is rejected. The charge value is not range-checked.
                if (priceXiao < priceQian) {
                    showToast("签约价应低于订阅价");
                    return;
                }

                mIPortfolioPresenter.requestPortfolioAdd(name, summary, isFree,priceXiao, priceQian, priceCharge);
            }
        } else {
            mIPortfolioPresenter.requestPortfolioAdd(name, summary, isFree, priceXiao, priceQian, priceCharge);
        }
    }

    private void actionGoNext(PortfolioCreatResult.PortfolioCreat portfolioCreat) {
        // RESULT_OK makes PortfolioCreat1Activity finish as well. The broadcast carries the new
        // portfolio id under "portfolio_id" to any receiver of that action.
        setResult(RESULT_OK);
        Intent intent = new Intent("JRJ_portfolio_refresh_list");
        intent.putExtra("portfolio_id", portfolioCreat.getPid());
        sendBroadcast(intent);
        finish();
    }
}
