/*
 * Shows a horizontally paged banner of promotional images, 77dp tall, and hides itself when the
 * server sends no images. updateView creates one LoopPageChangeListener and one
 * TouguImagesPageAdapter the first time and reuses them. updateLoopImageViews then rebuilds the
 * shared loopImages list, which the pager, adapter and listener all read, with a copy of the last
 * image placed in front and a copy of the first placed at the end. Each page is an ImageView
 * tagged with its Loopimg. A tap logs a click_ad point, and onPagerItemClick opens a screen chosen
 * by the item's opentype.
 */
package com.quanorio.tougu.module.tougu.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import com.quanorio.tougu.module.tougu.adapter.TouguImagesPageAdapter;
import com.quanorio.tougu.module.tougu.jsonbean.TouguMainTopResult;
import com.quanorio.tougu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.ImageDownloader2;
import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.LoopPageChangeListener;
import unnamed.AdviserNavigator;

public class TouguMainSwitchView extends LinearLayout {

    private ViewPager topImagesPager;
    private Context context;
    private TouguImagesPageAdapter topImagesPageAdapter;
    private ImageDownloader2 imageLoader;
    private FrameLayout switchView;
    /**
     * Page views shared by reference with the adapter and the page-change listener. The list is
     * cleared and refilled in place on every update, so both holders see the new pages without
     * being rebuilt.
     */
    private List<View> loopImages = new ArrayList<View>();
    private ImageView[] imagesIndicatorViews;
    private LinearLayout imagesViewPageIndicator;
    private LoopPageChangeListener imagesPageChangeListener;

    public TouguMainSwitchView(Context context) {
        super(context, null);
        initView(context);
    }

