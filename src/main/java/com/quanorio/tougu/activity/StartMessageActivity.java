/*
 * Lets a user start a chat: three pager pages (signed users, fans, groups) supply people to pick,
 * a search box swaps the pager for a search fragment fed with merged matches from all three pages,
 * and the confirm button opens a one-to-one chat or builds a group from the selected signed users.
 * Both the confirm button and the title button's name dialog reach createGroup, which posts JSON
 * from getPostString and, on success, stores the group, broadcasts its id and opens its chat. The
 * fields isCreateGroup, groupname and f_sign are shared state that must be set before createGroup
 * runs, since getPostString and onSuccess read them.
 */
package com.quanorio.tougu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.Message_Fans_Fragment;
import com.quanorio.tougu.fragments.Message_Group_Fragment;
import com.quanorio.tougu.fragments.Message_Search_Person_Fragment;
import com.quanorio.tougu.fragments.Message_Signs_Fragment;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.MyViewPageIndicator;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdviserNavigator;
import unnamed.ApiUrls3;
import unnamed.ChatManager;
import unnamed.DialogHelper;
import unnamed.JsonRequest;
import unnamed.MessageDbManager;
import unnamed.MessageGroupResult;
import unnamed.SignListResult;
import unnamed.ToastUtils;
import unnamed.UserManager;

/**
 * 新消息发起界面
 */
public class StartMessageActivity extends ListViewActivity {

