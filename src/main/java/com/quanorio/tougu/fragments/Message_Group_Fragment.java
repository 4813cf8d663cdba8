/*
 * Lists the current user's chat groups and opens a group's conversation when a row is tapped.
 * Groups come from the server when connected and from the local database otherwise. A successful
 * non-empty fetch replaces messageItems and rewrites the local copy keyed by user id. An
 * InnerReceiver registered in onCreateView and unregistered in onDestroy keeps the list in step
 * with broadcasts about groups being created, renamed, deleted or changing members, matching rows
 * by group id. A tap sets ChatManager's current group, which the receiver's create handler and
 * Message_Fans_Fragment's fillUsers read.
 */
package com.quanorio.tougu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.ListViewFragment;
import com.quanorio.tougu.layout.self.data.MessageGroupItemInfo;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AdviserNavigator;
import unnamed.ApiUrls3;
import unnamed.ChatManager;
import unnamed.ConversationUser;
import unnamed.JsonRequest;
import unnamed.MessageDbManager;
import unnamed.MessageGroupListResult;
import unnamed.ToastUtils;
import unnamed.UserManager;

public class Message_Group_Fragment extends ListViewFragment {

	MyAdapter adapter;
	List<MessageGroupItemInfo> messageItems;
	LayoutInflater inflater;
	ViewGroup container;
	MessageDbManager manager;
	InnerReceiver innerReceiver;
	/**
	 * False until a fetch returns no groups; it chooses the flag formatted into the group-list
	 * URL.
	 */
	boolean init = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		manager = MessageDbManager.getInstance(getActivity());
		this.inflater = inflater;
		this.container = container;
		messageItems = new ArrayList<MessageGroupItemInfo>();
		// Drops any earlier registration first, so re-creating the view leaves exactly one active
		// receiver.
		if (innerReceiver != null) {
			getActivity().unregisterReceiver(innerReceiver);
		}
		innerReceiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter(
				"JRJ_group_name_modified");
		filter.addAction("JRJ_group_deleted");
		filter.addAction("JRJ_group_created");
		filter.addAction("JRJ_group_member_modified");
		getActivity().registerReceiver(innerReceiver, filter);
		// The whole group list arrives in one request, so load-more is off.
		setPullLoadEnable(false);
		setDividerHeight(0);
		adapter = new MyAdapter();
		setAdapter(adapter);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onLoadLazy() {

		super.onLoad();
		// With a connection the list is fetched from the server; without one it comes from the
		// cached copy.
		if (ToastUtils.isConnected(getActivity())) {
			requestData(false);
		} else {
			loadFromLocal();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in onCreateView.
		getActivity().unregisterReceiver(innerReceiver);
	}

	class InnerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("JRJ_group_created")) {
				// A created group is appended from ChatManager's current group, so the sender
				// relies on it being set before broadcasting.
				messageItems.add(ChatManager.getInstance()
						.getCurrentMessageGroup());
				adapter.notifyDataSetChanged();
			} else {

				// The other actions carry the group id in "id". A missing extra gives -1 and is
				// ignored, as is an id matching no loaded group.
				long id = intent.getLongExtra("id", -1);
				if (id >= 0) {
					int index = -1;
					for (int i = 0; i < messageItems.size(); i++) {
						if (messageItems.get(i).getId() == id) {
							index = i;
							break;
						}
					}
					if (index != -1) {
						if (intent.getAction().equals(
								"JRJ_group_member_modified")) {
							messageItems.get(index).setName(
									intent.getStringExtra("groupname"));
							messageItems.get(index).setOriginName(
									intent.getStringExtra("orggroupname"));
							// A missing "usercount" extra keeps the group's previous total.
							messageItems
									.get(index)
									.setTotalUserNumbers(
											intent.getIntExtra(
													"usercount",
													messageItems.get(index)
															.getTotalUserNumbers()));
						} else if (intent.getAction().equals(
								"JRJ_group_deleted")) {

							messageItems.remove(index);
						} else {
							// The remaining action is a rename, which updates only the two names.
							messageItems.get(index).setName(
									intent.getStringExtra("groupname"));
							messageItems.get(index).setOriginName(
									intent.getStringExtra("orggroupname"));
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Case-insensitive substring match on loaded group names. Unnamed groups are skipped, and key
	 * must be non-null.
	 */
	public List<MessageGroupItemInfo> find(String key) {
		List<MessageGroupItemInfo> result = new ArrayList<MessageGroupItemInfo>();
		for (MessageGroupItemInfo item : messageItems) {
			if (!TextUtils.isEmpty(item.getName())) {
				if (item.getName().toLowerCase(Locale.CHINA)
						.contains(key.toLowerCase())) {
					result.add(item);
				}
			}
		}
		return result;
	}

	@Override
	protected void requestData(final boolean isMore) {
		Map<String, String> params = new HashMap<String, String>();
		String url = "";
		// The first attempt, or the first after a non-empty result, formats "true"; the retry
		// after an empty result formats "false".
		if (!init) {
			url = String.format(ApiUrls3.GET_GROUP_LIST, "true");
		} else {
			url = String.format(ApiUrls3.GET_GROUP_LIST, "false");
		}
		JsonRequest<MessageGroupListResult> request = new JsonRequest<MessageGroupListResult>(
				0,
				url,
				new RequestHandlerListener<MessageGroupListResult>(getContext()) {

					@Override
					public void onStart(Request request) {
						super.onStart(request);
						if (!isMore) {
							showLoading(request);
						}
					};

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						stopRefresh();
						stopLoadMore();
						if (!isMore) {
							hideLoading(request);
						}
					}

					@Override
					public void onFailure(String url, int code, String msg,
							Object data) {
						super.onFailure(url, code, msg, data);
						stopRefresh();
						stopLoadMore();
					}

					@Override
					public void onSuccess(String url,
							MessageGroupListResult result) {
						try {
							stopLoadMore();
							if (isMore) {
								stopRefresh();
							}
							// A non-empty result replaces the whole list and resets init. An empty
							// first result sets init and retries once with isMore true, so the URL
							// carries "false" and no dialog shows; if the retry is empty too, init
							// is already true and no further retry happens.
							if (result.getData() != null
									&& result.getData().getList().size() != 0) {
								init = false;
								clear();
								messageItems.clear();
								fillData(result.getData().getList());
								setLoaded(true);
								// Persists the fresh list so an offline start can show it.
								saveToLocal(result.getData().getList());
								adapter.notifyDataSetChanged();
							} else {
								if (!init) {
									init = true;
									requestData(true);
								}
								init = true;
							}
						} catch (Exception e) {

						}
					}

				}, MessageGroupListResult.class);
		send(request);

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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.message_item, parent,
						false);
				holder.signImageView = (ImageView) convertView
						.findViewById(R.id.imageView3);
				holder.signImageView.setVisibility(View.GONE);
				holder.vImageView = (ImageView) convertView
						.findViewById(R.id.imageView2);
				holder.vImageView.setVisibility(View.GONE);
				holder.tvName = (TextView) convertView
						.findViewById(com.torvora.app.sjkh.R.id.textView1);
				holder.tvCount = (TextView) convertView
						.findViewById(com.torvora.app.sjkh.R.id.textView2);
				holder.headImageView = (ImageView) convertView
						.findViewById(R.id.imageView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final MessageGroupItemInfo item = messageItems.get(position);
			// Type 0 and type 1 each get their own icon; every other type gets the sign icon.
			if (item.getType() == 0) {
				holder.headImageView.setImageDrawable(getResources()
						.getDrawable(R.drawable.icon_msg_group));
			} else if (item.getType() == 1) {
				holder.headImageView
						.setImageDrawable(getResources().getDrawable(
								R.drawable.icon_msg_group_attention));
			} else {
				holder.headImageView.setImageDrawable(getResources()
						.getDrawable(R.drawable.icon_msg_group_sign));

			}

			// The count is hidden by default. An unnamed group shows its members' names joined by
			// commas with no count, so members A and B give "A,B". A named group shows its name
			// and "(n)".
			holder.tvCount.setVisibility(View.GONE);
			if (TextUtils.isEmpty(item.getName())) {
				holder.tvName.setText(getUserNameStr(item.getUserList()));
			} else {
				holder.tvCount.setVisibility(View.VISIBLE);
				holder.tvName.setText(item.getName());
				holder.tvCount.setText("("
						+ String.valueOf(item.getTotalUserNumbers()) + ")");
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Stores the tapped group in ChatManager before opening its conversation.
					ChatManager.getInstance().setCurrentMessageGroup(
							messageItems.get(position));
					AdviserNavigator.ToMessageInteractive(getContext(),
							item.getName(), 2, item.getConversationId(),
							item.getTotalUserNumbers(), null);

				}
			});
			return convertView;
		}

		/**
		 * Joins member names with commas; an empty member list gives the empty string.
		 */
		private String getUserNameStr(List<ConversationUser> userList) {
			String result = "";
			for (ConversationUser user : userList) {

				result = TextUtils.isEmpty(result) ? user.getUserName()
						: result + "," + user.getUserName();

			}
			return result;
		}

		class ViewHolder {
			TextView tvName;
			ImageView headImageView;
			ImageView vImageView;
			TextView tvCount;
			ImageView signImageView;
		}
	}

	/**
	 * Stamps each group with the current user id, the same id saveToLocal deletes by and
	 * loadFromLocal queries by.
	 */
	private void fillData(List<MessageGroupItemInfo> items) {
		messageItems.addAll(items);
		for (MessageGroupItemInfo item : items) {
			item.setUserId(UserManager.getInstance().getUserId());
		}
	}

	/**
	 * Deletes this user's cached groups before writing the new list, so the cache becomes a full
	 * replacement rather than a merge.
	 */
	private void saveToLocal(List<MessageGroupItemInfo> items) {
		// 删除原来记录
		manager.delGroupByUserId(UserManager.getInstance().getUserId());
		// 添加到本地
		manager.updateGroupList(items);
	}

	private void loadFromLocal() {
		// Appends the cached groups for the current user without clearing first; this runs only
		// from onLoadLazy while offline.
		messageItems.addAll(manager.queryGroupList(UserManager.getInstance()
				.getUserId()));
		setLoaded(true);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void OnStartRefresh() {
		// Passes true so a pull-to-refresh reload shows no loading dialog and stops the refresh
		// indicator on success.
		super.onRefresh();
		requestData(true);
	}

}
