/*
 * Lets the user pick people from either a fans list or a signed-client list, then either creates a
 * new chat group from them or sends the members added to and removed from the current group.
 * onCreate reads the intent extras and puts exactly one list fragment into R.id.content, chosen by
 * grouptype. It also adds a confirm button: a click checks the selection, then calls createGroup
 * when operationMode is 0 and manageGroup otherwise. Both requests carry a hand-built JSON string
 * under the "data" key, and on success they update ChatManager's current group and send a
 * broadcast. A registered receiver and onClick keep the select-all button's text and tag in step
 * with the fragment.
 */
package com.quanorio.tougu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.Message_Fans_Fragment;
import com.quanorio.tougu.fragments.Message_Signs_Fragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.HashMap;
import java.util.Map;

import unnamed.ChatManager;
import unnamed.JsonRequest;
import unnamed.MessageDbManager;
import unnamed.AdviserNavigator;
import unnamed.ToastUtils;
import unnamed.UserDetailResult;
import unnamed.MessageGroupResult;
import unnamed.SignListResult;
import unnamed.ApiUrls3;
import unnamed.UserManager;

/**
 * 成员选择界面
 */
public class SelectPersonActivity extends ListViewActivity {

	/**
	 * 投顾的粉丝和签约列表
	 */
	public static final String TYPE = "type";
	
	/**
	 * 组类型
	 */
	public static final String GROUPTYPE = "grouptype";
	
	
	/**
	 * Intent extra holding the group name; it becomes groupname and the groupName value that
	 * createGroup sends.
	 */
	public static final String TITLE = "title";

	public static final String PERSONCOUNT = "personcount";

	/**
	 * 选中的成员
	 */
	public static final String SELECTEDMEMBER = "selectemember";

	/**
	 * 运行模式
	 */
	public static final String OPERATIONMODE = "OPERATIONMODE";

	int type;

	/**
	 * Only the fragment matching grouptype is created, so the other of these two stays null; every
	 * later use picks one by the same grouptype == 1 test.
	 */
	Message_Fans_Fragment f_fans;
	Message_Signs_Fragment f_sign;
	
	/**
	 *显示模式 
	 */
	int operationMode = 0;
	
