/*
 * Shows a list of news items for one of two message types, loaded one day at a time from a dated
 * URL template. The type is fixed from the fragment arguments in onCreate, and it selects the URL,
 * the cache slot and the click-log key. init wires the adapter over the shared dataList and then
 * replays any cached result through onReceive, so cached items appear before the network answers.
 * Refresh resets the requested day to today; load-more steps it back until endDay, and days with
 * no items are skipped by loading further back. Each row shows a title, a relative time and up to
 * three stock names that open a quotation screen.
 */
package com.quanorio.tougu.fragments.zixun;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.ZiXunDetailActivity;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.zixun.ZiXunMessageResult;
import com.quanorio.tougu.presenter.IMinChartPresenter;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.TaskManager;
import unnamed.ApplicationProvider;
import unnamed.PointLogManager;
import unnamed.BaseListAdapter;
import unnamed.StockInfo2;
import unnamed.CacheManager2;
import unnamed.Logger2;

/**
 * dataList is owned by the fragment and passed to the adapter by reference, so every change to it
 * must be followed by notifyDataSetChanged on the main thread.
 */
public class ZixunMessageFragment extends XListFragment {
    private static final String TAG = ZixunMessageFragment.class.getName();
    public static final String BUNDLE_MSG_TYPE = "BUNDLE_MSG_TYPE";
    private static final String CACHE_NAME = "zixun_message_data";//缓存的名字
    private ImageDownloader2 imageLoader;
    private List<ZiXunMessageResult.ZiXunMessage> dataList = new ArrayList<>();
    private ZiXunListAdapter myAdapter;
    private ZiXunMessageResult ziXunMessageResultCache;//从网络获取的转存为本地数据
    /**
     * The default type and the default url below must agree; onCreate overwrites both from the
     * arguments.
     */
    private MsgType msgType = MsgType.JiHuiZaoZhiDao;
    /**
     * The %s is filled with currentDay in getRequest, so each request fetches the file for a
     * single day.
     */
    private String url = "http://news.example/share/news/itougu/qingbao/%s.js";
    private static final int lastdaynum = 15;//拉取过去的天数
    private static String DATE_FORMAT_STR = "yyyy-MM-dd";
    /**
     * Static, so it is computed once when the class is initialised and is shared by every
     * instance; it is the oldest day that load-more may reach.
     */
    private static final String endDay = DateUtils.getLastNDay(new Date(), lastdaynum, DATE_FORMAT_STR);//最后一天
    /**
     * The day whose file the next request fetches. onRefreshPrepear resets it to today and
     * onLoadMorePrepear steps it back.
     */
    private String currentDay = DateUtils.format(new Date(), DATE_FORMAT_STR);
    /**
     * Set by onRefreshPrepear and cleared by the first non-empty onReceive that follows, which
     * then clears the old list and hides the loading view.
     */
    private boolean hasPrepareLoad = false;//刷新标记
    private boolean canLoadMore = false;//能否加载此页数据
    private boolean needCache = false;

    /**
     * The chosen constant decides the URL template, the cache module and the prefix of the
     * click-log key.
     */
    public enum MsgType{
        ZhangTingBanJieMi,//涨停板解秘
        JiHuiZaoZhiDao//机会早直导
    }

    /**
     * Stores the enum name so that onCreate can rebuild the type with MsgType.valueOf; each branch
     * writes the same string as type.toString().
     */
    public static ZixunMessageFragment createZiXunMessageFragment(MsgType type){
        Bundle bundle = new Bundle();
        ZixunMessageFragment zixunMessageFragment = new ZixunMessageFragment();

        switch (type){
            case ZhangTingBanJieMi:
                bundle.putString(BUNDLE_MSG_TYPE,ZixunMessageFragment.MsgType.ZhangTingBanJieMi.toString());
                break;
            case JiHuiZaoZhiDao:
                bundle.putString(BUNDLE_MSG_TYPE,ZixunMessageFragment.MsgType.JiHuiZaoZhiDao.toString());
                break;
        }
        zixunMessageFragment.setArguments(bundle);
        return zixunMessageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must come from createZiXunMessageFragment. Without arguments getArguments()
        // returns null, and a missing or unknown name makes MsgType.valueOf throw.
        String msgTypeStr = getArguments().getString(BUNDLE_MSG_TYPE);
        switch (MsgType.valueOf(msgTypeStr)){
            case ZhangTingBanJieMi:
                msgType = ZixunMessageFragment.MsgType.ZhangTingBanJieMi;
                url = "http://news.example/share/news/itougu/zhangting/%s.js";
                break;
            case JiHuiZaoZhiDao:
                url = "http://news.example/share/news/itougu/qingbao/%s.js";
                msgType = ZixunMessageFragment.MsgType.JiHuiZaoZhiDao;
                break;
        }
    }

