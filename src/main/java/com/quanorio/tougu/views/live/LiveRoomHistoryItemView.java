/*
 * Shows one room-history entry as a rounded avatar and a name, and opens NewLiveRoomActivity for
 * that room when tapped. setData fills the views, stores the entry and only then installs the
 * click listener, so the item stays inert until it receives a non-null entry. The click logs a
 * point event and passes the entry's room, user and avatar fields as intent extras.
 */
package com.quanorio.tougu.views.live;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.myviews.RoundedImageView;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.utils.CommonUtils;

import unnamed.ImageDownloader2;
import unnamed.PointLogManager;
import unnamed.HistoryInfo;

public class LiveRoomHistoryItemView extends LinearLayout implements View.OnClickListener{
	
	private Context context ;
	private ImageDownloader2 imageLoader;
	/** 头像*/
	private RoundedImageView iv ;
	/** 名字*/
	private TextView tv ;
	private View rootView ;
	private HistoryInfo info ;
	
	public LiveRoomHistoryItemView(Context context) {
		super(context, null);
		initView(context);
	}
	
	public LiveRoomHistoryItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	private void initView(Context context) {
		this.context = context; 
		imageLoader = new ImageDownloader2(context);
		rootView = LayoutInflater.from(context).inflate(R.layout.live_room_history_item_view, null);
		iv = (RoundedImageView) rootView.findViewById(R.id.iv_live_history_item);
		tv = (TextView) rootView.findViewById(R.id.tv_live_history_item);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		// A 10dp right margin spaces adjacent items in the horizontal history strip.
		layoutParams.rightMargin = CommonUtils.dipToPixels(context, 10);
		addView(rootView,layoutParams);
	}
	
	/**
	 * A null entry leaves the item unchanged; a null name or avatar URL skips only that field,
	 * keeping whatever was shown before.
	 */
	public void setData(HistoryInfo info){
		if(info!=null){
			if(info.userName!=null){
				tv.setText(info.userName);
			}
			if(info.userUrl!=null){
				imageLoader.downLoadImage(info.userUrl, iv);
			}
			this.info = info ;
			rootView.setOnClickListener(this);
		}
	}

	public void onClick(View view) {
		if(info!=null){
			PointLogManager.getInstance().addPointLog("click_zb_llls");
			Intent intent = new Intent();
			intent.putExtra("room_id", info.roomId);
			// The room name extra is filled from the user name, the same value as the user_name
			// extra.
			intent.putExtra("room_name", info.userName);
			intent.putExtra("user_id", info.userId);
			intent.putExtra("user_name", info.userName);
			intent.putExtra("user_headimg", info.userUrl);
			intent.setClass(context, NewLiveRoomActivity.class);
			context.startActivity(intent);
		}
	}
}
