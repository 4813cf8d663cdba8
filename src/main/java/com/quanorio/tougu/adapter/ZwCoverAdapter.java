/*
 * Feeds a list of news and weibo items to a list view, one inflated item_cover row per entry.
 * getView reuses rows through a ViewHolder kept in the row's tag and clears their old bitmaps. It
 * then always renders through setRightData with images turned off, so rows show the right-hand
 * text layout. The ViewHolder keeps two parallel sets of views: bottom, with text above an image,
 * and right, with text beside an image or content. Its show methods switch which container is
 * visible. An item counts as weibo only when its type is exactly "weibo", which picks the
 * avatar-and-name title block over the source-icon news block.
 */
package com.quanorio.tougu.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.zhiwo.ZwNewsListResult.ZwNewsItem;
import com.quanorio.tougu.views.DimensionImageView;
import com.quanorio.tougu.views.MultiTextView;
import com.quanorio.tougu.views.image.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DateFormatUtils;
import unnamed.Logger;

public class ZwCoverAdapter extends BaseAdapter {

    /**
     * After the constructor runs, this holds the caller's list by reference, so clear() empties
     * that same list; the initial ArrayList is replaced.
     */
    public List<ZwNewsItem> mList = new ArrayList<ZwNewsItem>();
    private LayoutInflater minflater;
    /**
     * Pixel width of the activity's default display, of which mScaleWidth below takes a third
     * (1080 becomes 360); both stay 0 when the constructor gets a null context.
     */
    private int mScreenWidth;
    /**  图片展现方式最少距离 */
    private int mScaleWidth;

