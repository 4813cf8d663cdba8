/*
 * Shows hot opinion labels as swipeable tabs, each tab a HotOpinionListFragment whose URL is built
 * from that label's id. getHotLabels reads the labels from a shared-preferences cache and, when
 * they are there, posts them to uiHandler so initUI builds the tabs; it then always requests fresh
 * labels from the network. needUpdateLables records whether the cache was empty, and only then
 * does a network success rebuild the tabs; any successful non-empty reply is still written back to
 * the cache. initUI replaces tableBtnStrs and fills labelMap, and MyFragmentAdapter reads both by
 * position.
 */
package com.quanorio.tougu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.HotOpinionListFragment;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.opinion.HotOpinionLabelResult;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.MyViewPageIndicator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CacheManager2;
import unnamed.JsonRequest;
import unnamed.Logger2;
import unnamed.ApiUrls4;
import unnamed.PointLogManager;

public class HotOpinionsManagerActivity extends BaseActivity {
    private static final String TAG = HotOpinionsManagerActivity.class.getName();
    private MyViewPageIndicator indicator;
    private ViewPager mViewPager;

    private PagerAdapter mPagerAdapter;
    /**
     * Holds the latest label list copied in by initUI.
     */
    List<HotOpinionLabelResult.LableItem> lableItemList = new ArrayList<>();
    Map<String, HotOpinionLabelResult.LableItem> labelMap = new HashMap<>();  // 标签名称与标签项的映射
    /**
     * Holds the tab titles, starting as one default title until labels load; initUI replaces the
     * whole array, and the page listener and the adapter index into it by position.
     */
    private String[] tableBtnStrs = {"今日热点"};
    /**
     * Index of the tab whose label id equals currentLabelId, or 0 when none matches.
     */
    private int currentLabelIndex;
    /**
     * Intent extra key for the id of the label to select first.
     */
    public static final String DEFAULT_LABEL_ID = "DEFAULT_LABEL_ID";
    private String currentLabelId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_viewpager_layout);
        setTitle("观点");

        mViewPager = (ViewPager) this.findViewById(R.id.viewpager);
        indicator = (MyViewPageIndicator) this.findViewById(R.id.indicator);
        // Stays hidden until initUI sets its visibility from the tab count.
        indicator.setVisibility(View.GONE);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The bounds check guards against a position past the current title array; the
                // tab's title goes into the logged event name.
                if(tableBtnStrs != null && tableBtnStrs.length > position){
                    String string = tableBtnStrs[position];
                    PointLogManager.getInstance().addPointLog(String.format("click_gdlby_%s", string), "0");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tapping loadIv reruns the whole cache-then-network load.
        loadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getHotLabels();
            }
        });

        // May be null, in which case initUI selects the first tab.
        currentLabelId = getIntent().getStringExtra(DEFAULT_LABEL_ID);

        getHotLabels();
    }

    /**
     * True only when no cached labels were found; the network callbacks use it to decide whether
     * to show loading and whether to rebuild the tabs, so with a cache, fresh labels are only
     * stored and appear on the next load.
     */
    private boolean needUpdateLables = false;

    public boolean isNeedUpdateLables() {
        return needUpdateLables;
    }

    public void setNeedUpdateLables(boolean needUpdateLables) {
        this.needUpdateLables = needUpdateLables;
    }
    /**
     * 获取热门标签
     */
    private void getHotLabels(){
        HotOpinionLabelResult hotOpinionLabelResult = getHotLabelsFromCache();
        if(hotOpinionLabelResult == null){//如果没有缓存就从网络获取
            setNeedUpdateLables(true);
            getHotLabelsFromNet();
        }else{//有缓存先使用缓存
            setNeedUpdateLables(false);
            // sendMessage queues the message, so initUI runs after this method returns and after
            // the network request has been sent.
            Message msg = uiHandler.obtainMessage(0x01, hotOpinionLabelResult);
            uiHandler.sendMessage(msg);
            // 更新缓存
            getHotLabelsFromNet();
        }
    }

    /**
     * Cache key under the opinion preferences module, shared by the read and the write.
     */
    public static final String CACHE_KEY = "hot_lables";
    /**
     * 从缓存中获取热门标签
     */
    private HotOpinionLabelResult getHotLabelsFromCache(){
        HotOpinionLabelResult result = CacheManager2.getDataFromCache(getContext(), HotOpinionLabelResult.class, CacheManager2.CacheModule.Opinion_SHARE_PREFERENCE_NAME,
                CACHE_KEY);
        return result;
    }

    /**
     * 热门标签存入缓存
     */
    private void setHotLabelsToCache(final HotOpinionLabelResult result){
        // Each call starts one new thread, keeping the cache write off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CacheManager2.setDataToCache(getContext(), result, CacheManager2.CacheModule.Opinion_SHARE_PREFERENCE_NAME,
                        CACHE_KEY);
            }
        }).start();
    }

    /**
     * 从网络获取热门标签
     */
    private void getHotLabelsFromNet(){
        String mUrl = String.format(ApiUrls4.HOT_OPINION_LABLE);
        Log.e(TAG, mUrl);
        JsonRequest<HotOpinionLabelResult> jsonRequest = new JsonRequest<>(0, mUrl,
                new RequestHandlerListener<HotOpinionLabelResult>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        // The loading view is shown only when no cached labels are already on
                        // screen.
                        if(isNeedUpdateLables()){
                            showLoading(request);
                        }
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        hideLoading(request);
                    }

                    @Override
                    public void onSuccess(String url, HotOpinionLabelResult result) {
                        if(result == null){
                            Toast.makeText(HotOpinionsManagerActivity.this, "未知异常", Toast.LENGTH_SHORT).show();
                        }else{
                            if(result.getRetCode() == 0){
                                // An empty list is neither shown nor cached, so any earlier cache
                                // entry stays as it is.
                                if(result.getData().getList().size() > 0) {
                                    if(isNeedUpdateLables()){
                                        Message msg = uiHandler.obtainMessage(0x01, result);
                                        uiHandler.sendMessage(msg);
                                    }
                                    setHotLabelsToCache(result);
                                }
                            }else{
                                // A non-zero retCode shows the server's message and leaves the
                                // tabs and the cache unchanged.
                                Toast.makeText(HotOpinionsManagerActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }, HotOpinionLabelResult.class
        );
        send(jsonRequest);
    }

    private void initUI(HotOpinionLabelResult result){
        if(result!=null) {
            lableItemList.clear();
            lableItemList.addAll(result.getData().getList());
        }

        // Detaching the old adapter makes the pager rebuild its pages from the new titles instead
        // of keeping the old fragments.
        if(mPagerAdapter != null){
            mPagerAdapter = null;
            mViewPager.setAdapter(null);
        }

        List<String> lableItems = new ArrayList<>();
        currentLabelIndex = 0;
        // Example: with currentLabelId "7" and label ids 3, 7, 9, the loop sets currentLabelIndex
        // to 1.
        for(int i = 0; i < result.getData().getList().size(); ++i) {
            HotOpinionLabelResult.LableItem labelItem = result.getData().getList().get(i);
            // Keyed by title, so of two labels with the same title the later one wins; entries
            // from earlier loads are never removed.
            labelMap.put(labelItem.getTitle(), labelItem);
            lableItems.add(labelItem.getTitle());
            if(!StringUtils.isEmpty(currentLabelId) && currentLabelId.equals(labelItem.getId())){
                currentLabelIndex = i;
            }
        }
        tableBtnStrs = lableItems.toArray(new String[0]);

        mPagerAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        indicator.setViewPager(mViewPager, tableBtnStrs);
        indicator.setCurrentItem(currentLabelIndex);

        // With only one tab, the indicator stays hidden.
        if (tableBtnStrs.length == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    // 热门列表Fragment
    public class MyFragmentAdapter extends FragmentStatePagerAdapter {

        /**
         * Caches fragments by position so repeat requests return the same instance; the cache
         * lives only as long as this adapter, which initUI replaces.
         */
        private SparseArray<BaseFragment> mapFragment = new SparseArray<>();

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The empty restoreState and the null from saveState mean no page state is saved or
         * restored by this adapter.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = mapFragment.get(position);
            if (fragment == null) {
                String opinionLabel = tableBtnStrs[position];
                // Finds the label by its title, which relies on initUI having put every current
                // title into labelMap.
                HotOpinionLabelResult.LableItem labelItem = labelMap.get(opinionLabel);
                Logger2.verbose(TAG, "labelMap->"+labelMap);
                String labelId = labelItem.getId();

                try {
                    opinionLabel = URLEncoder.encode(tableBtnStrs[position], "utf8");
                } catch (UnsupportedEncodingException e) {
                }

                    HotOpinionListFragment hotOpinionListFragment = new HotOpinionListFragment();
                    fragment = hotOpinionListFragment;
                    // 传入参数
                    Bundle bundle = new Bundle();
                    bundle.putString("param_from",
                            "观点");
                    bundle.putString("page_down",
                            "b");
                    bundle.putString("page_up",
                            "f");
                    // The "_labelId" placeholder in the list URL is replaced by this tab's label
                    // id.
                    bundle.putString("param_url",
                            ApiUrls4.OPINION_HOT_NEW.replace("_labelId", labelId));
                    hotOpinionListFragment.setArguments(bundle);
                mapFragment.put(position, fragment);
            }
            if (fragment != null) {
                // Retained fragments are kept across configuration changes.
                fragment.setRetainInstance(true);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the title array.
            return tableBtnStrs[position % tableBtnStrs.length];
        }

        @Override
        public int getCount() {
            return tableBtnStrs.length;
        }
    }

    /**
     * Message 0x01 carries a HotOpinionLabelResult to initUI; both cached and network results
     * arrive this way.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x01:
                    HotOpinionLabelResult result = (HotOpinionLabelResult) msg.obj;
                    initUI(result);
                    break;
            }
        }
    };
}
