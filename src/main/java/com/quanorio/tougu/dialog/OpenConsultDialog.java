/*
 * Shows a list of live rooms in a popup built by PopBaseDialog.DialogBuilder, and opens
 * NewLiveRoomActivity when a row with a room id is tapped. The constructor builds an inner dialog
 * from the dialog_open_consult layout, binds its list, tip and close views, and attaches an
 * adapter to a list this class owns. showDialog replaces that list's contents with the result
 * data, may fill a tip line from the first item, and shows the inner dialog. dismiss and the close
 * button hide that same inner dialog, not this object's own window.
 */
package com.quanorio.tougu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.net.result.live.LiveRankListResult;
import com.quanorio.tougu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdviserNavigator;
import unnamed.BaseListAdapter;
import unnamed.ImageDownloader2;

public class OpenConsultDialog extends PopBaseDialog {

	private ListView mList;
	private TextView mResultText;
	private View closeButton;
	/**
	 * The adapter displays the same list object as liveRoomItems, so clearing and refilling that
	 * list and then notifying the adapter is how new rows appear.
	 */
	private ConsultAdapter<LiveRankListResult.LiveRoomItem> adapter;
	private List<LiveRankListResult.LiveRoomItem> liveRoomItems;
	protected DialogBuilder builder;
	protected Dialog popDialog;
	private View rootView;
	private TextView consult_result_text_tip_desc;
	private ImageDownloader2 imageLoader;

	/**
	 * super(context) sets the inherited context field, which createDialog and init read when they
	 * build the views.
	 */
	public OpenConsultDialog(Context context) {
		super(context);
		imageLoader = new ImageDownloader2(context);
		createDialog();
	}

	/**
	 * Builds a second PopBaseDialog through the builder; popDialog, not this object, is what
	 * showDialog displays. The view lookups depend on getRootView, which holds the inflated layout
	 * only after create has run.
	 */
	private void createDialog() {
		builder = new DialogBuilder(context);
		builder.setRootLayoutId(R.layout.dialog_open_consult);
		popDialog = builder.create();
		// Touches outside the window do not close it, so the close button or a dismiss() call
		// hides it.
		popDialog.setCanceledOnTouchOutside(false);
		rootView = builder.getRootView();
		mList = (ListView) rootView.findViewById(R.id.consult_list);
		mResultText = (TextView) rootView.findViewById(R.id.consult_result_text);
		consult_result_text_tip_desc = (TextView) rootView.findViewById(R.id.consult_result_text_tip_desc);
		closeButton = rootView.findViewById(R.id.close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		init();
	}

	/**
	 * Returns the inner dialog, building it first if the field is still null.
	 */
	public Dialog getDialog() {
		if (popDialog == null) {
			this.createDialog();
		}
		return popDialog;
	}

	private void init() {
		liveRoomItems = new ArrayList<>();
		// The adapter is given the same list instance that showDialog later clears and refills.
		adapter = new ConsultAdapter<LiveRankListResult.LiveRoomItem>(context, liveRoomItems);
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read through the adapter at the clicked position; a null item or an
				// empty room id is ignored, so nothing opens for such rows.
				LiveRankListResult.LiveRoomItem item = (LiveRankListResult.LiveRoomItem) parent.getAdapter().getItem(position);
				if (item != null && !StringUtils.isEmpty(item.getRoom_id())) {
					Intent intent = new Intent();
					intent.putExtra("room_id", item.getRoom_id());
					intent.putExtra("room_name", item.getRoom_name());
					intent.putExtra("user_id", item.getUserid());
					// user_name carries the room name, the same value passed as room_name.
					intent.putExtra("user_name", item.getRoom_name());
					intent.putExtra("user_headimg", item.getHeadImage());
					intent.setClass(OpenConsultDialog.this.getContext(), NewLiveRoomActivity.class);
					OpenConsultDialog.this.getContext().startActivity(intent);
				}
			}
		});
	}

	/**
	 * Prefixes the title with a fixed five-character label and colors span 0 to 4 with an opaque
	 * ARGB color, so only the first four characters are colored and the colon and the title keep
	 * the default color. A null title becomes the text "null" through string concatenation.
	 */
	private SpannableString getSpanStr(String str) {
		String text = "正在直播：" + str;
		SpannableString sp = new SpannableString(text);
		ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(0xFFF24419);
		sp.setSpan(foregroundSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return sp;
	}

	/**
	 * A null result or null data leaves the previous rows in place, and the dialog is still shown.
	 * Only type 2 with at least one item sets the tip line, using the first item's room name;
	 * other calls keep whatever tip text was there.
	 */
	public void showDialog(LiveRankListResult dataResult, int type) {
		if (dataResult != null && dataResult.getData() != null) {
			liveRoomItems.clear();
			liveRoomItems.addAll(dataResult.getData());
			adapter.notifyDataSetChanged();
		}
		if (2 == type && dataResult != null && dataResult.getData() != null && dataResult.getData().size() > 0) {
			LiveRankListResult.LiveRoomItem roomItem = dataResult.getData().get(0);
			consult_result_text_tip_desc.setText(roomItem.getRoom_name() + "正在直播\n你可以进入直播室与他互动");
		}
		// Calling dismiss first means a call made while the inner dialog is already visible hides
		// it and then shows it again.
		if (popDialog != null) {
			popDialog.dismiss();
			popDialog.show();
		}
	}

	@Override
	public void dismiss() {
		if (popDialog != null) {
			popDialog.dismiss();
		}
	}

	/**
	 * Rows are read from the outer liveRoomItems rather than mlist; both refer to the same list
	 * here because init passes liveRoomItems into the constructor.
	 */
	class ConsultAdapter<T> extends BaseListAdapter<T> {

		List<T> mlist;

		public ConsultAdapter(Context context, List<T> list) {
			super(context, list);
			this.mlist = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = ViewHolder.getInstance(context, convertView, parent, R.layout.consult_recommend_adviser_item);
			// When no recycled view is passed, the holder's view becomes the row and is tagged
			// with the holder.
			if (convertView == null) {
				convertView = vh.getView();
				convertView.setTag(vh);
			}
			final LiveRankListResult.LiveRoomItem item = liveRoomItems.get(position);
			if (item != null) {
				TextView userName = (TextView) convertView.findViewById(R.id.user_name);
				ImageView attentionButton = (ImageView) convertView.findViewById(R.id.attention_button);
				View addProgressView = convertView.findViewById(R.id.add_progress);
				userName.setText(item.getRoom_name());
				ImageView isv = (ImageView) convertView.findViewById(R.id.isv);
				TextView userRole = (TextView) convertView.findViewById(R.id.user_role);
				TextView userIntro = (TextView) convertView.findViewById(R.id.user_intro);
				userIntro.setText(getSpanStr(item.getZhibo_title()));

				ImageView userHead = (ImageView) convertView.findViewById(R.id.user_head);
				// The listener is set again on every bind, so a recycled row opens the adviser
				// home for its current item's room name and user id.
				userHead.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AdviserNavigator.ToAdviserHome(context, item.getRoom_name(), item.getUserid());
					}
				});

				// When the item has no head image URL, the default drawable is set directly, so a
				// recycled row does not keep the previous item's picture.
				if (!StringUtils.isEmpty(item.getHeadImage())) {
					imageLoader.downLoadImage(item.getHeadImage(), userHead, R.drawable.icon_head_default, R.drawable.icon_head_default);
				} else {
					userHead.setImageResource(R.drawable.icon_head_default);
				}
				convertView.setTag(vh);
			}
			return convertView;
		}
	}

}
