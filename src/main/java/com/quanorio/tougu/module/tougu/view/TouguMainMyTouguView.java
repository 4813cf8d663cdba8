/*
 * Shows the followed-advisers panel on the home screen in one of several states. Its states are a
 * row of followed advisers with a "more" link, an empty state with a find button, and a
 * not-logged-in state with a login button, and a no-viewpoint message can be added on top. Every
 * clickable view gets an Integer tag. One of three flag constants marks the buttons, and the
 * item's position in infos marks each adviser. onClick dispatches on that tag: login goes to the
 * listener, while find, more and adviser taps start activities directly.
 */
package com.quanorio.tougu.module.tougu.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.myviews.RoundedImageView;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.module.tougu.activity.TouguListTabActivity;
import com.quanorio.tougu.module.tougu.activity.TouguMyListActivity;
import com.quanorio.tougu.module.tougu.jsonbean.TouguMyListResult;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.GlideUtils;
import com.quanorio.tougu.utils.ToastUtil;

import java.util.List;

import unnamed.PointLogManager;
import unnamed.UserManager;

/**
 * 首页我关注的投顾view
 */
public class TouguMainMyTouguView extends LinearLayout implements View.OnClickListener {

    private Context context;
    /**
     * Full width and wrap-content height; used for every state panel added to this view.
     */
    private LinearLayout.LayoutParams lpEmptyView;
    /**
     * Created on first use, 82dp wide, and shared by all adviser items.
     */
    private LinearLayout.LayoutParams lpItemView;
    /**
     * The list last shown. Adviser item tags index into it.
     */
    private List<TouguMyListResult.ListItem> infos;
    
    public TouguMainMyTouguView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TouguMainMyTouguView(Context context) {
        super(context,null);
        initView(context);
    }
    
    private void initView(Context context) {
        this.context = context;
        
        this.setOrientation(LinearLayout.VERTICAL);
        lpEmptyView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
    
    /**
     * Only the login tap is forwarded to this listener; the other actions are handled here.
     */
    private TouguMainMyTouguView.OnClickListener listener;
    
    /**
     * An overload taking this view's own OnClickListener type, separate from View's
     * setOnClickListener.
     */
    public void setOnClickListener(TouguMainMyTouguView.OnClickListener listener) {
        this.listener = listener;
    }
    
    public interface OnClickListener {
        void onLoginClickListener();
    }
    
    public void updateView(TouguMyListResult result) {
        // The view is made visible even when the result is empty. In that case no children are
        // changed, so whatever state was shown before stays, and the caller must choose the empty
        // or not-logged-in state.
        this.setVisibility(View.VISIBLE);
        
        if(result == null || result.data==null || result.data.list==null || result.data.list.size()<=0) {
            return;
        }
        
        // infos is replaced only when the new list is non-empty.
        infos = result.data.list;
        addContentView();
        
    }

    private void addContentView() {
        // Replaces any earlier state panel.
        this.removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.tougu_main_my_tougu_view, null);
        TextView tvMore = (TextView) view.findViewById(R.id.tougu_att_tv_more);
        tvMore.setOnClickListener(this);
        // This tag sends "more" taps to the FLAG_MORE branch of onClick.
        tvMore.setTag(FLAG_MORE);
        ViewGroup llContent = (ViewGroup) view.findViewById(R.id.tougu_att_ll_content);
        llContent.removeAllViews();
        // One item per position. The position becomes the item's tag, even though null entries add
        // no view.
        for (int i=0; i< infos.size(); i++)  {
            addItemView(llContent,i);
        }
        this.addView(view,lpEmptyView);
    }
    
