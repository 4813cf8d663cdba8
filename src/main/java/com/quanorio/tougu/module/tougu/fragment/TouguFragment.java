package com.quanorio.tougu.module.tougu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.MyMessageActivity;
import com.quanorio.tougu.activity.SearchCongenialAndContentActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.tougu.Utils.Urls;
import com.quanorio.tougu.module.tougu.control.TouguMainDataControl;
import com.quanorio.tougu.module.tougu.jsonbean.TouguAttentionTipResult;
import com.quanorio.tougu.module.tougu.presenter.TouguBasePresenter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatManager;
import unnamed.Logger2;
import unnamed.PointLogManager;
import unnamed.UserManager;

/**
 * 投顾页面
 */
public class TouguFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvMain;
    private TextView tvAttention;

    private TouguMainFragment mainFragment;
    private TouguAttentionFragment attentionFragment;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ViewPager mPager;//页卡内容

    private List<TextView> tabs = new ArrayList<TextView>();

    private int curIndex = 0;
    private ImageView ivMsgTip;
    private ImageView ivSearch;
    private View ivAttentionTip;
    private TouguBasePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.error("Tougu_zhouqi", "Tougu:onCreate");
        // Registered in onCreate and removed in onDestroy, so the receiver stays active while this
        // fragment is in the background.
        registerBroadcastReceiver();
    }

    BroadcastReceiver receiver;

    private void registerBroadcastReceiver() {
        if(receiver == null){
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(intent != null){
                        if("JRJ_FRESH_INFORMATION_ACTION".equals(intent.getAction())){
                            // Updates the message icon whenever the chat layer broadcasts new
                            // information.
                            setMsgTipState();
                        }
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter("JRJ_FRESH_INFORMATION_ACTION");
        // registerReceiver is called on every onCreate, but the receiver object is created only
        // once.
        getContext().registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.error("Tougu_zhouqi", "Tougu:onCreateView");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setContent(R.layout.fragment_live_main);
        hideTitle();
        initView(view);
        return view;
    }

    private void initTitle() {
        ivSearch.setOnClickListener(this);
        tvMain.setOnClickListener(this);
        // Tags hold the page index; onClick reads them back as int, so they must stay Integer.
        tvMain.setTag(0);
        tvAttention.setOnClickListener(this);
        tvAttention.setTag(1);

        // Order in tabs must match the order in fragments, since changeTab selects by index.
        tabs.add(tvMain);
        tabs.add(tvAttention);
        ivMsgTip.setOnClickListener(this);
    }

    private void initView(View view) {

        ivSearch = (ImageView) view.findViewById(R.id.tougu_iv_title_search);
        tvMain = (TextView) view.findViewById(R.id.tougu_tv_tab_main);
        tvAttention = (TextView) view.findViewById(R.id.tougu_tv_tab_attention);
        ivAttentionTip = view.findViewById(R.id.tougu_im_new);
        ivMsgTip = (ImageView) view.findViewById(R.id.tougu_iv_title_msg);
        mPager = (ViewPager) view.findViewById(R.id.tougu_viewPager);

        initTitle();
        initFragments();
        setCurrentItem(0);
    }

    private void initFragments() {
        mainFragment = new TouguMainFragment();
        attentionFragment = new TouguAttentionFragment();
        fragments.add(mainFragment);
        fragments.add(attentionFragment);


        // Child fragment manager, so the pages live inside this fragment. getItem returns prebuilt
        // instances.
        mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });


        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeTab(position);//更改tab
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void setCurrentItem(int position) {
        // changeTab is called before setCurrentItem because onPageSelected does not fire when the
        // page is already current, as with the initial 0.
        changeTab(position);

        mPager.setCurrentItem(position);
        curIndex = position;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tougu_iv_title_msg) {
            PointLogManager.getInstance().addPointLog("click_xxan");
            startActivity(new Intent(getActivity(), MyMessageActivity.class));
        } else if (v.getId() == R.id.tougu_iv_title_search) {
            PointLogManager.getInstance().addPointLog("click_ssan");
            Intent it = new Intent(getContext(), SearchCongenialAndContentActivity.class);
            startActivity(it);
        } else if (v instanceof TextView && v.getTag() != null) {
            int position = (int) v.getTag();
            setCurrentItem(position);
        }
    }

    private void changeTab(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            if (position == i) {
                tabs.get(i).setSelected(true);
            } else {
                tabs.get(i).setSelected(false);
            }
        }
    }

    /**
     * Asks whether the followed advisers have posted since the last viewed time, and shows or
     * hides the dot.
     */
    private void doRequestForTip(){
        if (!UserManager.getInstance().isLogin()) {
            ivAttentionTip.setVisibility(View.GONE);
        } else {
            if(presenter == null){
                presenter = new TouguBasePresenter(this) {
                    @Override
                    public void showErrorView(String message) {
                        TouguFragment.this.showLoadingMsg(null, 0);
                    }

                    @Override
                    public void updateView(String name, Object data) {
                        // The presenter reports results by name; only the tip response is handled
                        // here.
                        if ("request_tougu_tip".equals(name)) {
                            TouguAttentionTipResult tipResult = (TouguAttentionTipResult) data;
                            // A failed or empty reply leaves the dot as it was.
                            if (tipResult == null || tipResult.getRetCode() != 0 || tipResult.data == null) {
                                return;
                            }
                            if (tipResult.data.hasUpdate) {
                                ivAttentionTip.setVisibility(View.VISIBLE);
                            } else {
                                ivAttentionTip.setVisibility(View.GONE);
                            }

                        }
                    }
                };
            }
            // With no saved time (0 or less) lastupdate is left out; otherwise it is appended,
            // e.g. "&lastupdate=1500".
            String url = TouguMainDataControl.getCurViewTime(getContext(), UserManager.getInstance().getUserId()) <= 0 ? String.format(Urls.TOUGU_ATTENTION_VIEW_TIP, UserManager.getInstance().getUserId())
                    : String.format(Urls.TOUGU_ATTENTION_VIEW_TIP, UserManager.getInstance().getUserId()) + "&lastupdate=" + TouguMainDataControl.getCurViewTime(getContext(), UserManager.getInstance().getUserId());
            presenter.sendRequestBack(url, TouguAttentionTipResult.class, "request_tougu_tip");
        }
    }

    private void setMsgTipState(){
        // A broadcast can arrive before onCreateView has set ivMsgTip.
        if(ivMsgTip != null) {
            if (ChatManager.getInstance().checkHasNew()) {
                ivMsgTip.setImageResource(R.drawable.icon_with_message);
            } else {
                ivMsgTip.setImageResource(R.drawable.icon_without_message);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume and on every visible-hint change, so returning to this page
        // checks the dot again.
        doRequestForTip();
        setMsgTipState();
        Logger2.error("Tougu_zhouqi", "Tougu:onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger2.error("Tougu_zhouqi", "Tougu:onStart");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            doRequestForTip();
        }
        Logger2.error("Tougu_zhouqi", "Tougu:setUserVisibleHint : " + isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }


    /**
     * Called by TouguAttentionFragment to hide the dot once the list has been shown.
     */
    public void setVisibilityTip(int visibility) {
        ivAttentionTip.setVisibility(visibility);
    }
}
