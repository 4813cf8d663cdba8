/*
 * Shows the opinion fragment in a title-less screen, with a static helper that starts the screen
 * from any context.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.OpinionMainFragment;

public class OptinionMainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is added, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        FragmentManager sfm = getSupportFragmentManager();
        setTitle("观点");
        Fragment fragment = new OpinionMainFragment();
        // Allows the commit even after state is saved, at the risk of losing this transaction if
        // the activity is later restored.
        sfm.beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }

    public static void goToOptinionMainActivity(Context context) {
        context.startActivity(new Intent(context, OptinionMainActivity.class));
    }
}
