/*
 * Shows a paged, pull-to-refresh list of communication messages for one user. onCreate reads
 * userid and mtype from the arguments. getRequest builds the message-list URL from them plus a
 * cursor id and the page size, and onReceive appends the parsed items and turns load-more on only
 * when a full page arrived. onRefreshPrepear resets the cursor to 0 and onLoadMorePrepear moves it
 * to the last item's dataid, so each must run before getRequest to shape the next request.
 * InnerAdapter renders the shared items list and tags row views with their position, which onClick
 * uses to open the group or the poster's profile, while a row tap opens the conversation.
 */
package com.quanorio.tougu.module.group.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.module.group.activity.CommunicationActivity;
import com.quanorio.tougu.module.group.activity.GroupDetailBaseActivity;
import com.quanorio.tougu.module.group.jsonbean.CommunicationMessageResult;
import com.quanorio.tougu.module.group.jsonbean.CommunicationMessageResult.CommunicationMessageItem;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls4;
import unnamed.ChatManager;
import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.Logger2;

public class CommunicationiMessageFragment extends XListFragment {

	private static final String TAG = CommunicationiMessageFragment.class
			.getName();
	/**
	 * Argument key for the message type; when it is absent, mtype becomes -1 and the type
	 * placeholder in the URL is left empty.
	 */
	public static final String BUNDLE_PARAM_MTYPE = "BUNDLE_PARAM_MTYPE";
	private List<CommunicationMessageItem> items;
	private InnerAdapter adapter;
	/**
	 * Sent as _ps; a returned page shorter than this turns load-more off.
	 */
	private int pageSize = 20;
	/**
	 * Paging cursor sent as _id: 0 for a refresh, otherwise the dataid of the last loaded item.
	 */
	private int id = 0;
	private int mtype;
	private String userid;
	private ImageDownloader2 imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		items = new ArrayList<CommunicationMessageResult.CommunicationMessageItem>();
		adapter = new InnerAdapter();
		mList.setDividerHeight(0);
		// Load-more stays off until onReceive sees a full page.
		mList.setPullLoadEnable(false);

		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id comes from InnerAdapter.getItemId, which is the position in items, so it
				// indexes items directly; negative ids are skipped.
				if (id >= 0) {
					CommunicationMessageItem messageItem = items
							.get((int) id);
					CommunicationActivity.gotoCommunicationActivity(getContext(),
							messageItem.getPid(),
							messageItem.getpUserId(), -1);
				}
			}
		});
		setEmptyView();

		return v;
	}

	/**
	 * The no-data text shows whenever items is empty.
	 */
	private void setEmptyView() {
		emptyTv.setText(getString(R.string.txt_no_data));
		mList.setEmptyView(empty);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			userid = bundle.getString("userid");
			mtype = bundle.getInt(BUNDLE_PARAM_MTYPE, -1);
		}
		imageLoader = new ImageDownloader2(getContext());
	}

	@Override
	protected <T> Request<T> getRequest() {
		// Fills the URL template: a null userid becomes empty text, and a set mtype is mapped
		// through ChatManager to the first system type it returns. For example, a refresh with the
		// default page size puts 0 in _id, 20 in _ps and f in _b.
		String url = ApiUrls4.MESSAGE_LIST.replace("_userid", userid == null ? ""
				: userid)
				.replace("_mtype",
						mtype == -1 ? "" : ""
								+ ChatManager.getInstance()
										.getSystemTypeByType(mtype).get(0))
				.replace("_id", "" + id).replace("_ps", "" + pageSize)
				.replace("_b", "f");
		Logger2.error(TAG, url);
		JsonRequest<T> request = new JsonRequest<>(
				0, url, null, CommunicationMessageResult.class);
		return request;
	}

	@Override
	protected void onReceive(boolean success, String msg, Object data) {
		super.onReceive(success, msg, data);
		// XListFragment passes whether this is a load-more: a refresh clears the list, and tells
		// the adapter at once, since its answer may bring no data; a load-more appends.
		if (!success) {
			// On failure the list is emptied and both the refresh and load-more indicators stop;
			// on success only load-more is stopped here.
			items.clear();
			adapter.notifyDataSetChanged();
			mList.stopRefresh();
			mList.stopLoadMore();
		} else {
			mList.stopLoadMore();
		}

		// Received items are appended to whatever items already holds, and the adapter is told so
		// the rows redraw.
		if (data != null
				&& ((CommunicationMessageResult) data).getData() != null) {
			items.addAll(((CommunicationMessageResult) data).getData()
					.getList());
			adapter.notifyDataSetChanged();

			// With pageSize 20, a page of 20 items keeps load-more on, while a page of 7 shows the
			// end was reached and turns it off.
			if (((CommunicationMessageResult) data).getData().getList().size() < pageSize) {
				mList.setPullLoadEnable(false);
			} else {
				mList.setPullLoadEnable(true);
			}
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both clickable views carry their row position as a tag, set in getView on every bind.
		switch (v.getId()) {
		case R.id.layout_user:
			CommunicationMessageItem messageItem = items.get(Integer
					.parseInt(v.getTag().toString()));
			GroupDetailBaseActivity.gotoGroupDetailActivity(getContext(),
					messageItem.getPid());
			break;
		case R.id.img_head:
			messageItem = items.get(Integer.parseInt(v.getTag().toString()));
			Intent intent = new Intent(getContext(), ViewInvesterInfoActivity.class);
			intent.putExtra("username", messageItem.getpUserName());
			intent.putExtra("userid", messageItem.getpUserId());
			intent.putExtra("TABINDEX", 4);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onRefreshPrepear() {
		// A refresh starts again from cursor 0.
		id = 0;
	}

	@Override
	protected void onLoadMorePrepear() {
		// With an empty list the previous cursor is kept.
		if (!items.isEmpty()) {
			id = items.get(items.size() - 1).getDataid();
		}
	}

	/**
	 * Adapts the fragment's items list and reuses rows through a ViewHolder stored as the row's
	 * tag.
	 */
	class InnerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public CommunicationMessageItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the id, which onItemClick relies on to look up items.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_group_communication_message, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				// The time text goes into the view with id tv_stock_code.
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_stock_code);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.img_head = (ImageView) convertView
						.findViewById(R.id.img_head);
				// Click listeners are attached once, when the row is inflated; recycled rows keep
				// them, and only their position tags change below.
				holder.img_head.setOnClickListener(CommunicationiMessageFragment.this);
				holder.tv_groupname = (TextView) convertView
						.findViewById(R.id.tv_groupname);
				holder.tv_reply = (TextView) convertView
						.findViewById(R.id.tv_reply);
				holder.layout_user = convertView.findViewById(R.id.layout_user);
				holder.layout_user
						.setOnClickListener(CommunicationiMessageFragment.this);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CommunicationMessageItem item = getItem(position);
			// Re-tagged on every bind, because a recycled row can show a different position.
			holder.layout_user.setTag(position);
			holder.img_head.setTag(position);
			imageLoader.downLoadImage(item.getpUserHeadImageUrl(),
					holder.img_head);
			holder.tv_name.setText(item.getpUserName());
			holder.tv_groupname.setText(item.getPname());
			holder.tv_time.setText(DateUtils.format(item.getCtime(),
					"yyyy-MM-dd HH:mm:ss"));
			holder.tv_content.setText(item.getContent());
			// Only types 1 and 2 set the reply line; for any other type the row keeps whatever
			// text a recycled row last held.
			if (item.getType() == 1) {
				holder.tv_reply.setText(item.getSenderName() + "发布了新评论：");
			} else if (item.getType() == 2) {
				holder.tv_reply.setText(item.getSenderName() + "回复了您：");
			}
			return convertView;
		}

		class ViewHolder {
			ImageView img_head;
			TextView tv_name;
			TextView tv_time;
			TextView tv_content;
			TextView tv_groupname;
			TextView tv_reply;
			View layout_user;
		}
	}
}
