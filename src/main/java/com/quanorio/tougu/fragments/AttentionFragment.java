package com.quanorio.tougu.fragments;

import com.quanorio.tougu.module.tougu.fragment.TouguAttentionFragment;

/**
 * The "我的投顾" page of MyAttentionsActivity: the same list of the followed advisers' news as the
 * second tab of TouguFragment (TouguAttentionFragment), here standing in an activity's pager.
 */
public class AttentionFragment extends TouguAttentionFragment {
}
