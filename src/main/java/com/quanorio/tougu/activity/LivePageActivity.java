/*
 * Opens LiveListFragment inside the container of common_fragment_inner_activity, under the base
 * title bar.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.LiveListFragment;

/** The live rooms' boards (LiveListFragment), opened from the first page's live entries. */
public class LivePageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_inner_activity);
        setTitle("直播");
        // The tag lets findFragmentByTag find this fragment by name.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, new LiveListFragment(), "LiveListFragment").commit();
    }

    /**
     * Starts the screen with an explicit intent from the given context.
     */
    public static void goToLivePageActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LivePageActivity.class);
        context.startActivity(intent);
    }
}
