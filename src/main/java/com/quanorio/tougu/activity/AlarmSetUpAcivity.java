/*
 * Lets the user set, edit or remove the price alarm of one stock through an IAlarmPresenter whose
 * three callbacks drive the screen. onCreate reads the stock from the extras, binds the three
 * inputs and asks for the stored alarm. The reply to that request fills the inputs and shows the
 * delete button. Save and delete each send a request, and a reply with return code 0 sets the
 * result code and closes the screen.
 */
package com.quanorio.tougu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.net.result.newstock.AlarmListResult;
import com.quanorio.tougu.presenter.IAlarmPresenter;
import com.quanorio.tougu.utils.PushUtils;

import unnamed.UserManager;

/**
 * Price alarm of one stock: a price ceiling, a floor and a daily change in percent (ceil, floor,
 * rdp). It opens with the stock's stored alarm, if any, saves the three values, and removes the
 * alarm. The caller learns the outcome from the result code: 10001 set, 10002 removed.
 * Extras: stockName, stockCode, sType and, when a quote is at hand, stockNewPrice, stockRange and
 * stockDiffRange.
 */
public class AlarmSetUpAcivity extends BaseActivity {

    public static final int RESULT_ALARM_SET = 10001;
    public static final int RESULT_ALARM_REMOVED = 10002;
    /** The device type the alarm pushes go to, as the push registration sends it. */
    private static final String DEVICE_TYPE = "3";

    private String stockName;
    private String stockCode;
    private String alarmType;
    private EditText ceilEdit;
    private EditText floorEdit;
    private EditText rdpEdit;
    private View deleteButton;

    /**
     * The presenter is created with the screen, so its callbacks can reach the views. The first
     * request is sent only at the end of onCreate, after those views are bound.
     */
    private final IAlarmPresenter alarmPresenter = new IAlarmPresenter(this) {
        @Override
        public void onAlarmReqest(String response) {
            showStoredAlarm(response);
        }

        @Override
        public void onAlarmAdd(String response) {
            // On failure the screen stays open for another try; the toast is the only feedback.
            if (isDone(response)) {
                setResult(RESULT_ALARM_SET);
                showToast("预警设置成功");
                finish();
            } else {
                showToast("股票预警设置失败");
            }
        }

        @Override
        public void onAlarmDelete(String response) {
            // A failed delete shows nothing and leaves the screen open.
            if (isDone(response)) {
                setResult(RESULT_ALARM_REMOVED);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setup);
        setTitle(getString(R.string.txt_add_alarm));
        // With no extras an empty Bundle is used, so every getString below returns null instead of
        // throwing.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        stockName = extras.getString("stockName");
        stockCode = extras.getString("stockCode");
        // The alarm type is derived from sType once and sent with every request this screen makes.
        alarmType = PushUtils.getAlarmTypeFromStockType(extras.getString("sType"));

        ((TextView) findViewById(R.id.alarm_stock_name)).setText(stockName + " " + stockCode);
        // The quote line is filled only when a price was passed; otherwise it keeps its layout
        // text.
        if (extras.getString("stockNewPrice") != null) {
            ((TextView) findViewById(R.id.alarm_stock_price)).setText(extras.getString("stockNewPrice")
                    + "  " + extras.getString("stockDiffRange") + "  " + extras.getString("stockRange"));
        }
        ceilEdit = (EditText) findViewById(R.id.alarm_edit_ceil);
        floorEdit = (EditText) findViewById(R.id.alarm_edit_floor);
        rdpEdit = (EditText) findViewById(R.id.alarm_edit_rdp);
        deleteButton = findViewById(R.id.alarm_btn_delete);
        findViewById(R.id.alarm_btn_save).setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Sent last because showStoredAlarm writes to the inputs and the delete button, which must
        // already be bound.
        alarmPresenter.requestAlarmByStock(UserManager.getInstance().getUserId(), stockCode, alarmType);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.alarm_btn_save) {
            // The three inputs are sent trimmed, so an empty field goes as an empty string. The
            // save request sends the device id, while the lookup and delete send the user id.
            alarmPresenter.requestAlarmAdd(stockCode, stockName, alarmType, DEVICE_TYPE,
                    ceilEdit.getText().toString().trim(), floorEdit.getText().toString().trim(),
                    rdpEdit.getText().toString().trim(), UserManager.getInstance().getDeivceId());
        } else if (v.getId() == R.id.alarm_btn_delete) {
            alarmPresenter.requestAlarmDelete(UserManager.getInstance().getUserId(), stockCode, alarmType, true);
        } else {
            super.onClick(v);
        }
    }

    /** Fills the fields from the stock's stored alarm; with none stored the screen stays "add". */
    private void showStoredAlarm(String response) {
        AlarmListResult result;
        try {
            result = new Gson().fromJson(response, AlarmListResult.class);
        } catch (JsonParseException e) {
            return;
        }
        // A reply that does not parse, or that lists no stock, leaves the screen as an add screen
        // with the delete button in its layout state.
        if (result == null || result.getStockList() == null || result.getStockList().isEmpty()) {
            return;
        }
        setTitle(getString(R.string.txt_edit_alarm));
        deleteButton.setVisibility(View.VISIBLE);
        // Only the first stock entry is read. Keys other than ceil, floor and rdp are ignored, and
        // a key repeated later overwrites the earlier value.
        for (AlarmListResult.RemindType remind : result.getStockList().get(0).getRemindTypes()) {
            String value = String.valueOf(remind.getRemindvalue());
            if ("ceil".equals(remind.getRemindkey())) {
                ceilEdit.setText(value);
            } else if ("floor".equals(remind.getRemindkey())) {
                floorEdit.setText(value);
            } else if ("rdp".equals(remind.getRemindkey())) {
                rdpEdit.setText(value);
            }
        }
    }

    /**
     * Returns true only for a non-empty reply that parses to a BaseResultWeb whose return code is
     * 0. An empty reply, a parse error or a null parse all count as failure.
     */
    private static boolean isDone(String response) {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        try {
            BaseResultWeb result = new Gson().fromJson(response, BaseResultWeb.class);
            return result != null && result.getRetCode() == 0;
        } catch (JsonParseException e) {
            return false;
        }
    }
}
