/*
 * Builds and holds the view tree for an adviser's home page. Construction inflates the layout
 * once, caches its child views in fields, and wires the scroll, layout and click handlers; callers
 * then fill those views through the accessors. Scrolling past the compact title bar's height fades
 * that bar in. After the first layout pass the ViewPager is sized to fill the space left below the
 * indicator and title bar. Taps on the fan count go through the inherited dispatcher to a listener
 * that opens a login or fans screen for the adviser stored by setAdviserInfo.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanorio.myviews.AdverseScrollView;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.MyFansActivity;
import com.quanorio.tougu.layout.self.SelfView;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.views.AdviserPageIndicator;
import com.quanorio.tougu.views.tags.TagView;

import java.util.HashMap;
import java.util.Map;

public class AdviserHomeView extends ItemClickDispatcher implements View.OnClickListener {
    private ViewPager viewPager;


    private View mine_adviser_title_ly;
    private TextView fensiNum;
    private View iv_share;
    private View ll_share;
    private TextView tv_attention;
    private TextView tvPraise;
    private TagView tagview_tags;
    private FragmentActivity activity;
    private View isV;
    private TextView username;
    private TextView guanzhuNum;
    private TextView qianyueNum;
    private ImageView userHeadIcon;
    private AdviserPageIndicator indicator;
    private AdverseScrollView myScrollView;
    private View userBack;
    private View userRefresh;
    private View editUser;
    private TextView mine_title_username;

    private View mine_title_img_back;

    /**
     * Created empty in the constructor and only exposed through getItems and setItems.
     */
    private Map<SelfView.ItemButton, Object> items;
    private Context mContext;
    private View adviser_drawing_scrollview;
    private View view_container;
    private ImageView mine_tile_img_refresh;
    private TextView adviser_role;
    private TextView adviser_company;
    private View adviser_company_left;
    private View qianyueLy;
    private ImageView mine_title_user_icon_ly;
    private View mRootView;
    /**
     * Read by the item-click listener; until setAdviserInfo is called it is null and item clicks
     * do nothing.
     */
    private AdvestHomeResult adviserInfo;
    /**
     * Measured height of the compact title bar, used both as the scroll threshold for showing that
     * bar and as space subtracted from the ViewPager's height.
     */
    private int headViewHeight;

    /**
     * The show animation fades from half to full opacity and the dismiss animation from half
     * opacity to fully transparent; both durations are set to 200 ms in getAdviserHomeHeadView.
     */
    private AlphaAnimation showAnimation=new AlphaAnimation(0.5f,1.0f);//显示隐藏动画
    private AlphaAnimation dismissAnimation=new AlphaAnimation(0.5f,0);//显示隐藏动画


    private Fragment fragment;
    private ImageView iv_wengu;
    private TextView tv_tag;

    /**
     * Only a FragmentActivity is accepted; for any other Activity no field is set and nothing is
     * inflated.
     */
    public AdviserHomeView(Activity context){
        if(context instanceof FragmentActivity){
            activity=(FragmentActivity) context;
            mContext=context;
            items=new HashMap<SelfView.ItemButton, Object>();
            // Inflating here means the root view and cached children exist before any accessor is
            // called.
            getAdviserHomeHeadView();
        }
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Inflates and looks up the child views only on the first call, while mRootView is null. The
     * code after that block runs on every call: it re-measures the title bar, sets the click and
     * scroll listeners again and adds another one-shot layout listener. Returns the cached root
     * view.
     */
    public View getAdviserHomeHeadView() {
        if(mRootView == null) {
            // Inflated without a parent, so whoever calls this must attach the returned view to a
            // container.
            mRootView = LayoutInflater.from(mContext).inflate(R.layout.mine_adviser_home, null);
            tagview_tags = (TagView) mRootView.findViewById(R.id.tagview_tags);
            editUser=mRootView.findViewById(R.id.mine_img_edit);
            tv_tag= (TextView) mRootView.findViewById(R.id.tv_tag);
            userRefresh=mRootView.findViewById(R.id.mine_img_refresh);
            userBack=mRootView.findViewById(R.id.iv_img_back);
            iv_share=mRootView.findViewById(R.id.iv_share);
            ll_share=mRootView.findViewById(R.id.ll_share);
            iv_wengu= (ImageView) mRootView.findViewById(R.id.iv_wengu);
            userHeadIcon= (ImageView) mRootView.findViewById(R.id.mine_user_icon_ly);
            username= (TextView) mRootView.findViewById(R.id.tv_username);
            tv_attention= (TextView) mRootView.findViewById(R.id.tv_attention);
            tvPraise= (TextView) mRootView.findViewById(R.id.tv_praise);
            guanzhuNum= (TextView) mRootView.findViewById(R.id.guanzhu_num_tv);
            qianyueLy= mRootView.findViewById(R.id.adviser_qianyue);
            qianyueNum= (TextView) mRootView.findViewById(R.id.qianyue_num_tv);
            fensiNum= (TextView) mRootView.findViewById(R.id.fensi_num_tv);
            isV= mRootView.findViewById(R.id.adviser_isv);
            adviser_drawing_scrollview= mRootView.findViewById(R.id.adviser_drawing_scrollview);
            view_container= mRootView.findViewById(R.id.view_container);
            mine_adviser_title_ly= mRootView.findViewById(R.id.mine_adviser_title_ly);
            mine_tile_img_refresh= (ImageView) mRootView.findViewById(R.id.mine_tile_img_refresh);

            mine_title_img_back= mRootView.findViewById(R.id.mine_title_img_back);
            mine_title_user_icon_ly= (ImageView) mRootView.findViewById(R.id.mine_title_user_icon_ly);
            mine_title_username= (TextView) mRootView.findViewById(R.id.mine_title_username);
            adviser_role= (TextView) mRootView.findViewById(R.id.adviser_role);
            adviser_company= (TextView) mRootView.findViewById(R.id.adviser_company);
            adviser_company_left= mRootView.findViewById(R.id.adviser_company_left);

            indicator= (AdviserPageIndicator) mRootView.findViewById(R.id.indicator);
            indicator.setCurrentItem(0);
            viewPager = (ViewPager) mRootView.findViewById(R.id.viewpager);

        }
        // Both measure specs are 0, which is MeasureSpec.UNSPECIFIED. The bar reports its natural
        // height even though no layout pass has run yet.
        mine_adviser_title_ly.measure(0,0);
        headViewHeight=mine_adviser_title_ly.getMeasuredHeight();
        //设置监听事件
        fensiNum.setOnClickListener(this);

        myScrollView=(AdverseScrollView) mRootView.findViewById(R.id.my_scrollview);
        myScrollView.setOnScrollChangeListener(new AdverseScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(ScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example with headViewHeight 120: scrollY 150 shows the bar if it is hidden,
                // scrollY 80 hides it if it is shown. The visibility checks start each animation
                // only on a change of state, not on every scroll event.
                if(Math.abs(scrollView.getScrollY())>=headViewHeight){
                    if(mine_adviser_title_ly.getVisibility()==View.GONE){
                        mine_adviser_title_ly.setVisibility(View.VISIBLE);
                        mine_adviser_title_ly.startAnimation(showAnimation);
                    }
                }else{
                    if(mine_adviser_title_ly.getVisibility()==View.VISIBLE){
                        mine_adviser_title_ly.setVisibility(View.GONE);
                        mine_adviser_title_ly.startAnimation(dismissAnimation);
                    }
                }
            }

            @Override
            public void isScrollerBottom(boolean scrollerBottom) {
                // The indicator's intercept flag is on only while the scroll view reports it is at
                // the bottom, and is cleared again as soon as it is not.
                if (scrollerBottom) {
                    indicator.setIntercept(true);
                } else {
                    indicator.setIntercept(false);
                }
            }
        });
        showAnimation.setDuration(200);
        dismissAnimation.setDuration(200);

        // Waits for a layout pass so that mRootView and the indicator have real heights for
        // initViewPager to use.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the resize done in initViewPager does not
                // run it again.
                mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                initViewPager();
            }
        });

        // Builds an intent carrying the adviser's name, id and the utUserViewAdviser ordinal. For
        // btViewFans it opens the login screen when no user is logged in, and otherwise the fans
        // screen.
        this.setItemClicked(new SelfView.ItemClickListener() {
            @Override
            public void OnItemClicked(SelfView.ItemButton item, String... extras) {
                // Both the stored result and its adviser must be present, otherwise the click is
                // ignored.
                if(adviserInfo!=null&&adviserInfo.data.adviser!=null){
                    Intent intent = new Intent();
                    intent.putExtra("name", adviserInfo.data.adviser.userName);
                    intent.putExtra("viewid", adviserInfo.data.adviser.userId);
                    intent.putExtra("usertype", SelfView.UserType.utUserViewAdviser.ordinal());
                    if (item == SelfView.ItemButton.btViewFans) {
                        if (!UserManager.getInstance().isLogin()) {
                            intent.setClass(mContext, NewLoginActivity.class);
                            if (activity != null) {
                                // Started for a result with btViewFans.ordinal() as the request
                                // code, so the hosting activity receives that code back when login
                                // ends.
                                activity.startActivityForResult(intent, SelfView.ItemButton.btViewFans.ordinal());
                            }
                            // Returning here keeps the startActivity call below from also
                            // launching the intent.
                            return;
                        } else {
                            //查看当前这个顾问的fans用这个类型
                            intent.setClass(mContext, MyFansActivity.class);
                        }
                    }
                    mContext.startActivity(intent);
                }

            }
        });

        return mRootView;
    }

    /**
     * Only stores the reference; the click listener reads it at click time, so the latest value
     * set is the one used.
     */
    public void setAdviserInfo(AdvestHomeResult adviserInfo){
        this.adviserInfo=adviserInfo;
    }

    /**
     * 计算ViewPager的高度
     */
    private void initViewPager() {
        // The cast requires the ViewPager's parent to be a LinearLayout. Example: a root height of
        // 1920, indicator height 100 and headViewHeight 150 give a pager height of 1670.
        LinearLayout.LayoutParams viewPagerParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        viewPagerParams.height = mRootView.getHeight() - indicator.getHeight()-headViewHeight;
        viewPager.setLayoutParams(viewPagerParams);
    }

    @Override
    public void onClick(View v) {
        // This class registers itself as listener only on fensiNum. The back ids finish the
        // hosting activity, and the introduce id logs the click_grzy_jj event before dispatching
        // btBrief.
        switch (v.getId()){
            case R.id.mine_img_back:
            case R.id.mine_title_img_back:
                activity.finish();
                break;
            case R.id.fensi_num_tv:
                doItemClicked(SelfView.ItemButton.btViewFans);
                break;
            case R.id.mine_adviser_introduce:
                PointLogManager.getInstance().addPointLog( "click_grzy_jj", "0" );
                doItemClicked(SelfView.ItemButton.btBrief);
                break;
        }
    }

    public View getAdviser_company_left() {
        return adviser_company_left;
    }

    public void setAdviser_company_left(View adviser_company_left) {
        this.adviser_company_left = adviser_company_left;
    }

    public AdviserPageIndicator getIndicator() {
        return indicator;
    }

    /**
     * The scroll listener and initViewPager read this field, so a replaced indicator is the one
     * they use from then on.
     */
    public void setIndicator(AdviserPageIndicator indicator) {
        this.indicator = indicator;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * initViewPager resizes whatever ViewPager this field holds when the layout listener fires.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public View getUserBack() {
        return userBack;
    }

    public View getShareIV() {
        return iv_share;
    }

    public View getShareLL() {
        return ll_share;
    }

    public TextView getAttentionTV() {
        return tv_attention;
    }

    public TextView getBtnPraise() {
        return tvPraise;
    }

    /**
     * Scrolls smoothly to the container's measured height. Before the container has been measured
     * that height is 0, so the page scrolls to the top.
     */
    public void toScrollHeader() {
        myScrollView.smoothScrollTo(0,view_container.getMeasuredHeight());
    }

    /**
     * Returns the measured height, which is 0 until a measure pass has run.
     */
    public int getHeaderHeight(){
        return view_container.getMeasuredHeight();
    }

    public ImageView getIv_wengu() {
        return iv_wengu;
    }

    public TagView getTagViews() {
        return tagview_tags;
    }

    public TextView getTVTag() {
        return tv_tag;
    }

    public void setUserBack(View userBack) {
        this.userBack = userBack;
    }

    public View getUserRefresh() {
        return userRefresh;
    }

    public void setUserRefresh(View userRefresh) {
        this.userRefresh = userRefresh;
    }

    public ImageView getMine_tile_img_refresh() {
        return mine_tile_img_refresh;
    }

    public void setMine_tile_img_refresh(ImageView mine_tile_img_refresh) {
        this.mine_tile_img_refresh = mine_tile_img_refresh;
    }

    public View getMine_title_img_back() {
        return mine_title_img_back;
    }

    public void setMine_title_img_back(View mine_title_img_back) {
        this.mine_title_img_back = mine_title_img_back;
    }

    public ImageView getMine_title_user_icon_ly() {
        return mine_title_user_icon_ly;
    }

    public void setMine_title_user_icon_ly(ImageView mine_title_user_icon_ly) {
        this.mine_title_user_icon_ly = mine_title_user_icon_ly;
    }

    public TextView getMine_title_username() {
        return mine_title_username;
    }

    public void setMine_title_username(TextView mine_title_username) {
        this.mine_title_username = mine_title_username;
    }

    public View getMine_adviser_title_ly() {
        return mine_adviser_title_ly;
    }

    public void setMine_adviser_title_ly(View mine_adviser_title_ly) {
        // The scroll listener shows and hides whatever view this field holds, and the next
        // getAdviserHomeHeadView call re-measures it for headViewHeight.
        this.mine_adviser_title_ly = mine_adviser_title_ly;
    }

    public View getView_container() {
        return view_container;
    }

    public void setView_container(View view_container) {
        this.view_container = view_container;
    }

    public View getAdviser_drawing_scrollview() {
        return adviser_drawing_scrollview;
    }

    public void setAdviser_drawing_scrollview(View adviser_drawing_scrollview) {
        this.adviser_drawing_scrollview = adviser_drawing_scrollview;
    }

    public View getmRootView() {
        return mRootView;
    }

    /**
     * A non-null value set here makes getAdviserHomeHeadView skip inflation, so the cached child
     * fields keep their old views.
     */
    public void setmRootView(View mRootView) {
        this.mRootView = mRootView;
    }

    public View getEditUser() {
        return editUser;
    }

    public void setEditUser(View editUser) {
        this.editUser = editUser;
    }

    public ImageView getUserHeadIcon() {
        return userHeadIcon;
    }

    public void setUserHeadIcon(ImageView userHeadIcon) {
        this.userHeadIcon = userHeadIcon;
    }

    public Map<SelfView.ItemButton, Object> getItems() {
        return items;
    }

    /**
     * Replaces the map created in the constructor; nothing in this class reads it.
     */
    public void setItems(Map<SelfView.ItemButton, Object> items) {
        this.items = items;
    }

    public TextView getUsername() {
        return username;
    }

    public void setUsername(TextView username) {
        this.username = username;
    }

    public TextView getGuanzhuNum() {
        return guanzhuNum;
    }

    public void setGuanzhuNum(TextView guanzhuNum) {
        this.guanzhuNum = guanzhuNum;
    }

    public TextView getQianyueNum() {
        return qianyueNum;
    }

    public void setQianyueNum(TextView qianyueNum) {
        this.qianyueNum = qianyueNum;
    }

    public TextView getFensiNum() {
        return fensiNum;
    }

    public void setFensiNum(TextView fensiNum) {
        // The next getAdviserHomeHeadView call registers this object as the click listener of the
        // new view.
        this.fensiNum = fensiNum;
    }

    public View getIsV() {
        return isV;
    }

    public void setIsV(View isV) {
        this.isV = isV;
    }

    public TextView getAdviser_role() {
        return adviser_role;
    }

    public void setAdviser_role(TextView adviser_role) {
        this.adviser_role = adviser_role;
    }

    public TextView getAdviser_company() {
        return adviser_company;
    }

    public void setAdviser_company(TextView adviser_company) {
        this.adviser_company = adviser_company;
    }
}
