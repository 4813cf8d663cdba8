/*
 * Lists the current user's sign records with a checkbox on each row, either as a plain contact
 * list (mode 0) or to edit the membership of ChatManager's current message group (mode 1).
 * setOperationMode has to be called before onCreateView, which reads the mode to turn off pull
 * refresh. Membership starts from the group's member ids in users; every selection change goes
 * through manageUserIds, which keeps addUsers and delUsers as the net difference from users, and
 * getAddUserIds and getDelUserIds return them comma-joined. Checkbox clicks also send intent
 * broadcasts announcing the change.
 */
package com.quanorio.tougu.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.ListViewFragment;
import com.quanorio.tougu.layout.self.data.MessageGroupItemInfo;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls3;
import unnamed.AdviserNavigator;
import unnamed.ChatManager;
import unnamed.ConversationUser;
import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.SignListResult;
import unnamed.SignListResult.SignRecord;
import unnamed.UserManager;

public class Message_Signs_Fragment extends ListViewFragment {
	
	LayoutInflater inflater;
	ViewGroup container;
	MyAdapter adapter;
	List<SignRecord> messageItems;
	ImageDownloader2 imageLoader;
	int grouptype;
	//加入分组的用户
	List<String> addUsers;
	//删除分组的用户
	List<String> delUsers;
	//原有分组的用户
	List<String> users;

	/**
	 * Never changes in this class and pull-to-load-more is disabled, so every request asks for the
	 * same page.
	 */
	String pageID = "0";
	
