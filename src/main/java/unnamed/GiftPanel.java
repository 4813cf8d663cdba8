/*
 * Builds the list row for a gift message, showing the sender's avatar and name, the gift's name,
 * count and picture, and the time. The constructor stores its collaborators and calls findViews,
 * which is defined at the end of the class. findViews inflates the layout into the inherited
 * layout field and caches the views that update later fills. The avatar click opens a home page
 * chosen by the sender's user type code.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.myviews.CircleImage;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.live.LiveItemData;
import com.quanorio.tougu.utils.GiftUtil;
import com.quanorio.tougu.utils.GlideUtils;
import com.quanorio.tougu.utils.StringUtils;

public class GiftPanel extends LivePanelHolders.PanelBase {
    public RelativeLayout timelineRl;
    public TextView timelineTv;
    private boolean hasTimelineGap;
    public ImageDownloader2 imageLoader;
    public Context context;
    public LiveItemData data;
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
     * 礼物类型
     */
    public TextView gifType;
    /**
     * 礼物个数
     */
    public TextView gifNum;
    /**
     * 礼物图片
     */
    public ImageView gifImage;

public GiftPanel(LiveItemData data, Context context, ImageDownloader2 imageLoader) {
        this.data = data;
        this.context = context;
        this.imageLoader = imageLoader;
        findViews(context);
        }

public void update(LiveItemData data, boolean hasTimelineGap, boolean isTop, final View parentView) {
        this.data = data;
        this.hasTimelineGap = hasTimelineGap;

        // An empty image or name skips the call, and the view keeps its earlier content.
        if (!StringUtils.isEmpty(this.data.headImage)) {
            GlideUtils.setAvatarBmp(this.data.headImage, userAvatar);
        }
        if (!StringUtils.isEmpty(this.data.userName)) {
        userName.setText(this.data.userName);
        }

        // Each gift field has its own guard, so a missing gift or field leaves just that view
        // unchanged.
        if (this.data.gift != null && !StringUtils.isEmpty(this.data.gift.giftName)) {
        gifType.setText(this.data.gift.giftName);
        }
        if (this.data.gift != null && this.data.gift.giftNum != null) {
        // Appending "" turns the count into a String for setText: a count of 3 shows "3".
        gifNum.setText(this.data.gift.giftNum + "");
        }

        if (this.data.gift != null) {
        // GiftUtil maps the gift id to a drawable resource, which is applied as the view's
        // background.
        int resource = GiftUtil.getGiftResourceNum(this.data.gift.giftId);
        gifImage.setBackgroundResource(resource);
        }

        if (time != null && data.timeId != null) {
        time.setText(LiveController.getToShowTimelineGapTime(data.timeId));
        }
        // The header shows only when a gap precedes this row. Checking visibility first skips
        // redundant setVisibility calls.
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
        // Codes 11, 41 and 51 open the adviser home page, and 31 and 21 open the user home page.
        // Other codes do nothing.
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
        public void findViews(Context context){
        // Must run before update, because update writes into these cached views. The layout is
        // inflated detached with a null parent.
        layout= LayoutInflater.from(context).inflate(R.layout.layout_live_gift_panel,null,false);
        timelineRl = (RelativeLayout) layout.findViewById(R.id.rl_time_line);
        timelineTv = (TextView) layout.findViewById(R.id.tv_time_line);
        userAvatar=(CircleImage)layout.findViewById(R.id.iv_user_avatar);
        userName=(TextView)layout.findViewById(R.id.tv_user_name);
        time=(TextView)layout.findViewById(R.id.tv_stock_code);
        gifType=(TextView)layout.findViewById(R.id.tv_gift_name);
        gifNum=(TextView)layout.findViewById(R.id.tv_gift_num);
        gifImage=(ImageView)layout.findViewById(R.id.iv_gift);
        }
        }
