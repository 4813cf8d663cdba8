/*
 * Shows a single switch row for push messages inside the list screen, with pulling turned off.
 * onLoad asks the presenter for the settings. Its callback either shows the empty view, or builds
 * the row, sets it from the server data and refreshes the list. A tap sends the new state through
 * the same presenter and flips the row at once.
 */
package com.quanorio.tougu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quanorio.tougu.layout.self.TurnOffItem;
import com.quanorio.tougu.push.PushPresenter;

import unnamed.PushSwitchResponse;
import unnamed.ToastUtils;

/**
 * 推送消息设置: the main push switch (message type 21), read from and sent to the push server.
 */
public class PullMessageSetupActivity extends ListViewActivity {

    /** The message type of the main push switch. */
    public static final int TYPE_MAIN_PUSH = 21;

    PushPresenter mPushPresenter;
    TurnOffItem mMainItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPullLoadEnable(false);
        setPullRefreshEnable(false);
        setDividerHeight(0);
        setTitle("推送消息设置");
        mPushPresenter = new PushPresenter(this) {
            @Override
            public void onGetDataEnd(PushSwitchResponse data) {
                if (data != null && data.getData() != null) {
                    showDataView();
                    fillData(data);
                    reFresh();
                } else {
                    showEmptyView();
                }
            }
        };
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        mPushPresenter.loadMessageSetting();
    }

    private void fillData(PushSwitchResponse result) {
        // The row is built only on the first load, so later loads reset its state without adding a
        // second row.
        if (mMainItem == null) {
            mMainItem = createBarItem("接收推送消息");
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(mMainItem, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ToastUtils.getFitPx(getContext(), 140.0F)));
            addItem(root);
        }
        // As in SetupActivity: switch state 1 of type 21 means push is off, any other means on.
        boolean open = true;
        // Push counts as on by default, so a reply without a type-21 entry shows it on. If several
        // entries match, the last one decides.
        for (PushSwitchResponse.PushSwitch item : result.getData()) {
            if (item != null && item.getMsgType() == TYPE_MAIN_PUSH) {
                open = item.getSwitchType() != 1;
            }
        }
        mMainItem.setClose(!open);
    }

    private TurnOffItem createBarItem(String name) {
        TurnOffItem item = new TurnOffItem(getContext());
        item.setRightArrowVisible(View.GONE);
        item.setTitleFontSize(50);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the new state (1 turns push off, 0 on), then flips the row.
                TurnOffItem row = (TurnOffItem) v;
                // The row changes without waiting for the server's reply; the next load sets it
                // from the server again.
                mPushPresenter.setMessageType(TYPE_MAIN_PUSH, row.getClose() ? 0 : 1);
                row.setClose(!row.getClose());
            }
        });
        item.setTitle(name);
        return item;
    }
}
