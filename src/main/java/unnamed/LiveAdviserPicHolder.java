/*
 * Builds and fills one live-room panel whose body is a single picture, with the same avatar, name,
 * time, gap header and important tip as the other panels. The constructor inflates the layout
 * through findViews, and update binds each LiveItemData, setting the picture and replacing the
 * listeners. Tapping the picture opens a full-size viewer, and a long press opens a
 * LiveItemControl menu anchored on the picture. Tapping the avatar opens a home page chosen by
 * user type and isTop. setImageViewSize can give a picture view a 5:3 box derived from the screen
 * width.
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
import com.quanorio.tougu.views.live.LiveItemControl;

public class LiveAdviserPicHolder extends LivePanelHolders.PanelBase{
	public Context context;
	public ImageDownloader2 imageLoader;
	private OnlineLiveAdapter onlineLiveAdapter;
	private String roomUserId;
	/**
	 * The parameters come in a different order from the other panel holders, with roomUserId last.
	 */
	public LiveAdviserPicHolder(LiveItemData data,Context c,ImageDownloader2 imageLoader,OnlineLiveAdapter onlineLiveAdapter,String roomUserId){
		this.data = data;
		this.context = c;
		this.imageLoader = imageLoader;
		this.onlineLiveAdapter = onlineLiveAdapter;
		this.roomUserId = roomUserId;
		findViews(c);
	}
	/**
	 * Replaced on each update; listeners read it when they fire.
	 */
	public LiveItemData data;
	public RelativeLayout timelineRl;
	public TextView timelineTv;
	public CircleImage userAvatar;
	public TextView userName;
	public TextView time;
	public ImageView pic;
	public RelativeLayout imageviewBgRl;
	public TextView importantTip;
	/**
	 * Inflates with no parent; the caller attaches getLayout() itself.
	 */
	public void findViews(Context c){
		layout = LayoutInflater.from(c).inflate(R.layout.layout_live_adviser_pic_panel, null, false);
		timelineRl = (RelativeLayout) layout.findViewById(R.id.rl_time_line);
		timelineTv = (TextView) layout.findViewById(R.id.tv_time_line);
		userAvatar = (CircleImage) layout.findViewById(R.id.iv_user_avatar);
		userName = (TextView) layout.findViewById(R.id.tv_user_name);
		imageviewBgRl = (RelativeLayout) layout.findViewById(R.id.rl_imageview_bg);
		time = (TextView) layout.findViewById(R.id.tv_stock_code);
		pic = (ImageView) layout.findViewById(R.id.tv_adviser_pic);
		importantTip = (TextView) layout.findViewById(R.id.tv_important_tip);
	}
	/**
	 * Width is screenWidth minus px2dip(context, 119), and height is that width times 3 / 5 with
	 * integer division. For example, if screenWidth were 720 and px2dip returned 60, the box would
	 * be 660 by 396. The view's existing layout params are changed in place.
	 */
	public void setImageViewSize(ImageView iv){
		if(iv!=null){
			int padding = 119;//屏幕宽与图片宽的差值
			ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
			layoutParams.height = (MyApplication.screenWidth - Utils.px2dip(context, padding)) * 3 / 5;//图片高取宽的3/5
			layoutParams.width = MyApplication.screenWidth - Utils.px2dip(context, padding);
			iv.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * hasTransparentTimeline is used only within this call and is not stored; isTop shows the tip
	 * and forces the avatar tap to the adviser home.
	 */
	public void update(final LiveItemData data,boolean hasTransparentTimeline, final boolean isTop, final View listView){
		this.data = data;
		// Avatar and name change only when the new values are non-empty.
		if(!StringUtils.isEmpty(this.data.headImage)){
			GlideUtils.setAvatarBmp(this.data.headImage, userAvatar);
		}
		if(!StringUtils.isEmpty(this.data.userName)){
			userName.setText(this.data.userName);
		}
		
		// A null timeId keeps the previous time text.
		if(time!=null && this.data.timeId!=null){
			time.setText(LiveController.getToShowTimelineGapTime(this.data.timeId));
		}
		
		// Shows or removes the gap header, calling setVisibility only when the state must change.
		if(hasTransparentTimeline){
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
		if(this.data.anchorView!=null && !StringUtils.isEmpty(this.data.anchorView.imageUrl)){
			GlideUtils.setAvatarBmp(this.data.headImage, userAvatar);
		}
		
		// isTop sends the tap to the adviser home regardless of userType; unlisted userType values
		// do nothing.
		userAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//按用户类型进入投顾主页或用户主页
				if(LiveAdviserPicHolder.this.data.userType==11||
						LiveAdviserPicHolder.this.data.userType==41||
						LiveAdviserPicHolder.this.data.userType==51 || isTop){
					AdviserNavigator.ToAdviserHome(context, LiveAdviserPicHolder.this.data.userName, LiveAdviserPicHolder.this.data.userId);
				}else if(LiveAdviserPicHolder.this.data.userType==31 || LiveAdviserPicHolder.this.data.userType==21 ){
					AdviserNavigator.ToUserHome(context, LiveAdviserPicHolder.this.data.userName, LiveAdviserPicHolder.this.data.userId,LiveAdviserPicHolder.this.data.headImage);
				}
			}
		});
		// Without an anchor image the picture, its background and its listeners are left as they
		// were.
		if(this.data.anchorView!=null && !StringUtils.isEmpty(this.data.anchorView.imageUrl)){			
			imageviewBgRl.setBackgroundColor(context.getResources().getColor(R.color.bg_efeff4));
			// The grey background set just before stays until onResourceReady makes it
			// transparent; returning false lets Glide place the drawable itself.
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
					// Each "_s." in the URL is replaced by ".", e.g. ".../abc_s.gif" becomes
					// ".../abc.gif".
					gotoImageView.putExtra("BUNDLE_PARAM_FILEPATH", LiveAdviserPicHolder.this.data.anchorView.imageUrl.replaceAll("_s\\.", "\\."));
					context.startActivity(gotoImageView);
				}
			});
			pic.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// This holder keeps no mainContentRl, so the menu is anchored on the picture
					// itself.
					new LiveItemControl(LiveAdviserPicHolder.this.data, roomUserId, context, onlineLiveAdapter,isTop).show(pic,listView);
					return true;
				}
			});
		}
	}
	
	public View getLayout(){
		return layout;
	}
}
