package com.quanorio.tougu.module.userinfo.fragment;

import com.quanorio.tougu.fragments.base.BaseFragment;

/**
 * 投顾的个人信息挂件
 */
public class AdviserInfoFragment extends BaseFragment {

}
