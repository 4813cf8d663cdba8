/*
 * Opens the detail screen only after GroupSimplePresenter has looked up the group, and nothing
 * happens unless the context is a RequestSender.
 */
package com.quanorio.tougu.module.group.activity;

import android.content.Context;
import android.content.Intent;

import com.quanorio.tougu.module.group.jsonbean.GroupSimpleInfoResult;
import com.quanorio.tougu.module.group.presenter.GroupSimplePresenter;

import unnamed.RequestSender;

public class GroupDetailSingleActivity extends GroupDetailActivity {
	
	public static void gotoGroupDetailActivity(final Context ctx, int groupId) {
		if (ctx instanceof RequestSender) {
			GroupSimplePresenter presenter = new GroupSimplePresenter((RequestSender) ctx) {
				@Override
				public void onData(GroupSimpleInfoResult result) {
					super.onData(result);
					// The intent carries the pid from the reply rather than the requested groupId;
					// a null reply or null data starts nothing.
					if (null != result && null != result.getData()) {
						Intent intent = new Intent();
						intent.putExtra("groupid", result.getData().getPid());
						intent.setClass(ctx, GroupDetailSingleActivity.class);
						ctx.startActivity(intent);
					}
				}
			};			
			presenter.getInfo(true, groupId);
		}
	}
	
}
