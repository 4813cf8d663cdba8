/*
 * Shows a looping carousel of BannerItem images and turns a tap on a banner into navigation to a
 * matching screen. The constructor inflates the layout and builds the pager, page-change listener,
 * adapter and auto-advance Runnable. updateData then rebuilds the page list and restarts the
 * timer. The listener and adapter share the same loopImages list, so it is cleared and refilled in
 * place rather than replaced. Each image's click handler calls onPagerItemClick, which picks a
 * destination from the item's opentype and, for web links, from the URL.
 */
package com.quanorio.tougu.module.zhinengxuangu.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AskDetailActivity_;
import com.quanorio.tougu.activity.AttentionDetailActivity1;
import com.quanorio.tougu.activity.FinacialWebViewActivity;
import com.quanorio.tougu.activity.SimulateTradeWebViewActivity;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.fragments.NeicanInterface;
import com.quanorio.tougu.module.group.activity.GroupDetailActivity;
import com.quanorio.tougu.module.group.activity.MasterMatchActivity;
import com.quanorio.tougu.module.zhinengxuangu.activity.SmartChoiceStockWebviewActivity;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.BannerItem;
import com.quanorio.tougu.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import unnamed.ApiUrls;
import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.BannerPagerAdapter;
import unnamed.BaseViewHolder;
import unnamed.LoopPageChangeListener;
import unnamed.AdviserNavigator;

public class SlideViewHolder extends BaseViewHolder {
	private Handler circleHandler;
	private ImageView[] imagesIndicatorViews;
	private BannerPagerAdapter topImagesPageAdapter;
	private LoopPageChangeListener imagesPageChangeListener;
	private Runnable changingPic;
	private ArrayList<Objects> slideImages = new ArrayList<Objects>();
	/**
	 * Page views in display order, including the wrap-around copies; handed to the listener and
	 * adapter at construction and later refilled in place by updateLoopImageViews.
	 */
	private List<View> loopImages = new ArrayList<View>();
	private LinearLayout imagesViewPageIndicator;
	private ViewPager topImagesPager;
	private FrameLayout imagesSlider;
	private BaseAdapter adapter;
	private Activity context;
	
	public SlideViewHolder(Activity context,BaseAdapter adapter){
		this.context = context;
		this.adapter = adapter;
		init();
	}

	public void init() {
		layout = LayoutInflater.from(context).inflate(R.layout.layout_slide_images_viewpager,null,false);
		topImagesPager = (ViewPager) layout.findViewById(R.id.top_image_viewPages);
		// The listener is built before the adapter because the adapter's constructor takes it, and
		// both receive the same loopImages list.
		imagesPageChangeListener = new LoopPageChangeListener(loopImages, topImagesPager, imagesIndicatorViews);
		topImagesPager.setOnPageChangeListener(imagesPageChangeListener);
		imagesViewPageIndicator = (LinearLayout) layout.findViewById(R.id.images_groupView);
		topImagesPageAdapter = new BannerPagerAdapter(context, loopImages, imagesViewPageIndicator, imagesIndicatorViews, imagesPageChangeListener);
		imagesSlider = (FrameLayout) layout.findViewById(R.id.images_slider);
		// Handler() binds to the calling thread's looper, so the auto-advance Runnable runs on the
		// thread that constructed this holder.
		circleHandler = new Handler();
		// advances the banner every 4 seconds while the slider is visible
		changingPic = new Runnable() {
			@Override
			public void run() {
				if (imagesSlider != null) {
					if (imagesSlider.getVisibility() == View.VISIBLE) {
						int current = topImagesPager.getCurrentItem();
						// With one page or none the pager is left alone, since there is nothing to
						// scroll to.
						if (loopImages.size() > 1) {
							topImagesPager.setCurrentItem(++current, true);
						}
					}
				}
				// Rescheduling stops once the activity is finishing, which ends the chain; a null
				// context keeps it running.
				if (context == null || !context.isFinishing()) {
					circleHandler.postDelayed(changingPic, 4000);
				}
			}
		};
	}
	
