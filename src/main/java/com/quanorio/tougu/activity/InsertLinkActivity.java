/*
 * Link-entry screen whose onCreate only inflates activity_insert_link; the two EditText and two
 * TextView fields are not assigned there, so they stay null after onCreate.
 */
package com.quanorio.tougu.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

public class InsertLinkActivity extends SimpleBaseActivity {

    /**
     * Log框架以类名为TAG
     */
    private static final String TAG = InsertLinkActivity.class.getName();

    public static final int SUCCESS_CODE = 0x041B;

    private EditText linkTitle;

    private EditText linkContent;

    private TextView cancel;

    private TextView confirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_link);
    }
}