    public TouguMainSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the slider layout but attaches only its tougu_main_images_slider frame to this
     * view, at full width and 77dp high.
     */
    private void initView(Context context) {
        this.context = context;
        imageLoader = new ImageDownloader2(context);

        switchView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.tougu_main_switch_view, null);
        topImagesPager = (ViewPager) switchView.findViewById(R.id.tougu_main_top_image_viewPages);
        // The pager is looked up in the inflated root first. From this line on, switchView refers
        // to the slider frame rather than the root, and that frame is what gets added here and
        // later shown or hidden.
        switchView = (FrameLayout) switchView.findViewById(R.id.tougu_main_images_slider);
        imagesViewPageIndicator = (LinearLayout) switchView.findViewById(R.id.tougu_main_images_groupView);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                                     CommonUtils.dipToPixels(context, 77));
        switchView.setLayoutParams(lp);
        addView(switchView);
    }

    /**
     * Null or empty input hides the whole view. The listener and adapter are created only on the
     * first non-empty call, so their constructor arguments are read only then.
     */
    public void updateView(List<TouguMainTopResult.Loopimg> livingList) {
        if (livingList != null && livingList.size() > 0) {
            setVisibility(VISIBLE);
            if (imagesPageChangeListener == null) {
                imagesPageChangeListener = new LoopPageChangeListener(loopImages, topImagesPager, imagesIndicatorViews);
                imagesPageChangeListener.setImageIds(R.drawable.tougu_oval_white, R.drawable.tougu_oval_black);
                topImagesPager.setOnPageChangeListener(imagesPageChangeListener);
            }
            if (topImagesPageAdapter == null) {
                topImagesPageAdapter = new TouguImagesPageAdapter(context, loopImages, imagesViewPageIndicator,
                                                                  imagesIndicatorViews, imagesPageChangeListener);
            }
            // Drops the pager's current child pages before the list is rebuilt and the adapter is
            // set again.
            topImagesPager.removeAllViews();
            updateLoopImageViews(switchView, topImagesPageAdapter, imagesPageChangeListener, loopImages, livingList, 0);
        }else{
            setVisibility(GONE);
        }
    }

    private void updateLoopImageViews(FrameLayout imagesSlider, TouguImagesPageAdapter viewPageAdapter,
                                      LoopPageChangeListener topImagesPageChangeListener, List<View> loopImages,
                                      List<TouguMainTopResult.Loopimg> imagesList, int imageTag) {
        if (imagesList == null) {
            return;
        }
        // Cleared in place rather than replaced, because the adapter and the listener hold this
        // same list object.
        loopImages.clear();
        if (imagesList != null && imagesList.size() > 0) {
            int count = imagesList.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    View pagerLayout = createLoopImagesView(imagesList.get(i), i, imageTag);
                    if (pagerLayout != null) {
                        loopImages.add(pagerLayout);
                    }
                }
                // 如果只有一张图，则循环的时候可以不再复制 item
                if (count > 1) {
                    // With several images the pages become a copy of the last image, then the real
                    // images, then a copy of the first: for A, B, C the list is C', A, B, C, A',
                    // five pages in all. The leading copy is built with index count, so tapping it
                    // logs count + 1.
                    View pagerLayout1 = createLoopImagesView(imagesList.get(0), 0, imageTag);
                    View pagerLayoutN = createLoopImagesView(imagesList.get(count - 1), count, imageTag);
                    if (pagerLayout1 != null) {
                        loopImages.add(pagerLayout1);
                    }
                    if (pagerLayoutN != null) {
                        loopImages.add(0, pagerLayoutN);
                    }
                }

                // Hands the rebuilt list to the adapter and the listener explicitly as well.
                viewPageAdapter.setImagesList(loopImages);
                topImagesPageChangeListener.setmLoopImages(loopImages);
            }
        }
        topImagesPager.setAdapter(topImagesPageAdapter);
        // With copies added, item 1 is the first real image. With a single image there is only one
        // page, and ViewPager clamps the request to index 0.
        topImagesPager.setCurrentItem(1);
        viewPageAdapter.notifyDataSetChanged(); // 刷新轮播控件

        // Hides only the slider frame when no page view was built. The outer view keeps the
        // visibility that updateView gave it.
        if (loopImages.isEmpty()) {
            imagesSlider.setVisibility(View.GONE);
        } else {
            imagesSlider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one banner page: a center-cropped ImageView with 15dp side padding that loads the
     * item's src, passing icon_ad_default as both fallback images to the downloader.
     */
    private View createLoopImagesView(TouguMainTopResult.Loopimg contentItem, final int index, int imagesType) {
        ImageView imageView = null;
        if (imageView == null) {
            imageView = new ImageView(context);
        }
        if (imageView != null) {

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The item is stored as the view's tag, so the click handler reads it back from the
            // clicked view instead of capturing it.
            imageView.setTag(contentItem);
            imageView.setPadding(CommonUtils.dipToPixels(context, 15), 0, CommonUtils.dipToPixels(context, 15), 0);
            imageLoader.downLoadImage(contentItem.src, imageView, R.drawable.icon_ad_default,
                                      R.drawable.icon_ad_default);
            OnClickListener ocl = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TouguMainTopResult.Loopimg contentItem = (TouguMainTopResult.Loopimg) view.getTag();
                    onPagerItemClick(contentItem);
                    // Logs the 1-based position, so index 0 logs "1".
                    PointLogManager.getInstance().addPointLog("click_ad", "0", (index + 1) + "");
                }
            };
            imageView.setOnClickListener(ocl);
        }
        return imageView;
    }

    /**
     * Routes a tapped banner by opentype, and an unknown or null type does nothing. For view, ask
     * and group, id must parse as an int; otherwise Integer.parseInt throws NumberFormatException
     * inside the click handler.
     */
    private void onPagerItemClick(TouguMainTopResult.Loopimg contentItem) {
        String opentype = contentItem.opentype;
        if ("view".equals(opentype)) {
            Intent intent = new Intent();
            intent.setClass(context, AttentionDetailActivity1.class);
            intent.putExtra("param_title", "观点详情");
            intent.putExtra("param_id", Integer.parseInt(contentItem.id));
            context.startActivity(intent);
        } else if ("user".equals(opentype)) {
            // 用户
            AdviserNavigator.ToAdviserHome(context, null, contentItem.id);
        } else if ("ask".equals(opentype)) {
            Intent intent = new Intent();
            intent.setClass(context, AskDetailActivity_.class);
            intent.putExtra("id", Integer.parseInt(contentItem.id));
            context.startActivity(intent);
        } else if ("live".equals(opentype)) {
            Intent intent = new Intent();
            intent.setClass(context, NewLiveRoomActivity.class);
            intent.putExtra("room_id", contentItem.id);
            context.startActivity(intent);
        } else if ("group".equals(opentype)) {
            GroupDetailActivity.gotoGroupDetailActivity(getContext(), "", Integer.parseInt(contentItem.id));
        } else if ("groupdss".equals(opentype)) {
            MasterMatchActivity.gotoMasterMatchActivity(getContext());
        } else if ("web".equals(opentype)) {
            if (contentItem.linkurl != null) {
                // indexOf returns -1 when the gateway marker is absent and 0 when the link starts
                // with it. Only links that contain it after the first character, such as ones with
                // a scheme in front, take the gateway route.
                if (contentItem.linkurl.indexOf("8.invest.example/m") > 0) {
                    String final_url = "";
                    // For logged-in users the access token and user id are added to the gateway
                    // query. The original link is placed after url= as it is, with no encoding.
                    if (UserManager.getInstance().isLogin()) {
                        final_url = String.format("https://8.invest.example/m/app/gateway.html?token=%s&userid=%s&url=%s",
                                                  UserManager.getInstance().getAccessToken(), UserManager.getInstance()
                                                                                                         .getUserId(),
                                                  contentItem.linkurl);
                    } else {
                        final_url = "https://8.invest.example/m/app/gateway.html?url=" + contentItem.linkurl;
                    }

                    FinacialWebViewActivity.gotoWebViewActivity(getContext(), "盈利宝理财", final_url);
                } else {
                    // Any other link opens directly in the generic web view titled 资讯.
                    WebViewActivity.gotoWebViewActivity(context, "资讯", contentItem.linkurl);
                }
            }
        } else if ("tips".equals(opentype)) {
            // opentype为tips时,点击进入内参模块
        	NeicanInterface neican=new NeicanInterface(contentItem.id,context);

        	neican.gotoNeiCan();

        } else if ("vt".equals(opentype)) {
            // Ignores the item's id and link and opens the fixed match URL.
            SimulateTradeWebViewActivity.gotoWebViewActivity(getContext(), "", ApiUrls.MATCH_URL);
        }
    }

}
