/*
 * Wraps a share panel inflated from a ViewStub: init inflates it, wires every button to the same
 * click handler and hides it, show reveals it, and any click hides it again.
 */
package com.quanorio.tougu.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.live.LiveRoomInfoResult;

/**
 * The live room's share panel, in a ViewStub of the page: the share targets and a cancel button.
 * The app carries no share SDK, so picking a target shares nothing: the panel closes as if the
 * share had been cancelled.
 */
public class LiveSharePanel implements View.OnClickListener {

    private final ViewStub stub;
    private View root;

    /** roomInfo is what a share would carry; with no share SDK nothing reads it. */
    public LiveSharePanel(ViewStub stub, LiveRoomInfoResult roomInfo, Activity activity) {
        this.stub = stub;
    }

    public void init() {
        // A ViewStub inflates only once, so init must run once and before show or onClick, both of
        // which use root.
        root = stub.inflate();
        int[] ids = {R.id.share_weixin, R.id.share_weixin_circle, R.id.share_weibo, R.id.share_qq,
                R.id.share_qqzone, R.id.cancel};
        for (int id : ids) {
            root.findViewById(id).setOnClickListener(this);
        }
        root.setVisibility(View.GONE);
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        root.setVisibility(View.GONE);
    }
}
