/*
 * Lets the user write and send a question, either open to every adviser or aimed at one. onCreate
 * reads the stock and adviser from either of two sets of extras, fixes the title and prefills a
 * stock tag. submit checks the text and posts it with the user, stock and adviser ids. On a zero
 * return code it notifies listeners, opens the result page and closes this one.
 */
package com.quanorio.tougu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseResultWeb;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.AskChangedEvent;
import unnamed.JsonRequest;
import unnamed.UserManager;

/**
 * 提问页: the user writes a question on a stock, to every adviser (BUNDLE_TYPE 1) or to one adviser
 * (BUNDLE_TYPE 2, BUNDLE_PARAM_ID / BUNDLE_PARAM_NAME). The question is posted to
 * OPINION_CONSULTING; once taken, AskChangedEvent is posted and the result page with related
 * answers opens in its place.
 * Opened through IAskListPresenter.goToAskStockActivity, tabPosition 2 with title (name) and
 * content (id) is the same as asking that adviser.
 */
public class OpenConsultingActivity extends BaseActivity {

    private String stockCode;
    private String stockName;
    private int consultType;
    private String touguId;
    private String touguName;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_consulting);
        Intent intent = getIntent();
        // Prefers ASK_STOCK_CODE and falls back to "stockCode" only when that extra is absent.
        stockCode = intent.getStringExtra(intent.hasExtra("ASK_STOCK_CODE") ? "ASK_STOCK_CODE" : "stockCode");
        stockName = intent.getStringExtra("ASK_STOCK_NAME");
        // BUNDLE_TYPE wins when present. Otherwise tabPosition 2 means a question to one adviser,
        // and any other value, or no tabPosition, means 1.
        consultType = intent.getIntExtra("BUNDLE_TYPE", intent.getIntExtra("tabPosition", 1) == 2 ? 2 : 1);
        touguId = intent.hasExtra("BUNDLE_PARAM_ID") ? intent.getStringExtra("BUNDLE_PARAM_ID") : intent.getStringExtra("content");
        touguName = intent.hasExtra("BUNDLE_PARAM_NAME") ? intent.getStringExtra("BUNDLE_PARAM_NAME") : intent.getStringExtra("title");
        // When the adviser name is unknown, the general title is kept even for type 2.
        setTitle(consultType == 2 && touguName != null ? "向" + touguName + "提问" : "问股");

        input = (EditText) findViewById(R.id.et_text);
        if (!TextUtils.isEmpty(stockName)) {
            // The tag is written as $name(code)$ plus a space, with the cursor placed after it, so
            // typing continues the question. Without a stock name the box starts empty.
            input.setText("$" + stockName + "(" + stockCode + ")$ ");
            input.setSelection(input.getText().length());
        }
        TextView count = (TextView) findViewById(R.id.count);
        int canAsk = intent.getIntExtra("BUNDLE_PARAM_CAN_ASK_NUMBER", -1);
        // The default of -1 leaves the count text as the layout has it, while zero is still shown.
        if (canAsk >= 0) {
            count.setText("今日还可提问" + canAsk + "次");
        }
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String content = input.getText().toString().trim();
        // Content is trimmed first, so blanks alone are refused. A prefilled stock tag on its own
        // counts as content and is sent.
        if (content.length() == 0) {
            showToast("请输入您的问题");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", UserManager.getInstance().getUserId());
        params.put("content", content);
        if (stockCode != null) {
            params.put("stockCode", stockCode);
        }
        // An adviser id goes only with type 2, so a question to every adviser never carries one,
        // even when an id came in.
        if (consultType == 2 && touguId != null) {
            params.put("adviserId", touguId);
        }
        send(new JsonRequest<BaseResultWeb>(1, ApiEndpoints.OPINION_CONSULTING, params,
                new RequestHandlerListener<BaseResultWeb>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        // The waiting dialog is tied to this request and hidden again in onEnd,
                        // which runs whether or not the request succeeds.
                        showDialog(request);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        hideDialog(request);
                    }

                    @Override
                    public void onSuccess(String url, BaseResultWeb result) {
                        if (result != null && result.getRetCode() == 0) {
                            EventBus.getDefault().post(new AskChangedEvent());
                            ConsultResultActivity.gotoConsultResultActivity(OpenConsultingActivity.this,
                                    stockName != null ? stockName : content, consultType, touguId, touguName, false);
                            finish();
                        } else {
                            // Shows the server's message when it has one, otherwise a generic
                            // failure text.
                            showToast(result != null && !TextUtils.isEmpty(result.getMsg()) ? result.getMsg() : "提问失败");
                        }
                    }
                }, BaseResultWeb.class));
    }
}
