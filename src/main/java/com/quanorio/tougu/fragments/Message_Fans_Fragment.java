/*
 * Shows the current user's followers as a paged list and, in picker mode (operationMode 1), lets
 * the user tick followers to change the membership of the current chat group. onCreateView
 * snapshots the group's member ids into users. Every tick, selectAll or cancelAll then goes
 * through manageUserIds, which keeps addUsers and delUsers as the difference from that snapshot
 * for getAddUserIds and getDelUserIds. Each request sends pageID as a cursor taken from the last
 * loaded item, and the result handler appends to messageItems, which MyAdapter renders.
 * setOperationMode has to be called before onCreateView, since pull-to-refresh is disabled for
 * picker mode only there.
 */
package com.quanorio.tougu.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.ListViewFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AdviserNavigator;
import unnamed.ChatManager;
import unnamed.ChatUser;
import unnamed.ConversationUser;
import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.MessageDbManager;
import unnamed.UserDetailResult;
import unnamed.UserDetailResult.UserDetailInfo;
import unnamed.UserManager;
import unnamed.ApiUrls3;

public class Message_Fans_Fragment extends ListViewFragment {

	MyAdapter adapter;
	List<UserDetailInfo> messageItems;
	LayoutInflater inflater;
	ViewGroup container;
	ImageDownloader2 imageLoader;
	MessageDbManager manager;
	/**
	 * Paging cursor: "0" means the first page, and after each non-empty page it becomes the last
	 * item's page id.
	 */
	String pageID = "0";
	String direction = "f";
	/**
	 * Page size placed in the URL. It starts at Integer.MAX_VALUE, so the first lazy load asks for
	 * everything; refresh and load-more both reset it to 20.
	 */
	int requestCount = Integer.MAX_VALUE;
	/**
	 * Member ids of the current group at creation time, the baseline that addUsers and delUsers
	 * are measured against.
	 */
	List<String> users;
	/**
	 * Ticked followers who are not in users, that is, members to add.
	 */
	List<String> addUsers;
	/**
	 * Ids from users that were unticked, that is, members to remove.
	 */
	List<String> delUsers;
	int operationMode = 0; // 0 列表模式 1 选人模式
	int groupType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		messageItems = new ArrayList<UserDetailInfo>();
		imageLoader = new ImageDownloader2(getActivity());
		users = new ArrayList<String>();
		addUsers = new ArrayList<String>();
		delUsers = new ArrayList<String>();
		manager = MessageDbManager.getInstance(getActivity());
		// Runs before any selection can happen, so manageUserIds always has its membership
		// baseline.
		fillUsers();
		setDividerHeight(0);
		if (operationMode == 1) {
			setPullRefreshEnable(false);
		}
		adapter = new MyAdapter();
		setAdapter(adapter);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void fillUsers() {

		if (ChatManager.getInstance().getCurrentMessageGroup() != null) {
			for (ConversationUser user : ChatManager.getInstance()
					.getCurrentMessageGroup().getUserList()) {
				if (user != null) {
					users.add(user.getUserId());
				}
			}
		}
	}

	public void selectAll() {
		for (UserDetailInfo item : messageItems) {
			item.setSelected(true);
			manageUserIds(item.getUserId(), true);
		}
		adapter.notifyDataSetChanged();
	}

