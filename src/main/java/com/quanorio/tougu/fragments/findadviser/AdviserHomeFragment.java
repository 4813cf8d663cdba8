/*
 * Shows an adviser's home page from an AdvestHomeResult: a live section, the profile text and
 * facts, tags and an image grid of activities. fillData can arrive before the view exists, so it
 * stores the entity and returns, and onCreateView fills the views from the stored copy once
 * bindViews has run. When the live section has more than one item, a vertical pager rotates
 * through three pages by means of a self-rescheduling handler message. Clicks on the live button
 * or the pager overlay log a point and open the live room. Clicks on an activity image open an
 * image browser over all activity URLs.
 */
package com.quanorio.tougu.fragments.findadviser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.myviews.VerticalViewPager;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.imagescan.ImagePagerActivity;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.FullyGridLayoutManager;
import com.quanorio.tougu.views.NewScrollView;
import com.quanorio.tougu.views.tags.Tag;
import com.quanorio.tougu.views.tags.TagView;

import java.util.ArrayList;
import java.util.Timer;

import unnamed.AdvestHomeResult;
import unnamed.BannerAdapter;
import unnamed.PointLogManager;

public class AdviserHomeFragment extends BaseFragment implements
		AdviserHomeMainFragment.AdviserHomeRefreshListener, BannerAdapter.OnItemClickListener2 {

	/** 直播间id */
	private String roomId;

	/**
	 * Placeholder view, hidden and replaced by ll_all once data is filled in.
	 */
	private View empty;

	/** 个人介绍 */
	private TextView mTv_intr_tougu;
	/** 个人标签 */
	private TagView mTagViews;
	/** 关于我 */
	private TextView mTv_about_home;
	private FrameLayout fl_top;

	/** 姓名 */
	private TextView mTv_username;
	/** 任职公司 */
	private TextView mTv_from;
	/** 证书编号 */
	private TextView mTv_certificate;
	/** 投研年限 */
	private TextView mTv_years;

	/** 图片容器 */
	private RecyclerView mGrid_images;

	/**
	 * Latest result passed to fillData; the pager adapter and the click handlers read it directly.
	 */
	private AdvestHomeResult advestHome;

	/** 最新视频或直播列表 */
	private VerticalViewPager mLv_live;

	private TextView mTv_1;
	private TextView tv_golive, tv_golive_gray, tv_renqi;
	private View mV_1;

	private LinearLayout ll_all;

	private LinearLayout ll_live;

	private LinearLayout ll_about;

	private LinearLayout ll_rv;

	private LinearLayout ll_into_tougu;

	private LinearLayout ll_top;

	private View v;

	private TextView v_top;
	private View view_vp_top;

	/** 最新直播 */
	public class DummyAdapter extends FragmentStatePagerAdapter {

		public DummyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Relies on lastContents being non-empty, which fillData ensures before it sets this
			// adapter.
			return HomeLIveFragmentItem.newInstance(
					advestHome.data.live.lastContents.get(position
							% advestHome.data.live.lastContents.size()),
					advestHome.data.adviser.headImage);
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
	}

	/**
	 * Message 100 advances the pager one page, wrapping 2 to 0, and posts itself again in 3000 ms,
	 * giving an endless rotation until messages are removed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				mLv_live.setCurrentItem(
						(mLv_live.getCurrentItem() + 1) % 3, true);
				mHandler.sendEmptyMessageDelayed(100, 3000);

				super.handleMessage(msg);
			} catch (Exception ex) {
				// Any exception is printed and swallowed; if it happens before the re-post, the
				// rotation stops.
				ex.printStackTrace();
			}
		}
	};

	private Timer timer;
	private NewScrollView nsv_root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// If a result came in before the view existed, it is applied here as soon as the views are
		// bound.
		v = inflater.inflate(R.layout.ad_live_fg, null);

		bindViews(v);
		if (advestHome != null) {
			fillData(advestHome);
		}
		return v;
	}

	@Override
	protected void onLoad() {
		super.onLoad();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void bindViews(View v) {

		empty = v.findViewById(R.id.empty);

		view_vp_top = v.findViewById(R.id.view_vp_top);
		ll_live = (LinearLayout) v.findViewById(R.id.ll_live);
		ll_about = (LinearLayout) v.findViewById(R.id.ll_about);
		ll_rv = (LinearLayout) v.findViewById(R.id.ll_rv);
		ll_into_tougu = (LinearLayout) v.findViewById(R.id.ll_into_tougu);
		nsv_root = (NewScrollView) v.findViewById(R.id.nsv_root);
		ll_all = (LinearLayout) v.findViewById(R.id.ll_all);
		ll_top = (LinearLayout) v.findViewById(R.id.ll_top);

		mTv_1 = (TextView) v.findViewById(R.id.tv_1);
		tv_golive = (TextView) v.findViewById(R.id.tv_golive);
		tv_golive_gray = (TextView) v.findViewById(R.id.tv_golive_gray);
		tv_renqi = (TextView) v.findViewById(R.id.tv_renqi);
		mV_1 = v.findViewById(R.id.v_1);
		mLv_live = (VerticalViewPager) v.findViewById(R.id.lv_live);

		mTv_intr_tougu = (TextView) v.findViewById(R.id.tv_intr_tougu);
		mTagViews = (TagView) v.findViewById(R.id.TagViews);
		mTv_about_home = (TextView) v.findViewById(R.id.tv_about_home);

		mTv_username = (TextView) v.findViewById(R.id.tv_username);
		mTv_from = (TextView) v.findViewById(R.id.tv_from);
		mTv_certificate = (TextView) v.findViewById(R.id.tv_certificate);
		mTv_years = (TextView) v.findViewById(R.id.tv_years);
		mGrid_images = (RecyclerView) v.findViewById(R.id.grid_images);

		FullyGridLayoutManager linearLayoutManager = new FullyGridLayoutManager(
				getActivity(), 3);
		linearLayoutManager.setOrientation(FullyGridLayoutManager.VERTICAL);

		mGrid_images.setLayoutManager(linearLayoutManager);

		// The timer is created only here, and onDestroy cancels it, so onDestroy expects this
		// method to have run.
		timer = new Timer();

		// 添加点击监听
		registerListener();
	}

	public void fillData(AdvestHomeResult entity) {
		advestHome = entity;
		// Until the fragment is attached, or when data is null, only the entity is kept;
		// onCreateView applies it later.
		if (!isAdded() || entity.data == null) {
			return;
		}
		// The listeners are set again here as well as in bindViews, with the fragment itself
		// handling the clicks in onClick.
		registerListener();

		ll_all.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);

		if (entity.data == null || entity.data.live == null
				|| entity.data.live.lastContents == null
				|| entity.data.live.lastContents.size() == 0) {
			ll_live.setVisibility(View.GONE);
		} else {
			ll_live.setVisibility(View.VISIBLE);
			tv_golive.setVisibility(View.VISIBLE);

			tv_renqi.setText(entity.data.live.uvNum + "人气");
			mLv_live.setAdapter(new DummyAdapter(getActivity()
					.getSupportFragmentManager()));
			mLv_live.setFakeDragging(true);

			// Rotation runs only when there is more than one item. Removing pending message 100
			// first keeps repeated fillData calls from stacking several rotation chains.
			if (entity.data.live.lastContents.size() > 1) {
				mHandler.removeMessages(100);
				mHandler.sendEmptyMessageDelayed(100, 3000);
			}

			// roomStatus 0 shows the grey button and hides the active one. Values 1 and 2 show the
			// active button with different text. Any other value keeps the active button visible
			// with whatever text it had.
			if (entity.data.live.roomStatus == 0) {
				tv_golive_gray.setVisibility(View.VISIBLE);
				tv_golive.setVisibility(View.GONE);
			} else if (entity.data.live.roomStatus == 1) {
				tv_golive_gray.setVisibility(View.GONE);
				tv_golive.setVisibility(View.VISIBLE);
				tv_golive.setText("直播中");
			} else if (entity.data.live.roomStatus == 2) {
				tv_golive_gray.setVisibility(View.GONE);
				tv_golive.setVisibility(View.VISIBLE);
				tv_golive.setText("视频直播中");
			}
		}

		// The adviser fields below are read without a null check on adviser.
		mTv_intr_tougu.setText(entity.data.adviser.intro);
		if (StringUtils.isEmpty(entity.data.adviser.about)) {
			ll_about.setVisibility(View.GONE);
			mTv_about_home.setText("");
		} else {

			ll_about.setVisibility(View.VISIBLE);

			// The about text is parsed as rich text, and LinkMovementMethod makes its links
			// clickable.
			mTv_about_home.setText(HtmlUtils.parseRichText(getContext(),
					entity.data.adviser.about));
			mTv_about_home.setMovementMethod(LinkMovementMethod.getInstance());
		}

		mTv_username.setText(entity.data.adviser.trueName);
		if (StringUtils.isEmpty(entity.data.adviser.company)) {
			// An empty company or certificate number is shown as "--".
			mTv_from.setText("--");
		} else {
			mTv_from.setText(entity.data.adviser.company);

		}
		if (StringUtils.isEmpty(entity.data.adviser.certificationNum)) {
			mTv_certificate.setText("--");
		} else {
			mTv_certificate.setText(entity.data.adviser.certificationNum);

		}

		// experienceScope 1 to 4 maps to a year range. Any other value leaves the previous text in
		// place.
		if (entity.data.adviser.experienceScope == 1) {
			mTv_years.setText("3年以下");
		} else if (entity.data.adviser.experienceScope == 2) {
			mTv_years.setText("3-5年");
		} else if (entity.data.adviser.experienceScope == 3) {
			mTv_years.setText("5-10年");
		} else if (entity.data.adviser.experienceScope == 4) {
			mTv_years.setText("10年以上");
		}
		initTagViews();

		if (entity.data.adviser.activities == null
				|| entity.data.adviser.activities.size() == 0) {
			ll_rv.setVisibility(View.GONE);
		} else {
			ll_rv.setVisibility(View.VISIBLE);
			final BannerAdapter bannerAdapter = new BannerAdapter(getActivity(),
					entity.data.adviser.activities);

			// Image taps come back to onItemClick with the tapped position.
			bannerAdapter.setOnItemClickListener(this);
			mGrid_images.setAdapter(bannerAdapter);
		}
	}

	private void registerListener() {

		tv_golive.setOnClickListener(this);
		view_vp_top.setOnClickListener(this);
	}

	@Override
	public void onItemClick(View itemView, int position) {

		// Builds the full URL list so the browser can page through every activity image, starting
		// at the tapped one.
		ArrayList<String> list = new ArrayList<String>();

		for (AdvestHomeResult.AdvestHomeData.Adviser.AdviserActivity activity : advestHome.data.adviser.activities) {
			list.add(activity.url);
		}

		ImagePagerActivity.imageBrower(getActivity(), position, list);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_golive:
			PointLogManager.getInstance().addPointLog("click_grzy_zb", "0");
			gotolive();
			break;
		// The overlay above the pager logs a different point name but opens the same live room.
		case R.id.view_vp_top:
			PointLogManager.getInstance().addPointLog("click_grzy_zbitem", "0");
			gotolive();
			break;
		default:
			break;
		}
	}

	private void gotolive() {
		Intent intent = new Intent();
		// Reads live and adviser fields from the stored result, so it needs a result that contains
		// a live section.
		intent.putExtra("room_id", String.valueOf(advestHome.data.live.roomId));
		intent.putExtra("room_name",
				String.valueOf(advestHome.data.live.roomName));
		intent.putExtra("user_id", String.valueOf(advestHome.data.adviser.userId));
		intent.putExtra("user_name",
				String.valueOf(advestHome.data.adviser.userName));
		intent.putExtra("user_headimg",
				String.valueOf(advestHome.data.adviser.headImage));
		/* 去直播间 */
		intent.setClass(getContext(), NewLiveRoomActivity.class);
		getContext().startActivity(intent);
	}

	@Override
	public void onAdviserHomeHeadRefresh() {
	}

	/** 添加标签 */
	private void initTagViews() {

		// With no label at all, the method returns before removeAllTags, so any tags already shown
		// stay.
		if (advestHome == null || advestHome.data == null
				|| advestHome.data.adviser == null
				|| com.quanorio.tougu.utils.StringUtils.isEmpty(advestHome.data.adviser.label)) {
			return;
		}

		mTagViews.removeAllTags();

		// Each comma-separated part becomes one tag; for example, "A,B" gives two tags.
		String[] split = advestHome.data.adviser.label.split(",");

		for (String str : split) {
			final Tag tag = new Tag(str);
			tag.isDeletable = (false);
			// The pressed colour equals the normal colour, so tags show no press feedback.
			tag.layoutColor = getResources().getColor(
					R.color.background_e7f6ff);
			tag.layoutColorPress = getResources()
					.getColor(R.color.background_e7f6ff);
			tag.tagTextColor = getResources().getColor(R.color.font_666666);

			tag.tagTextSize = 12;
			tag.radius = 8.0f;

			mTagViews.addTag(tag);
		}

	}

	public void toScrollHeader() {
		// Scrolls down by ll_top's measured height, which brings the content just below ll_top to
		// the top; before layout that height is 0 and no scroll happens.
		nsv_root.smoothScrollTo(0, ll_top.getMeasuredHeight());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Clears every pending message so the rotation does not keep posting after the
			// fragment is destroyed.
			mHandler.removeCallbacksAndMessages(null);
		}

		timer.purge();
		timer.cancel();
	}
}
