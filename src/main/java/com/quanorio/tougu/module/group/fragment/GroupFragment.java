/*
 * Builds the home screen for portfolio groups: a swipe-to-refresh page with a match banner, module
 * sections of group items, a horizontal row of free items and a one-line notice that rotates
 * through a dynamic list. A GroupHomePresenter subclass receives the results. onGetData redraws
 * the sections and the free row, then caches the data. onGetSubDynamicData refills subDynamicDatas
 * in place and starts the roll thread. The roll thread posts an index every four seconds to a
 * main-thread Handler, which shows that entry in the TextSwitcher and stores the index as the
 * switcher's tag for onClick. onLoad draws cached data while fresh requests are in flight, and
 * onRefresh and onResume request again.
 */
package com.quanorio.tougu.module.group.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.group.activity.GroupDetailActivity;
import com.quanorio.tougu.module.group.activity.GroupDetailSingleActivity;
import com.quanorio.tougu.module.group.activity.GroupListActivity;
import com.quanorio.tougu.module.group.activity.GroupRankHomeActivity;
import com.quanorio.tougu.module.group.activity.MasterMatchActivity;
import com.quanorio.tougu.module.group.jsonbean.GroupHomeResult2.FreeItem;
import com.quanorio.tougu.module.group.jsonbean.GroupHomeResult2.GroupHomeData;
import com.quanorio.tougu.module.group.jsonbean.GroupSubDynamicResult.GroupSubDynamicData;
import com.quanorio.tougu.module.group.presenter.GroupHomePresenter;
import com.quanorio.tougu.views.SwipeRefreshLayout;
import com.quanorio.tougu.views.SwipeRefreshLayout.OnRefreshListener;
import com.quanorio.tougu.views.group.GroupHomeContainer;
import com.quanorio.tougu.views.group.GroupHomeContainer.OnItemClick;
import com.quanorio.tougu.views.group.GroupItemPeek;

import java.util.ArrayList;
import java.util.List;

import unnamed.CacheManager2;
import unnamed.ImageDownloader2;
import unnamed.PointLogManager;

public class GroupFragment extends BaseFragment implements OnClickListener, OnRefreshListener {

    /**
     * Its tag holds the index of the entry now shown, or null until the handler has shown one
     * since the last fetch.
     */
    private TextSwitcher tvNotice;
    /**
     * Created once in initViews. It is started from onGetSubDynamicData or onLoad, whichever runs
     * first, guarded by isAlive.
     */
    private Thread changeThread;
    /**
     * Volatile because the roll thread reads it while the main thread writes it in onDestroy.
     */
    private volatile boolean changeStop = false;
    private Animation inAnimation;
    private Animation outAnimation;
    private LinearLayout layoutGroups;
    private LinearLayout layoutFreeVip;
    private TextView tvMoreVip;
    private ImageView matchBanner;
    private View layoutNotice;
    private View layoutFree;
    /**
     * Next index the roll thread will post. Both the roll thread and onGetSubDynamicData advance
     * it, and it wraps to 0 once it passes the end of the list.
     */
    private int noticeIndex = 0;
    /**
     * Never reassigned; it is cleared and refilled in place, so the roll thread and the handler
     * always read the same list object.
     */
    private List<GroupSubDynamicData> subDynamicDatas = new ArrayList<>();
    private ImageDownloader2 imageLoader;
    /**
     * Assigned in initViews after the roll thread is created; the thread rereads this field on
     * every pass.
     */
    private Handler handler;

    private SwipeRefreshLayout layoutSwipe;
    private GroupHomePresenter presenter;
    private GroupHomeData groupHomeData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class view is what gets returned; the layout inflated next is handed to
        // setContent.
        View v  = super.onCreateView(inflater, container, savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_group, null, false);
        initViews(view);
        setContent(view);
        // Runs after initViews because the presenter callbacks write to the views found there.
        initPresenter();

