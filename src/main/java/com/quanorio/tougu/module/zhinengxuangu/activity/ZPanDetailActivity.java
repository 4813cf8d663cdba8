/*
 * Shows the detail of one ZPan entry. The launcher stores an integer under ztype and a title under
 * zname, and onCreate uses the title for the screen and forwards both values to a
 * ZPanDetailFragment in the shared container layout.
 */
package com.quanorio.tougu.module.zhinengxuangu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.zhinengxuangu.fragment.ZPanDetailFragment;

/**
 * @desc: Z盘详情
 */
public class ZPanDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_inner_activity);
        ZPanDetailFragment fragment = new ZPanDetailFragment();
        setTitle(getIntent().getStringExtra("zname"));
        Bundle args = new Bundle();
        args.putInt("ztype", getIntent().getIntExtra("ztype", 0));
        args.putString("zname", getIntent().getStringExtra("zname"));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "ZPanDetailFragment").commit();
    }

    /**
     * ryId is stored as ztype and title as zname; these keys must match what onCreate reads, and a
     * missing ztype reaches the fragment as 0.
     */
    public static void gotoZPanDetailActivity(Context context, int ryId, String title) {
        Intent intent = new Intent();
        intent.setClass(context, ZPanDetailActivity.class);
        intent.putExtra("ztype", ryId);
        intent.putExtra("zname", title);
        context.startActivity(intent);
    }
}