    @Override
    protected void onLoad() {
        super.onLoad();
    }

    /**
     * Builds the adapter and the click handling and installs the empty view, then starts the cache
     * read. The cache read comes last so that a cached result posted to onReceive finds myAdapter
     * already set.
     */
    @Override
    public void init(View view) {
        super.init(view);
        if (imageLoader == null) {
            imageLoader = new ImageDownloader2(getActivity());
        }
        myAdapter = new ZiXunListAdapter(getActivity(), dataList);
        mList.setAdapter(myAdapter);
        mList.setDividerHeight(0);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(MsgType.JiHuiZaoZhiDao.equals(msgType)){
                    // Only rows 0, 1, 2, 4 and 9 are logged, with a 1-based number in the key; for
                    // example position 4 logs "click_jhzzd_news5".
                    if(position == 0 || position == 1 || position == 2 || position == 4 || position == 9)
                        PointLogManager.getInstance().addPointLog(String.format("click_jhzzd_news%d",position+1), "0");
                }else
                if(MsgType.ZhangTingBanJieMi.equals(msgType)){
                    if(position == 0 || position == 1 || position == 2 || position == 4 || position == 9)
                        PointLogManager.getInstance().addPointLog(String.format("click_zdt_news%d",position+1), "0");
                }
                // The item is taken from the adapter the list reports, not from dataList by index;
                // a null item opens nothing.
                ZiXunMessageResult.ZiXunMessage ZiXunMessage = (ZiXunMessageResult.ZiXunMessage) parent
                        .getAdapter().getItem(position);
                if(ZiXunMessage != null){
                    ZiXunDetailActivity.gotoZixunDetailActivity(mActivity, ZiXunMessage.getIiid(), ZiXunMessage.getTitle(), ZiXunMessage.getInfourl());
                }
            }
        });
        setEmptyView();
        getDataFromCache();
    }

    /**
     * Guards setEmptyView so that the empty text, the view and its click listener are installed
     * only once per instance.
     */
    boolean isSetEmptyView = false;
    private void setEmptyView() {
        if(!isSetEmptyView){
            emptyTv.setText("暂无数据");
            mList.setEmptyView(empty);
            isSetEmptyView = true;

            empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the empty view retries through onLoad, which here just calls the
                    // base class.
                    onLoad();
                }
            });
        }

    }

    @Override
    protected <T> Request<T> getRequest() {
        // With currentDay in yyyy-MM-dd form, the template becomes the URL of that one day's file;
        // the response is parsed as ZiXunMessageResult.
        String realUrl = String.format(url, currentDay);
        Logger2.error(TAG,realUrl);
        return new JsonRequest<T>(0,
                realUrl, (RequestHandlerListener) null, ZiXunMessageResult.class);
    }

    @Override
    protected void onRefreshPrepear() {
        // The next non-empty result then replaces the list instead of being appended.
        currentDay = DateUtils.format(new Date(), DATE_FORMAT_STR);
        hasPrepareLoad = true;
    }

    @Override
    protected void onLoadMorePrepear() {
        // If currentDay is still after endDay, it steps back from currentDay with
        // DateUtils.getLastDay; otherwise it steps from endDay.
        Date date = DateUtils.parser(currentDay, DATE_FORMAT_STR);
        if(date.after(DateUtils.parser(endDay, DATE_FORMAT_STR))){
            currentDay = DateUtils.getLastDay(date, DATE_FORMAT_STR);
        }else{
            currentDay = DateUtils.getLastDay(DateUtils.parser(endDay, DATE_FORMAT_STR), DATE_FORMAT_STR);
        }
    }

    @Override
    protected void onReceive(boolean loadMore, String msg, Object result) {
        super.onReceive(loadMore, msg, result);
        if(result != null){
            List<ZiXunMessageResult.ZiXunMessage> mNewsinfo = ((ZiXunMessageResult)result).getNewsinfo();
            if(mNewsinfo != null && mNewsinfo.size() > 0){
                // This is the first data after a pull-to-refresh, so the previous days' items are
                // dropped.
                if(hasPrepareLoad){
                    dataList.clear();
                    hasPrepareLoad = false;
                    hideLoading(true);
                }
                // Pull-to-load stays enabled until the requested day equals endDay.
                if(endDay.equals(currentDay)){
                    mList.setPullLoadEnable(false);
                }else{
                    mList.setPullLoadEnable(true);
                }
                // A result that is not from load-more (refresh or cache) replaces the list; a
                // load-more result is appended after older content.
                if(!loadMore){
                    dataList.clear();
                }
                // Only the most recently received day is kept for caching, not the whole
                // accumulated dataList.
                ziXunMessageResultCache = (ZiXunMessageResult)result;
                // Stock beans must be filled before the items reach the adapter, because getView
                // reads getStockBeans.
                handleStock(mNewsinfo);
                dataList.addAll(mNewsinfo);
                myAdapter.notifyDataSetChanged();
                setDataToCache();
            }else{
                if(endDay.equals(currentDay)){
                    mList.setPullLoadEnable(false);
                }else{
                    // An empty day moves straight on to the next older day, so several requests
                    // can chain until a day with items or endDay is reached.
                    onLoadMore();
                }
            }
        }
    }
     /**
      * Pairs comma-separated codes and names by index and keeps at most three, dropping codes that
      * lack a name. For example, codes "A,B,C,D" with names "a,b" give A/a and B/b. The beans are
      * appended to whatever the message already holds, and getStockBeans must not return null.
      */
     private void handleStock(List<ZiXunMessageResult.ZiXunMessage> mNewsinfo){
         if(mNewsinfo!=null&&mNewsinfo.size()>0.0){
             for (ZiXunMessageResult.ZiXunMessage ziXunMessage:mNewsinfo) {
                 String stockcodes=ziXunMessage.getStockcode();
                 String stocknames=ziXunMessage.getStockname();
                 List<ZiXunMessageResult.StockBean> list=new ArrayList<>();
                  if(!StringUtils.isEmpty(stockcodes)&&!StringUtils.isEmpty(stocknames)){
                      String[] codes=stockcodes.split(",");
                      String[] names=stocknames.split(",");
                      for(int i=0;i<Math.min(codes.length,3);i++){
                          if(names.length>i){
                              ZiXunMessageResult.StockBean stockBean=new ZiXunMessageResult.StockBean();
                              stockBean.setCode(codes[i]);
                              stockBean.setName(names[i]);
                              list.add(stockBean);
                          }
                      }
                  }
                 ziXunMessage.getStockBeans().addAll(list);
                        }

         }
     }

    /**
     * Reads the cached result for the current type inside a TaskManager task tied to this
     * fragment. On a hit it marks hasCache and turns off the loading indicator for this load, then
     * feeds the result through onReceive as a non-load-more result, which replaces the list.
     */
    private void getDataFromCache(){
        TaskManager.getInstance().executeUiTask(new Runnable() {
            @Override
            public void run() {
               if(MsgType.JiHuiZaoZhiDao.equals(msgType))
                   ziXunMessageResultCache = CacheManager2.getDataFromCache(getContext(), ZiXunMessageResult.class,
                           CacheManager2.CacheModule.ZIXUN_ZZD_PREFERENE_NAME, CACHE_NAME);
                else if(MsgType.ZhangTingBanJieMi.equals(msgType))
                   ziXunMessageResultCache = CacheManager2.getDataFromCache(getContext(), ZiXunMessageResult.class,
                           CacheManager2.CacheModule.ZIXUN_JIEMI_PREFERENE_NAME, CACHE_NAME);
                if (ziXunMessageResultCache != null) {
                    hasCache = true;
                    setShowLoadingOnTypeLoad(false);
                    // onReceive touches views and the adapter, so it is posted to the main thread
                    // instead of being run inside the task.
                    ApplicationProvider.post(new Runnable() {//在主线程中去做回调
                        @Override
                        public void run() {
                            onReceive(false, "",ziXunMessageResultCache);
                        }
                    });

                }
            }
        }, this);

    }

    /**
     * Saves the last received result under the cache module for the current type, and only when it
     * has at least one item, so an empty day never overwrites a stored one.
     */
    private void setDataToCache(){
        if(ziXunMessageResultCache!=null&&ziXunMessageResultCache.getNewsinfo()!=null&&ziXunMessageResultCache.getNewsinfo().size()>0&&(MsgType.ZhangTingBanJieMi.equals(msgType))){
            TaskManager.getInstance().addUiTask(new Runnable() {
                @Override
                public void run() {
                        CacheManager2.setDataToCache(getContext(), ziXunMessageResultCache, CacheManager2.CacheModule.ZIXUN_JIEMI_PREFERENE_NAME, CACHE_NAME);
                }
            });
        }else if(ziXunMessageResultCache!=null&&ziXunMessageResultCache.getNewsinfo()!=null&&ziXunMessageResultCache.getNewsinfo().size()>0&&(MsgType.JiHuiZaoZhiDao.equals(msgType))){
            TaskManager.getInstance().addUiTask(new Runnable() {
                @Override
                public void run() {
                        CacheManager2.setDataToCache(getContext(), ziXunMessageResultCache, CacheManager2.CacheModule.ZIXUN_ZZD_PREFERENE_NAME, CACHE_NAME);
                }
            });
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

     /**
      * Row adapter for dataList. Each row shows a title, up to three stock name labels and a
      * relative time.
      */
     class ZiXunListAdapter<T> extends BaseListAdapter<T> {

        public ZiXunListAdapter(Context context, List<T> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows keep their holder through the tag set at the end of getView.
            ViewHolder holder = ViewHolder.getInstance(getActivity(), view, parent, R.layout.item_zixun_message);
            if (view == null) {
                view = holder.getView();
            }

            View topDivide = holder.getView(R.id.top_divide);
            TextView title = (TextView) holder.getView(R.id.title);
            TextView stockNameTv1 = (TextView) holder.getView(R.id.stock1);
            TextView stockNameTv2 = (TextView) holder.getView(R.id.stock2);
            TextView stockNameTv3 = (TextView) holder.getView(R.id.stock3);
            TextView value = (TextView) holder.getView(R.id.time);

            // Recycled rows may carry stock labels and listeners from a previous item, so all
            // three are hidden and unbound before being filled again.
            stockNameTv1.setVisibility(View.GONE);
            stockNameTv1.setOnClickListener(null);
            stockNameTv2.setVisibility(View.GONE);
            stockNameTv2.setOnClickListener(null);
            stockNameTv3.setVisibility(View.GONE);
            stockNameTv3.setOnClickListener(null);

            final ZiXunMessageResult.ZiXunMessage data = (ZiXunMessageResult.ZiXunMessage) getItem(position);
            topDivide.setVisibility(View.GONE);
            if(data!=null){
                title.setText(data.getTitle());
            }
            data.getStockcode();
            // handleStock limits the beans to three, and the switch only fills positions 0 to 2,
            // so any extra beans would be ignored.
            if(data!=null&&data.getStockBeans().size()>0){
                for(int i=0;i<data.getStockBeans().size();i++){
                    // The stock is looked up once per bean and captured by the click listener; if
                    // the lookup returns null, the label is still shown but a click does nothing.
                    final StockInfo2 stock=mIMinChartPresenter.getStockFromDb(data.getStockBeans().get(i).getCode(), data.getStockBeans().get(i).getName());
                    switch (i){
                        case 0:
                            stockNameTv1.setVisibility(View.VISIBLE);
                            stockNameTv1.setText(data.getStockBeans().get(0).getName());
                            stockNameTv1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (stock != null) {
                                        QuotationActivity.launch(getContext(), stock.getStockName(), stock.getStockCode(),
                                                stock.getMarketID(), stock.getType());
                                    }
                                }
                            });
                            break;
                        case 1:
                            stockNameTv2.setVisibility(View.VISIBLE);
                            stockNameTv2.setText(data.getStockBeans().get(1).getName());
                            stockNameTv2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (stock != null) {
                                        QuotationActivity.launch(getContext(), stock.getStockName(), stock.getStockCode(),
                                                stock.getMarketID(), stock.getType());
                                    }
                                }
                            });
                            break;
                        case 2:
                            stockNameTv3.setVisibility(View.VISIBLE);
                            stockNameTv3.setText(data.getStockBeans().get(2).getName());
                            stockNameTv3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (stock != null) {
                                        QuotationActivity.launch(getContext(), stock.getStockName(), stock.getStockCode(),
                                                stock.getMarketID(), stock.getType());
                                    }
                                }
                            });
                            break;
                    }

                }
            }else{
                stockNameTv1.setVisibility(View.GONE);
                stockNameTv2.setVisibility(View.GONE);
                stockNameTv3.setVisibility(View.GONE);
            }
            // makedate is read with the pattern yyyy-MM-dd HH:mm:ss and shown as a relative time
            // string.
            value.setText(DateUtils.getTimeAgoString(data.getMakedate(),"yyyy-MM-dd HH:mm:ss"));
            view.setTag(holder);
            return view;
        }
    }

    /**
     * Used here only for getStockFromDb in the adapter; both price callbacks are left empty.
     */
    private IMinChartPresenter mIMinChartPresenter = new IMinChartPresenter(this) {
        @Override
        public void onStockTradeMx(String json) {

        }

        @Override
        public void onStockPrice(String stocks) {

        }
    };
}
