/*
 * Builds the list row for an adviser's reply that quotes another message, and rebinds it each time
 * update receives a LiveItemData. The constructor stores the shared collaborators and calls
 * findViews, which inflates the layout into the inherited layout field and looks up the child
 * views once. update then fills those views, toggles the important tag, the image block and the
 * timeline header, and installs click and long-click listeners. The listeners read the data field
 * when they fire, so they act on whatever item the latest update bound.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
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

public class AdviserReplyOtherPanel extends LivePanelHolders.PanelBase {
    public RelativeLayout timelineRl;
    public TextView timelineTv;
    private boolean hasTimelineGap = false;
    public ImageDownloader2 imageLoader;
    public OnlineLiveAdapter onlineLiveAdapter;
    public Context context;
    public LiveItemData data;
    /**
     * Passed through unchanged to LiveItemControl when the long-press menu opens.
     */
    public String roomUserId;
    /**
     * 用户头像
     */
    public CircleImage userAvatar;
    /**
     * 用户名称
     */
    public TextView userName;
    /**
     * 时间
     */
    public TextView time;
    /**
     * 重要标签
     */
    public TextView importantTip;

    /**
     * 回复了用户的内容
     */
    public TextView audienceContent;
    public RelativeLayout mainContentRl;


    //回复的内容
    public TextView adviserReplyContent;
    public ImageView adviserImage;
    public RelativeLayout imageviewBgRl;


    public AdviserReplyOtherPanel(LiveItemData data, Context context, String roomUserId, ImageDownloader2 imageLoader, OnlineLiveAdapter onlineLiveAdapter) {
        this.data = data;
        this.context = context;
        this.imageLoader = imageLoader;
        this.onlineLiveAdapter = onlineLiveAdapter;
        this.roomUserId = roomUserId;
        findViews(context);
    }

    public void findViews(Context context) {
        // Inflated with no parent and attachToRoot false, so the view stays detached until it is
        // placed in the list. layout must be assigned here first, because every lookup below
        // searches inside it, including the inherited findViewById call for rl_show_image.
        layout = LayoutInflater.from(context).inflate(R.layout.layout_live_adviser_reply_other_panel, null, false);
        timelineRl = (RelativeLayout) layout.findViewById(R.id.rl_time_line);
        timelineTv = (TextView) layout.findViewById(R.id.tv_time_line);
        userAvatar = (CircleImage) layout.findViewById(R.id.iv_user_avatar);
        userName = (TextView) layout.findViewById(R.id.tv_user_name);
        time = (TextView) layout.findViewById(R.id.tv_stock_code);
        // The view ids cross the field names: audienceContent is bound to tv_adviser_content and
        // adviserReplyContent to tv_audience_content, so update puts the item's own text into
        // tv_adviser_content.
        audienceContent = (TextView) layout.findViewById(R.id.tv_adviser_content);
        importantTip = (TextView) layout.findViewById(R.id.tv_important_tip);
        adviserReplyContent = (TextView) layout.findViewById(R.id.tv_audience_content);
        mainContentRl = (RelativeLayout) layout.findViewById(R.id.rl_main_content);
        adviserImage = (ImageView) layout.findViewById(R.id.tv_adviser_pic);
        imageviewBgRl = (RelativeLayout) findViewById(R.id.rl_show_image);
    }

    public void update(LiveItemData data, boolean hasTimelineGap, final boolean isTop, final View parentView) {

        this.data = data;
        this.hasTimelineGap = hasTimelineGap;

        // An empty image or name skips the call, and the view keeps what it last showed.
        if (!StringUtils.isEmpty(this.data.headImage)) {
            GlideUtils.setAvatarBmp(this.data.headImage, userAvatar);
        }
        if (!StringUtils.isEmpty(this.data.userName)) {
            userName.setText(this.data.userName);
        }
        if (this.data.contentBuilder != null) {
            audienceContent.setText(this.data.contentBuilder);
            // The movement method makes spans in the text clickable. The long-press menu is
            // anchored on mainContentRl, and returning true consumes the press.
            audienceContent.setMovementMethod(LinkMovementMethodWithLongClick.getInstance());
            audienceContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LiveItemControl mangerControl = new LiveItemControl(AdviserReplyOtherPanel.this.data, roomUserId, context, onlineLiveAdapter, isTop);
                    mangerControl.show(mainContentRl, parentView);
                    return true;
                }
            });
        }
        // The null checks let a layout without tv_important_tip still bind.
        if (isTop) {
            if (importantTip != null) {
                importantTip.setVisibility(View.VISIBLE);
            }
        } else {
            if (importantTip != null) {
                importantTip.setVisibility(View.GONE);
            }
        }
        if (adviserImage != null && imageviewBgRl != null) {

            // Without an anchorView image URL, the whole image block is hidden with GONE.
            if (this.data.anchorView != null && !StringUtils.isEmpty(this.data.anchorView.imageUrl)) {
                // A gray background shows while Glide loads. onResourceReady turns it transparent,
                // and onException leaves it gray.
                imageviewBgRl.setBackgroundColor(context.getResources().getColor(R.color.bg_efeff4));
                imageviewBgRl.setVisibility(View.VISIBLE);

                GlideUtils.setImageGifOrBmp(this.data.anchorView.imageUrl, null, 0, adviserImage, new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (null != imageviewBgRl) {
                            imageviewBgRl.setBackgroundColor(context.getResources().getColor(R.color.all_transparent));
                        }

                        // Returning false tells Glide the listener did not handle the event, so
                        // Glide still places the drawable into adviserImage.
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                });


                adviserImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The regex strips the "_s." marker before the URL reaches the viewer:
                        // ".../pic_s.jpg" becomes ".../pic.jpg". Every match is replaced, and a
                        // URL without the marker passes through unchanged.
                        Intent it = new Intent(context,
                                ImageViewerWithGifActivity.class);
                        it.putExtra("BUNDLE_PARAM_FILEPATH",
                                AdviserReplyOtherPanel.this.data.anchorView.imageUrl.replaceAll("_s\\.", "\\."));
                        context.startActivity(it);
                    }
                });
            } else {
                imageviewBgRl.setVisibility(View.GONE);
            }
        }
        if (mainContentRl != null) {
            // A long press on the content area outside the text opens the same menu.
            mainContentRl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LiveItemControl mangerControl = new LiveItemControl(AdviserReplyOtherPanel.this.data, roomUserId, context, onlineLiveAdapter, isTop);
                    mangerControl.show(mainContentRl, parentView);
                    return true;
                }
            });
        }
        // When the quote is not flagged deleted, a quote by user A with text B reads "A:B". A
        // deleted quote shows a fixed placeholder string instead. Without quote text, the view is
        // left as it was.
        if (data != null && data.quote != null && data.quote.contentBuilder != null) {
            SpannableStringBuilder contentBuilder;
            if (!data.quote.del) {
                contentBuilder = new SpannableStringBuilder(data.quote.userName + ":");
                contentBuilder.append(data.quote.contentBuilder);
            } else {
                contentBuilder = new SpannableStringBuilder("\u5185\u5bb9\u5df2\u88ab\u5220\u9664");
            }
            adviserReplyContent.setText(contentBuilder);
            adviserReplyContent.setMovementMethod(LinkMovementMethodWithLongClick.getInstance());
        }
        if (time != null && data.timeId != null) {
            time.setText(LiveController.getToShowTimelineGapTime(data.timeId));
        }
        if (hasTimelineGap) {
            // The visibility is compared first, so setVisibility runs only when the state changes.
            if (timelineRl != null && timelineRl.getVisibility() != View.VISIBLE) {
                timelineRl.setVisibility(View.VISIBLE);
            }
            if (timelineTv != null) {
                timelineTv.setText(LiveController.getGapTime(data.timeId));
            }
        } else {
            if (timelineRl != null && timelineRl.getVisibility() == View.VISIBLE) {
                timelineRl.setVisibility(View.GONE);
            }
        }
        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // User type codes 11, 41 and 51, or any top item, open the adviser home page.
                // Codes 31 and 21 open the user home page with the head image, and other codes do
                // nothing. The first branch is tested first, so a top item with code 31 still goes
                // to the adviser page.
                if (data.userType == 11 || data.userType == 41 || data.userType == 51 || isTop) {
                    AdviserNavigator.ToAdviserHome(context, data.userName, data.userId);
                } else if (data.userType == 31 || data.userType == 21) {
                    AdviserNavigator.ToUserHome(context, data.userName, data.userId, data.headImage);
                }
            }
        });
    }

    public View getLayout() {
        return layout;
    }

}
