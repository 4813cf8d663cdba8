/*
 * Hosts a ZPanMainFragment, which takes no arguments, in the shared container layout under the
 * ZPan title.
 */
package com.quanorio.tougu.module.zhinengxuangu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.zhinengxuangu.fragment.ZPanMainFragment;

public class ZPanMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_inner_activity);
        setTitle(getString(R.string.title_zpan));
        ZPanMainFragment fragment = new ZPanMainFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "ZPanMainFragment").commit();
    }


    /**
     * Starts the screen with a bare explicit intent; the empty view in ZPointInfomationActivity
     * reaches it through this method.
     */
    public static void gotoZPanMainActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ZPanMainActivity.class);
        context.startActivity(intent);
    }
}
