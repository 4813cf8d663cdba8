/*
 * A base fragment for news channels. It inflates a list layout with an empty state into the
 * parent's content area and binds it. It then calls onLoadLazy once per created view, the first
 * time the page is both visible and has views. Subclasses override onLoadLazy to start loading,
 * and use showEmptyView and hideEmptyView to swap the list and the empty state.
 */
package com.quanorio.tougu.module.zixun.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.views.xlistview.XListView;

public class BaseChannelFragment extends BaseFragment {
    /**
     * With isInitView, makes onLoadLazy run at most once per created view, on the first time the page is visible
     * after its views exist.
     */
    private boolean isFirstLoad = true;    // 是否第一次加载
    private boolean isInitView = false;    // 是否与View建立起映射关系

    @Bind(R.id.list)
    XListView list;
    @Bind(R.id.empty_img)
    ImageView emptyImg;
    @Bind(R.id.empty_txt)
    TextView emptyTxt;
    @Bind(R.id.empty_btn_txt)
    TextView emptyBtnTxt;
    @Bind(R.id.empty_ly)
    LinearLayout emptyLy;
    @Bind(R.id.list_root)
    LinearLayout listRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The list layout is inflated into content before binding, so the bound fields can find
        // their ids.
        inflater.inflate(R.layout.simple_fragment_list, content, true);
        ButterKnife.bind(this, view);
        hideTitle();
        isInitView = true;
        // Resetting on each new view means a recreated view loads again when it next becomes
        // visible.
        isFirstLoad = true;
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers a page that becomes visible after its view exists. onResume covers a page whose
        // visible hint was already set when it resumed.
        if (isVisibleToUser && isInitView && isFirstLoad) {
            onLoadLazy();
            isFirstLoad = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && isFirstLoad) {
            onLoadLazy();
            isFirstLoad = false;
        }
    }

    public void showEmptyView() {

        list.setVisibility(View.GONE);
        emptyLy.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        list.setVisibility(View.VISIBLE);
        emptyLy.setVisibility(View.GONE);
    }


}