	String groupname;
	/**
	 * 1 selects the fans list; 2 marks a signed-client group; any other value, including the
	 * default 0, also uses the signed-client list.
	 */
	int grouptype;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	InnerReceiver innerReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver hears fragment broadcasts saying all members were selected or cleared, so
		// the title button label follows selection changes made inside the list.
		this.innerReceiver = new InnerReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"JRJ_member_cancel");
		intentFilter.addAction("JRJ_member_selected_all");
		this.registerReceiver(this.innerReceiver, intentFilter);

		this.grouptype = getIntent().getIntExtra(GROUPTYPE, 0);

		// A missing type defaults to 1. The fragment that the confirm check and getSelectedUserID
		// read follows grouptype.
		this.type = this.getIntent().getIntExtra(TYPE, 1);

		this.operationMode = getIntent().getIntExtra(OPERATIONMODE, 0);
		FragmentTransaction transaction = this.getSupportFragmentManager()
				.beginTransaction();

		// 1 = 粉丝组，其余为签约组
		if (this.grouptype == 1) {
			f_fans = new Message_Fans_Fragment();
			this.f_fans.setOperationMode(this.operationMode, this.grouptype);
			transaction.add(R.id.content, f_fans);
		} else {
			f_sign = new Message_Signs_Fragment();
			this.f_sign.setOperationMode(this.operationMode, this.grouptype);
			transaction.add(R.id.content, f_sign);
		}

		transaction.commit();

		groupname = this.getIntent().getStringExtra(TITLE);
		// A missing title becomes an empty string, so getPostString can call replace on it without
		// a null check.
		if (groupname == null) {
			groupname = "";
		}

		if (operationMode == 0) {
			this.setTitle("添加成员");
		} else {
			if (grouptype == 2) {
				this.setTitle("组成员");
			} else {
				this.setTitle("管理组成员");
			}
			// Tag 0 means the next tap selects all; onClick compares getTag().toString() with "0",
			// so the Integer tag matches.
			titleRight2.setText("全选");
			titleRight2.setTag(0);
		}

		TextView selectPerson = new TextView(this);
		selectPerson.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whatever the value of type, every branch shows a toast and returns when the
				// fragment chosen by grouptype has no selection.
				if (type == 0 || type == 2) {

					if (grouptype != 1) {
						if (f_sign.getSelectedCount() == 0) {
							ToastUtils.showToask(
									SelectPersonActivity.this.getContext(),
									"请选择人员");
							return;
						}
					} else {
						if (f_fans.getSelectedCount() == 0) {
							ToastUtils.showToask(
									SelectPersonActivity.this.getContext(),
									"请选择人员");
							return;
						}
					}
				} else {
					if ((grouptype == 1 ? f_fans.getSelectedCount() : f_sign.getSelectedCount()) == 0) {
						ToastUtils.showToask(
								SelectPersonActivity.this.getContext(),
								"请选择人员");
						return;
					}
				}
				if (operationMode == 0) {
					//  添加成员  模式 = 创建组
					createGroup();
				} else {
					// 管理组员 模式 
					manageGroup();
				}
			}
		});
		selectPerson.setText("确定");
		selectPerson.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		selectPerson.setTextColor(getResources()
				.getColor(R.color.white));
		selectPerson.setGravity(Gravity.CENTER);
		selectPerson.setBackgroundResource(R.drawable.round_corner_rect_bg_db7c7b);

		LinearLayout llayout = (LinearLayout) this
				.findViewById(R.id.bottomlayout);
		llayout.setOrientation(LinearLayout.VERTICAL);

		new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ToastUtils.getFitPx(
						getContext(), 105+36));
		// A 13 dp margin is converted to pixels and used as padding on all four sides of the
		// bottom layout.
		int margin = ToastUtils.dip2px(getContext(), 13);
		llayout.setPadding(margin, margin, margin, margin);
		
		// When managing a signed group, the select-all button is hidden and the confirm button is
		// never added, so this page cannot submit changes.
		if (operationMode == 1 && isSignGroup()) {
			// 签约群的管理页面不显示确定按钮
			titleRight2.setVisibility(View.GONE);
		} else {
			llayout.addView(selectPerson, lp);
		}
	}
	
	/**
	 * Builds createGroup's JSON body; a group named Team "A" with users 7 and 9 gives
	 * {"groupName":"Team \"A\"","userIds":["7","9"]}.
	 */
	private String getPostString(){
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"groupName\":");
		sb.append("\"");
		// 转义组名中的反斜杠和引号，保证 JSON 格式正确
		sb.append(groupname.replace("\\", "\\\\").replace("\"", "\\\""));
		sb.append("\"");
		sb.append(",");
		sb.append("\"userIds\":[");
		sb.append(getSelectedUserID());
		sb.append("]");
		sb.append("}");
		return sb.toString();
	}


	/**
	 * 管理（添加/剔除）组成员
	 */
	private String getManagePostString(){
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		
		// The signed-client fragment is used whenever the group is not a fans group. Fans groups
		// read f_fans.
		if (grouptype != 1) {
			// 签约选人
			sb.append("\"groupId\":");
			// The group id is written without quotes and read from ChatManager's current group,
			// which this body assumes is already set.
			sb.append(ChatManager.getInstance().getCurrentMessageGroup().getId());
			sb.append(",");
			
			sb.append("\"addUserIds\":[");
			// Whatever the fragment returns is inserted between the brackets as is, so the quoting
			// and commas of the ids come from the fragment.
			sb.append(this.f_sign.getAddUserIds());
			sb.append("]");
			sb.append(",");
			sb.append("\"deleteUserIds\":[");
			sb.append(this.f_sign.getDelUserIds());
			sb.append("]");
		} else {
			// 粉丝选人
			sb.append("\"groupId\":");
			sb.append(ChatManager.getInstance().getCurrentMessageGroup().getId());
			sb.append(",");
			
			sb.append("\"addUserIds\":[");
			sb.append(this.f_fans.getAddUserIds());
			sb.append("]");
			sb.append(",");
			sb.append("\"deleteUserIds\":[");
			sb.append(this.f_fans.getDelUserIds());
			sb.append("]");
		}
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * The first id gets no leading comma, detected by the builder still being empty; ids 7 and 9
	 * give "7","9", and an empty selection gives an empty string, so the body holds userIds:[].
	 */
	private String getSelectedUserID(){
		StringBuilder sb = new StringBuilder();
		if (grouptype != 1) {
			for (SignListResult.SignRecord fi : this.f_sign.getSelectedItems()) {
				if (TextUtils.isEmpty(sb.toString())) {
					sb.append("\"");
					sb.append(fi.getUserId());
					sb.append("\"");
				} else {
					sb.append(",");
					sb.append("\"");
					sb.append(fi.getUserId());
					sb.append("\"");
				}
			}
		} else {
			for (UserDetailResult.UserDetailInfo ufi : this.f_fans.getSelectedItems()) {
				if (TextUtils.isEmpty(sb.toString())) {
					sb.append("\"");
					sb.append(ufi.getUserId());
					sb.append("\"");
				} else {
					sb.append(",");
					sb.append("\"");
					sb.append(ufi.getUserId());
					sb.append("\"");
				}
			}
		}
		
		
		return sb.toString();
	}
	
	
	protected void manageGroup(){
		String url = ApiUrls3.MODIFY_MESSAGE_GROUP;
		Map<String, Object> params = new HashMap<String, Object>();
		// The whole add/delete description goes as one string under "data", built by
		// getManagePostString.
		params.put("data", getManagePostString());

		JsonRequest<MessageGroupResult> request = new JsonRequest<MessageGroupResult>(1, url, params, new RequestHandlerListener<MessageGroupResult>(getContext()){
			@Override
			public void onFailure(String url, int requestType, String reason,
					Object extra) {
				super.onFailure(url, requestType, reason, extra);
				// The failure reason is shown to the user as a toast, after the base listener's
				// handling.
				ToastUtils.showToask(SelectPersonActivity.this.getContext(), reason);
			}

			@Override
			public void onStart(Request request) {
				super.onStart(request);
			}

			@Override
			public void onEnd(Request request) {
				super.onEnd(request);
			}

			@Override
			public void onSuccess(String url, MessageGroupResult object) {
				// Clears the current group's user list and refills that same list object with the
				// server's list, so any holder of it sees the new members. It then broadcasts and
				// closes the activity. If any step throws, the exception is caught and the
				// activity stays open.
				try {
					//更新组成员
					ChatManager.getInstance().getCurrentMessageGroup().getUserList().clear();
					ChatManager.getInstance().getCurrentMessageGroup().getUserList().addAll(object.getData().getUserList());

					//发送群成员变更广播
					sendGroupManagedBroadCast(object);

					SelectPersonActivity.this.finish();

				} catch (Exception ex) {
				}

						}
		}, MessageGroupResult.class, false);

		send(request);
	}




	protected void createGroup() {
		String url = ApiUrls3.CREATE_MESSAGE_GROUP;
		Map<String, Object> params = new HashMap<String, Object>();
		// Unlike manageGroup, creation also sends the user's passportId alongside the data string.
		params.put("passportId", UserManager.getInstance().getPassportId());
		params.put("data", getPostString());

		JsonRequest<MessageGroupResult> request = new JsonRequest<MessageGroupResult>(1, url, params, new RequestHandlerListener<MessageGroupResult>(getContext()){
			@Override
			public void onFailure(String url, int requestType, String reason,
					Object extra) {
				super.onFailure(url, requestType, reason, extra);
				ToastUtils.showToask(SelectPersonActivity.this.getContext(), reason);
			}

			@Override
			public void onStart(Request request) {
				super.onStart(request);

			}

			@Override
			public void onEnd(Request request) {
				super.onEnd(request);

			}

			@Override
			public void onSuccess(String url, MessageGroupResult object) {

				// The new group becomes current before sendGroupCreatedBroadCast runs, since that
				// method reads the id from ChatManager. The group is also stored in the local
				// database. The chat then opens with groupname, the returned conversation id and
				// the member count. This activity is not finished here.
				try {
					// 更新本地的数据
					ChatManager.getInstance().setCurrentMessageGroup(object.getData());

					//初次创建, 更新数据库的数据
					MessageDbManager.getInstance(SelectPersonActivity.this.getContext()).addGroupItemInfo(object.getData());

					//跳转到新的群聊
					AdviserNavigator.ToMessageInteractive(SelectPersonActivity.this.getContext(),
							groupname,
							2,
							object.getData().getConversationId(),
							object.getData().getUserList().size(),
							null);
					//发送创建群组广播
					sendGroupCreatedBroadCast();

				} catch (Exception ex) {
				}

						}
		}, MessageGroupResult.class, false);

		send(request);

	}
	
	/**
	 * 发送群组已创建广播
	 */
	private void sendGroupCreatedBroadCast() {
		// Listeners receive the new group's id under the "id" extra.
		Intent intent = new Intent("JRJ_group_created");
		intent.putExtra("id", ChatManager.getInstance().getCurrentMessageGroup().getId());
		sendBroadcast(intent);
	}
		/**
	 * 发送群成员已修改广播
	 * @param object
	 */
	private void sendGroupManagedBroadCast(MessageGroupResult object) {
		// The id, name, original name and total user count come from the server's reply, not from
		// ChatManager.
		Intent intent = new Intent("JRJ_group_member_modified");
		intent.putExtra("id", object.getData().getId());
		intent.putExtra("groupname", object.getData().getName());
		intent.putExtra("orggroupname", object.getData().getOriginName());
		intent.putExtra("usercount", object.getData().getTotalUserNumbers());

		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		this.unregisterReceiver(this.innerReceiver);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.title_right2) {
			// Tag "0" means the fragment is not fully selected, so this tap calls selectAll on the
			// active fragment and sets the tag to 1; otherwise it calls cancelAll and sets the tag
			// back to 0.
			if (v.getTag().toString().equals("0")) {
				// 全选
				if (this.grouptype == 1) {
					this.f_fans.selectAll();
				} else {
					this.f_sign.selectAll();
				}
				titleRight2.setText("取消全选");
				v.setTag(1);
			} else {
				// 取消全选
				if (this.grouptype == 1) {
					this.f_fans.cancelAll();
				} else {
					this.f_sign.cancelAll();
				}
				titleRight2.setText("全选");
				v.setTag(0);
			}
		}
	}

	/**
	 * Mirrors fragment broadcasts onto the title button. "JRJ_member_cancel" restores the
	 * select-all state (tag 0), and "JRJ_member_selected_all" sets the cancel state (tag 1), so
	 * the next tap in onClick does the opposite.
	 */
	class InnerReceiver extends BroadcastReceiver {

		private InnerReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("JRJ_member_cancel")) {
				titleRight2.setText("全选");
				titleRight2.setTag(0);
			} else if (intent.getAction().equals(
					"JRJ_member_selected_all")) {
				titleRight2.setText("取消全选");
				titleRight2.setTag(1);
			}

		}

	}

	/**
	 * 是否签约客户群
	 * @return
	 */
	private boolean isSignGroup(){
		// Only grouptype 2 counts here; the default 0 also shows the signed-client list but is not
		// treated as a signed group.
		return grouptype == 2;
		
	}
}
