/*
 * Shows one live-room message as a page: a time label, the message body rendered from HTML, and
 * the host's avatar. newInstance packs the message and the avatar URL into the arguments, and each
 * onCreateView reads them back and fills the views. The root view is kept in a field, so the views
 * are inflated only once and later calls only refill them.
 */
package com.quanorio.tougu.fragments.findadviser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.myviews.CircleImage;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.utils.FormatHtmlUtils;
import com.quanorio.tougu.utils.GlideUtils;
import com.quanorio.tougu.utils.StringUtils;
import unnamed.CommonUtils2;

import unnamed.AdvestHomeResult;
import unnamed.LiveController;

public class HomeLIveFragmentItem extends Fragment {


    View rootView;
    private TextView mTv_time = null;
    private TextView mTv_live_content = null;
    private CircleImage mIv_head;
    private AdvestHomeResult.AdvestHomeData.LiveRoom.RoomMessage mLastContentsBean;
    private String headImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must come from newInstance, because the message and avatar URL are read
        // back under the same keys.
        mLastContentsBean = (AdvestHomeResult.AdvestHomeData.LiveRoom.RoomMessage) getArguments().getSerializable("LastContentsBean");
        headImage = getArguments().getString("headImage");
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ad_lv_live_item, container, false);
            mTv_time = (TextView) rootView.findViewById(R.id.tv_stock_code);
            mTv_live_content = (TextView) rootView.findViewById(R.id.tv_live_content);
            mIv_head = (CircleImage) rootView.findViewById(R.id.iv_head);
        }


        fillData();
        return rootView;
    }

    public static HomeLIveFragmentItem newInstance(AdvestHomeResult.AdvestHomeData.LiveRoom.RoomMessage lastContentsBean, String headImage) {
        HomeLIveFragmentItem fragment = new HomeLIveFragmentItem();
        Bundle args = new Bundle();
        args.putSerializable("LastContentsBean", lastContentsBean);
        args.putString("headImage", headImage);
        fragment.setArguments(args);
        return fragment;
    }

    private void fillData() {
        // The message time goes through Long.valueOf, so it must be a numeric string, and
        // LiveController turns it into the text shown.
        mTv_time.setText(LiveController.getIns().getToShowTimelineGapTime(Long.valueOf(mLastContentsBean.time)));
        // Empty content clears the text, so a reused view shows no leftover body.
        if (StringUtils.isEmpty(mLastContentsBean.content)) {
            mTv_live_content.setText("");
        } else {
            SpannableStringBuilder biaoQing = (SpannableStringBuilder) Html.fromHtml(mLastContentsBean.content);
            mTv_live_content.setText(biaoQing);
            // After the parsed HTML is set, the text is formatted again from the raw content,
            // using the screen width and 14 converted from px to dip.
            FormatHtmlUtils.convertContextWithSizeAndlineSpace(mTv_live_content, getActivity(), MyApplication.screenWidth, CommonUtils2.px2dip(getActivity(), 14), 0, mLastContentsBean.content);
        }
        // Loads headImage into the round avatar, passing icon_self_default as the default
        // drawable.
        GlideUtils.setImageBmp(headImage, R.drawable.icon_self_default, mIv_head);



    }

}
