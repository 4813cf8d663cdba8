/*
 * Builds the category home screen: presenter.getHomeData runs on load and refresh, onHomeData
 * passes the result to fillUI, and onDataEnd stops the refresh spinner. fillUI lays the categories
 * out in two columns, pads an odd count with a blank cell, and sizes the vertical divider to the
 * column height. Tapping a category opens its detail screen with the category's id and name.
 */
package com.quanorio.tougu.module.zhinengxuangu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.SimpleRefreshFragment;
import com.quanorio.tougu.module.zhinengxuangu.activity.ZPanDetailActivity;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.ZPanHomeDataResult;
import com.quanorio.tougu.module.zhinengxuangu.presenter.ZPanPresenter;

import unnamed.ImageDownloader2;
import unnamed.PointLogManager;

/**
 * Z盘首页
 */
public class ZPanMainFragment extends SimpleRefreshFragment {

    private LinearLayout layoutLeft, layoutRight;
    private TextView tvTime;
    private View verDivider;
    private ImageDownloader2 imageLoader;
    /**
     * Created in onActivityCreated; onLoad and onRefresh call it.
     */
    private ZPanPresenter presenter;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideTitle();
        setContentView(R.layout.z_pan_main_fragment);
        layoutLeft = (LinearLayout) getView().findViewById(R.id.layout_left);
        layoutRight = (LinearLayout) getView().findViewById(R.id.layout_right);
        tvTime = (TextView) getView().findViewById(R.id.tv_time);
        verDivider = getView().findViewById(R.id.ver_divider);
        imageLoader = new ImageDownloader2(getContext());
        initPresenter();
        PointLogManager.getInstance().addPointLog("page_zdcp_lby");
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        presenter.getHomeData(true);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        presenter.getHomeData(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.layout_z_item:
                if (v.getTag() != null) {
                    // The tag is the category item set in fillUI.
                    ZPanHomeDataResult.ZPanHomeDataItem item = (ZPanHomeDataResult.ZPanHomeDataItem) v.getTag();
                    PointLogManager.getInstance().addPointLog("click_zdcp_rk", "0", item.getId()+"");
                    ZPanDetailActivity.gotoZPanDetailActivity(getContext(), item.getId(), item.getName());
                }
                break;
        }
    }

    private void initPresenter() {
        presenter = new ZPanPresenter(this) {

            @Override
            public void onHomeData(ZPanHomeDataResult result) {
                super.onHomeData(result);
                fillUI(result);
            }

            @Override
            public void onDataEnd() {
                super.onDataEnd();
                // Called whenever a request finishes, so the spinner stops after both success and
                // failure.
                swipeRefreshLayout.stopRefresh();
            }
        };
    }

    private void fillUI(ZPanHomeDataResult result) {
        // Both columns are emptied first, so a refresh does not duplicate cards and a null result
        // leaves them empty.
        layoutLeft.removeAllViews();
        layoutRight.removeAllViews();
        if (result == null || result.getData() == null) {
            return;
        }
        tvTime.setText(String.format("更新时间：%s", result.getData().getUpdateTime()));
        // Every cell has the same fixed height, which the divider height below depends on.
        int height = (int) getResources().getDimension(R.dimen.space_100);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        for (int i = 0; i < result.getData().getList().size(); i++) {
            ZPanHomeDataResult.ZPanHomeDataItem item = result.getData().getList().get(i);
            View item_view = LayoutInflater.from(getContext()).inflate(R.layout.item_zpan_home, null);
            //加载图片
            imageLoader.downLoadImage(item.getBgImgUrl(), (ImageView) item_view.findViewById(R.id.img_back));
            ((TextView) item_view.findViewById(R.id.tv_title)).setText(item.getName());
            ((TextView) item_view.findViewById(R.id.tv_num)).setText(String.format("%d只股票", item.getNum()));
            item_view.setTag(item);
            item_view.setOnClickListener(this);
            // Even indexes go to the left column and odd ones to the right: indexes 0, 2 and 4 on
            // the left, 1 and 3 on the right.
            if (i % 2 == 0) {
                layoutLeft.addView(item_view, params);
            } else {
                layoutRight.addView(item_view, params);
            }
            // Only the last card hides its bottom divider.
            if (i == result.getData().getList().size() - 1) {//隐藏最后一条分割线
                item_view.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
            }
        }
        //最后一个填充
        if (result.getData().getList().size() % 2 == 1) {
            View emptyView = new View(getContext());
            emptyView.setBackgroundColor(0xffffffff);
            emptyView.setClickable(false);
            layoutRight.addView(emptyView, params);
        }
        //修改分割线的高度
        ViewGroup.LayoutParams params1 = verDivider.getLayoutParams();
        //是否有填充
        if (result.getData().getList().size() % 2 == 1) {
            // The divider spans one column's height: 5 items give (5/2 + 1) × height = 3 cells,
            // and 4 items give 4 × height / 2 = 2 cells.
            params1.height = (result.getData().getList().size() / 2 + 1) * height;
        } else {
            params1.height = result.getData().getList().size() * height / 2;
        }
        verDivider.setLayoutParams(params1);
    }

}
