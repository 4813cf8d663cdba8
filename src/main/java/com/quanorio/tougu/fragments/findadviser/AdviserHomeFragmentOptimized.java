/*
 * Shows one adviser's home page: a live-room summary with a scrolling marquee of recent messages,
 * intro and about text, basic profile fields, label tags and a grid of activity images. Data
 * arrives through fillData, which stores the result before checking anything, so onCreateView can
 * replay a result that came in before the views existed. bindViews must run first, because
 * fillData writes straight into the bound views. Clicking the live badge or the top area logs a
 * point and opens the live room from the stored result, and tapping a grid image opens an image
 * pager over every activity URL.
 */
package com.quanorio.tougu.fragments.findadviser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.myviews.CircleImage;
import com.quanorio.myviews.UPMarqueeView;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.imagescan.ImagePagerActivity;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.utils.FormatHtmlUtils;
import com.quanorio.tougu.utils.GlideUtils;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.StringUtils;
import unnamed.CommonUtils2;
import com.quanorio.tougu.views.FullyGridLayoutManager;
import com.quanorio.tougu.views.NewScrollView;
import com.quanorio.tougu.views.tags.Tag;
import com.quanorio.tougu.views.tags.TagView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import unnamed.AdvestHomeResult;
import unnamed.BannerAdapter;
import unnamed.LiveController;
import unnamed.PointLogManager;

