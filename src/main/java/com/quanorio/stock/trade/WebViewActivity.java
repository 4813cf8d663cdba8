package com.quanorio.stock.trade;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.quanorio.stock.trade.fragments.WebViewFragment;

import unnamed.Resources2;

/**
 * A trade web page on its own screen: WebViewFragment fills it, with the extras it was started
 * with ("title", "url") as the fragment's arguments. oninitView runs once the page's views
 * exist, for subclasses that add to its title bar.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(Resources2.IdRes.container);
        setContentView(container);
        if (savedInstanceState == null) {
            WebViewFragment fragment = new WebViewFragment();
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction().add(Resources2.IdRes.container, fragment).commitNow();
        }
        oninitView();
    }

    protected void oninitView() {
    }
}