	public void updateData(ArrayList<BannerItem> bannerStr){
		// Any exception during the rebuild is caught and printed, so a bad banner list may leave
		// the carousel partly rebuilt instead of crashing the caller.
		try{
		topImagesPager.removeAllViews();
		updateLoopImageViews(imagesSlider, topImagesPageAdapter, imagesPageChangeListener, loopImages, bannerStr, 0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	   /**
	    * The parameters shadow the fields of the same names, and updateData passes those same
	    * objects; type is only passed through to createLoopImagesView. A null list changes
	    * nothing, while an empty list clears the pages and hides the slider.
	    */
	   private void updateLoopImageViews(FrameLayout imagesSlider, BannerPagerAdapter topImagesPageAdapter, LoopPageChangeListener imagesPageChangeListener, List<View> loopImages, ArrayList<BannerItem> imagesUrl, int type) {
	        if (imagesUrl != null) {
	            loopImages.clear();
	            if (imagesUrl.size() > 0) {
	                int imageSize = imagesUrl.size();
	                if (imageSize > 0) {
	                    List<View> imageViews = loopImages;
	                    for (int i = 0; i < imageSize; i++) {
	                        View view = createLoopImagesView(imagesUrl.get(i),i,type);
	                        if (view != null) {
	                            imageViews.add(view);
	                        }
	                    }
	                    // wrap-around copies at both ends for endless scrolling
	                    if (imageSize > 1) {
	                        // Example: banners A, B, C give pages [C, A, B, C, A]. The copy of C
	                        // goes to position 0 and the copy of A to the end, so position 1 holds
	                        // the first real banner.
	                        View topImage = createLoopImagesView(imagesUrl.get(0),0,type);
	                        View bottomImage = createLoopImagesView(imagesUrl.get(imageSize - 1),imageSize,type);
	                        if (topImage != null) {
	                            imageViews.add(topImage);
	                        }
	                        if (bottomImage != null) {
	                            imageViews.add(0, bottomImage);
	                        }
	                    }
	                    topImagesPageAdapter.setImagesList(imageViews);
	                    imagesPageChangeListener.setmLoopImages(imageViews);
	                }
	            }
	            topImagesPager.setAdapter(topImagesPageAdapter);
	            // Position 1 is the first real banner in the looped list, because the leading copy
	            // of the last banner sits at 0.
	            topImagesPager.setCurrentItem(1);
	            topImagesPageAdapter.notifyDataSetChanged();
	            // Removing any pending run before posting keeps a single auto-advance chain alive
	            // when updateData is called repeatedly; without it, each update would add another
	            // chain and the rotation would speed up.
	            circleHandler.removeCallbacks(changingPic);
	            circleHandler.postDelayed(changingPic, 4000);
	            imagesPageChangeListener.setHandler(circleHandler);
	            imagesPageChangeListener.setChangeRunnable(changingPic);

	            // The slider is hidden when the list ended up empty, and the Runnable skips
	            // advancing while the slider is not visible.
	            if (loopImages.isEmpty()) {
	                imagesSlider.setVisibility(View.GONE);
	            } else {
	                imagesSlider.setVisibility(View.VISIBLE);
	            }
	        }
	    }
	   
	   /**
	    * Builds one stretched ImageView for a banner, loads bean.src with a default placeholder,
	    * and wires its click to onPagerItemClick plus a point log keyed by index. Returns null
	    * when context is null.
	    */
	   private View createLoopImagesView(final BannerItem bean, final int index, final int type) {
	        View views = null;
	        if (views == null && context != null) {
	            views = new ImageView(context);
	            ImageView v = (ImageView) views;
	            v.setScaleType(ImageView.ScaleType.FIT_XY);
	            GlideUtils.setImageBmp(bean.src, R.drawable.banner_default, v);
	            views.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    onPagerItemClick(bean);
	                    // Only indexes 0 to 4 record a click point log; navigation happens for
	                    // every index.
	                    if (index == 0) {
	                        PointLogManager.getInstance().addPointLog(
	                                "click_sy_banner1");
	                    } else if (index == 1) {
	                        PointLogManager.getInstance().addPointLog(
	                                "click_sy_banner2");
	                    } else if (index == 2) {
	                        PointLogManager.getInstance().addPointLog(
	                                "click_sy_banner3");
	                    } else if (index == 3) {
	                        PointLogManager.getInstance().addPointLog(
	                                "click_sy_banner4");
	                    } else if (index == 4) {
	                        PointLogManager.getInstance().addPointLog(
	                                "click_sy_banner5");
	                    }
	                }
	            });
	        }
	        return views;
	    }

