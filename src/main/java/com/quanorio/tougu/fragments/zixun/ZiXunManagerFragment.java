/*
 * Hosts a three-tab news screen: a ViewPager whose adapter builds and caches one child fragment
 * per tab, paired with a tab indicator labelled from tableBtnStrs. When the indicator reports a
 * page selection, the index is mapped to a CardType and stored in currentCard. updateTitle then
 * logs a point event for that card and resets the title buttons. A broadcast receiver, registered
 * in onCreate and unregistered in onDestroy, calls updateTitle again on login, logout and
 * tab-change actions. onCreate builds the image loader and receiver before onCreateView binds the
 * title views and then the pager.
 */
package com.quanorio.tougu.fragments.zixun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.views.MultiMediaInputLayout;
import com.quanorio.tougu.views.MyViewPageIndicator;

import unnamed.ImageDownloader2;
import unnamed.PointLogManager;
import unnamed.UserManager;

public class ZiXunManagerFragment extends BaseFragment {
    private ImageView mHeadImage;
    private ImageView maskImageView;
    private ImageView headImageView;
    private RelativeLayout headLayout;
    private ImageDownloader2 mImageLoader;

    private MyViewPageIndicator indicator;

    /**
     * Tab labels in page order; their length sets the page count and the offscreen limit, so
     * positions 0 to 2 here must match getCardType and getItem.
     */
    private static String[] tableBtnStrs = new String[]{"要闻精选", "涨跌停揭秘", "机会早知道"};
    private MyFragmentAdapter mAdapter;
    /**
     * Static so gotoFragment can switch pages without an instance; it holds the pager from the
     * most recently created view.
     */
    private static ViewPager mViewPager;
    protected MultiMediaInputLayout myInput;
    private View mMsgTip;
    /**
     * One value per tab, in pager order.
     */
    public enum CardType {
        YaoWenJingXuan, ZDTJieMi, JHZaoZhiDao
    };



    private static final int SELECTOR_TYPE_ALL = 1;
    private static final int SELECTOR_TYPE_ADVISER_MOST_INFLUENTIAL = 1;
    private static final int SELECTOR_TYPE_ADVISER_CONSULT = 2;

    /**
     * Card of the page last selected; it starts at the first tab and initCardType resets it there.
     */
    private CardType currentCard = CardType.YaoWenJingXuan;

    /**
     * onCreate replaces this instance before registering, so the receiver that gets registered and
     * unregistered is the one onCreate builds.
     */
    InnerReceiver innerReceiver = new InnerReceiver();


   /**
    * When logged in, downloads the user's head image into the view, with me_home_end as both
    * placeholder and error image; otherwise shows that drawable directly.
    */
   private void setTitleImage(ImageView mHeadImage) {
        if (UserManager.getInstance().isLogin()) {
            String headPath = UserManager.getInstance()
                    .getHeadPath();
            mImageLoader.downLoadImage(headPath, mHeadImage,
                    R.drawable.me_home_end, R.drawable.me_home_end);
        } else {
            mHeadImage.setImageResource(R.drawable.me_home_end);

        }
    }

Drawable icon_guanzhu_shaixuan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        innerReceiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter(
                "JRJ_ACTION_LOGIN_SUCCESS");
        filter.addAction("JRJ_LOGOUT_ACTION");
        filter.addAction("JRJ_FRESH_INFORMATION_ACTION");
        filter.addAction("JRJ_FRESH_TAB_SELECTED_CHANGED_ACTION");
        // Registered on the host activity rather than this fragment, so it must be matched by the
        // unregister call in onDestroy.
        getActivity().registerReceiver(innerReceiver, filter);

        // Built here so the loader exists before any view needs a head image.
        mImageLoader = new ImageDownloader2(getContext());
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view.
        View contentView = inflater.inflate(R.layout.fragement_zixun, null,
                false);
        initTitle(contentView);
        initView(contentView);
        initDrawable();




        hideTitle();

