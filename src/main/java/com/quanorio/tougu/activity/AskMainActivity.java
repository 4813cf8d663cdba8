/*
 * Hosts AskMainFragment under the base title bar; the static helper opens the screen from any
 * context.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.AskMainFragment;

/**
 * 问股首页 on its own screen: the AskMainFragment that the adviser tabs show, opened from the home
 * entrance and from the empty answered list.
 */
public class AskMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("问股");
        // No layout is set here: the fragment replaces whatever is in the base content area. The
        // loss-tolerant commit does not throw if the state is already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, new AskMainFragment())
                .commitAllowingStateLoss();
    }

    public static void goToUserAskMainAcitvity(Context context) {
        context.startActivity(new Intent(context, AskMainActivity.class));
    }
}