	    /**
	     * Chooses the destination from item.opentype, and an unmatched or null opentype does
	     * nothing. Exceptions are caught and printed, so the tap is ignored; examples are a
	     * NumberFormatException from a non-numeric id in the view, ask or group branches, or a
	     * null item.
	     */
	    public void onPagerItemClick(BannerItem item) {
	        try {
	            String opentype = item.opentype;

	            if ("view".equals(opentype)) {
	                Intent intent = new Intent();
	                intent.setClass(context, AttentionDetailActivity1.class);
	                intent.putExtra("param_title", "观点详情");
	                intent.putExtra("param_id", Integer.parseInt(item.id));
	                context.startActivity(intent);
	            } else if ("user".equals(opentype)) {
	            	AdviserNavigator.ToAdviserHome(this.context, null, item.id);
	            } else if ("ask".equals(opentype)) {
	                Intent intent = new Intent();
	                intent.setClass(context, AskDetailActivity_.class);
	                intent.putExtra("id", Integer.parseInt(item.id));
	                context.startActivity(intent);
	            } else if ("live".equals(opentype)) {
	                Intent intent = new Intent();
	                intent.setClass(context, NewLiveRoomActivity.class);
	                intent.putExtra("room_id", item.id);
	                context.startActivity(intent);
	            } else if ("group".equals(opentype)) {
	                GroupDetailActivity.gotoGroupDetailActivity(context, "",Integer.parseInt(item.id));
	            } else if ("groupdss".equals(opentype)) {
	                MasterMatchActivity.gotoMasterMatchActivity(context);
	            } else if ("web".equals(opentype)) {
	                if (item.linkurl != null) {
	                    if (isWealthLink(item.linkurl)) {
		                		String link="";
		                		// Logged-in users get the access token and user id added to the
		                		// gateway query; otherwise only the target link is passed,
		                		// appended as is.
		                		if(UserManager.getInstance().isLogin()){
		                			link =String.format("https://wealth.example/m/app/gateway.html?token=%s&userid=%s&url=%s", UserManager.getInstance().getAccessToken(),UserManager.getInstance().getUserId(),item.linkurl);
		                		}else{
		                			link="https://wealth.example/m/app/gateway.html?url="+item.linkurl;
		                		}
		                		FinacialWebViewActivity.gotoWebViewActivity(context, "盈利宝理财", link);
	                    } else if (item.linkurl.trim().equals("http://advisor.example/activity/app/strategyIntro.jspa")) {
	                        SimulateTradeWebViewActivity.gotoWebViewActivity(context, "资讯", item.linkurl.trim());
	                    } else if(item.linkurl.trim().startsWith("http://advisor.example/activity/app/diagnosisStock.jspa#/")){
	                    	SmartChoiceStockWebviewActivity.gotoWebViewActivity(context, "资讯", false, item.linkurl);
	                    } else {
	                    	WebViewActivity.gotoWebViewActivity(context, "资讯", item.linkurl.trim());

	                    }
	                }
	            } else if("tips".equals(opentype)){
	            	NeicanInterface neicanInterface=new NeicanInterface(item.id, context);
	            	neicanInterface.gotoNeiCan();
	            }else if("vt".equals(opentype)){
	            	SimulateTradeWebViewActivity.gotoWebViewActivity(context, "",ApiUrls.MATCH_URL);
	            }
	            

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	    /**
	     * Returns true only when the trimmed URL has a host and a path starting with "/m", so
	     * "/m/app" and "/mobile" both pass, and the host is the wealth domain itself or one of its
	     * subdomains. The host is lower-cased with Locale.US, so a mixed-case host still matches.
	     * A host that ends in the same letters without a preceding dot does not.
	     */
	    private static boolean isWealthLink(String url) {
	        Uri uri = Uri.parse(url.trim());
	        String host = uri.getHost();
	        String path = uri.getPath();
	        if (host == null || path == null || !path.startsWith("/m")) {
	            return false;
	        }
	        host = host.toLowerCase(Locale.US);
	        return host.equals("wealth.example") || host.endsWith(".wealth.example");
	    }
}