	//处理模式：0联系人列表模式，1分组管理模式
	int operationMode = 0;
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle bundle) {
		this.inflater = inflater;

		this.container = container;
		this.messageItems = new ArrayList<SignListResult.SignRecord>();
		this.imageLoader = new ImageDownloader2(getActivity());
		users = new ArrayList<String>();
		addUsers = new ArrayList<String>();
		delUsers = new ArrayList<String>();
		fillUsers();

		setPullLoadEnable(false);
		if(operationMode == 1)//管理模式这里不显示刷新动画
			setPullRefreshEnable(false);
		setDividerHeight(0);
		adapter = new MyAdapter();
		this.setAdapter(adapter);
		return super.onCreateView(inflater, container, bundle);
	}

	/**
	 * With no current group, users stays empty, and then every row selected later counts as an
	 * addition.
	 */
	private void fillUsers() {
		MessageGroupItemInfo theGroup = ChatManager.getInstance().getCurrentMessageGroup();
		if(theGroup != null){
			for(ConversationUser u : theGroup.getUserList()){
				if(u != null){
					users.add(u.getUserId());
				}
			}
		}
	}

	@Override
	public void onLoadLazy() {
		// A lazy load runs one non-pull request, which appends to messageItems without clearing
		// it.
		super.onLoad();
		requestData(false);
	}

	public int getSelectedCount(){
		int count = 0;
		for (SignRecord m : messageItems) {
			if (m.isSelected())
				count++;
		}
		return count;
	}
	
	public List<String> getSelectedPersonNames(){
		List<String> res = new ArrayList<String>();
		for (SignRecord m : messageItems) {
			if (m.isSelected())
				res.add(m.getUserName());
		}
		return res;
	}
	
	public List<SignRecord> getSelectedItems(){
		List<SignRecord> res = new ArrayList<SignRecord>();
		for (SignRecord m : messageItems) {
			if (m.isSelected())
				res.add(m);
		}
		return res;
	}
	
	/**
	 * Case-sensitive substring match on the user name; rows with a null or empty name never match.
	 */
	public List<SignRecord> find(String part){
		List<SignRecord> res = new ArrayList<SignRecord>();
		for (SignRecord m : messageItems) {
			if(!TextUtils.isEmpty(m.getUserName()) && m.getUserName().contains(part))
				res.add(m);
		}
		return res;
	}
	
	public int getOperationMode() {
		return operationMode;
	}

	/**
	 * 设置处理模式及分组类型
	 * @param OperationMode 操作模式，0联系人列表模式,1分组管理模式
	 * @param grouptype 分组类型，分组管理模式下为2时不显示多选框
	 */
	public void setOperationMode(int OperationMode,int grouptype) {
		this.operationMode = OperationMode;
		this.grouptype = grouptype;
	}

	/**
	 * With users = [a] and rows a, b, c, the add list becomes b,c and the delete list ends up
	 * empty.
	 */
	public void selectAll(){
		for (SignRecord m : messageItems) {
			m.setSelected(true);
			manageUserIds(m.getUserId(), true);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Afterwards the add list is empty and every original member shown in the list is in the
	 * delete list.
	 */
	public void cancelAll(){
		for (SignRecord m : messageItems) {
			m.setSelected(false);
			manageUserIds(m.getUserId(), false);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void requestData(final boolean pull) {
		// The URL is built from the current user id, pageID, an empty string and a fixed large
		// number; the result arrives in the listener below.
		String url = String.format(ApiUrls3.SIGNERLISTURL, UserManager
				.getInstance().getUserId(), pageID, "", 10000000);
		JsonRequest<SignListResult> jsonRequest = new JsonRequest<SignListResult>(
				0, url, new RequestHandlerListener<SignListResult>(
						getContext()) {
					@Override
					public void onStart(Request request) {
						super.onStart(request);

					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
					}

					@Override
					public void onSuccess(String method, SignListResult t) {
						try {
							stopLoadMore();
							// Only a pull request empties messageItems; otherwise fillData appends
							// the response to what is already there.
							if (pull) {
								messageItems.clear();
								clear();
								stopRefresh();
							}
							// A null or empty list shows the empty view with a "no signed users
							// yet" text.
							if (t.getData().getList() == null
									|| t.getData().getList().size() == 0) {
								showEmptyView();
								setEmptyText("暂无签约用户");
							}
							clear();
							fillData(t.getData().getList());
							setLoaded(true);
							adapter.notifyDataSetChanged();
							
						} catch (Exception e) {
						}
					}
				}, SignListResult.class);
				send(jsonRequest);
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messageItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * 是否选中了所有用户
		 */
		private boolean isSelectedAll(){
			// Returns true when there are no rows; it decides the all-selected broadcast in the
			// checkbox handler.
			for(SignRecord m : messageItems){
				if(!m.isSelected())
					return false;
			}
			return true;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder = new ViewHolder();
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.message_item, parent,
						false);
				convertView.findViewById(R.id.imageView3).setVisibility(
						View.GONE);
				vHolder.vLayout = (LinearLayout)convertView.findViewById(R.id.rightlayout);
				vHolder.tvName = (TextView) convertView
						.findViewById(com.torvora.app.sjkh.R.id.textView1);
				convertView.findViewById(com.torvora.app.sjkh.R.id.textView2).setVisibility(
						View.GONE);
				vHolder.headImageView = (ImageView) convertView
						.findViewById(R.id.imageView1);
				vHolder.vImageView = (ImageView) convertView
						.findViewById(R.id.imageView2);
				vHolder.signImageView = (ImageView)convertView.findViewById(R.id.imageView3);
				vHolder.cbSelected = (CheckBox)convertView.findViewById(R.id.checkBox1);
				vHolder.cbSelected.setTag(position);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			// Shown on every bind and hidden again below only in management mode with group type
			// 2.
			vHolder.cbSelected.setVisibility(View.VISIBLE);
			final SignRecord item = messageItems.get(position);
			final CheckBox cb = vHolder.cbSelected;

			vHolder.cbSelected.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// b is the state before this click; manageUserIds receives the state after it,
					// so a row that becomes selected is an add and an unselected one a delete.
					boolean b = messageItems.get(position).isSelected();
					
					// A click on a row other than the last-clicked one always selects it and
					// unselects only the previously clicked row, leaving preselected or select-all
					// rows as they are; clicking the same row again toggles it. E.g. click row 2,
					// then row 5: row 2 is unselected and recorded as a removal, row 5 is
					// selected; clicking row 5 again unselects it.
					if(position != mLastPosition){
						 if(mLastPosition != -1){
							 messageItems.get(mLastPosition).setSelected(false);
							 manageUserIds(messageItems.get(mLastPosition).getUserId(), false);
							 messageItems.get(position).setSelected(true);
						 }
						 else
							 messageItems.get(position).setSelected(true);
						 mLastPosition = position;
					}else{
						messageItems.get(position).setSelected(b ? false:true);
					}
					
					adapter.notifyDataSetChanged();
					
					String userID = messageItems.get(position).getUserId();
					boolean selected = messageItems.get(position).isSelected();
					manageUserIds(userID, selected);
					
					Intent intent = null;
					// When the row is not selected after the click, a cancel broadcast goes out;
					// otherwise an all-selected broadcast follows if every row is now selected.
					if(!selected){
						intent = new Intent("JRJ_member_cancel");
						getActivity().sendBroadcast(intent);
					}
					else if(isSelectedAll()){
							intent = new Intent("JRJ_member_selected_all");
							getActivity().sendBroadcast(intent);
						}
					
					// Sent after every click, following any cancel or all-selected broadcast.
					intent = new Intent("JRJ_member_selected_changed");
					getActivity().sendBroadcast(intent);
				}
			});

			//点击头像显示用户主页
			vHolder.headImageView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// isAdviser 1 opens the adviser home; any other value opens the user home,
					// which also receives the head image.
					if(item.getIsAdviser() == 1)
						AdviserNavigator.ToAdviserHome(getContext(), item.getUserName(), item.getUserId());
					else
						AdviserNavigator.ToUserHome(getContext(), item.getUserName(), item.getUserId(), item.getHeadImage());
				}
			});
			// The checked state always comes from the record, so a recycled row shows this
			// record's state.
			cb.setChecked(item.isSelected());

			//分组管理模式下，分组类型为2时不显示多选框
			if(operationMode ==1 ){
				if(grouptype ==2)
					cb.setVisibility(View.GONE);
			}

			vHolder.tvName.setText(item.getUserName());
			imageLoader.downLoadImage(item.getHeadImage(), vHolder.headImageView);

			// Only signV 1 shows the icon_v image; other values hide it.
			if (item.getSignV() == 1) {
				vHolder.vImageView.setVisibility(View.VISIBLE);
				vHolder.vImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_v));
			} else
				vHolder.vImageView.setVisibility(View.GONE);

			return convertView;
		}

		class ViewHolder {
			ImageView headImageView;
			TextView tvName;
			ImageView vImageView;
			ImageView signImageView;
			CheckBox cbSelected;
			LinearLayout vLayout;
		}
	}
	
	/**
	 * Position of the last row clicked through its checkbox, or -1 before any click; only the
	 * checkbox handler assigns it.
	 */
	int mLastPosition = -1;
	
	/**
	 * Joins the ids with commas in list order, so [u1, u2] gives "u1,u2" and an empty list gives
	 * an empty string.
	 */
	public String getAddUserIds(){
		String addUserIds = "";
		for(String id : addUsers){
			if(!TextUtils.isEmpty(addUserIds))
				addUserIds += "," + id;
			else
				addUserIds += id;
		}
		return addUserIds;
	}
	
	public String getDelUserIds(){
		String delUserIds = "";
		for(String id : delUsers){
			if(!TextUtils.isEmpty(delUserIds))
				delUserIds += "," + id;
			else
				delUserIds += id;
		}
		return delUserIds;
	}
	
	//管理最新的用户id列表
	private void manageUserIds(String userID,boolean b){
		// Keeps addUsers and delUsers disjoint and relative to users, with indexOf checks blocking
		// duplicates. With users = [a]: selecting b adds b to addUsers, unselecting a puts a in
		// delUsers, and selecting a again removes it, leaving only b.
		if(b){
			delUsers.remove(userID);
			if(users.indexOf(userID) == -1
				&& addUsers.indexOf(userID) == -1 )
				addUsers.add(userID);
		}else{
			addUsers.remove(userID);
			if(users.indexOf(userID) != -1
				&& delUsers.indexOf(userID) == -1)
				delUsers.add(userID);
		}
	}
	
	private void fillData(List<SignListResult.SignRecord> data) {
		messageItems.addAll(data);
		// Records whose user id is already in the current group start selected; addUsers and
		// delUsers are left alone because those ids are already in users.
		if(operationMode == 1){//对于已经勾选了的用户需要填充默认值
			for(SignRecord sr : data){
				for(ConversationUser cu : ChatManager.getInstance().getCurrentMessageGroup().getUserList()){
					if(sr.getUserId().equals(cu.getUserId())){
						sr.setSelected(true);
						break;
					}
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Both refresh entry points run a pull request, which clears messageItems before filling
		// it.
		requestData(true);
	}

	@Override
	public void OnStartRefresh() {
		super.OnStartRefresh();
		requestData(true);
	}

}