    /**
     * Uses the same layout as the not-logged-in state, with a different image and text, and tags
     * its button FLAG_FIND.
     */
    public void addEmptyView() {//添加没有关注投顾的空布局
        this.removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.tougu_main_nologin, null);
        ImageView ivNoContent = (ImageView)view.findViewById(R.id.tougu_list_iv_no_content);
        TextView tvNoLogin = (TextView) view.findViewById(R.id.tougu_main_tv_login);
        Button btnLogin = (Button) view.findViewById(R.id.tougu_main_btn_login);
        ivNoContent.setImageResource(R.drawable.icon_no_tougu);
        tvNoLogin.setText(R.string.tougu_find_info);
        btnLogin.setText(R.string.tougu_find);
        btnLogin.setOnClickListener(this);
        btnLogin.setTag(FLAG_FIND);
        this.addView(view,lpEmptyView);
    }
    
    /**
     * Its button is tagged FLAG_LOGIN, so a tap reaches the listener's onLoginClickListener.
     */
    public void addNotLoginView() {
        this.removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.tougu_main_nologin, null);
        ImageView ivNoContent = (ImageView)view.findViewById(R.id.tougu_list_iv_no_content);
        TextView tvNoLogin = (TextView) view.findViewById(R.id.tougu_main_tv_login);
        Button btnLogin = (Button) view.findViewById(R.id.tougu_main_btn_login);
        ivNoContent.setImageResource(R.drawable.icon_no_login);
        tvNoLogin.setText(R.string.tougu_login_info);
        btnLogin.setText(R.string.tougu_login);
        btnLogin.setOnClickListener(this);
        btnLogin.setTag(FLAG_LOGIN);
        this.addView(view,lpEmptyView);
    }
    
    /**
     * Unlike the other state methods, this one does not remove existing children, so the message
     * is appended below the current content. It has 50dp of top padding and no button.
     */
    public void addNoGuandianView() {
        View view = LayoutInflater.from(context).inflate(R.layout.tougu_main_nologin, null);
        view.setPadding(0, CommonUtils.dipToPixels(context, 50), 0, 0);
        ImageView ivNoContent = (ImageView)view.findViewById(R.id.tougu_list_iv_no_content);
        TextView tvNoLogin = (TextView) view.findViewById(R.id.tougu_main_tv_login);
        Button btnLogin = (Button) view.findViewById(R.id.tougu_main_btn_login);
        ivNoContent.setImageResource(R.drawable.load_no_content);
        tvNoLogin.setText("暂无投顾观点");
        btnLogin.setVisibility(View.GONE);
        this.addView(view,lpEmptyView);
    }
    
    private View getItemView() {
        return LayoutInflater.from(context).inflate(R.layout.tougu_main_mytougu_item_view, null);
    }
    
    private void addItemView(ViewGroup llContent,int index) {
        TouguMyListResult.ListItem info =  infos.get(index);
        // A null entry adds no view, but later items keep their own positions as tags.
        if(info == null) {
            return;
        }
        
        if(lpItemView==null) {
            lpItemView = new LayoutParams(CommonUtils.dipToPixels(context, 82), LayoutParams.WRAP_CONTENT);
        }
        View itemView;
        itemView = getItemView();
        itemView.setTag(index);
        
        TextView tvName = (TextView) itemView.findViewById(R.id.tougu_main_tv_name);
        
        //设置名字
        if (info != null) {
            tvName.setText(info.userName);
        }
        
        // Without a head image URL, the image view keeps whatever the layout defines.
        if (info.headImage != null) {
            RoundedImageView headIcon = (RoundedImageView) itemView.findViewById(R.id.tougu_main_icon_touxiang);
            GlideUtils.setImageBmpDefaultHasBg(info.headImage, headIcon,R.drawable.icon_head_default);
        }

        ImageView ivStatus = (ImageView) itemView.findViewById(R.id.tougu_main_icon_living);
        //是否正在视频直播，视频优先
        if (info.onVideo) {
            ivStatus.setImageResource(R.drawable.tougu_att_video);
            ivStatus.setVisibility(View.VISIBLE);
        }
        else { 
            //是否正在文字直播
            if(info.onLive) {
                ivStatus.setImageResource(R.drawable.tougu_att_living);
                ivStatus.setVisibility(View.VISIBLE);
            } else {
                ivStatus.setVisibility(View.GONE);
            }
        }
        
        itemView.setOnClickListener(this);
        llContent.addView(itemView, lpItemView);
    }

    private static final int FLAG_LOGIN = 101;
    private static final int FLAG_FIND = 102;
    private static final int FLAG_MORE = 103;
    @Override
    public void onClick(View v) {
        int type;
        // Views without a tag are ignored; every other tag is cast to Integer.
        if (v.getTag() == null) {
            return;
        }
        
        type = (Integer) v.getTag();
        
        switch (type) {
        case FLAG_LOGIN:
            if(listener!=null) {
                listener.onLoginClickListener();
            }
            break;
            
        // Logs the event and opens the adviser list tab with argument 0.
        case FLAG_FIND:
            PointLogManager.getInstance().addPointLog("click_fx_rk2");//投顾-我的关注-（0观点时）去发现，计数
            TouguListTabActivity.startActivity(context, 0);
            break;
        // Opens the followed list with the current user id when logged in; otherwise it only shows
        // a toast.
        case FLAG_MORE:
            Intent intent = new Intent(context,TouguMyListActivity.class);
            if(UserManager.getInstance().isLogin()) {//已登录
                PointLogManager.getInstance().addPointLog("click_gz_gd");//投顾-我的关注-更多，计数
                intent.putExtra("userId", UserManager.getInstance().getUserId());
                context.startActivity(intent);
            }else {//未登录
                ToastUtil.showNormalToast("获取用户信息失败",context);
            }
            break;
        // Any other tag is an item position. The bounds check against infos keeps an out-of-range
        // tag from opening anything.
        default:
            if (infos != null && infos.size() > 0 && type< infos.size()) {
                PointLogManager.getInstance().addPointLog("click_gz_tx");//投顾-我的关注-个人头像点击次数
                startActivity(infos.get(type));
            }
            break;
        }
    }
    
    private void startActivity(TouguMyListResult.ListItem info) {
        if (info != null) {
            // An adviser currently live (video or text) opens the live room with id, name and head
            // image. Otherwise the profile screen opens with the name, the id and ITEM_KEY set to
            // 0.
            if(info.onVideo || info.onLive) {
                Intent intent =new Intent(context, NewLiveRoomActivity.class);
                intent.putExtra("user_id", info.userId);
                intent.putExtra("user_name", info.userName);
                intent.putExtra("user_headimg", info.headImage);
                context.startActivity(intent);
            }else {
                Intent mIntent = new Intent(getContext(), ViewInvesterInfoActivity.class);
                mIntent.putExtra("username",info.userName);
                mIntent.putExtra("userid", info.userId);
                mIntent.putExtra(ViewInvesterInfoActivity.ITEM_KEY, 0);
                context.startActivity(mIntent);
            }
        }
    }
}
