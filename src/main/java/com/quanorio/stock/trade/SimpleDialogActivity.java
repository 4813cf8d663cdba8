/*
 * Shows a title, a message and two buttons as an activity, filled from the "from", "title" and
 * "msg" extras that gotoSimpleDialogActivity sets. Button taps are routed to listeners held in
 * fields, and only the "SERVER_STOP" source assigns one: a single button that closes the activity.
 */
package com.quanorio.stock.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanorio.trade.base.JRJAppApplication;

import unnamed.R;

public class SimpleDialogActivity extends BaseActivity implements View.OnClickListener {

    private TextView negativeButton,positiveButton;
    private TextView titleTv,messageTv;
    private View dialogDivider;
    private View.OnClickListener negativeButtonClickListener;
    private View.OnClickListener positiveButtonClickListener;
    private String title,msg,from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initView so title and msg already hold values when the text views
        // are filled; with no extras they stay null.
        getIntentData();
        setContentView(R.layout.dialog_activity_layout);
        initView();
    }

    private void initView() {
        titleTv = (TextView)findViewById(R.id.titleTv);
        messageTv = (TextView)findViewById(R.id.messageTv);
        negativeButton = (TextView)findViewById(R.id.negativeButton);
        positiveButton = (TextView)findViewById(R.id.positiveButton);
        dialogDivider = findViewById(R.id.dialog_divider);

        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);

        titleTv.setText(title);
        messageTv.setText(msg);

        initButton(from);

    }

    private void initButton(String from){
        // Any other from value leaves both listeners null, so both buttons keep their layout text
        // and ignore taps.
        if("SERVER_STOP".equals(from)){
            negativeButton.setVisibility(View.GONE);
            dialogDivider.setVisibility(View.GONE);
            setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleDialogActivity.this.finish();
                }
            });
        }
    }

    /**
     * Needs initView to have run first, since positiveButton is null until then.
     */
    public void setPositiveButton(String text, View.OnClickListener clickListener){
        positiveButton.setText(text);
        this.positiveButtonClickListener = clickListener;
    }

    public void setNegativeButton(String text,  View.OnClickListener clickListener){
        negativeButton.setText(text);
        this.negativeButtonClickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(R.id.negativeButton == id){
            if(negativeButtonClickListener != null) negativeButtonClickListener.onClick(v);
        }else if(R.id.positiveButton == id){
            if(positiveButtonClickListener != null) positiveButtonClickListener.onClick(v);
        }
    }

    protected void getIntentData() {
        // A launch without extras leaves from, title and msg null, which shows empty text and the
        // default buttons.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            from = bundle.getString("from");
            title = bundle.getString("title");
            msg = bundle.getString("msg");
        }
    }

    /**
     * 跳转dialog页面
     */
    public static void gotoSimpleDialogActivity(String from,String title, String msg) {
        Intent intent = new Intent();
        intent.putExtra("from", from);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        // The activity is started from the application context, so FLAG_ACTIVITY_NEW_TASK is
        // required; CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of stacking
        // another.
        intent.setClass(JRJAppApplication.getInstance(), SimpleDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        JRJAppApplication.getInstance().startActivity(intent);

    }

}
