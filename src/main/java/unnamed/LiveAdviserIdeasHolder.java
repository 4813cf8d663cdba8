/*
 * Builds and fills one live-room panel for an adviser's post: avatar, name, time, an optional
 * timeline-gap header, an optional important tip, rich text and an optional picture. The
 * constructor inflates the layout through findViews. update then binds a LiveItemData to those
 * views and can be called again with new data, replacing every listener each time. Long presses
 * open a LiveItemControl menu, tapping the picture opens a full-size viewer, and tapping the
 * avatar opens a home page chosen by user type and isTop.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.myviews.CircleImage;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.ImageViewerWithGifActivity;
import com.quanorio.tougu.net.result.live.LiveItemData;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quanorio.tougu.utils.GlideUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.live.LinkMovementMethodWithLongClick;
import com.quanorio.tougu.views.live.LiveItemControl;

public class LiveAdviserIdeasHolder extends LivePanelHolders.PanelBase{
	public Context context;
	public ImageDownloader2 imageLoader;
	/**
	 * Handed to every LiveItemControl this holder creates, together with roomUserId.
	 */
	public OnlineLiveAdapter onlineLiveAdapter;
	public LiveAdviserIdeasHolder(LiveItemData data,Context c,String roomUserId,ImageDownloader2 imageLoader,OnlineLiveAdapter onlineLiveAdapter){
		this.data = data;
		this.roomUserId = roomUserId;
		this.context = c;
		this.imageLoader = imageLoader;
		this.onlineLiveAdapter = onlineLiveAdapter;
		findViews(c);
	}
	/**
	 * Replaced on each update; the click handlers read this field when they fire, so they always
	 * act on the item from the latest update.
	 */
	public LiveItemData data;
	public RelativeLayout timelineRl;
	public TextView timelineTv;
	public CircleImage userAvatar;
	public TextView userName;
	public TextView time;
	public TextView content;
	public TextView importantTip;
	public ImageView adviserImage;
	public RelativeLayout mainContentRl;
	/**
	 * Keeps the gap flag from the latest update call.
	 */
	private Boolean hasTimelineGap = false;
	public String roomUserId;
	public RelativeLayout imageviewBgRl;
	/**
	 * Inflates with no parent, so the view stays detached until the caller adds getLayout() to a
	 * container; all lookups but the last go through that layout.
	 */
	public void findViews(Context c){
		layout = LayoutInflater.from(c).inflate(R.layout.layout_live_adviser_ideas_panel, null, false);
		timelineRl = (RelativeLayout) layout.findViewById(R.id.rl_time_line);
		timelineTv = (TextView) layout.findViewById(R.id.tv_time_line);
		userAvatar = (CircleImage) layout.findViewById(R.id.iv_user_avatar);
		userName = (TextView) layout.findViewById(R.id.tv_user_name);
		mainContentRl = (RelativeLayout) layout.findViewById(R.id.rl_main_content);
		time = (TextView) layout.findViewById(R.id.tv_stock_code);
		content = (TextView) layout.findViewById(R.id.tv_adviser_content);
		importantTip = (TextView) layout.findViewById(R.id.tv_important_tip);
		adviserImage  = (ImageView) layout.findViewById(R.id.tv_adviser_pic);
		imageviewBgRl = (RelativeLayout) findViewById(R.id.rl_show_image);
	}
	
	/**
	 * isTop shows the important tip and also forces the avatar tap to the adviser home; listView
	 * is passed through to LiveItemControl.show as the menu's second argument.
	 */
	public void update(final LiveItemData data,final boolean hasTimelineGap, final boolean isTop,final View listView){
		this.data = data;
		this.hasTimelineGap = hasTimelineGap;
		// Avatar and name change only for non-empty values, so an empty headImage or userName
		// leaves whatever the view showed before.
		if(!StringUtils.isEmpty(this.data.headImage)){
			GlideUtils.setAvatarBmp(this.data.headImage, userAvatar);
		}
		if(!StringUtils.isEmpty(this.data.userName)){
			userName.setText(this.data.userName);
		}
		
		// Skipped when timeId is null, leaving the previous time text.
		if(time!=null && this.data.timeId!=null){
			time.setText(LiveController.getToShowTimelineGapTime(this.data.timeId));
		}
		
		// The gap header is switched between VISIBLE and GONE, and setVisibility is called only
		// when the state actually changes; GONE also removes its space.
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
		
		if (isTop){
			if(importantTip!=null){
				importantTip.setVisibility(View.VISIBLE);
			}
		}else{
			if(importantTip!=null){
				importantTip.setVisibility(View.GONE);
			}
		}
		
		// With a null contentBuilder the text, movement method and long-click listener from an
		// earlier update stay in place.
		if(this.data.contentBuilder!=null){
			content.setText(this.data.contentBuilder);
			// The movement method makes spans in the text respond to touch, and the long-click
			// listener below opens the same menu as a long press on the panel body.
			content.setMovementMethod(LinkMovementMethodWithLongClick.getInstance());
			content.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// A new LiveItemControl is built for each press and anchored on mainContentRl,
					// with the current data and the isTop value from the update that set this
					// listener.
					new LiveItemControl(LiveAdviserIdeasHolder.this.data, roomUserId, context, onlineLiveAdapter,isTop).show(mainContentRl,listView);
					return true;
				}
			});
		}
		
		// The whole picture block is skipped if either view was not found in the layout.
		if(adviserImage!=null && imageviewBgRl!=null){
			if(this.data.anchorView!=null && !StringUtils.isEmpty(this.data.anchorView.imageUrl)){						
				// A grey background fills the area while the image loads; onResourceReady switches
				// it to transparent, so after a failed load the grey stays.
				imageviewBgRl.setBackgroundColor(context.getResources().getColor(R.color.bg_efeff4));
				imageviewBgRl.setVisibility(View.VISIBLE);	
				// Both callbacks return false, which leaves Glide to apply the loaded drawable, or
				// its own failure handling, to the view.
				GlideUtils.setImageGifOrBmp(this.data.anchorView.imageUrl, null, 0, adviserImage, new RequestListener<String, GlideDrawable>(){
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
				
				adviserImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent gotoImageView = new Intent(context, ImageViewerWithGifActivity.class);
						// The regex "_s\\." matches the literal text "_s." and each match becomes
						// ".", so ".../abc_s.jpg" is sent as ".../abc.jpg"; a URL without "_s." is
						// passed unchanged.
						gotoImageView.putExtra("BUNDLE_PARAM_FILEPATH", LiveAdviserIdeasHolder.this.data.anchorView.imageUrl.replaceAll("_s\\.", "\\."));
						context.startActivity(gotoImageView);
					}
				});
			}else{
				// Hides the picture area so an image from an earlier update does not stay visible.
				imageviewBgRl.setVisibility(View.GONE);
			}
		}
		
		mainContentRl.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new LiveItemControl(LiveAdviserIdeasHolder.this.data, roomUserId, context, onlineLiveAdapter,isTop).show(mainContentRl,listView);
				return true;
			}
		});
		// isTop sends the tap to the adviser home whatever the userType; a userType outside the
		// listed values does nothing.
		userAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//按用户类型进入投顾主页或用户主页
				if(LiveAdviserIdeasHolder.this.data.userType==11||
						LiveAdviserIdeasHolder.this.data.userType==41||
						LiveAdviserIdeasHolder.this.data.userType==51 || isTop){
					AdviserNavigator.ToAdviserHome(context, LiveAdviserIdeasHolder.this.data.userName, LiveAdviserIdeasHolder.this.data.userId);
				}else if(LiveAdviserIdeasHolder.this.data.userType==31 || LiveAdviserIdeasHolder.this.data.userType==21 ){
					AdviserNavigator.ToUserHome(context, LiveAdviserIdeasHolder.this.data.userName, LiveAdviserIdeasHolder.this.data.userId,LiveAdviserIdeasHolder.this.data.headImage);
				}
			}
		});
		
	}
	
	public View getLayout(){
		return layout;
	}
}