	public void cancelAll() {
		for (UserDetailInfo item : messageItems) {
			item.setSelected(false);
			manageUserIds(item.getUserId(), false);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Selecting cancels any pending removal and queues an add only for non-members; deselecting
	 * cancels any pending add and queues a removal only for members. Example: with users = [a],
	 * ticking b gives addUsers [b], unticking a gives delUsers [a], and ticking a again empties
	 * delUsers without adding a, since a is already a member.
	 */
	private void manageUserIds(String userId, boolean isSelected) {
		if (isSelected) {
			delUsers.remove(userId);
			if (users.indexOf(userId) == -1) {
				// Selecting an already-selected non-member again, for example via selectAll after
				// a manual tick, leaves the id queued only once.
				if (!addUsers.contains(userId)) {
					addUsers.add(userId);
				}
			}
		} else {
			addUsers.remove(userId);
			if (users.indexOf(userId) != -1 && !delUsers.contains(userId)) {
				delUsers.add(userId);
			}
		}
	}

	@Override
	public void onLoadLazy() {
		super.onLoad();
		requestData(false);
	}

	public int getSelectedCount() {
		int i = 0;
		for (UserDetailInfo item : messageItems) {
			if (item.isSelected()) {
				i++;
			}
		}
		return i;
	}

	public List<UserDetailInfo> getSelectedItems() {
		List<UserDetailInfo> items = new ArrayList<UserDetailInfo>();
		for (UserDetailInfo item : messageItems) {
			if (item.isSelected()) {
				items.add(item);
			}
		}
		return items;
	}

	@Override
	protected void requestData(final boolean pull) {
		// Formats the follower-list URL from the user id, the cursor, the direction and the page
		// size, in that order.
		final String url = String.format(ApiUrls3.FUNSNOSIGNLISTURL, UserManager
				.getInstance().getUserId(), pageID, direction, requestCount);
		JsonRequest<UserDetailResult> request = new JsonRequest<UserDetailResult>(
				0, url,
				new RequestHandlerListener<UserDetailResult>(getContext()) {

					@Override
					public void onStart(Request request) {
						super.onStart(request);
						if (showloading) {
							showLoading(request);
						}
					};

					public void onFailure(String url, int code, String msg,
							Object data) {
						super.onFailure(url, code, msg, data);
						stopRefresh();
						stopLoadMore();
					};

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						if (showloading) {
							hideLoading(request);
						}
						stopRefresh();
						stopLoadMore();
					}

					@Override
					public void onSuccess(String url, UserDetailResult result) {
						try {
							if (pull) {
								stopRefresh();
							}
							stopLoadMore();
							if (result.getData().getList() != null
									&& result.getData().getList().size() != 0) {
								// A page shorter than requested means nothing more to load: with
								// requestCount 20, 13 items disable load-more and 20 keep it on;
								// with the initial Integer.MAX_VALUE any page disables it.
								if (result.getData().getList().size() < requestCount) {
									setPullLoadEnable(false);
								} else {
									setPullLoadEnable(true);
								}
								showDataView();
								if (pull) {
									// A refresh replaces the list, while a lazy load or load-more
									// appends to it.
									messageItems.clear();
								}
								fillData(result.getData().getList());
								setLoaded(true);
								// Also writes the fetched followers to the local message database.
								manager.addUserItems(result.getData().getList());
								adapter.notifyDataSetChanged();
								// Advances the cursor to the last item of this page so the next
								// load-more continues after it.
								pageID = result.getData().getList()
										.get(result.getData().getList().size() - 1)
										.getPageId();
								reFresh();
							} else {
								setPullLoadEnable(false);
								// An empty page after earlier pages only stops load-more; the
								// empty view appears only when the first page (cursor "0") is
								// empty.
								if (pageID.equals("0")) {

									showEmptyView();
									setEmptyText("暂无用户关注您");

								}
							}
						} catch (Exception e) {
							Log.e("Message_Fans_Fragment", "failed to handle follower list", e);
						}
					}

				}, UserDetailResult.class);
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

		private boolean isSelectedAll() {
			boolean isSlected = true;
			for (UserDetailInfo info : messageItems) {
				if (!info.isSelected()) {
					isSlected = false;
					break;
				}
			}
			return isSlected;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh holder is filled only when a row is inflated; recycled rows reuse the one
			// stored in the view's tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.message_item, parent,
						false);
				holder.tvName = (TextView) convertView
						.findViewById(com.torvora.app.sjkh.R.id.textView1);
				// Followers have no second text line, so it is hidden.
				convertView.findViewById(com.torvora.app.sjkh.R.id.textView2).setVisibility(View.GONE);
				holder.headImageView = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.vImageView = (ImageView) convertView
						.findViewById(R.id.imageView2);
				holder.cbSelected = (CheckBox) convertView
						.findViewById(R.id.checkBox1);
				holder.cbSelected.setTag(position);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The checkbox exists only in picker mode.
			if (operationMode == 1) {
				holder.cbSelected.setVisibility(View.VISIBLE);
			} else {
				holder.cbSelected.setVisibility(View.GONE);
			}
			final UserDetailInfo item = messageItems.get(position);

			// The listener is replaced on every bind and installed before the setChecked below.
			// When that call changes the state, it fires for this row's own position and
			// re-applies the item's stored selection through manageUserIds.
			holder.cbSelected
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							messageItems.get(position).setSelected(isChecked);
							String userId = messageItems.get(position)
									.getUserId();
							manageUserIds(userId, isChecked);
							// Unticking always broadcasts a cancel. Ticking broadcasts "selected
							// all" only when every loaded item is now selected.
							if (!isChecked) {
								getActivity().sendBroadcast(
										new Intent("JRJ_member_cancel"));
							} else {
								if (isSelectedAll()) {
									getActivity()
											.sendBroadcast(
													new Intent(
															"JRJ_member_selected_all"));
								}
							}
						}
					});

			holder.tvName.setText(item.getUserName());
			holder.cbSelected.setChecked(item.isSelected());
			imageLoader
					.downLoadImage(item.getHeadImage(), holder.headImageView);
			// A signV of 1 shows the badge; any other value hides it, which also clears a badge
			// left on a recycled row.
			if (item.getSignV() == 1) {
				holder.vImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_v));
				holder.vImageView.setVisibility(View.VISIBLE);
			} else {
				holder.vImageView.setVisibility(View.GONE);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Row taps open a conversation only in list mode; in picker mode only the
					// checkbox reacts.
					if (operationMode != 1) {
						// Stores the tapped follower in ChatManager, then passes that stored user
						// to the conversation screen.
						ChatManager.getInstance()
								.setCurreMessageUser(
										messageItems.get(position));
						AdviserNavigator.ToMessageInteractive(getContext(),
								messageItems.get(position).getUserName(), 1,
								-1L, 1, (ChatUser) ChatManager.getInstance()
										.getCurreMessageUser());
						
					}
				}
			});

			holder.headImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (operationMode != 1) {
						// An isAdviser value of 1 opens the adviser home page; anything else opens
						// the ordinary user home page.
						if (item.getIsAdviser() == 1) {
							AdviserNavigator.ToAdviserHome(getContext(),
									item.getUserName(), item.getUserId());
						} else {
							AdviserNavigator.ToUserHome(getContext(),
									item.getUserName(), item.getUserId(),
									item.getHeadImage());
						}

					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tvName;
			ImageView headImageView;
			ImageView vImageView;
			CheckBox cbSelected;
		}
	}

	private void fillData(List<UserDetailInfo> items) {
		messageItems.addAll(items);
		// In picker mode, newly loaded followers who are already group members start out selected.
		// This is skipped when no current message group exists, which fillUsers also allows.
		if (operationMode == 1
				&& ChatManager.getInstance().getCurrentMessageGroup() != null) {
			for (UserDetailInfo userDetail : items) {
				for (ConversationUser cu : ChatManager.getInstance()
						.getCurrentMessageGroup().getUserList()) {
					if (userDetail.getUserId().equals(cu.getUserId())) {
						userDetail.setSelected(true);
						break;
					}
				}
			}

		}
	}

	/**
	 * Case-insensitive substring match on user names over loaded items only. Items with empty
	 * names are skipped, and key must be non-null because it is lower-cased.
	 */
	public List<UserDetailInfo> find(String key) {
		List<UserDetailInfo> result = new ArrayList<UserDetailInfo>();
		for (UserDetailInfo item : messageItems) {
			if (!TextUtils.isEmpty(item.getUserName())) {
				if (item.getUserName().toLowerCase(Locale.CHINA)
						.contains(key.toLowerCase())) {
					result.add(item);
				}
			}
		}
		return result;
	}

	/**
	 * Joins ids with commas, for example [a, b] gives "a,b"; with no pending removals the result
	 * is the empty string.
	 */
	public String getDelUserIds() {
		String ids = "";
		for (String id : delUsers) {
			ids = TextUtils.isEmpty(ids) ? id : ids + "," + id;
		}
		return ids;
	}

	/**
	 * Same comma join as getDelUserIds, over the pending additions.
	 */
	public String getAddUserIds() {
		String ids = "";
		for (String id : addUsers) {
			ids = TextUtils.isEmpty(ids) ? id : ids + "," + id;
		}
		return ids;
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		requestData(true);
	}

	/**
	 * Read by onCreateView, getView, the click handlers and fillData, so it should be set before
	 * the view is created.
	 */
	public void setOperationMode(int operationMode, int groupType) {
		this.operationMode = operationMode;
		this.groupType = groupType;
	}

	@Override
	public void OnStartLoadMore() {
		super.OnStartLoadMore();
		// Load-more runs without the loading dialog and keeps the current pageID, so the next page
		// follows the last loaded item.
		showloading = false;
		direction = "f";
		requestCount = 20;
		requestData(false);
	}

	@Override
	public void OnStartRefresh() {
		super.OnStartRefresh();
		direction = "f";
		// Refresh resets the cursor to the first page, and onSuccess then clears the list because
		// pull is true.
		pageID = "0";
		requestCount = 20;
		showloading = false;
		requestData(true);
	}
}
