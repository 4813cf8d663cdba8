/*
 * Shows a paged list of opinion items loaded from a URL template passed in the fragment arguments.
 * onCreate reads the arguments. The refresh and load-more prepare hooks set the offset (pointId)
 * and the paging word (direction), and getRequest fills both into the template. onReceive replaces
 * or extends dataList, updates the load-more state and shows or hides an empty-state view.
 * MyListAdapter draws rows from dataList, and tapping a row opens a detail screen built from that
 * item's fields.
 */
package com.quanorio.tougu.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AttentionDetailActivity1;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.fragments.findadviser.AdviserHomeMainFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.opinion.HotTopicListResult;
import com.quanorio.tougu.net.result.tougu.HotOpinionListBean;
import com.quanorio.tougu.presenter.IAskListPresenter;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.next.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdviserHomeBean;
import unnamed.AdviserHomeCache;
import unnamed.AdviserNavigator;
import unnamed.CacheManager2;
import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.Logger2;
import unnamed.PointLogManager;

/**
 * 股神观点列表
 *
 */
public class HotTopicListFragment extends XListFragment implements AdviserHomeMainFragment.AdviserHomeRefreshListener {

    /**
     * Log tag for the request URL built in getRequest.
     */
    private static final String TAG = HotTopicListFragment.class.getName();

    /**
     * Shown as the prefix of the detail screen title, followed by "详情".
     */
    private String fromName;

    /**
     * 请求头
     */
    private String opinionUrl;



    /**
     * Argument keys read in onCreate; the URL argument is a template containing the _pageSize,
     * _direction and _pointId placeholders that getRequest replaces.
     */
    public static final String BUNDLE_PARAM_FROM = "param_from";
    public static final String BUNDLE_PARAM_URL = "param_url";
    public static final String BUNDLE_PARAM_PAGE_DOWN = "page_down";
    public static final String BUNDLE_PARAM_PAGE_UP = "page_up";
    public static final String BUNDLE_PARAM_USERID = "userId";

    /**
     * The cache type picks the cache the helpers use: CACHE_TYPE_USER stores per userId in
     * AdviserHomeCache, and CACHE_TYPE_ALL stores one shared entry named CACHE_NAME.
     */
    public static final String BUNDLE_CACHE_TYPE = "cache_type";
    public static final String CACHE_TYPE_USER = "cache_type_user";
    public static final String CACHE_TYPE_ALL = "cache_type_all";

    private static final String CACHE_NAME = "hotopinio_list_data";

    /**
     * Backing data for the adapter and the click handler; a row's index here equals its item id,
     * because getItemId returns the position.
     */
    private List<HotTopicListResult.OpinionItem> dataList = new ArrayList<>();

    /**
     * Used as the _pageSize value and as the full-page size; a response with fewer items than this
     * turns load-more off.
     */
    private int pageSize = 10;

    /**
     * Current paging word, substituted for _direction; onCreate and both prepare hooks set it to
     * directionDown.
     */
    private String direction;

    /**
     * Defaults that onCreate replaces only when the arguments carry the page_down or page_up keys.
     */
    private String directionDown = "down";
    private String directionUp = "up";

    private String cacheType;

    private String userId;

    /**
     * Records whether the last response filled a page, so onLoad can turn pull-load back on when
     * data is already present without requesting again.
     */
    private boolean canLoadMore = false;

    private boolean isSigned = false;

    private ImageDownloader2 imageLoader;

    private MyListAdapter myAdapter;

    private LinearLayout listParent;

    private FrameLayout emptyContainer;

    /**
     * Read from the "need_cache" argument; it defaults to false.
     */
    private boolean needCache = false;

    /**
     * Read from the "can_pull_refresh" argument with a default of true, and applied to the list in
     * init.
     */
    private boolean canPullRefresh = true;

    public static final String BUNDLE_PARAM_CAN_PULL = "can_pull_refresh";

    /**
     * 分页偏移量
     */
    private int pointId;

