/*
 * Shows a remote web page under a titled navigation bar whose only visible button is the right
 * one. Tapping that button swaps this fragment for a TradeAccountFragment in the container.
 */
package com.quanorio.stock.trade.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanorio.stock.trade.logs.Logger;

import unnamed.Resources2;

public class NewYlbUsersFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = NewYlbUsersFragment.class.getName();

    private TextView navTitle;
    private TextView navLeft;
    private TextView navRight;
    private WebView  webContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same web container layout as the other web-page fragments, inflated without attaching to
        // container.
        return inflater.inflate(Resources2.LayoutRes.trade_fragment_web_container, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View rootView = getView();

        navTitle = (TextView) rootView.findViewById(Resources2.IdRes.nav_title);
        navTitle.setText(app.getString(Resources2.StringRes.nav_title_aboutylb));
        navLeft = (TextView) rootView.findViewById(Resources2.IdRes.nav_left);
        // With the left button hidden, the right button is the only navigation button this page
        // shows.
        navLeft.setVisibility(View.GONE);
        navRight = (TextView) rootView.findViewById(Resources2.IdRes.nav_right);
        navRight.setText(app.getString(Resources2.StringRes.nav_forget_complete));

        navRight.setOnClickListener(this);

        webContent = (WebView) rootView.findViewById(Resources2.IdRes.content);
        // The page is loaded straight from its URL, with no request object or progress dialog.
        webContent.loadUrl("https://t.stock-portal.example");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Resources2.IdRes.nav_right) {
            complete();
        }
    }

    private void complete(){
        Logger.debug(TAG,"完成");
        TradeAccountFragment fragment = new TradeAccountFragment();
        // Replaces whatever the container view holds, using the tag "tradeAccountFragment".
        replaceFragment(Resources2.IdRes.container, fragment, "tradeAccountFragment", false);
    }
}
