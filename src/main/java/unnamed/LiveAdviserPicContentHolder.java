/*
 * Builds and fills one live-room panel that shows an adviser's text together with a picture. It
 * has the same avatar, name, time, gap header and important tip as the other panels. findViews
 * inflates the layout once from the constructor, and update binds each new LiveItemData, replacing
 * the listeners. A long press on the text, the panel body or the picture opens a LiveItemControl
 * menu anchored on the panel body. A tap opens the full-size image or, on the avatar, a home page
 * chosen by user type and isTop. setImageViewSize can resize a picture view to a 5:3 box derived
 * from the screen width.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.myviews.CircleImage;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.ImageViewerWithGifActivity;
import com.quanorio.tougu.net.result.live.LiveItemData;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quanorio.tougu.utils.GlideUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.Utils;
import com.quanorio.tougu.views.live.LinkMovementMethodWithLongClick;
import com.quanorio.tougu.views.live.LiveItemControl;

public class LiveAdviserPicContentHolder extends LivePanelHolders.PanelBase{
	public Context context;
	public ImageDownloader2 imageLoader;
	/**
	 * Passed with onlineLiveAdapter to each LiveItemControl built on a long press.
	 */
	private String roomUserId;
	private OnlineLiveAdapter onlineLiveAdapter;
	public LiveAdviserPicContentHolder(LiveItemData data,Context c,String roomUserId,ImageDownloader2 imageLoader,OnlineLiveAdapter onlineLiveAdapter){
		this.data = data;
		this.context = c;
		this.imageLoader = imageLoader;
		this.roomUserId = roomUserId;
		this.onlineLiveAdapter = onlineLiveAdapter;
		findViews(c);
	}
	/**
	 * Set on each update; listeners read it at click time, so they see the latest item.
	 */
	public LiveItemData data;
	public RelativeLayout timelineRl;
	public TextView timelineTv;
	public CircleImage userAvatar;
	public TextView userName;
	public TextView time;
	public TextView content;
	public ImageView pic;
	public RelativeLayout imageviewBgRl;
	public TextView importantTip;
	public RelativeLayout mainContentRl;
	/**
	 * Stores the gap flag from the latest update; the header visibility below is decided from this
	 * field.
	 */
	private boolean hasTimelineGap;
	/**
	 * Inflates with no parent, so the root stays detached until the caller adds getLayout() to a
	 * container.
	 */
	public void findViews(Context c){
		layout = LayoutInflater.from(c).inflate(R.layout.layout_live_adviser_pic_with_content_panel, null, false);
		timelineRl = (RelativeLayout) layout.findViewById(R.id.rl_time_line);
		imageviewBgRl = (RelativeLayout) layout.findViewById(R.id.rl_imageview_bg);
		timelineTv = (TextView) layout.findViewById(R.id.tv_time_line);
		userAvatar = (CircleImage) layout.findViewById(R.id.iv_user_avatar);
		userName = (TextView) layout.findViewById(R.id.tv_user_name);
		time = (TextView) layout.findViewById(R.id.tv_stock_code);
		pic = (ImageView) layout.findViewById(R.id.tv_adviser_pic);
		content = (TextView) layout.findViewById(R.id.tv_adviser_content);
		mainContentRl = (RelativeLayout) layout.findViewById(R.id.rl_main_content);
		importantTip = (TextView) layout.findViewById(R.id.tv_important_tip);
	}
	/**
	 * Width is screenWidth minus px2dip(context, 138), and height is three fifths of that width
	 * using integer division. For example, if screenWidth were 1080 and px2dip returned 46, the
	 * width would be 1034 and the height 1034*3/5 = 620. The view must already have layout params,
	 * because they are read and changed in place.
	 */
	public void setImageViewSize(ImageView iv){
		if(iv!=null){
			int padding = 138;//屏幕宽与图片宽的差值
			ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
			layoutParams.height = (MyApplication.screenWidth - Utils.px2dip(context, padding)) * 3 / 5;//图片高取宽的3/5
			layoutParams.width = MyApplication.screenWidth - Utils.px2dip(context, padding);
			iv.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * hasTransparentTimeline decides the gap header; isTop shows the tip and forces the avatar tap
	 * to the adviser home; listView goes to LiveItemControl.show.
	 */
	public void update(LiveItemData data,boolean hasTransparentTimeline,final boolean isTop,final View listView){
		this.data = data;
		this.hasTimelineGap = hasTransparentTimeline;
		// Empty headImage or userName leaves the previous avatar or name in place.
		if(!StringUtils.isEmpty(this.data.headImage)){
			GlideUtils.setAvatarBmp(this.data.headImage, userAvatar);
		}
		if(!StringUtils.isEmpty(this.data.userName)){
			userName.setText(this.data.userName);
		}
		// A null contentBuilder keeps the earlier text and its listener.
		if(this.data.contentBuilder!=null){
			content.setText(this.data.contentBuilder);
			// The movement method lets spans in the text react to touch; the listener adds the
			// item menu on a long press of the text.
			content.setMovementMethod(LinkMovementMethodWithLongClick.getInstance());
			content.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					new LiveItemControl(LiveAdviserPicContentHolder.this.data, roomUserId, context, onlineLiveAdapter,isTop).show(mainContentRl,listView);
					return true;
				}
			});
		}

		if(isTop){
			if(importantTip!=null){
				importantTip.setVisibility(View.VISIBLE);
			}
		}else{
			if(importantTip!=null){
				importantTip.setVisibility(View.GONE);
			}
		}
		
		// Long press anywhere on the panel body opens the same menu as a long press on the text.
		if(mainContentRl!=null){
			mainContentRl.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					new LiveItemControl(LiveAdviserPicContentHolder.this.data, roomUserId, context, onlineLiveAdapter,isTop).show(mainContentRl,listView);
					return true;
				}
			});
		}
		
		// A null timeId leaves the old time text.
		if(time!=null && this.data.timeId!=null){
			time.setText(LiveController.getToShowTimelineGapTime(this.data.timeId));
		}
		// The header is toggled between VISIBLE and GONE, and only when its state differs from the
		// wanted one.
		if(hasTimelineGap){
			if(timelineRl!=null && timelineRl.getVisibility()!=View.VISIBLE){
				timelineRl.setVisibility(View.VISIBLE);
			}
			if(timelineTv!=null){
				timelineTv.setText(LiveController.getGapTime(this.data.timeId));
			}
		}else{
			if(timelineRl!=null && timelineRl.getVisibility()==View.VISIBLE){
				timelineRl.setVisibility(View.GONE);
			}
		}
		
		// isTop wins over userType; values not listed leave the tap with no effect.
		userAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//按用户类型进入投顾主页或用户主页
				if(LiveAdviserPicContentHolder.this.data.userType==11||
						LiveAdviserPicContentHolder.this.data.userType==41||
						LiveAdviserPicContentHolder.this.data.userType==51 || isTop){
					AdviserNavigator.ToAdviserHome(context, LiveAdviserPicContentHolder.this.data.userName, LiveAdviserPicContentHolder.this.data.userId);
				}else if(LiveAdviserPicContentHolder.this.data.userType==31 || LiveAdviserPicContentHolder.this.data.userType==21 ){
					AdviserNavigator.ToUserHome(context, LiveAdviserPicContentHolder.this.data.userName, LiveAdviserPicContentHolder.this.data.userId,LiveAdviserPicContentHolder.this.data.headImage);
				}
			}
		});
		// Picture, placeholder background and picture listeners are set only for a non-empty
		// imageUrl; otherwise none of them is touched.
		if(!StringUtils.isEmpty(this.data.anchorView.imageUrl)){			
			// Grey fills the area while loading; onResourceReady turns it transparent, so a failed
			// load leaves it grey.
			imageviewBgRl.setBackgroundColor(context.getResources().getColor(R.color.bg_efeff4));
			// Returning false from both callbacks leaves Glide to set the drawable, or handle the
			// failure, on the view.
			GlideUtils.setImageGifOrBmp(this.data.anchorView.imageUrl, null, 0, pic, new RequestListener<String, GlideDrawable>(){
				@Override
				public boolean onException(
						Exception e, String model, Target<GlideDrawable> target,
						boolean isFirstResource) {
					return false;
				}
				@Override
				public boolean onResourceReady(GlideDrawable resource, String model,
						Target<GlideDrawable> target, boolean isFromMemoryCache,
						boolean isFirstResource) {
					if(imageviewBgRl!=null){
						imageviewBgRl.setBackgroundColor(context.getResources().getColor(R.color.all_transparent));
					}
					return false;
				}
			});
			pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent gotoImageView = new Intent(context, ImageViewerWithGifActivity.class);
					// "_s." becomes "." wherever it appears, e.g. ".../abc_s.png" is sent as
					// ".../abc.png"; other URLs are passed unchanged.
					gotoImageView.putExtra("BUNDLE_PARAM_FILEPATH", LiveAdviserPicContentHolder.this.data.anchorView.imageUrl.replaceAll("_s\\.", "\\."));
					context.startActivity(gotoImageView);
				}
			});
			pic.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The menu is anchored on mainContentRl, not on the picture that was pressed.
					new LiveItemControl(LiveAdviserPicContentHolder.this.data, roomUserId, context, onlineLiveAdapter,isTop).show(mainContentRl,listView);
					return true;
				}
			});
		}
	}
	
	public View getLayout(){
		return layout;
	}
}