    /**
     * Refreshes the adapter when it receives message code 1 and ignores every other code; the
     * handler is bound to the looper of the thread that creates the fragment.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    myAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the string fields stay null and the paging words keep "down" and
        // "up".
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            fromName = mBundle.getString(BUNDLE_PARAM_FROM);
            opinionUrl = mBundle.getString(BUNDLE_PARAM_URL);
            // The paging words come from the arguments and replace the "down"/"up" defaults; a
            // bundle without these keys keeps the defaults.
            directionDown = mBundle.getString(BUNDLE_PARAM_PAGE_DOWN, directionDown);
            directionUp = mBundle.getString(BUNDLE_PARAM_PAGE_UP, directionUp);
            userId = mBundle.getString(BUNDLE_PARAM_USERID);
            cacheType = mBundle.getString(BUNDLE_CACHE_TYPE);
        }

        // The flags get explicit defaults on both branches, so a fragment without arguments can
        // still pull to refresh and skips the cache.
        if (mBundle != null) {
            needCache = mBundle.getBoolean("need_cache", false);
            canPullRefresh = mBundle.getBoolean(BUNDLE_PARAM_CAN_PULL, true);
        } else {
            canPullRefresh = true;
            needCache = false;
        }

        // Every load starts out paging downward.
        direction = directionDown;
    }

    private IAskListPresenter mIAskListPresenter = new IAskListPresenter(this);

    @Override
    public void init(View content) {
        super.init(content);
        // The image loader is created only once and reused if init runs again.
        if (imageLoader == null) {
            imageLoader = new ImageDownloader2(mActivity);
        }
        // A new adapter is bound on each init; it reads dataList directly, so already loaded items
        // show again.
        myAdapter = new MyListAdapter();
        mList.setAdapter(myAdapter);
        mList.setDividerHeight(0);
        if(!canPullRefresh){
            mList.setPullRefreshEnable(false);
        } else {
            mList.setPullRefreshEnable(true);
        }

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The click is logged before the range check. The adapter id is used instead of
                // the position because a ListView with header views reports the data index as the
                // id and -1 for headers, which the check below rejects.
                PointLogManager.getInstance().addPointLog("click_grzy_rzitem", "0");
                if (id < 0 || id >= dataList.size()) {
                    return;
                }

                HotTopicListResult.OpinionItem singleData = dataList.get((int) id);

                if (null != singleData && null != singleData.getUser()) {

                    // The detail screen gets the item's id, detail URL, title, limits and author
                    // id and name; the title is built from fromName.
                    Intent intent = new Intent(mActivity, AttentionDetailActivity1.class);
                    intent.putExtra("param_title", fromName + "详情");
                    intent.putExtra("param_id", singleData.getId());
                    intent.putExtra("detail_url", singleData.getDetailUrl());

                    // getUser() is checked above, so an item with no user shows the invalid
                    // toast instead.
                    intent.putExtra("BUNDLE_PARAM_TOUGUID", singleData.getUser().getUserId());
                    intent.putExtra("BUNDLE_PARAM_OPTITLE", singleData.getTitle());
                    intent.putExtra("BUNDLE_PARAM_LIMIT", singleData.getLimits());
                    intent.putExtra("BUNDLE_PARAM_TOUGUNAME", singleData.getUser().getUserName());

                    startActivity(intent);
                } else {
                    Toast.makeText(mActivity, "无效观点", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 请求数据
     */
    @Override
    protected <T> Request<T> getRequest() {
        // Plain text replacement of the placeholders. For example,
        // "list?n=_pageSize&d=_direction&p=_pointId" with pageSize 10, direction "down" and
        // pointId 20 becomes "list?n=10&d=down&p=20".
        String url = opinionUrl.replace("_pageSize", "" + pageSize)
                .replace("_direction", direction)
                .replace("_pointId", "" + pointId);

        // Logs the final URL at error level.
        Logger2.error(TAG, url);

        // The response is parsed into HotTopicListResult, which onReceive then casts obj to.
        return new JsonRequest(0, url, null, HotTopicListResult.class);
    }