        setTitle(getString(R.string.title_group_follow));
        titleRight2.setText("全额退款保障");
        titleRight2.setTextColor(0xff3a7ded);
        titleRight2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14));
        titleRight2.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.space_3));
        titleRight2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_tuiqian), null, null, null);
        // initViews hides titleLeft1 first, and this call leaves it visible.
        titleLeft1.setVisibility(View.VISIBLE);
        return v;
    }

    private void initViews(View v) {
        imageLoader = new ImageDownloader2(getContext());

        layoutSwipe = (SwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        matchBanner = (ImageView) v.findViewById(R.id.img_banner_match);
        matchBanner.setOnClickListener(this);
        titleLeft1.setVisibility(View.INVISIBLE);
        layoutSwipe.setTag(getClass().getName());
        layoutSwipe.setOnRefreshListener(this);

        v.findViewById(R.id.layout_yushou).setOnClickListener(this);
        v.findViewById(R.id.layout_match).setOnClickListener(this);
        v.findViewById(R.id.layout_rank).setOnClickListener(this);
        layoutFree = v.findViewById(R.id.layout_free);
        tvMoreVip = (TextView) v.findViewById(R.id.tv_more_free_vip);
        tvMoreVip.setOnClickListener(this);
        tvNotice = (TextSwitcher) v.findViewById(R.id.tv_notice);
        // The switcher calls the factory for the two TextViews it alternates between, so both
        // share this single-line, centred, ellipsized style.
        tvNotice.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView t = new TextView(getContext());
                t.setSingleLine();
                t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                t.setEllipsize(TextUtils.TruncateAt.END);
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.group_notice_font_size));
                t.setTextColor(getResources().getColor(R.color.font_333333));
                return t;
            }
        });
        tvNotice.setOnClickListener(this);

        layoutGroups = (LinearLayout) v.findViewById(R.id.layout_groups);
        layoutFreeVip = (LinearLayout) v.findViewById(R.id.layout_free_vip);
        // With null this returns at once; sections are built only when onGetData or onLoad
        // supplies data.
        addGroupViews(null);
        // Only creates the thread; nothing runs until data arrive and start() is called.
        startRollThread();

        // The no-argument Handler binds to the Looper of the creating thread, the main thread
        // here, so handleMessage may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Inside the anonymous class, this is the Handler, so the lock is the handler
                // object itself.
                synchronized (this) {
                    if (subDynamicDatas == null || subDynamicDatas.size() == 0) {
                        return;
                    }
                    // The roll thread stores a boxed Integer in obj, which is read back through
                    // its string form.
                    int index = Integer.parseInt(msg.obj.toString());
                    if (index >= subDynamicDatas.size()) {
                        return;
                    }
                    if (tvNotice != null) {
                        // Animations are assigned only here, so the first text set directly in
                        // onGetSubDynamicData appears without them.
                        tvNotice.setInAnimation(inAnimation);
                        tvNotice.setOutAnimation(outAnimation);
                        // An index posted before onGetSubDynamicData shrank the list is dropped
                        // above, so this get stays in range.
                        tvNotice.setText(subDynamicDatas.get(index).getTittle());
                        tvNotice.setTag(index);
                    }
                }
            }
        };
        layoutNotice = v.findViewById(R.id.layout_notice);
    }

    /**
     * Builds the notice roll loop but does not start it.
     */
    private void startRollThread() {
        changeThread = new Thread(new Runnable() {

            @Override
            public void run() {

                // Runs until onDestroy sets changeStop or clears the handler.
                while (!changeStop) {
                    if (subDynamicDatas == null) {
                        continue;
                    }
                    try {
                        Message msg = new Message();
                        msg.what = 1;
                        // With 3 entries the posts run 1, 2, then 3 fails the check, so 0 is
                        // posted and noticeIndex resets before the increment makes it 1. With an
                        // empty list, 0 is posted and the handler drops it.
                        if (noticeIndex <= subDynamicDatas.size() - 1) {
                            msg.obj = noticeIndex;
                        } else {
                            msg.obj = 0;
                            noticeIndex = 0;
                        }
                        // Posts to the main-thread handler; onDestroy sets handler to null, and a
                        // null handler ends the loop.
                        Handler h = handler;
                        if (h == null) {
                            break;
                        }
                        h.sendMessage(msg);
                        noticeIndex++;
                        // Waits four seconds between posts; an interrupt is only logged and the
                        // loop goes on.
                        Thread.sleep(4000l);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Loaded on attach, before the views exist, and then reused by the handler for every
        // switch.
        inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
        outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_up);
    }

    private void initPresenter() {
        presenter = new GroupHomePresenter(this) {

            @Override
            public void onGetData(GroupHomeData data) {
                super.onGetData(data);
                groupHomeData = data;
                // TextUtils.isEmpty covers both null and "", and either one hides the banner.
                if (TextUtils.isEmpty(data.getMastersMatchImgUrl())) {
                    matchBanner.setVisibility(View.GONE);
                } else {
                    matchBanner.setVisibility(View.VISIBLE);
                    imageLoader.downLoadImage(data.getMastersMatchImgUrl(), matchBanner);
                }

                // Both builders clear their container before adding, so repeated results replace
                // rather than append.
                addGroupViews(groupHomeData);
                addFreeVips(groupHomeData);

                // Notice visibility follows indexDataList from this result, not the separately
                // fetched subDynamicDatas.
                if (groupHomeData.getIndexDataList().size() == 0) {
                    layoutNotice.setVisibility(View.GONE);
                } else {
                    layoutNotice.setVisibility(View.VISIBLE);
                }
                // Written after rendering; onLoad reads it back under the same key on the next
                // load.
                saveDataToCache(data);
            }

            @Override
            public void onGetSubDynamicData(List<GroupSubDynamicData> list) {
                super.onGetSubDynamicData(list);
                // clear plus addAll keeps the list instance that the roll thread and handler
                // already hold.
                subDynamicDatas.clear();

                subDynamicDatas.addAll(list);
                // Until the handler tags the switcher again, taps on the notice do nothing.
                tvNotice.setTag(null);
               if (subDynamicDatas.size() > 0) {
                   tvNotice.setText(subDynamicDatas.get(0).getTittle());
                   // Moves past the entry just shown. The value is relative to the old
                   // noticeIndex, so if it was 5 and the new list has 3 entries, it becomes 6 and
                   // the thread posts 0 next.
                   noticeIndex++;
               }
                // A Thread may be started only once, hence the isAlive check; onLoad uses the same
                // guard.
                if (changeThread != null && !changeThread.isAlive()) {
                    changeThread.start();
                }
            }

            @Override
            public void onGetDataEnd() {
                super.onGetDataEnd();
                // Called at the end of both pull-to-refresh and load requests, so the spinner
                // stops either way.
                layoutSwipe.stopRefresh();
            }
        };
    }

    /**
     * Keeps each entry of listNew whose porderId, compared with ==, matches no entry in listOld,
     * in listNew order; for example, old ids {1,2} and new ids {2,3} give just the item with id 3.
     */
    private List<GroupSubDynamicData>  combineSubDynamicDatas(List<GroupSubDynamicData> listOld,
                                                              List<GroupSubDynamicData> listNew)
    {
        List<GroupSubDynamicData> listReturn = new ArrayList<GroupSubDynamicData>();
        if (listOld.size()==0) {
            listReturn.addAll(listNew);
        }
        for (int i=0;i<listNew.size();i++) {
            boolean isEq = false;
            for (int j=0;j<listOld.size();j++) {
                if (listOld.get(j).getPorderId()==listNew.get(i).getPorderId()) {
                    isEq = true;
                }
            }
            if (!isEq) {
                listReturn.add(listNew.get(i));
            }
        }

        return listReturn;
    }

    private void saveDataToCache(GroupHomeData data) {
        // Keyed by this class name inside the group preference module; getDataFromCache uses the
        // same pair.
        CacheManager2.setDataToCache(getContext(), data, CacheManager2.CacheModule.GROUP_PREFERENE_NAME, getClass().getName());
    }

    private GroupHomeData getDataFromCache() {
        // onLoad treats a null result as an empty cache.
        return CacheManager2.getDataFromCache(getContext(), GroupHomeData.class, CacheManager2.CacheModule.GROUP_PREFERENE_NAME, getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // changeStop is set only for a running thread; clearing handler afterwards also makes the
        // loop break when it next reads the field.
        if (changeThread.isAlive()) {
            changeStop = true;
        }
        changeThread = null;
        handler = null;
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // Fresh requests go out before the cache is read, so cached content is shown only until
        // onGetData redraws with new data.
        presenter.getData2(true);
        presenter.getSubDynamicData(false);
        GroupHomeData data = getDataFromCache();
        if (data == null) {
            presenter.getData2(true);
        } else {
            groupHomeData = data;
            // The thread may start here while subDynamicDatas is still empty; the handler then
            // drops its posts until the list fills.
            if (changeThread != null && !changeThread.isAlive()) {
                changeThread.start();
            }
            addGroupViews(groupHomeData);
            addFreeVips(groupHomeData);
            resetLoadingSuccess();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refetched on every resume; each result replaces the list and clears the notice tag.
        presenter.getSubDynamicData(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_notice:
                // A null tag means no entry has been shown for the current list, so the tap is
                // ignored.
                if (v.getTag() != null) {
                    int index = Integer.parseInt(v.getTag().toString());
                    // The tag is cleared whenever a fetch replaces the list, so the index matches it.
                    GroupDetailActivity.gotoGroupDetailActivity(getContext(), subDynamicDatas.get(index).getTittle(), subDynamicDatas.get(index).getPid());
                    PointLogManager.getInstance().addPointLog("click_zhsy_sydt", "0");
                }
                break;
            case R.id.title_right2:
                PointLogManager.getInstance().addPointLog("click_zhsy_tkbz", "0");
                WebViewActivity.gotoWebViewActivity(getContext(), getString(R.string.title_group_follow), "http://app.example/portfolio2/group_cattle.html");
                break;
            case R.id.layout_yushou:
                // Same destination as tv_more_free_vip below, differing only in the fourth
                // argument, 0 here and 1 there.
                GroupListActivity.gotoGroupListActivity(getContext(), 1, 1, 0, getString(R.string.title_grouplist));
                PointLogManager.getInstance().addPointLog("click_zhsy_zzh", "0");
                break;
            case R.id.layout_rank:
                GroupRankHomeActivity.gotoGroupRankHomeActivity(getContext());
                PointLogManager.getInstance().addPointLog("click_zhsy_phb", "0");
                break;
            case R.id.layout_match:
                MasterMatchActivity.gotoMasterMatchActivity(getContext());
                PointLogManager.getInstance().addPointLog("click_zhsy_dss", "0");
                break;
            case R.id.tv_more_free_vip:
                GroupListActivity.gotoGroupListActivity(getContext(), 1, 1, 1, getString(R.string.title_grouplist));
                PointLogManager.getInstance().addPointLog("click_zhsy_mfzxgd", "0");
                break;
            default:
                break;
        }
    }

    private void addFreeVips(GroupHomeData data) {
        // An empty free list hides the whole block; otherwise the row is cleared and rebuilt.
        if (data.getFreeList().size() == 0) {
            layoutFree.setVisibility(View.GONE);
        } else {
            layoutFree.setVisibility(View.VISIBLE);
            layoutFreeVip.removeAllViews();
            // One LayoutParams object is shared by every item: a square of space_144 with a right
            // margin of space_11.
            LayoutParams lp = new LayoutParams((int) getResources().getDimension(R.dimen.space_144), (int) getResources().getDimension(R.dimen.space_144));
            lp.setMargins(0, 0, (int) getResources().getDimension(R.dimen.space_11), 0);
            int index = 0;
            View layoutItem = null;
            TextView tvTitle = null;
            TextView tvState = null;
            TextView tvProfit = null;
            TextView tvProfitLb = null;
            ImageView imgBar = null;
            LinearLayout layoutProfit = null;
            for (FreeItem item : data.getFreeList()) {
                layoutItem = LayoutInflater.from(getContext()).inflate(R.layout.item_free_group_vip, null);
                tvTitle = (TextView) layoutItem.findViewById(R.id.tv_title);
                tvState = (TextView) layoutItem.findViewById(R.id.tv_state);
                tvProfit = (TextView) layoutItem.findViewById(R.id.tv_profit);
                tvProfitLb = (TextView) layoutItem.findViewById(R.id.tv_profit_lb);
                imgBar = (ImageView) layoutItem.findViewById(R.id.img_bar);
                layoutProfit = (LinearLayout) layoutItem.findViewById(R.id.layout_profit);
                tvTitle.setText(item.getPname());
                // flowStatus 1 shows the yield with the target label, 3 shows current profit with
                // the current label; any other value sets only the title.
                if (item.getFlowStatus() == 1) {
                    tvState.setText("组合预售中");
                    tvProfit.setText(item.getYield() + "%");
                    tvProfitLb.setText(getString(R.string.txt_profit_target));
                    tvProfitLb.setTextColor(0xfffac3c0);
                    layoutProfit.setBackgroundResource(R.drawable.shape_round_corner_f24439);
                    imgBar.setImageDrawable(getResources().getDrawable(R.drawable.icon_presale));
                } else if (item.getFlowStatus() == 3) {
                    tvState.setText("组合运行中");
                    tvProfit.setText(item.getCurProfit() + "%");
                    tvProfitLb.setText(getString(R.string.txt_profit_now));
                    tvProfitLb.setTextColor(0xffffd3b8);
                    layoutProfit.setBackgroundResource(R.drawable.shape_round_corner_ff8400);
                    imgBar.setImageDrawable(getResources().getDrawable(R.drawable.icon_running));
                }
                // Positions start at 1 and go into the log key, so tapping the second item logs
                // "click_zhsy_mfzx2".
                ++index;
                layoutItem.setTag(index);
                // Copied into a final local so each item's listener opens its own pid.
                final int pid = item.getPid();
                layoutItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PointLogManager.getInstance().addPointLog("click_zhsy_mfzx" + v.getTag().toString(), "0");
                        GroupDetailSingleActivity.gotoGroupDetailActivity(getContext(), pid);
                    }
                });
                layoutFreeVip.addView(layoutItem, lp);
            }
        }
    }

    /**
     * Clears layoutGroups and adds one GroupHomeContainer per dataList entry that has a non-empty
     * moduleList; sections after the first get a top margin.
     */
    private void addGroupViews(final GroupHomeData data) {
        if (data == null) {
            return;
        }
        layoutGroups.removeAllViews();
        GroupHomeContainer container;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < data.getDataList().size(); i++) {
            if (data.getDataList().get(i).getModuleList().size() == 0) {
                continue;
            }
            container = new GroupHomeContainer(getContext());
            container.setTitle(data.getDataList().get(i).getModuleTitile());
            for (int j = 0; j < data.getDataList().get(i).getModuleList().size(); j++) {
                // Read from the section, so every item in one section shares the same type and
                // click target.
                final int type = data.getDataList().get(i).getFlowStatus();
                // addItemView returns the new item's index; only the first item in a section hides
                // its top space.
                int index = container.addItemView(type);
                if (index == 0) {
                    container.getItemAt(index).hideTopSpace();
                } else {
                    container.getItemAt(index).showTopSpace();
                }
                int moduleId = data.getDataList().get(i).getModuleId();
                // The key carries a 1-based position, e.g. the third item of module 2 gets
                // "click_zhsy_wjyl3". doItemClick logs it by reading it back from the
                // GroupItemPeek held in the clicked view's tag.
                if (moduleId == 1) {
                    container.getItemAt(index).setTag("click_zhsy_dxbs" + (j + 1));
                } else if (moduleId == 2) {
                    container.getItemAt(index).setTag("click_zhsy_wjyl" + (j + 1));
                } else if (moduleId == 3) {
                    container.getItemAt(index).setTag("click_zhsy_bzbk" + (j + 1));
                }
                container.getItemAt(index).setData(data.getDataList().get(i).getModuleList().get(j));
                final String title = data.getDataList().get(i).getModuleTitile();
                final int finalI = i;
                // Set once per item, but type, title and finalI depend only on i, so every
                // listener for a section behaves the same whichever one the container keeps.
                container.setOnItemClick(new OnItemClick() {

                    @Override
                    public void doItemClick(View v) {
                        GroupItemPeek peek;
                        switch (v.getId()) {
                            case R.id.layout_item:
                                peek = (GroupItemPeek) v.getTag();
                                PointLogManager.getInstance().addPointLog(peek.getTag().toString(), "0");
                                break;
                            case R.id.layout_head:
                            case R.id.layout_more:
                                if (data.getDataList().get(finalI).getModuleId() == 1) {
                                    PointLogManager.getInstance().addPointLog("click_zhsy_dxbsgd", "0");
                                } else if (data.getDataList().get(finalI).getModuleId() == 2) {
                                    PointLogManager.getInstance().addPointLog("click_zhsy_wjylgd", "0");
                                } else if (data.getDataList().get(finalI).getModuleId() == 3) {
                                    PointLogManager.getInstance().addPointLog("click_zhsy_bzbkgd", "0");
                                }
                                // type 1 or 3 passes that value as the first argument to the list
                                // screen; any other type only logs the click.
                                if (type == 1) {
                                    GroupListActivity.gotoGroupListActivity(getContext(), 1, 1, 0, title);
                                } else if (type == 3) {
                                    GroupListActivity.gotoGroupListActivity(getContext(), 3, 1, 0, title);
                                }
                                break;
                        }
                    }
                });
            }
            // Both branches make fresh params; only sections after the first add a top margin of
            // space_9.
            if (i == 0) {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            } else {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, (int) getResources().getDimension(R.dimen.space_9), 0, 0);
            }
            // The container's item view is added, not the container itself.
            layoutGroups.addView(container.getItemView(), lp);
        }
    }

    @Override
    public void onRefresh() {
        // Repeats the requests from onLoad, with false as the getData2 argument instead of true;
        // onGetDataEnd then stops the spinner.
        presenter.getData2(false);
        presenter.getSubDynamicData(false);
    }
}