	/**
	 * Its length is the adapter's page count, and its order matches getItem positions 0, 1 and 2.
	 */
	private String[] tableBtnStrs = new String[] { "签约用户", "粉丝用户", "分组" };
	private FrameLayout searchLayout;
	private ViewPager mViewPager;
	private TextView tv_fans, tv_signs, tv_group;
	private MyFragmentAdapter mPagerAdapter;
	/**
	 * Search result fragment hosted in searchLayout; find() hands it the merged matches.
	 */
	Message_Search_Person_Fragment search_frame;
	/**
	 * Set by the confirm button and the receiver; getPostString reads its selection when
	 * isCreateGroup is false.
	 */
	Message_Signs_Fragment f_sign;
	TextView tv_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startmessage);
		searchList = new ArrayList<Object>();
		init();
		setTitle("发起聊天");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in init.
		unregisterReceiver(innerReceiver);
		SparseArray<BaseFragment> fragmentArray = mPagerAdapter
				.getFragmentArray();
		for (int i = 0; i < fragmentArray.size(); i++) {
			BaseFragment fragment = fragmentArray.get(i);
			fragmentArray.delete(i);
		}
		// Detaches the pager's child views and drops the adapter reference.
		if (mViewPager != null) {
			mViewPager.removeAllViews();
			mPagerAdapter = null;
		}
	}

	InnerReceiver innerReceiver;

	private void init() {

		// Listens for the cancel and selection-changed actions so the confirm button follows the
		// signed-users selection.
		innerReceiver = new InnerReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"JRJ_member_cancel");
		intentFilter.addAction("JRJ_member_selected_changed");
		registerReceiver(innerReceiver, intentFilter);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mPagerAdapter = new MyFragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		// A limit of 3 keeps every page's fragment alive off-screen, and find() queries all three.
		mViewPager.setOffscreenPageLimit(3);
		final MyViewPageIndicator indicator = (MyViewPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager, tableBtnStrs);
		searchLayout = (FrameLayout) findViewById(R.id.searchlayout);

		// The search fragment is added once here; the text watcher only toggles the visibility of
		// its container.
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		search_frame = new Message_Search_Person_Fragment();
		transaction.add(R.id.searchlayout, search_frame);
		transaction.commit();

		tv_ok = (TextView) findViewById(R.id.btn_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm path never asks for an empty group, so it clears the flag the title
				// button may have set.
				isCreateGroup = false;
				int current = mViewPager.getCurrentItem();

				// Only page 0, the signed-users page, acts on confirm; the bottom bar is likewise
				// shown only on page 0.
				if (current == 0) {
					// getItem returns the instance cached in mapFragment, creating and caching one
					// if none exists.
					f_sign = (Message_Signs_Fragment) mPagerAdapter
							.getItem(current);
					int count = f_sign.getSelectedCount();
					// Zero selected shows a dialog, one opens a direct chat with that record set
					// as the current user, two or more create a group of those users.
					if (count == 0) {
						DialogHelper.showSingleButtonDialog(
								StartMessageActivity.this, "请选择用户", "知道了");
					} else if (count == 1) {
						ChatManager.getInstance().setCurreMessageUser(
								f_sign.getSelectedItems().get(0));
						AdviserNavigator.ToMessageInteractive(getContext(),
								f_sign.getSelectedPersonNames().get(0),
								1,
								-1L,
								1,
								(SignListResult.SignRecord) ChatManager.getInstance()
										.getCurreMessageUser());
					} else {
						// An empty name is sent as "" in the request JSON.
						groupname = "";
						createGroup();
					}
				}

			}
		});
		tv_fans = (TextView) findViewById(R.id.tv_fans);
		tv_signs = (TextView) findViewById(R.id.tv_signs);
		tv_group = (TextView) findViewById(R.id.tv_group);
		tv_fans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				indicator.setCurrentItem(0);
			}
		});
		tv_signs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				indicator.setCurrentItem(1);
			}
		});
		tv_group.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				indicator.setCurrentItem(2);
			}
		});
		final EditText et = (EditText) findViewById(R.id.SearchInput);
		if (et != null) {
			et.setHint("输入要查找的信息");
		}
		final TextView clearView = (TextView) findViewById(R.id.clearEditTextTv);
		clearView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et.setText("");
			}
		});
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-empty text hides the pager, indicator and bottom bar, runs the search, and
				// stores the query so onResume can repeat it.
				if (s.length() > 0) {
					clearView.setVisibility(View.VISIBLE);
					searchLayout.setVisibility(View.VISIBLE);
					mViewPager.setVisibility(View.GONE);
					indicator.setVisibility(View.GONE);
					find(s.toString());
					searchStr = s.toString();
					findViewById(R.id.bottomlayout)
							.setVisibility(View.GONE);
				} else {
					// Empty text restores the pager; the bottom bar returns only on page 0, the
					// same rule onPageSelected applies.
					clearView.setVisibility(View.GONE);
					searchLayout.setVisibility(View.GONE);
					mViewPager.setVisibility(View.VISIBLE);
					indicator.setVisibility(View.VISIBLE);
					if (mViewPager.getCurrentItem() == 0) {
						findViewById(R.id.bottomlayout).setVisibility(
								View.VISIBLE);
					} else {
						findViewById(R.id.bottomlayout).setVisibility(
								View.GONE);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int pos) {
				// Keeps the bottom bar tied to page 0 as the user swipes between pages.
				if (pos == 0) {
					findViewById(R.id.bottomlayout).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.bottomlayout).setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reruns an active search on return so the results reflect the fragments' current data.
		if (searchLayout.getVisibility() == View.VISIBLE
				&& !StringUtils.isBlank(searchStr)) {
			find(searchStr);
		}
	}

	/**
	 * Caches fragments by position so the click handlers, receiver and find() get the same
	 * instances; 0 is signed users, 1 fans, any other position groups.
	 */
	public class MyFragmentAdapter extends FragmentStatePagerAdapter {

		private SparseArray<BaseFragment> mapFragment = new SparseArray<BaseFragment>();

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		public SparseArray<BaseFragment> getFragmentArray() {
			return mapFragment;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = mapFragment.get(position);
			if (fragment == null) {
				if (position == 0) {
					fragment = new Message_Signs_Fragment();
				} else if (position == 1) {
					fragment = new Message_Fans_Fragment();
				} else {
					fragment = new Message_Group_Fragment();
				}
				mapFragment.put(position, fragment);
			}
			return fragment;
		}

		/**
		 * Returning null means the base adapter saves no page state; each call is logged.
		 */
		@Override
		public Parcelable saveState() {
			Log.e("startmessage", "startmessageactivity adapter saveState");
			return null;
		}

		@Override
		public int getCount() {
			return tableBtnStrs.length;
		}
	}

	/**
	 * Group name for the create request: empty from the confirm button, the dialog text from the
	 * title button.
	 */
	String groupname = "";
	/**
	 * True only on the title-button path; it selects an empty member list and the extra
	 * SelectPersonActivity step after success.
	 */
	boolean isCreateGroup = false;

	/**
	 * Builds the request body by hand, quoting the name with JSONObject.quote; selected ids 7 and
	 * 9 with an empty name give {"groupName":"","userIds":["7","9"]}.
	 */
	private String getPostString() {
		String result = "";
		if (isCreateGroup) {
			// 创建空群组
			result = "{\"groupName\":" + JSONObject.quote(groupname) + ",\"userIds\":[" + ""
					+ "]}";
		} else {

			String userids = "";
			for (SignListResult.SignRecord sign : f_sign.getSelectedItems()) {
				// The first id gets no leading comma; each later one is prefixed with a comma.
				if (TextUtils.isEmpty(userids)) {
					userids = "\"" + sign.getUserId() + "\"";
				} else {
					userids += ",\"" + sign.getUserId() + "\"";
				}
			}
			result = "{\"groupName\":" + JSONObject.quote(groupname) + ",\"userIds\":["
					+ userids + "]}";
		}

		return result;
	}

	protected void createGroup() {
		String url = ApiUrls3.CREATE_MESSAGE_GROUP;
		Map<String, String> params = new HashMap<String, String>();
		// The JSON body travels as the "data" parameter next to the user's passport id.
		params.put("passportId", UserManager.getInstance().getPassportId());
		params.put("data", getPostString());
		JsonRequest<MessageGroupResult> request = new JsonRequest<MessageGroupResult>(
				1, url, params,
				new RequestHandlerListener<MessageGroupResult>(getContext()) {
					@Override
					public void onFailure(String requestUrl, int errorType,
							String message, Object dataobject) {
						super.onFailure(requestUrl, errorType, message,
								dataobject);
						// After the base handling, shows the server's message as a toast.
						ToastUtils.showToask(StartMessageActivity.this.getContext(), message);
					}

					@Override
					public void onSuccess(String requestUrl,
							MessageGroupResult result) {
						try {

							// Must precede sendGroupCreatedBroadCast, which reads the group id
							// from ChatManager.
							ChatManager.getInstance()
									.setCurrentMessageGroup(result.getData());
							MessageDbManager.getInstance(StartMessageActivity.this.getContext())
									.addGroupItemInfo(result.getData());
							sendGroupCreatedBroadCast();
							// An empty group opens its chat with the total member count, then
							// SelectPersonActivity titled with the group name; otherwise the count
							// is the returned user list's size.
							if (isCreateGroup) {
								AdviserNavigator.ToMessageInteractive(
										StartMessageActivity.this.getContext(),
										result.getData().getName(),
										2, result.getData()
												.getConversationId(), result
												.getData().getTotalUserNumbers(),
										null);
								Intent intent = new Intent();
								intent.putExtra("title", groupname);
								intent.putExtra("OPERATIONMODE", 1);
								intent.putExtra("type", 2);
								intent.setClass(StartMessageActivity.this,
										SelectPersonActivity.class);
								startActivity(intent);
							} else {
								AdviserNavigator.ToMessageInteractive(
										StartMessageActivity.this.getContext(),
										result.getData().getName(),
										2, result.getData()
												.getConversationId(), result
												.getData().getUserList()
												.size(), null);
							}
						} catch (Exception e) {
						}
					}
				}, MessageGroupResult.class, false);
		send(request);
	}

	/**
	 * Announces the new group's id under the "JRJ_group_created" action.
	 */
	private void sendGroupCreatedBroadCast() {
		Intent intent = new Intent("JRJ_group_created");
		intent.putExtra("id", ChatManager.getInstance()
				.getCurrentMessageGroup().getId());
		sendBroadcast(intent);
	}

	private List<Object> searchList;

	/**
	 * Refills the one reused list with fan matches, then signed-user matches, then group matches,
	 * and passes it to the search fragment.
	 */
	private void find(String string) {
		searchList.clear();
		Message_Fans_Fragment f = (Message_Fans_Fragment) mPagerAdapter
				.getItem(1);
		searchList.addAll(f.find(string));
		Message_Signs_Fragment sign = (Message_Signs_Fragment) mPagerAdapter.getItem(0);
		searchList.addAll(sign.find(string));
		Message_Group_Fragment g = (Message_Group_Fragment) mPagerAdapter
				.getItem(2);
		searchList.addAll(g.find(string));
		search_frame.setSearchDatas(searchList);
	}

	private String searchStr = null;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right2:
			// The flag is set before the dialog so that createGroup, run from its callback, posts
			// an empty member list.
			isCreateGroup = true;
			DialogHelper.showEditDialog(StartMessageActivity.this, "", 10,
					false, onDialogResult);
			break;
		}
	}

	private DialogHelper.ResultCallback onDialogResult = new DialogHelper.ResultCallback() {
		@Override
		public void onResult(String result) {
			// The typed text becomes the group name just before the request is built.
			groupname = result;
			createGroup();
		}
	};

	/**
	 * On either registered action, enables the confirm button only when at least one signed user
	 * is selected.
	 */
	class InnerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			f_sign = (Message_Signs_Fragment) mPagerAdapter.getItem(0);
			if (f_sign != null) {
				if (f_sign.getSelectedCount() == 0) {
					tv_ok.setEnabled(false);
				} else {
					tv_ok.setEnabled(true);
				}
			}
		}

	}
}