    /**
     * Public entry point that starts a refresh from outside the fragment.
     */
    public void request() {
        onRefresh();
    }

    @Override
    protected void onRefreshPrepear() {
        //方向向下， 为下拉刷新
        pointId = 0;
        // A pointId of 0 makes the next request start at the first item, matching onReceive, which
        // clears dataList when the response is not a load-more.
        direction = directionDown;
    }

    @Override
    protected void onLoadMorePrepear() {
        // The offset is the number of items already held. For example, with 20 items loaded, the
        // next page asks from pointId 20; an empty list asks from 0.
        if(dataList.isEmpty()){
            pointId = 0;
            direction = directionDown;
        } else {
            pointId = dataList.size();
            direction = directionDown;
        }
    }

    @Override
    protected void onReceive(boolean isLoadingMore, String action, Object obj) {
        // obj must be a HotTopicListResult, the type getRequest asks JsonRequest to parse.
        HotTopicListResult result = (HotTopicListResult) obj;

        if (!isLoadingMore) {
            // 下拉刷新， 清空数据
            dataList.clear();

            // The refresh time is saved and shown under the opinionUrl key, so each URL keeps its
            // own last refresh time.
            saveRefreshTime(opinionUrl);
            mList.setRefreshTime(getRefreshTime(opinionUrl));
        }


        // New items go after the existing ones, so a load-more keeps earlier pages.
        dataList.addAll(result.getData());

        myAdapter.notifyDataSetChanged();

        // Full-page test. With pageSize 10, a batch of 7 turns load-more off. A batch of exactly
        // 10 keeps it on, so one more request is needed before an empty batch turns it off.
        if (result.getData().size() < pageSize) {
            // 无可加载状态
            mList.setPullLoadEnable(false);
            canLoadMore = false;
        } else {
            mList.setPullLoadEnable(true);
            canLoadMore = true;
        }

        // An empty result shows the empty view. Otherwise, the empty container, if it was ever
        // created, is hidden and the list shown again.
        if(dataList.size() == 0){
            showEmpty();
        } else if (emptyContainer != null) {
            emptyContainer.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onLoad() {

        // With no data loaded, the base load runs. With data present, no request is sent and
        // pull-load is only turned back on if the last page was full.
        if (dataList.size() == 0) {

            if(needCache){
                // 缓存读取未启用，始终走网络请求
                if (0 == 0) {
                    super.onLoad();
                } else {
                    onReceive(false, "", null);
                }

            } else {
                super.onLoad();
            }

        } else {

            if(null != mList && canLoadMore){
                mList.setPullLoadEnable(true);
            }

        }
    }


    /**
     * Reads dataList live, so every change to dataList must be followed by notifyDataSetChanged.
     */
    class MyListAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;

        public MyListAdapter() {
            layoutInflater = LayoutInflater.from(mActivity);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Returning the position as the id lets the click handler index dataList directly.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final AttentionViewHolder holder;

            // A new row is inflated only when there is no view to recycle; its holder is kept in
            // the view tag so recycled rows skip the findViewById calls.
            if (null == convertView) {
                convertView = layoutInflater.inflate(R.layout.opinion_listitem_dongtai, viewGroup, false);
                holder = new AttentionViewHolder();

                holder.user_head_ly = convertView.findViewById(R.id.user_head_ly);
                holder.userIcon = (ImageView)convertView.findViewById(R.id.user_icon);
                holder.userName = (TextView) convertView.findViewById(R.id.user_name);
                holder.userRole = (TextView) convertView.findViewById(R.id.user_role);
                holder.userCompany = (TextView) convertView.findViewById(R.id.user_company);

                holder.user_organization_divide = convertView.findViewById(R.id.user_organization_divide);
                holder.user_organization = (TextView) convertView.findViewById(R.id.user_organization);


                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.opinionTitle = (TextView) convertView.findViewById(R.id.opinion_title);
                holder.opinionContent = (TextView) convertView.findViewById(R.id.opinion_content);
                // Makes links inside the summary text respond to taps.
                holder.opinionContent.setMovementMethod(LinkMovementMethod.getInstance());
                holder.ivCertif = (ImageView) convertView.findViewById(R.id.iv_certif);
                holder.imageLock = (ImageView) convertView.findViewById(R.id.image_lock);
                holder.viewCount = (TextView) convertView.findViewById(R.id.view_count);
                holder.imageLock2 = (ImageView) convertView.findViewById(R.id.image_lock_2);
                holder.viewCount2 = (TextView) convertView.findViewById(R.id.view_count_2);
                holder.view_count_tv = (TextView) convertView.findViewById(R.id.view_count_tv);


                holder.opImagesLayout = (LinearLayout) convertView.findViewById(R.id.op_images_layout);
                holder.opImage[0] = (ImageView) convertView.findViewById(R.id.op_image_1);
                holder.opImage[1] = (ImageView) convertView.findViewById(R.id.op_image_2);
                holder.opImage[2] = (ImageView) convertView.findViewById(R.id.op_image_3);




                convertView.setTag(holder);
            } else {
                holder = (AttentionViewHolder) convertView.getTag();
            }


            final HotTopicListResult.OpinionItem itemData = dataList.get(i);

            // Only a user of type 2 with both a name and a company shows the organization line and
            // its divider; all other users show just the name.
            if(itemData.getUser() != null) {
                if (2 == itemData.getUser().getType()) {
                    if(!StringUtils.isEmpty(itemData.getUser().getUserName())
                            && !StringUtils.isEmpty(itemData.getUser().getCompany())){
                        holder.userName.setText(itemData.getUser().getUserName());
                        holder.user_organization_divide.setVisibility(View.VISIBLE);
                        holder.user_organization.setVisibility(View.VISIBLE);
                        holder.user_organization.setText(itemData.getUser().getCompany());
                    } else {
                        holder.userName.setText(itemData.getUser().getUserName());
                        holder.user_organization_divide.setVisibility(View.GONE);
                        holder.user_organization.setVisibility(View.GONE);
                    }
                } else {
                    holder.userName.setText(itemData.getUser().getUserName());
                    holder.user_organization_divide.setVisibility(View.GONE);
                    holder.user_organization.setVisibility(View.GONE);
                }
            }




            // Creation time shown as relative text, with "MM-dd HH:mm" as the date pattern.
            holder.time.setText(DateUtils.getTimeAgoString(itemData.getCtime(), "MM-dd HH:mm"));
            holder.opinionTitle.setText(StringUtils.replaceAllTag(itemData.getTitle()));
            holder.opinionContent.setText(StringUtils.replaceAllDoubleQuotationMarks(itemData.getSummary()));
            holder.view_count_tv.setText(NumberUtils.getFormatCountString(Integer.valueOf(itemData.getReads())));

             // The certification icon is hidden on every row.
             holder.ivCertif.setVisibility(View.GONE);

            // An item without a user falls back to the default head image.
            if (itemData.getUser() == null || StringUtils.isEmpty(itemData.getUser().getHeadImage())) {
                holder.userIcon.setImageResource(R.drawable.icon_head_default);
            } else {
                imageLoader.downLoadImage(itemData.getUser().getHeadImage(), holder.userIcon);
            }

            // The listener is set again on each bind so that it captures this row's item; tapping
            // the head area opens that user's adviser home.
            holder.user_head_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdviserNavigator.ToAdviserHome(mActivity, itemData.getUser().getUserName(), itemData.getUser().getUserId());
                }
            });

