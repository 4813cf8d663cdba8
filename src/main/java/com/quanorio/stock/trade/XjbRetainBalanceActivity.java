/*
 * Lets the user view and change the Xjb retain balance. onLoad asks the presenter for the current
 * amount, which onQueryRetainBalanceSuccess displays. onClick checks the input, asks for
 * confirmation in a dialog, and sends the text as typed. On success the same text goes back to
 * XjbOpenOrCloseActivity under CHANGE_RETAINBALANCE_RESPONSE_CODE and this screen finishes; on
 * failure the server message is shown and the screen stays open.
 */
package com.quanorio.stock.trade;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorio.stock.trade.dialogs.SimpleTextDialog;
import com.quanorio.stock.trade.presenter.XjbPresenter;
import com.quanorio.stock.trade.service.BaseResponse;
import com.quanorio.stock.trade.service.trade.response.XjbRetainBalanceResponse;
import com.quanorio.trade.base.AppInfo;

import unnamed.R;

public class XjbRetainBalanceActivity extends BaseActivity implements View.OnClickListener{

    private TextView currentRetainBalanceTv;
    private EditText newRetainBalanceEt;
    private TextView changeRetainBalance;

    private XjbPresenter xjbPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xjb_layout_retainbalance);
        TextView centerTv = (TextView) findViewById(R.id.nav_title);
        centerTv.setText("资金保留额度设置");
        findViewById(R.id.left_panel).setOnClickListener(this);
        // The presenter must exist before onLoad calls queryRetainBalance.
        initPresenter();
        initView();
        onLoad();
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        xjbPresenter.queryRetainBalance(true);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        onLoad();
    }

    private void initView() {
        currentRetainBalanceTv  = (TextView) findViewById(R.id.current_retain_balance_tv);
        newRetainBalanceEt = (EditText) findViewById(R.id.new_retain_balance_et);
        changeRetainBalance = (TextView) findViewById(R.id.change_retain_balance);
        TextView tipTv = (TextView) findViewById(R.id.xjb_retainbalance_tip_tv);
        tipTv.setText(Html.fromHtml(getResources().getString(R.string.xjb_retainbalance_tip)));
        changeRetainBalance.setOnClickListener(this);
        //让EditText获取焦点弹出键盘
        newRetainBalanceEt.setFocusableInTouchMode(true);
        // Making the field focusable in touch mode and requesting focus puts the cursor in the
        // amount field as soon as the screen opens.
        newRetainBalanceEt.requestFocus();
        newRetainBalanceEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The change button is enabled only while the field holds some text. Whitespace
                // counts as text here, which is why onClick checks the trimmed text again.
                if(s != null && !TextUtils.isEmpty(newRetainBalanceEt.getText())){//如果有字符串，则将修改按钮调整为可点击状态，否则不可点击
                    changeRetainBalance.setEnabled(true);
                }else{
                    changeRetainBalance.setEnabled(false);
                }
            }
        });
    }

    private void initPresenter() {
        xjbPresenter = new XjbPresenter(XjbRetainBalanceActivity.this){
            @Override
            public void onQueryRetainBalanceSuccess(XjbRetainBalanceResponse.XjbRetainBalance xjbRetainBalance) {
                super.onQueryRetainBalanceSuccess(xjbRetainBalance);
                if(xjbRetainBalance != null){
                    // Shows the current amount returned by the query, before the user types a new
                    // one.
                    currentRetainBalanceTv.setText(""+AppInfo.PriceDoubleToString(xjbRetainBalance.retainBalance,2));
                }
            }

            @Override
            public void onChangeRetainBalanceSuccess() {
                super.onChangeRetainBalanceSuccess();
                // The keyboard is hidden before finish so it does not stay open over the previous
                // screen.
                hideSoftInput();
                Intent intent = new Intent();
                // The typed text is sent rather than the parsed number, and XjbOpenOrCloseActivity
                // parses it again in onActivityResult. It already passed parseDouble in onClick,
                // e.g. "250".
                intent.putExtra("retainBalance",newRetainBalanceEt.getText()+"");
                setResult(XjbOpenOrCloseActivity.CHANGE_RETAINBALANCE_RESPONSE_CODE,intent);
                finish();
            }

            @Override
            public void onChangeRetainBalanceFail(BaseResponse response) {
                super.onChangeRetainBalanceFail(response);
                SimpleTextDialog xjbStatusChangeFailDialog = new SimpleTextDialog(XjbRetainBalanceActivity.this,"",response.getMsg(),"","知道了");
                xjbStatusChangeFailDialog.setContentLeftRightPadding(10);
                xjbStatusChangeFailDialog.show();
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.left_panel == id) {
            hideSoftInput();
            onBackPressed();
        } else if (R.id.change_retain_balance == id) {
            // Both the raw text and the trimmed text must be non-empty. For example, "   " passes
            // the first check, fails the second, and falls through to the hint toast.
            if(!TextUtils.isEmpty(newRetainBalanceEt.getText()) && !TextUtils.isEmpty(newRetainBalanceEt.getText().toString().trim())){
                double newRetainBalance;
                try {
                    // Text that does not parse, such as "1.2.3", shows the hint toast and sends
                    // nothing.
                    newRetainBalance = Double.parseDouble(newRetainBalanceEt.getText().toString());
                } catch (NumberFormatException e) {
                    makeToast(newRetainBalanceEt.getHint() + "");
                    return;
                }
                // The minimum is 100 inclusive: "99.99" opens this dialog, while "100" goes on to
                // the confirmation.
                if(newRetainBalance < 100) {//如果输入的小于100则弹出提示对话框要求输入大于100的金额
                    SimpleTextDialog moeyLessDialog = new SimpleTextDialog(this,"","资金保留额度不能低于100","","知道了");
                    moeyLessDialog.setContentLeftRightPadding(10);
                    moeyLessDialog.show();
                }else{
                    SimpleTextDialog changeRetainBalancedDialog = new SimpleTextDialog(this,"","您的资金保留额度将改为" + newRetainBalanceEt.getText(),"取消","确定");
                    changeRetainBalancedDialog.setContentLeftRightPadding(10);
                    changeRetainBalancedDialog.setConfirmListener(new SimpleTextDialog.SimpleConfirmListener() {
                        @Override
                        public void onConfirm() {
                            hideSoftInput();
                            // The field is read again when the user confirms, and its text is
                            // passed as a string; the reply arrives in the success or fail
                            // callback above.
                            xjbPresenter.changeRetainBalance(true,newRetainBalanceEt.getText()+"");
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    changeRetainBalancedDialog.show();
                }
            }else{
                // The field's hint is reused as the prompt for empty or blank input.
                makeToast(newRetainBalanceEt.getHint() + "");
            }

        }
    }

}
