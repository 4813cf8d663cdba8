/*
 * Builds the list row for a single audience message and rebinds it on each update call. The
 * constructor stores its collaborators and runs findViews, which inflates the layout into the
 * inherited layout field and caches the avatar, name, time, timeline and content views. update
 * writes the item into those views and installs avatar-click and long-press listeners. These
 * listeners read the data field when they fire.
 */
package unnamed;

import android.content.Context;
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

/**
 * 听众观点
 */
public class AudienceIdeasPanel extends LivePanelHolders.PanelBase {
    public RelativeLayout timelineRl;
    public TextView timelineTv;
    private boolean hasTimelineGap = false;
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
     * 用户的内容
     */
    public TextView audienceContent;
    public OnlineLiveAdapter onlineLiveAdapter;
    public LiveItemData data;
    public String roomUserId;

    public Context context;
    public ImageDownloader2 imageLoader;

    public AudienceIdeasPanel(LiveItemData data, Context context, String roomUserId, ImageDownloader2 imageLoader, OnlineLiveAdapter onlineLiveAdapter) {
        this.data = data;
        this.onlineLiveAdapter = onlineLiveAdapter;
        this.context = context;
        this.imageLoader = imageLoader;
        this.roomUserId = roomUserId;
        findViews(context);
    }

    public void findViews(Context context) {
        // Inflated detached, with a null parent and no attach. layout has to be set before the
        // lookups, since they search inside it.
        layout = LayoutInflater.from(context).inflate(R.layout.layout_live_audience_ideas_panel, null, false);

        timelineRl = (RelativeLayout) layout.findViewById(R.id.rl_time_line);
        timelineTv = (TextView) layout.findViewById(R.id.tv_time_line);
        userAvatar = (CircleImage) layout.findViewById(R.id.iv_user_avatar);
        userName = (TextView) layout.findViewById(R.id.tv_user_name);
        time = (TextView) layout.findViewById(R.id.tv_stock_code);
        audienceContent = (TextView) layout.findViewById(R.id.tv_content);


    }

    public void update(LiveItemData data, boolean hasTimelineGap, final boolean isTop, final View parentView) {
        this.data = data;
        this.hasTimelineGap = hasTimelineGap;

        // An empty image or name skips the call, and the view keeps its previous content.
        if (!StringUtils.isEmpty(this.data.headImage)) {
            GlideUtils.setAvatarBmp(this.data.headImage, userAvatar);
        }
        if (!StringUtils.isEmpty(this.data.userName)) {
            userName.setText(this.data.userName);
        }
        // The time text comes from LiveController for the item's timeId. It is skipped when timeId
        // is null.
        if (time != null && data.timeId != null) {
            time.setText(LiveController.getToShowTimelineGapTime(data.timeId));
        }
        // The header appears only when the caller reports a gap before this row. Comparing
        // visibility first avoids redundant setVisibility calls.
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
        if (this.data.contentBuilder != null) {
            audienceContent.setText(this.data.contentBuilder);
            // The long-press menu is anchored on the text itself. Returning false marks the press
            // as not consumed, so the framework may continue its own long-press handling of the
            // view.
            audienceContent.setMovementMethod(LinkMovementMethodWithLongClick.getInstance());
            audienceContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LiveItemControl mangerControl = new LiveItemControl(AudienceIdeasPanel.this.data, roomUserId, context, onlineLiveAdapter, isTop);
                    mangerControl.show(audienceContent, parentView);
                    return false;
                }
            });
        }
        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes 11, 41 and 51 open the adviser home page, and 31 and 21 open the user home
                // page. Any other code does nothing, and isTop plays no part here.
                if (data.userType == 11 || data.userType == 41 || data.userType == 51) {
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