        return contentView;
    }




    /**
     * Binds the shared title and loading views, whose fields are not declared in this class, plus
     * the header image views, then sets the title text.
     */
    private void initTitle(View contentView) {
        titleLeft1 = (TextView) contentView.findViewById(R.id.title_left1);
        titleLeft2 = (TextView) contentView.findViewById(R.id.title_left2);
        titleCenter = (TextView) contentView.findViewById(R.id.title_center);
        titleRight1 = (TextView) contentView.findViewById(R.id.title_right1);
        titleRight2 = (TextView) contentView.findViewById(R.id.title_right2);
        // The second right button starts hidden; updateTitle only changes its background, not its
        // visibility.
        titleRight2.setVisibility(View.GONE);
        titleWhole = (ViewGroup) contentView.findViewById(R.id.title_whole);
        titleLeft1Ly = contentView.findViewById(R.id.title_left1_ly);
        loadVg = (ViewGroup) contentView.findViewById(R.id.load);
        loadIv = (ImageView) contentView.findViewById(R.id.load_img);
        loadTv = (TextView) contentView.findViewById(R.id.load_text);
        maskImageView = (ImageView) contentView.findViewById(R.id.image_mask);
        headImageView = (ImageView) contentView.findViewById(R.id.image_head);
        headLayout = (RelativeLayout) contentView.findViewById(R.id.headLayout);
        setTitle("资讯");
        hideBack();

        mHeadImage = (ImageView) contentView.findViewById(R.id.headimage);
        // Each avatar click logs a point event and then opens the investor info screen with the
        // current user's name and id as extras.
        mHeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointLogManager.getInstance().addPointLog("click_zx_wd",
                        "0");
                Intent intent = new Intent();
                intent.setClass(getContext(), ViewInvesterInfoActivity.class);
                intent.putExtra("username", UserManager.getInstance()
                        .getUserName());
                intent.putExtra("userid", UserManager.getInstance().getUserId());

                startActivity(intent);
            }
        });
    }

    private void initView(View contentView) {
        mViewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        indicator = (MyViewPageIndicator) contentView
                .findViewById(R.id.indicator);

        // Uses the child fragment manager so the page fragments belong to this fragment rather
        // than to the activity.
        mAdapter = new MyFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        indicator.setViewPager(mViewPager, tableBtnStrs);
        // With three tabs and a limit of three, every page stays attached once created, so
        // switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(tableBtnStrs.length);
        initCardType();
        // Page changes reach this fragment through the indicator's listener rather than one set on
        // the pager.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // For example, selecting index 1 sets ZDTJieMi, and updateTitle then logs
                // "path_zdt_in".
                currentCard = getCardType(index);
                updateTitle();

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void initDrawable() {
        icon_guanzhu_shaixuan = getResources().getDrawable(
                R.drawable.icon_guanzhu_shaixuan);

    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SparseArray<Fragment> fragmentArray = mAdapter.getFragmentArray();

        for (int i = 0; i < fragmentArray.size(); i++) {
            Fragment fragment = fragmentArray.get(i);

            fragmentArray.delete(i);
        }

        // Removes the pager's page views and drops the adapter so it is not reused after destroy.
        if (mViewPager != null) {
            mViewPager.removeAllViews();
            mAdapter = null;
        }

        // Balances the registerReceiver call in onCreate on the same activity.
        if (innerReceiver != null)
            getActivity().unregisterReceiver(innerReceiver);
    }

    /**
     * Lets callers turn the first right title button on or off.
     */
    public void right_1Enable(boolean flag) {
        titleRight1.setEnabled(flag);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }

        super.onClick(v);
    }

    @Override
    protected void onLoad() {
        super.onLoad();
    }

    /**
     * Static entry point to change tabs; it does nothing if no view has been created, and
     * ViewPager clamps an out-of-range index to a valid page.
     */
    public static void gotoFragment(int idx) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(idx);
        }
    }

    /**
     * All three branches hide the first right button and set the search icon on the second; they
     * differ only in the logged event key. Every call logs an event, including calls triggered by
     * broadcasts.
     */
    public void updateTitle() {

        CardType card = currentCard;
        switch (card) {
            case YaoWenJingXuan:
                PointLogManager.getInstance().addPointLog("path_ywjx_in",
                        "0");
                titleRight2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_title_search));
                titleRight1.setVisibility(View.GONE);
                break;
            case ZDTJieMi:
                PointLogManager.getInstance().addPointLog("path_zdt_in",
                        "0");

                titleRight1.setVisibility(View.GONE);
                titleRight2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_title_search));
                break;
            case JHZaoZhiDao:
                PointLogManager.getInstance().addPointLog("path_jhzzd_in",
                        "0");

                titleRight1.setVisibility(View.GONE);
                titleRight2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_title_search));
                break;

        }
    }

    private void initCardType() {
        currentCard = CardType.YaoWenJingXuan;
    }

    /**
     * Maps a pager position to its card, and any position outside 0 to 2 falls back to
     * YaoWenJingXuan; for example, 5 gives YaoWenJingXuan.
     */
    public CardType getCardType(int position) {
        CardType card = CardType.YaoWenJingXuan;

        switch (position) {
            case 0:
                card = CardType.YaoWenJingXuan;
                break;
            case 1:
                card = CardType.ZDTJieMi;
                break;
            case 2:
                card = CardType.JHZaoZhiDao;
                break;
        }
        return card;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }



    /**
     * Reacts to the broadcasts registered in onCreate by refreshing the title buttons for the
     * current card.
     */
    class InnerReceiver extends BroadcastReceiver {

        private InnerReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Only the login, logout and tab-change actions refresh the title;
                // JRJ_FRESH_INFORMATION_ACTION is registered but does not match this check.
                if (intent.getAction().equals("JRJ_ACTION_LOGIN_SUCCESS")
                        || intent.getAction().equals("JRJ_LOGOUT_ACTION")
                        ||intent.getAction().equals("JRJ_FRESH_TAB_SELECTED_CHANGED_ACTION")) {
                    updateTitle();
                }
            } else {
                if ("JRJ_FRESH_INFORMATION_ACTION".equals(intent.getAction())) {


                } else {

                }
            }
        }

    }

    /**
     * Pager adapter that keeps its own position-to-fragment cache in place of the framework's
     * saved state.
     */
    public class MyFragmentAdapter extends FragmentStatePagerAdapter {
        private SparseArray<Fragment> mapFragment;

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
            mapFragment = new SparseArray<>();
        }

        public SparseArray<Fragment> getFragmentArray() {
            return mapFragment;
        }

        public Fragment getFragementByPosition(int pos) {
            return mapFragment.get(pos);
        }

        /**
         * Returning null here and ignoring input in restoreState means the pager saves no page
         * state, so pages come only from mapFragment or getItem.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * Returns the same live array as getFragmentArray, not a copy.
         */
        public SparseArray<Fragment> getMapFragment() {
            return mapFragment;
        }

        /**
         * Replaces the cache wholesale, so positions missing from the new array are rebuilt by
         * getItem on next request.
         */
        public void setMapFragment(SparseArray<Fragment> mapFragment) {
            this.mapFragment = mapFragment;
        }

        // Pages are created once per position and cached in mapFragment.
        @Override
        public Fragment getItem(int position) {
            // Reuses the cached fragment when present; otherwise builds one by position, with
            // position 1 using ZhangTingBanJieMi and position 2 using JiHuiZaoZhiDao.
            Fragment fragment = mapFragment.get(position);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = new ZixunMainFragment();
                        break;
                    case 1:
                        ZixunMessageFragment.MsgType type = ZixunMessageFragment.MsgType.ZhangTingBanJieMi;
                        fragment = ZixunMessageFragment.createZiXunMessageFragment(type);
                        break;
                    case 2:
                        type = ZixunMessageFragment.MsgType.JiHuiZaoZhiDao;
                        fragment = ZixunMessageFragment.createZiXunMessageFragment(type);
                        break;
                    default:
                        break;
                }

                // Any other position leaves fragment null, and that null is stored under the
                // position.
                mapFragment.put(position, fragment);
            }
            // Every non-null page is marked to retain its instance across configuration changes.
            if(fragment!=null)
                fragment.setRetainInstance(true);
            return fragment;
        }


        @Override
        public int getCount() {
            // Page count follows the label array, so it is three.
            return tableBtnStrs.length;
        }

    }



}
