/*
 * Activity whose content is one FrameLayout holding a WebViewFragment. The fragment gets the
 * launching intent's extras as its arguments, or an empty Bundle when there are none. After
 * creation finishes, oninitView is called as an empty hook for subclasses.
 */
package com.quanorio.stock.trade;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.quanorio.stock.trade.fragments.WebViewFragment;

import unnamed.Resources2;

/**
 * A trade web page on its own screen: WebViewFragment fills it, with the extras it was started
 * with ("title", "url") as the fragment's arguments. oninitView runs once the page's views
 * exist (after onStart has made the fragment's view), for subclasses that add to its title bar.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(Resources2.IdRes.container);
        setContentView(container);
        // BaseActivity drops the saved fragments, so a recreated page adds its fragment again.
        if (getSupportFragmentManager().findFragmentById(Resources2.IdRes.container) == null) {
            WebViewFragment fragment = new WebViewFragment();
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            // commitNow adds the fragment synchronously, so it exists when onCreate returns rather
            // than after a later pass.
            getSupportFragmentManager().beginTransaction().add(Resources2.IdRes.container, fragment).commitNow();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate and onStart, so subclasses can rely on the fragment's views.
        oninitView();
    }

    protected void oninitView() {
    }
}