    /**
     * The context must be an Activity, because it is cast to reach the window manager; a null
     * context leaves the inflater unset and both widths at 0.
     */
    public ZwCoverAdapter(Context context, List<ZwNewsItem> list) {
        mList = list;
        if (context != null) {
            minflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(metrics);
            mScreenWidth = metrics.widthPixels;
            mScaleWidth = mScreenWidth / 3;

        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
        // The item's type decides which title block is filled; calling equals on the literal makes
        // a null type count as news.
        ZwNewsItem item = mList.get(position);
        boolean isWeibo = "weibo".equals(item.getType());
        ViewHolder holder;
        // A new row gets a holder with both view sets resolved, stored as its tag; a recycled row
        // takes its holder back from the tag.
        if (convertView == null) {
            convertView = minflater.inflate(R.layout.item_cover, null);
            holder = new ViewHolder();
            holder.initBottom(convertView);
            holder.initRight(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

            // Drops the bitmaps of the row's previous item so they are not left on the reused
            // image views.
            holder.resetImage();
        }
        // hasImage is fixed at false here, so every row uses the right layout with the text
        // content view and no picture.
        holder.setRightData(item, false,isWeibo);

        return convertView;
    }

    /**
     * Empties the shared list in place and refreshes the view; a null list is skipped without
     * notifying.
     */
    public void clear() {
        if (mList != null) {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    public void remove(int position) {

        notifyDataSetChanged();

    }

    @Override
    public ZwNewsItem getItem(int position) {
        // An empty list yields null for any position; otherwise an out-of-range position throws
        // from List.get.
        return mList.isEmpty() ? null : mList.get(position);
    }

    /**
     * 确定图片的显示位置
     */
    public boolean getImgLoc(int position,int detailImage,boolean isWeibo) {
        // Weibo items never get an image and position 0 always does; other positions are decided
        // by the ratio below.
        boolean hasImage = false;

        if(isWeibo){
        	return hasImage;
        }
        
        if(position == 0){
        	return true;
        }
        
        // Float division, so a zero detailImage gives an infinite ratio instead of throwing an
        // ArithmeticException.
        float imageLoc = (float) position / detailImage;
        // With no screen width known, every remaining position qualifies. Otherwise position must
        // be at least detailImage and exceed a third of the screen width. For example, with
        // mScaleWidth 360, position 400 and detailImage 200 give ratio 2.0 and true, while
        // position 100 and detailImage 50 give 2.0 but false.
        if(mScaleWidth==0){
        	hasImage = true;
        }else if(!(imageLoc < 1.0f) && position > mScaleWidth) {
        	hasImage = true;
        }else{
        	hasImage = false;
        }

        return hasImage;
    }

	/**
	 * BaseAdapter reports type 0 for every position, so any recycled row can be reused for any
	 * item.
	 */
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}
    /**
     * Caches the row's view lookups. initBottom and initRight must both run before any show or set
     * method, because those methods touch views from both sets; hideVideo alone uses five of them.
     */
    public class ViewHolder {

        View bottom_title_news;
        TextView bottom_time;
        TextView bottom_from;
        TextView bottom_title;
        AsyncImageView bottom_fromImage;
        ImageView bottom_video;

        View bottom_title_weibo;
        TextView bottom_weibo_title;
        AsyncImageView bottom_weibo_avatar;
        TextView bottom_weibo_name;
        TextView bottom_weibo_time;
        TextView bottom_weibo_sharefrom;
        MultiTextView bottom_weibo_content;
        DimensionImageView bottom_imageView;
        
        ImageView bottom_weibo_video;

        View news_right;
        View right_title_news;
        TextView right_time;
        TextView right_from;
        TextView right_title;
        AsyncImageView right_fromImage;

        View right_title_weibo;
        TextView right_weibo_title;
        AsyncImageView right_weibo_avatar;
        TextView right_weibo_name;
        TextView right_weibo_time;
        TextView right_weibo_sharefrom;
        MultiTextView right_weibo_content;
        
        DimensionImageView right_imageView;

        MultiTextView right_content;

        View news_bottom;
        ImageView right_weibo_video;
        ImageView right_play_video;
        ImageView right_video;

        /**
         * Both title containers hold views with the same ids, so lookups are scoped to the bottom
         * title container; the main image is searched on the whole row.
         */
        public void initBottom(View convertView) {

            // title模块
            View titleView = convertView
                    .findViewById(R.id.item_cover_title_bottom);
            // imageView 模块
            news_bottom = convertView.findViewById(R.id.item_cover_layout_image_bottom);
          

            // bottom 加载代码
            bottom_title_news = titleView
                    .findViewById(R.id.item_cover_title_news);
            bottom_title = (TextView) titleView
                    .findViewById(R.id.item_cover_txt_title);
            bottom_from = (TextView) titleView
                    .findViewById(R.id.item_cover_txt_from);
            bottom_time = (TextView) titleView
                    .findViewById(R.id.item_cover_txt_time);
            bottom_fromImage = (AsyncImageView) titleView
                    .findViewById(R.id.item_cover_img_from);
            bottom_video = (ImageView) titleView.findViewById(R.id.item_cover_img_video);

            bottom_title_weibo = titleView
                    .findViewById(R.id.item_cover_title_weibo);
            bottom_weibo_title = (TextView) titleView
                    .findViewById(R.id.item_cover_title_weibo_title);
            bottom_weibo_avatar = (AsyncImageView) titleView
                    .findViewById(R.id.item_cover_title_weibo_avatar);
            bottom_weibo_name = (TextView) titleView
                    .findViewById(R.id.item_cover_title_weibo_name);
            bottom_weibo_time = (TextView) titleView
                    .findViewById(R.id.item_cover_title_weibo_time);
            bottom_weibo_sharefrom = (TextView) titleView
                    .findViewById(R.id.item_cover_title_weibo_share_from);
            bottom_weibo_content = (MultiTextView) titleView
                    .findViewById(R.id.item_cover_title_weibo_content);
            bottom_imageView = (DimensionImageView) convertView
                    .findViewById(R.id.item_cover_image);
            bottom_weibo_video = (ImageView) titleView.findViewById(R.id.item_cover_title_weibo_share_video);

        }

        /**
         * Uses the same ids as initBottom but resolves them under the right title container; the
         * content, image and play-button views are searched on the whole row.
         */
        public void initRight(View convertView) {
            news_right = convertView.findViewById(R.id.item_cover_layout_image_right);
            View titleView = convertView.findViewById(R.id.item_cover_title_right);
            right_title_news = titleView
                    .findViewById(R.id.item_cover_title_news);
            right_title = (TextView) titleView
                    .findViewById(R.id.item_cover_txt_title);
            right_from = (TextView) titleView
                    .findViewById(R.id.item_cover_txt_from);
            right_time = (TextView) titleView
                    .findViewById(R.id.item_cover_txt_time);
            right_fromImage = (AsyncImageView) titleView
                    .findViewById(R.id.item_cover_img_from);

            right_title_weibo = titleView
                    .findViewById(R.id.item_cover_title_weibo);
            right_weibo_title = (TextView) titleView
                    .findViewById(R.id.item_cover_title_weibo_title);
            right_weibo_avatar = (AsyncImageView) titleView
                    .findViewById(R.id.item_cover_title_weibo_avatar);
            right_weibo_name = (TextView) titleView
                    .findViewById(R.id.item_cover_title_weibo_name);
            right_weibo_time = (TextView) titleView
                    .findViewById(R.id.item_cover_title_weibo_time);
            right_weibo_sharefrom = (TextView) titleView
                    .findViewById(R.id.item_cover_title_weibo_share_from);
            right_weibo_content = (MultiTextView) titleView
                    .findViewById(R.id.item_cover_title_weibo_content);
            
            right_imageView = (DimensionImageView) convertView.findViewById(R.id.item_cover_image_right);

            right_content = (MultiTextView) convertView.findViewById(R.id.item_cover_txt_content);
            right_weibo_video = (ImageView) titleView.findViewById(R.id.item_cover_title_weibo_share_video);
            right_play_video = (ImageView) convertView.findViewById(R.id.item_cover_image_right_video);
            right_video = (ImageView) titleView.findViewById(R.id.item_cover_img_video);
        }

        /**
         * @param enableImage 当前是否显示图片
         */
        public void showRight(boolean enableImage) {
            // Only one of the two containers is shown; inside the right one, the image replaces
            // the text content when enableImage is set.
            news_bottom.setVisibility(View.GONE);
            news_right.setVisibility(View.VISIBLE);
            if (!enableImage) {
                right_content.setVisibility(View.VISIBLE);
                right_imageView.setVisibility(View.GONE);
            } else {
                right_content.setVisibility(View.GONE);
                right_imageView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 按照上文下图的样式进行展示
         */
        public void showBottom() {
        	// Video markers are cleared on both layouts first, since setBottomData does not set
        	// them itself.
        	hideVideo();
            news_bottom.setVisibility(View.VISIBLE);
            news_right.setVisibility(View.GONE);
        }

        void hideVideo( ) {
            right_video.setVisibility(View.GONE);
            right_play_video.setVisibility(View.GONE);
            right_weibo_video.setVisibility(View.GONE);
            bottom_weibo_video.setVisibility(View.GONE);
            bottom_video.setVisibility(View.GONE);
            
        }

        /**
         * 显示bottom的数据
         *
         * @param item
         * @param isWeibo
         */
        public void setBottomData(ZwNewsItem item, boolean isWeibo) {
        	showBottom();
            // News titles are parsed as HTML; weibo titles are set as plain text.
            if (!isWeibo) {
                bottom_title_news.setVisibility(View.VISIBLE);
                bottom_title_weibo.setVisibility(View.GONE);
                bottom_title.setText(Html.fromHtml(item.getTitle()));
                bottom_fromImage.setImageUrl(item.getSource_icon());
                bottom_from.setText(item.getSource());
                bottom_time.setText(DateFormatUtils.formatTime(item.getPubDate()));

            } else {
                bottom_title_news.setVisibility(View.GONE);
                bottom_title_weibo.setVisibility(View.VISIBLE);
                // With a title, the title view wraps over several lines; without one, the post
                // content takes the title view on a single line. The separate content view is
                // hidden in both cases.
                boolean hasTitle = !TextUtils.isEmpty(item.getTitle());
                if (hasTitle) {
                    bottom_weibo_title.setVisibility(View.VISIBLE);
                    bottom_weibo_title.setText(item.getTitle());
                    bottom_weibo_content.setVisibility(View.GONE);
                    bottom_weibo_title.setSingleLine(false);
                } else {
                    bottom_weibo_title.setVisibility(View.VISIBLE);
                    bottom_weibo_title.setText(item.getContent());
                    bottom_weibo_title.setSingleLine(true);
                    bottom_weibo_content.setVisibility(View.GONE);
                }
                bottom_weibo_avatar.setImageUrl(item.getSource_icon());
                bottom_weibo_name.setText(item.getSource());
                bottom_weibo_time.setText(DateFormatUtils.formatTime(item
                        .getPubDate()));
                bottom_weibo_sharefrom.setText(item.getSubtype());
            }
            bottom_imageView.setImageUrl(item.getFirst_image(),this,item,isWeibo);

        }

        /**
         * 显示right的数据
         *
         * @param item
         * @param hasImage
         * @param isWeibo
         */
        public void setRightData(ZwNewsItem item, boolean hasImage,
                                 boolean isWeibo) {
            // showRight sets the base visibility first and showVideo then applies the video
            // markers, so the branches below can still override content visibility.
            showRight(hasImage);
            showVideo(item,isWeibo,hasImage);
            if (isWeibo) {
                right_title_news.setVisibility(View.GONE);
                right_title_weibo.setVisibility(View.VISIBLE);
                // Writes the weibo title to Logger with the tag "error" on every bind.
                Logger.e("error", "weibo title " + item.getTitle());
                boolean hasTitle = !TextUtils.isEmpty(item.getTitle());
                // A title gets up to three lines. Otherwise the content fills the title view in
                // two lines, and right_content is hidden even though showRight(false) just showed
                // it, since the text already appears above.
                if (hasTitle) {
                    right_weibo_title.setVisibility(View.VISIBLE);
                    right_weibo_title.setText(item.getTitle());
                    right_weibo_content.setVisibility(View.GONE);
                    right_weibo_title.setMaxLines(3);
                } else {
                    right_weibo_title.setVisibility(View.VISIBLE);
                    right_weibo_content.setVisibility(View.GONE);
                    right_content.setVisibility(View.GONE);
                    right_weibo_title.setMaxLines(2);
                    right_weibo_title.setText(item.getContent());
                }

                right_weibo_avatar.setImageUrl(item.getSource_icon());
                right_weibo_name.setText(item.getSource());
                right_weibo_time.setText(DateFormatUtils.formatTime(item
                        .getPubDate()));
                right_weibo_sharefrom.setText(item.getSubtype());
            } else {
                right_title_news.setVisibility(View.VISIBLE);
                right_title_weibo.setVisibility(View.GONE);
                right_title.setText(Html.fromHtml(item.getTitle()));
                right_fromImage.setImageUrl(item.getSource_icon());
                right_from.setText(item.getSource());
                right_time.setText(DateFormatUtils.formatTime(item.getPubDate()));
            }
            // Exactly one of content text or image is filled, matching the choice showRight made.
            if (!hasImage) {
                right_content.setText(item.getContent(),true);
            }
            if (hasImage) {
                right_imageView.setImageUrl(item.getFirst_image(),this,item,isWeibo);
            }
        }

		/**
		 * 根据isVideo 判断是否显示标示图标
		 * @param item
		 * @param isWeibo
		 * @param hasImage true表示显示图片，需要播放按钮
		 */
		public void showVideo(ZwNewsItem item, boolean isWeibo, boolean hasImage) {
			// For video items, only the marker for the item's kind is turned on; the other kind's
			// marker sits in a title block that setRightData hides. The play overlay follows
			// hasImage. Non-video items hide all five markers, bottom ones included.
			if (item.isVideo()) {
				if (!isWeibo) {
					right_video.setVisibility(View.VISIBLE);
				} else {
					right_weibo_video.setVisibility(View.VISIBLE);
				}
				
				if(hasImage){
					right_play_video.setVisibility(View.VISIBLE);
				}else{
					right_play_video.setVisibility(View.GONE);
				}
				
			}else{
				hideVideo();
			}
		}

        public void resetImage() {
            // Clears the source icons and main images on both layouts before the row is rebound.
            bottom_fromImage.setImageBitmap(null);
            bottom_imageView.setImageBitmap(null);

            right_fromImage.setImageBitmap(null);
            right_imageView.setImageBitmap(null);
        }

        public void resetLayout(ZwNewsItem item,boolean isWeibo) {
        	// Changes the shared item itself: its first image becomes empty, so later binds of the
        	// same item see no image. The row is then redrawn in the text-only right layout.
        	item.setFirst_image("");
            setRightData(item,false,isWeibo);
        }
    }

}