public class AdviserHomeFragmentOptimized extends BaseFragment implements
		AdviserHomeMainFragment.AdviserHomeRefreshListener, BannerAdapter.OnItemClickListener2 {

	private View rootView;

	private LinearLayout ll_live, ll_about, ll_rv, ll_into_tougu;

	private LinearLayout ll_all, ll_top;

	private NewScrollView nsv_root;

	private TextView mTv_1;

	private FrameLayout fl_top;

	private TextView v_top;

	private TextView tv_golive,tv_golive_gray, tv_renqi;

	private View mV_1, empty;

	private UPMarqueeView mLv_live;

	private TextView mTv_intr_tougu, mTv_about_home;

	private TagView mTagViews;

	private TextView mTv_username, mTv_from, mTv_certificate, mTv_years;

	private RecyclerView mGrid_images;

	/**
	 * The last result given to fillData. gotolive, initTagViews, setView and onItemClick all read
	 * it, and it stays null until the first fillData call.
	 */
	private AdvestHomeResult advestHome;

	/**
	 * Holds the marquee pages, one view per live message. initView clears and refills it on each
	 * fill, so pages never pile up across fills.
	 */
	List<View> views = new ArrayList<View>();

	private View view_vp_top;
	private Timer timer;
	private String roomId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ad_live_fg_optimize, null);
		bindViews(rootView);
		// This replays a result that fillData stored while the fragment was not added, so the page
		// shows it once the views are bound.
		if (advestHome != null)
			fillData(advestHome);
		return rootView;
	}

	@Override
	protected void onLoad() {
		super.onLoad();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Looks up every view that fillData writes to, sets up the image grid and attaches the click
	 * listeners. It has to run before fillData touches any view.
	 */
	private void bindViews(View rootView) {

		empty = rootView.findViewById(R.id.empty);
		view_vp_top = rootView.findViewById(R.id.view_vp_top);
		ll_live = (LinearLayout) rootView.findViewById(R.id.ll_live);
		
		ll_about = (LinearLayout) rootView.findViewById(R.id.ll_about);
		ll_rv = (LinearLayout) rootView.findViewById(R.id.ll_rv);
		ll_into_tougu = (LinearLayout) rootView.findViewById(R.id.ll_into_tougu);

		nsv_root = (NewScrollView) rootView.findViewById(R.id.nsv_root);
		ll_all = (LinearLayout) rootView.findViewById(R.id.ll_all);
		ll_top = (LinearLayout) rootView.findViewById(R.id.ll_top);

		mTv_1 = (TextView) rootView.findViewById(R.id.tv_1);
		
		tv_golive = (TextView) rootView.findViewById(R.id.tv_golive);
		tv_golive_gray = (TextView) rootView.findViewById(R.id.tv_golive_gray);
		tv_renqi = (TextView) rootView.findViewById(R.id.tv_renqi);
		mV_1 = rootView.findViewById(R.id.v_1);
		mLv_live = (UPMarqueeView) rootView.findViewById(R.id.lv_live);
		
		mTv_intr_tougu = (TextView) rootView.findViewById(R.id.tv_intr_tougu);
		
		mTagViews = (TagView) rootView.findViewById(R.id.TagViews);
		mTv_about_home = (TextView) rootView.findViewById(R.id.tv_about_home);
		mTv_username = (TextView) rootView.findViewById(R.id.tv_username);
		mTv_from = (TextView) rootView.findViewById(R.id.tv_from);
		mTv_certificate = (TextView) rootView.findViewById(R.id.tv_certificate);
		
		mTv_years = (TextView) rootView.findViewById(R.id.tv_years);
		mGrid_images = (RecyclerView) rootView.findViewById(R.id.grid_images);

		// The grid has three columns. For example, seven activity images give three rows.
		FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(getActivity(), 3);
		layoutManager.setOrientation(LinearLayout.VERTICAL);
		mGrid_images.setLayoutManager(layoutManager);
		
		timer = new Timer();
		
		registerListener();

	}

	/**
	 * The result is stored before the early returns, so later clicks and onCreateView still see
	 * it. When the fragment is not added, or data.data is null, the visible state is left
	 * untouched. From the live block onward, data.data.adviser must be non-null.
	 */
	public void fillData(AdvestHomeResult data) {
		this.advestHome = data;
		if (!isAdded()) {
			return;
		}
		if (data.data == null) {
			return;
		}
		
		// The click listeners are attached again here. Setting the same listener again replaces
		// the earlier one, so this does not stack handlers.
		registerListener();

		ll_all.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
		// The live section appears only when there is at least one recent message. A null live, a
		// null list or an empty list all hide it.
		if (data.data.live != null && data.data.live.lastContents != null
				&& data.data.live.lastContents.size() != 0) {
			ll_live.setVisibility(View.VISIBLE);

			tv_golive.setVisibility(View.VISIBLE);
			// The viewer count is shown with a fixed suffix. For example, uvNum 120 displays
			// "120人气".
			tv_renqi.setText(data.data.live.uvNum + "人气");

			// initView rebuilds the marquee pages from the current messages on every fill.
			initView();

			// roomStatus 0 shows only the gray badge, which has no listener. Statuses 1 and 2 show
			// the clickable badge with different texts. Any other value keeps tv_golive visible
			// from above, with its old text.
			if (data.data.live.roomStatus == 0) {
				tv_golive_gray.setVisibility(View.VISIBLE);
				tv_golive.setVisibility(View.GONE);
			} else if (data.data.live.roomStatus == 1) {
				tv_golive_gray.setVisibility(View.GONE);
				tv_golive.setVisibility(View.VISIBLE);
				tv_golive.setText("直播中");
			} else if (data.data.live.roomStatus == 2) {
				tv_golive_gray.setVisibility(View.GONE);
				tv_golive.setVisibility(View.VISIBLE);
				tv_golive.setText("视频直播中");
			}
		} else {
			ll_live.setVisibility(View.GONE);
		}

		mTv_intr_tougu.setText(data.data.adviser.intro);
		// When the about text is empty, the section is hidden and its text cleared, so a previous
		// fill's text does not linger. Otherwise the rich text is parsed and LinkMovementMethod
		// makes any links in it clickable.
		if (StringUtils.isEmpty(data.data.adviser.about)) {
			ll_about.setVisibility(View.GONE);
			mTv_about_home.setText("");
		} else {
			ll_about.setVisibility(View.VISIBLE);
			mTv_about_home.setText(HtmlUtils.parseRichText(getContext(), data.data.adviser.about));
			mTv_about_home.setMovementMethod(LinkMovementMethod.getInstance());

		}
		//基本信息
		mTv_username.setText(data.data.adviser.trueName);
		// An empty company or certification number shows "--" instead.
		if (StringUtils.isEmpty(data.data.adviser.company)) {
			mTv_from.setText("--");
		} else {
			mTv_from.setText(data.data.adviser.company);
		}

		if (StringUtils.isEmpty(data.data.adviser.certificationNum)) {
			mTv_certificate.setText("--");
		} else {
			mTv_certificate.setText(data.data.adviser.certificationNum);
		}

		// 从业年限
		if (data.data.adviser.experienceScope == 1) {
			mTv_years.setText("3年以下");
		} else if (data.data.adviser.experienceScope == 2) {
			mTv_years.setText("3-5年");
		} else if (data.data.adviser.experienceScope == 3) {
			mTv_years.setText("5-10年");
		} else if (data.data.adviser.experienceScope == 4) {
			mTv_years.setText("10年以上");
		}
		// initTagViews reads advestHome, which was set to this same data at the top of the method.
		initTagViews();
		// A new BannerAdapter is built on every fill, with this fragment as its item-click
		// listener, so taps arrive at onItemClick.
		if (data.data.adviser.activities == null
				|| data.data.adviser.activities.size() == 0) {
			ll_rv.setVisibility(View.GONE);
		} else {
			ll_rv.setVisibility(View.VISIBLE);
			BannerAdapter mAdapter = new BannerAdapter(getActivity(), data.data.adviser.activities);
			mAdapter.setOnItemClickListener(this);
			mGrid_images.setAdapter(mAdapter);
		}
	}

	/**
	 * Both views route to this fragment's onClick. Running it again only replaces the same
	 * listener.
	 */
	private void registerListener() {
		tv_golive.setOnClickListener(this);
		view_vp_top.setOnClickListener(this);
	}

	@Override
	public void onItemClick(View view, int position) {
		ArrayList<String> urls = new ArrayList<>();
		for (AdvestHomeResult.AdvestHomeData.Adviser.AdviserActivity item : advestHome.data.adviser.activities) {
			urls.add(item.url);
		}
		ImagePagerActivity.imageBrower(getActivity(), position, urls);
	}

	@Override
	public void onClick(View v) {
		// Both ids open the same live room. They differ only in the point-log tag they record
		// first.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.tv_golive:
			PointLogManager.getInstance().addPointLog(
					"click_grzy_zb", "0");
			gotolive();
			break;
		case R.id.view_vp_top:
			PointLogManager.getInstance().addPointLog(
					"click_grzy_zbitem", "0");
			gotolive();
			break;
		default:
			break;
		}

	}

	@Override
	public void onAdviserHomeHeadRefresh() {
	}
	
	/**
	 * Returns without doing anything if the result, its data, the live room or the adviser is
	 * missing. Every extra goes through String.valueOf, so the live room reads all of them as
	 * strings.
	 */
	private void gotolive() {
		if (advestHome == null) {
			return;
		} else if (advestHome.data == null) {
			return;
		} else if (advestHome.data.live == null) {
			return ;
		} else if (advestHome.data.adviser == null) {
			return;
		}
		Intent it = new Intent();
		it.putExtra("room_id", String.valueOf(advestHome.data.live.roomId));
		it.putExtra("room_name", String.valueOf(advestHome.data.live.roomName));
		it.putExtra("user_id", String.valueOf(advestHome.data.adviser.userId));
		it.putExtra("user_name", String.valueOf(advestHome.data.adviser.userName));
		it.putExtra("user_headimg", String.valueOf(advestHome.data.adviser.headImage));
		it.setClass(getContext(), NewLiveRoomActivity.class);
		getContext().startActivity(it);
	}

	/**
	 * With an empty label it returns before removeAllTags, so tags from an earlier fill stay.
	 * Otherwise the label is split on commas into one tag per piece. For example, "A,B,C" gives
	 * three tags.
	 */
	private void initTagViews() {
		if (advestHome == null || advestHome.data == null
				|| advestHome.data.adviser == null || StringUtils.isEmpty(advestHome.data.adviser.label)) {
			return;
		}
		String[] rs = advestHome.data.adviser.label.split(",");
		// The tags are cleared first, so repeated fills do not duplicate them.
		mTagViews.removeAllTags();
		for (String r : rs) {
			Tag tag = new Tag(r);
			// The styling is fixed: tags cannot be deleted, and the pressed color equals the
			// normal color, so a press shows no change.
			tag.isDeletable = false;
			tag.layoutColor = getResources().getColor(R.color.background_e7f6ff);
			tag.layoutColorPress = getResources().getColor(R.color.background_e7f6ff);
			tag.tagTextColor = getResources().getColor(R.color.font_666666);
			tag.tagTextSize = 12;
			tag.radius = 8;

			mTagViews.addTag(tag);
		}
	}

	/**
	 * Scrolls so the area below ll_top reaches the top of the scroll view. Before layout the
	 * measured height is 0, so it scrolls to the very top.
	 */
	public void toScrollHeader() {
		nsv_root.smoothScrollTo(0, ll_top.getMeasuredHeight());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 为Live Roll 初始化View
	 */
	private void initView() {
		views.clear();
		setView();
		
		mLv_live.setViews(views);
	}

	/**
	 * Requires advestHome.data.live.lastContents to be non-null and advestHome.data.adviser to be
	 * non-null. fillData checks the list before calling initView.
	 */
	private void setView() {
		// Each message becomes one marquee page. For example, 5 messages give 5 pages.
		for (int i = 0; i < advestHome.data.live.lastContents.size(); i++) {
			AdvestHomeResult.AdvestHomeData.LiveRoom.RoomMessage item = advestHome.data.live.lastContents.get(i);
			LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.ad_lv_live_item,null);
			TextView tv_stock_code = (TextView) linearLayout.findViewById(R.id.tv_stock_code);
			TextView tv_live_content = (TextView) linearLayout.findViewById(R.id.tv_live_content);
			CircleImage iv_head = (CircleImage) linearLayout.findViewById(R.id.iv_head);
			// item.time is parsed with Long.valueOf, so a non-numeric time throws
			// NumberFormatException.
			tv_stock_code.setText(LiveController.getIns()
					.getToShowTimelineGapTime(Long.valueOf(item.time)));
			if (StringUtils.isEmpty(item.content)) {
				tv_live_content.setText("");
			} else {
				CharSequence sequence = Html.fromHtml(item.content);
				// This cast depends on Html.fromHtml returning a SpannableStringBuilder rather
				// than some other Spanned.
				SpannableStringBuilder content_note = (SpannableStringBuilder) sequence;
				tv_live_content.setText(content_note);
				// Reformats the message HTML to the screen width, with 14 converted through px2dip
				// as the size.
				FormatHtmlUtils.convertContextWithSizeAndlineSpace(
						tv_live_content, getActivity(), MyApplication.screenWidth,
						CommonUtils2.px2dip(getActivity(), 14), 0, item.content);
			}
			// Every page shows the adviser's head image, with a default icon as the placeholder.
			GlideUtils.setImageBmp(advestHome.data.adviser.headImage, R.drawable.icon_self_default,iv_head);
			views.add(linearLayout);
		}

	}
	

}
