/*
 * Builds the list row for an audience reply to another message, showing the quoted message above
 * the reply. The constructor stores its collaborators and calls findViews, which inflates the
 * layout into the inherited layout field and caches the child views. update fills the views,
 * builds the quote line and toggles the timeline header. It also installs long-press listeners on
 * the reply text and on the content area, plus an avatar-click listener. All of these read the
 * data field when they fire.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.myviews.CircleImage;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.live.LiveItemData;
import com.quanorio.tougu.utils.GlideUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.live.LinkMovementMethodWithLongClick;
import com.quanorio.tougu.views.live.LiveItemControl;

public class AudienceReplyOtherPanel extends LivePanelHolders.PanelBase {
    public RelativeLayout timelineRl;
    public TextView timelineTv;
    private boolean hasTimelineGap = false;

    public OnlineLiveAdapter onlineLiveAdapter;
    public Context context;
    public LiveItemData data;
    public ImageDownloader2 imageLoader;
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
     * 回复了用户的内容
     */
    public TextView audienceContent;
    public RelativeLayout mainContentRl;
    /**
     * 回复的内容
     */
    public TextView audienceReplyContent;

    public AudienceReplyOtherPanel(LiveItemData data, Context context, String roomUserId, ImageDownloader2 imageLoader, OnlineLiveAdapter onlineLiveAdapter) {
        this.data = data;
        this.context = context;
        this.onlineLiveAdapter = onlineLiveAdapter;
        this.imageLoader = imageLoader;
        this.roomUserId = roomUserId;
        findViews(context);
    }

    public void findViews(Context context) {
        // Inflated with no parent and not attached. layout must be set before the lookups that
        // search it.
        layout = LayoutInflater.from(context).inflate(R.layout.layout_live_audience_replay_other_panel, null, false);
        timelineRl = (RelativeLayout) layout.findViewById(R.id.rl_time_line);
        timelineTv = (TextView) layout.findViewById(R.id.tv_time_line);
        userAvatar = (CircleImage) layout.findViewById(R.id.iv_user_avatar);
        userName = (TextView) layout.findViewById(R.id.tv_user_name);
        time = (TextView) layout.findViewById(R.id.tv_stock_code);
        audienceContent = (TextView) layout.findViewById(R.id.tv_audience_content);
        // audienceContent holds the quoted message, and audienceReplyContent holds the item's own
        // text.
        audienceReplyContent = (TextView) layout.findViewById(R.id.tv_audience_reply_content);
        mainContentRl = (RelativeLayout) layout.findViewById(R.id.rl_main_content);
    }

    public void update(LiveItemData data, boolean hasTimelineGap, final boolean isTop, final View parentView) {
        this.data = data;
        this.hasTimelineGap = hasTimelineGap;

        // An empty image or name skips the call, and the view keeps what it showed before.
        if (!StringUtils.isEmpty(this.data.headImage)) {
            GlideUtils.setAvatarBmp(this.data.headImage, userAvatar);
        }
        if (!StringUtils.isEmpty(this.data.userName)) {
            userName.setText(this.data.userName);
        }
        if (this.data.contentBuilder != null) {
            // The movement method makes spans clickable. A long press opens the menu anchored on
            // mainContentRl, and returning false leaves the press unconsumed.
            audienceReplyContent.setText(this.data.contentBuilder);
            audienceReplyContent.setMovementMethod(LinkMovementMethodWithLongClick.getInstance());
            audienceReplyContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LiveItemControl mangerControl = new LiveItemControl(AudienceReplyOtherPanel.this.data, roomUserId, context, onlineLiveAdapter, isTop);
                    mangerControl.show(mainContentRl, parentView);
                    return false;
                }
            });
        }
        // When the quote is not flagged deleted, a quote by user A with text B reads "A:B". A
        // deleted quote shows a fixed placeholder string instead. Without quote text,
        // audienceContent is left as it was.
        if (data != null && data.quote != null && data.quote.contentBuilder != null) {
            SpannableStringBuilder contentBuilder;
            if (!data.quote.del) {
                contentBuilder = new SpannableStringBuilder(data.quote.userName + ":");
                contentBuilder.append(data.quote.contentBuilder);
            } else {
                contentBuilder = new SpannableStringBuilder("\u5185\u5bb9\u5df2\u88ab\u5220\u9664");
            }
            audienceContent.setText(contentBuilder);
            audienceContent.setMovementMethod(LinkMovementMethodWithLongClick.getInstance());
        }
        // This is installed without a null check, so the layout must contain rl_main_content or
        // update throws a NullPointerException.
        mainContentRl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LiveItemControl mangerControl = new LiveItemControl(AudienceReplyOtherPanel.this.data, roomUserId, context, onlineLiveAdapter, isTop);
                mangerControl.show(mainContentRl, parentView);
                return false;
            }
        });

        if (time != null && data.timeId != null) {
            time.setText(LiveController.getToShowTimelineGapTime(data.timeId));
        }
        // The header shows only after a reported gap. Comparing visibility first means
        // setVisibility runs only on a change.
        if (hasTimelineGap) {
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
                // Only code 11 opens the adviser home page, and codes 31 and 21 open the user home
                // page. Other codes, including 41 and 51, do nothing here.
                if (data.userType == 11) {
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
