/*
 * Hosts a JianguListFragment configured from the launching intent. gotoJianguListActivity puts an
 * id under TGID and a type under PARAM. onCreate reads them back, with type defaulting to 1 when
 * absent, and passes both to the fragment as arguments under the same keys.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.JianguListFragment;

public class JianguListActivity extends BaseActivity {


    public static final String PARAM = "type";
    public static final String TGID = "tgid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added to the window, so this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        setTitle("鉴股");
        int type = getIntent().getIntExtra(PARAM, 1);
        String tgid = getIntent().getStringExtra(TGID);
        Fragment fragment = new JianguListFragment();
        Bundle bundle=new Bundle();
        bundle.putInt(PARAM,type);
        bundle.putString(TGID,tgid);
        fragment.setArguments(bundle);
        // commitAllowingStateLoss commits even after the activity state is saved, so the
        // transaction can be lost on restore instead of throwing.
        fragmentManager.beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }


    public static void gotoJianguListActivity(Context context,String id,int type) {
        Intent intent = new Intent();
        intent.setClass(context, JianguListActivity.class);
        intent.putExtra(PARAM, type);
        intent.putExtra(TGID, id);
        context.startActivity(intent);
    }
}