            return convertView;
        }

        /**
         * When needSpan is true, the text is prefixed with the 11 characters of "[recommend]" plus
         * five spaces, and the icon span covers those 11 characters. For example, "Hello" draws as
         * icon, five spaces, "Hello". Otherwise the text is wrapped unchanged.
         */
        public Spannable getImageSpan(boolean needSpan, String str) {
            SpannableString spannable = null;
            if (needSpan) {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_recommend_info);

                // ImageSpan draws the drawable within its bounds, so they are set to its intrinsic
                // size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                spannable = new SpannableString("[recommend]     " + str);
                ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                spannable.setSpan(span, 0, "[recommend]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            } else {
                spannable = new SpannableString(str);
            }
            return spannable;
        }


        /**
         * Holds the looked-up views of one row; opImage has room for exactly three images.
         */
        class AttentionViewHolder {
            ImageView userIcon;
            TextView userName, userRole, userCompany;
            TextView time, opinionTitle, opinionContent;
            ImageView ivCertif;
            ImageView imageLock;
            TextView viewCount;
            ImageView imageLock2;
            TextView viewCount2;
            TextView view_count_tv;
            View user_head_ly;
            View user_organization_divide;
            TextView user_organization;

            LinearLayout opImagesLayout;
            ImageView[] opImage = new ImageView[3];
        }

    }





    /**
     * 从缓存中获取数据
     */
    private HotOpinionListBean getDataFromCache() {
        // A user cache read needs a non-empty userId and the user type; the all type reads the
        // shared preference entry. Any other or empty type returns null.
        HotOpinionListBean result = null;

        if(!StringUtils.isEmpty(cacheType)){
            if(!StringUtils.isEmpty(userId) && CACHE_TYPE_USER.equals(cacheType)){
                AdviserHomeBean adviserHomeBean = AdviserHomeCache.getInstance().getDataFromCache(AdviserHomeBean.class, userId);
                if(null != adviserHomeBean){
                    result = adviserHomeBean.getHotOpinionListBean();
                }
            } else if(CACHE_TYPE_ALL.equals(cacheType)){
                result = CacheManager2.getDataFromCache(getContext(), HotOpinionListBean.class, CacheManager2.CacheModule.Opinion_SHARE_PREFERENCE_NAME, CACHE_NAME);
            }

        }



        return result;

    }

    /**
     * 缓存数据
     */
    private void setDataToCache(HotTopicListResult result) {
        // Chooses the cache the same way getDataFromCache does, so data written here is read back
        // there.
        if(!StringUtils.isEmpty(cacheType)){
            if(!StringUtils.isEmpty(userId) && CACHE_TYPE_USER.equals(cacheType)){
                AdviserHomeCache.getInstance().setAdviserDataToCache(result, userId);
            } else if(CACHE_TYPE_ALL.equals(cacheType)){
                CacheManager2.setDataToCache(getContext(), result, CacheManager2.CacheModule.Opinion_SHARE_PREFERENCE_NAME, CACHE_NAME);
            }
        }
    }


    /**
     * Builds the empty view only once, centered in a full-size frame, and starts it hidden until
     * it is needed.
     */
    private void showEmpty(){
        if(emptyContainer == null){
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty, null);
            TextView mEmptyText = (TextView) emptyView.findViewById(R.id.empty_txt);
            mEmptyText.setText("暂无数据");
            emptyContainer = new FrameLayout(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyContainer.setLayoutParams(params);
            FrameLayout.LayoutParams emptyParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            emptyParams.gravity = Gravity.CENTER;
            emptyView.setLayoutParams(emptyParams);
            emptyContainer.addView(emptyView);
            emptyContainer.setVisibility(View.GONE);
        }

        // The container is added to the list's parent only once; that parent must be a
        // LinearLayout because of the cast.
        if(listParent == null){
            listParent = (LinearLayout)mList.getParent();
            listParent.addView(emptyContainer);
        }

        mList.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
        // Tapping the empty view hides it and calls onLoad. Since dataList is empty, onLoad goes
        // straight to a new load.
        emptyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyContainer.setVisibility(View.GONE);
                mList.setVisibility(View.VISIBLE);
                onLoad();
            }
        });
    }


    @Override
    public void onAdviserHomeHeadRefresh() {
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the empty container and clears both references, so a later showEmpty builds and
        // attaches a new one.
        if(emptyContainer != null && listParent != null){
            listParent.removeView(emptyContainer);
            emptyContainer = null;
            listParent = null;
        }
    }
}
