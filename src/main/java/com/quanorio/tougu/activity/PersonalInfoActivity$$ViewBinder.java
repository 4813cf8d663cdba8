/*
 * Connects PersonalInfoActivity's @Bind fields to views in its layout; ButterKnife.bind calls it.
 * bind looks up each id in the source and casts the view to the field's type. findRequiredView
 * fails when an id is absent, so the layout must contain all seven views. unbind clears the same
 * fields so the views can be released.
 */
package com.quanorio.tougu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class PersonalInfoActivity$$ViewBinder<T extends PersonalInfoActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_head_pic, "field 'ivHeadPic'");
        target.ivHeadPic = finder.castView(view, R.id.iv_head_pic, "field 'ivHeadPic'");
        // The tv_head_pic_tip view goes into tvNickNameTip, matching that field's @Bind
        // annotation.
        view = finder.findRequiredView(source, R.id.tv_head_pic_tip, "field 'tvNickNameTip'");
        target.tvNickNameTip = finder.castView(view, R.id.tv_head_pic_tip, "field 'tvNickNameTip'");
        view = finder.findRequiredView(source, R.id.vg_head_pic, "field 'vgHeadPic'");
        target.vgHeadPic = finder.castView(view, R.id.vg_head_pic, "field 'vgHeadPic'");
        view = finder.findRequiredView(source, R.id.tv_nick_name, "field 'tvNickName'");
        target.tvNickName = finder.castView(view, R.id.tv_nick_name, "field 'tvNickName'");
        view = finder.findRequiredView(source, R.id.vg_nick_name, "field 'vgNickName'");
        target.vgNickName = finder.castView(view, R.id.vg_nick_name, "field 'vgNickName'");
        view = finder.findRequiredView(source, R.id.tv_phone_num, "field 'tvPhoneNum'");
        target.tvPhoneNum = finder.castView(view, R.id.tv_phone_num, "field 'tvPhoneNum'");
        view = finder.findRequiredView(source, R.id.vg_phone_num, "field 'vgPhoneNum'");
        target.vgPhoneNum = finder.castView(view, R.id.vg_phone_num, "field 'vgPhoneNum'");
    }

    @Override
    public void unbind(final T target) {
        // Clears exactly the fields that bind sets; a field added to one method must be added to
        // the other.
        target.ivHeadPic = null;
        target.tvNickNameTip = null;
        target.vgHeadPic = null;
        target.tvNickName = null;
        target.vgNickName = null;
        target.tvPhoneNum = null;
        target.vgPhoneNum = null;
    }

}
