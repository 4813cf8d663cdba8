/*
 * SMS notification settings screen built on ListViewActivity with pull refresh and pull load
 * turned off. onLoad asks the presenter for the settings. onGetDataEnd either shows the empty view
 * or builds one vertical LinearLayout of toggle rows, which is added as a single list item.
 * Tapping a row sends its new state to the presenter and flips the row locally without waiting for
 * a reply.
 */
package com.quanorio.tougu.module.userinfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quanorio.tougu.activity.ListViewActivity;
import com.quanorio.tougu.layout.self.TurnOffItem;
import com.quanorio.tougu.module.userinfo.jsonbean.SMSPushResult;
import com.quanorio.tougu.module.userinfo.presenter.SMSPushPresenter;

import unnamed.ToastUtils;

/**
 * 短信通知设置
 *
 */
public class SMSPushSetupActivity extends ListViewActivity {

    SMSPushPresenter mPushPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPullLoadEnable(false);
        setPullRefreshEnable(false);
        setDividerHeight(0);
        setTitle("短信通知设置");
        setDividerHeight(0);
        mPushPresenter = new SMSPushPresenter(this){
            @Override
            public void onGetDataEnd(SMSPushResult result) {
                // A null result, null data or an empty list all lead to the empty view.
                if (result != null && result.getData() != null && result.getData().size() != 0){
                    showDataView();
                    fillData(result);
                    reFresh();

                }else {
                    showEmptyView();
                }
            }
        };
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        mPushPresenter.loadSMSPushSetting();
    }
    private void fillData(SMSPushResult result){
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ToastUtils.getFitPx(getContext(), 100.0F));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ToastUtils.getFitPx(getContext(), 140.0F));

        // Each setting becomes one row 140 fit-px high, titled with its bizDeptDesc.
        for (int i = 0;i < result.getData().size();i ++){
            TurnOffItem item = createBarItem(result.getData().get(i).getBizDeptDesc());
            // The tag carries bizDept, which the click listener sends as the setting key.
            item.setTag(result.getData().get(i).getBizDept());
            // Every row except the last gets a bottom line; with 3 entries, rows 0 and 1 have one.
            if ( i < result.getData().size() - 1){
                item.setDrawBottomLine(true);
            }
            // msgType "1" shows the row as open; any other value shows it as closed.
            if (result.getData().get(i).getMsgType().equals("1")){
                item.setClose(false);
            }else {
                item.setClose(true);
            }
            root.addView(item, params);
        }

        addItem(root);
    }
    private TurnOffItem createBarItem(String name) {
        TurnOffItem item = new TurnOffItem(getContext());

        item.setRightArrowVisible(View.GONE);
        item.setTitleFontSize(50);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( v instanceof TurnOffItem){
                    // A closed row sends "1" and an open row sends "0", then the row flips. For
                    // example, tapping a closed row sends "1" and the row turns open, which
                    // matches how msgType "1" is read in fillData.
                    mPushPresenter.setSMSPushSetting(((TurnOffItem) v).getTag().toString(), ((TurnOffItem) v).getClose() ? "1" : "0");
                    ((TurnOffItem) v).setClose(!((TurnOffItem) v).getClose());
                }
            }
        });
        item.setTitle(name);

        return item;
    }
}
