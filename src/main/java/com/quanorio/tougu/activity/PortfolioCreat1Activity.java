/*
 * First step of creating a portfolio: it collects a name and a summary and shows live character
 * counters for both. The title-bar button checks the trimmed input and starts
 * PortfolioCreat2Activity for a result, passing the name and summary as extras. When that step
 * returns RESULT_OK, this screen finishes too, so both steps close together.
 */
package com.quanorio.tougu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.utils.StringUtils;

/**
 * Description 新建组合名称简介
 * <p/>
 */
public class PortfolioCreat1Activity extends BaseActivity {

    /**
     * Sent with the request and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;

    private EditText nameEdit;
    private EditText summaryEdit;
    private TextView nameWnTv;
    private TextView summaryWnTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portfolio_creat1);

        initViews();
    }

    private void initViews() {
        setTitle("新建投资组合");
        titleRight2.setText("下一步");


        nameEdit = (EditText) findViewById(R.id.portfolio_creat_name);
        summaryEdit = (EditText) findViewById(R.id.portfolio_creat_summary);
        nameWnTv = (TextView) findViewById(R.id.portfolio_creat_name_wn);
        summaryWnTv = (TextView) findViewById(R.id.portfolio_creat_summary_wn);

        nameEdit.addTextChangedListener(mTextWatcherName);
        summaryEdit.addTextChangedListener(mTextWatcherSummary);
    }

    TextWatcher mTextWatcherName = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Recomputes the counter on every edit from the full current text length.
            setWnTextName(s.toString().length());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    TextWatcher mTextWatcherSummary = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            setWnTextSummary(s.toString().length());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The counters show the length against a fixed maximum; they do not cut or reject input.
     */
    private void setWnTextName(int length) {
        nameWnTv.setText(length + "/" + "8");
    }

    private void setWnTextSummary(int length) {
        summaryWnTv.setText(length + "/" + "150");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_right2) {
            actionNext();
        }
    }

    private void actionNext() {
        String name = nameEdit.getText().toString().trim();
        String summary = summaryEdit.getText().toString().trim();
        // The name must be at least 2 characters after trimming, so "  ab " passes as "ab". The
        // summary must be at least 8 characters. A failing check shows a toast and stays on this
        // screen.
        if (StringUtils.isBlank(name)
                || name.length() < 2) {
            showToast("请输入2~8个字的组合名称");
            return;
        }

        if (StringUtils.isBlank(summary)
                || summary.length() < 8) {
            showToast("请输入10~150个字的组合描述");
            return;
        }

        Intent intent = new Intent(PortfolioCreat1Activity.this, PortfolioCreat2Activity.class);
        intent.putExtra("portfolio_name", name);
        intent.putExtra("portfolio_summary", summary);
        // Waits for a result so the next step can close this one.
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code closes the screen; backing out of step
        // two leaves it open.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK)
            finish();
    }

}
