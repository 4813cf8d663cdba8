/*
 * Hosts the news screen: each creation sets the title and puts a new ZiXunManagerFragment into the
 * content container, and goToZixunActivity opens it from any Context.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.zixun.ZiXunManagerFragment;

/**
 * 资讯界面
 * @see BaseActivity
 */
public class ZixunActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fManager = getSupportFragmentManager();

        setTitle("资讯");

        // commitAllowingStateLoss lets the replace run even if the activity state was already
        // saved.
        fManager.beginTransaction().replace(R.id.content, new ZiXunManagerFragment()).commitAllowingStateLoss();
    }

    /**
     * 跳转至资讯界面
     */
    public static void goToZixunActivity(Context context) {
        context.startActivity(new Intent(context, ZixunActivity.class));
    }
}
