/*
 * Builds the ask-stock home list. It starts with four fixed rows (an ask button, an adviser
 * header, a two-column adviser grid and an answer header), followed by paged answers. Advisers
 * come from a separate request sent in onViewCreated and on each refresh. Answers come through the
 * base list's paged path: getRequest, onRefreshPrepear or onLoadMorePrepear, then onReceive. Both
 * lists live in fields shared by these paths, and either request path rebuilds the adapter only
 * when the other list already holds data. A floating ask button sits in the activity's content
 * view and is animated in or out as the list scrolls, and a timer drives auto-refresh while the
 * fragment is in front.
 */
package com.quanorio.tougu.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AskAdviserRankActivity;
import com.quanorio.tougu.activity.AskAnswerActivity;
import com.quanorio.tougu.activity.AskDetailActivity;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.ask.AskAdviserResult;
import com.quanorio.tougu.net.result.ask.AskAnswerResult;
import com.quanorio.tougu.net.result.ask.AskMainCacheResult;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.presenter.IAskListPresenter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageDownloader2;
import unnamed.ApiUrls4;
import unnamed.CacheManager2;
import unnamed.CacheManager2.CacheModule;
import unnamed.JsonRequest;
import unnamed.PointLogManager;
import unnamed.PullRefreshFragmentManager;
import unnamed.AdviserNavigator;
import unnamed.ApplicationProvider;
import unnamed.TaskManager;

/**
 * 问股首页：在线投顾与精彩回答列表
 */
public class AskMainFragment extends XListFragment implements TimerAutoLoad.AutoLoadListener {


  private static final String TAG = "AskMainFragment";
  /**
   * Key of the boolean flag that getTutorials and setTuTorials read and write in the "tip"
   * preferences.
   */
  private static final String ASK_MAIN_TIP = "ask_main_tip";
  /**
   * Key under which advisers and answers are cached together as one AskMainCacheResult.
   */
  private static final String CACHE_NAME = "main_data_cache";

  /**
   * Answer URL template. getRequest rewrites its "_page" token for each page, and the whole
   * template also keys the saved refresh time.
   */
  private static final String REQUEST_URL_ANSWER = ApiUrls4.ASK_ANSWER_BEST;
  private static final String REQUEST_URL_ADVISER = ApiUrls4.ASK_MAIN_ADVISER;
  private AskMainAdapter mAdapter;
  private ImageDownloader2 imageLoader;

  /**
   * Shared by the adviser request, the grid adapter and the cache. The request path clears and
   * refills this list in place, and TouguAdapter keeps a reference to the same object.
   */
  private transient List<AskAdviserResult.Item> advisers =new ArrayList<>();
  /**
   * Answers gathered across pages. onReceive clears it on refresh, appendItems adds to it, and the
   * adapter shows it after its four fixed rows.
   */
  private transient List<AskAnswerResult.Item> answers = new ArrayList<>();
  /**
   * Started in onCreate and stopped in onDestroy; it calls onAutoLoad on its own schedule.
   */
  private TimerAutoLoad timerAutoLoad = new TimerAutoLoad();
  /**
   * True while the floating button should be on screen. The scroll listener flips it, and the
   * delayed hide checks it so that a button shown again mid-hide stays visible.
   */
  boolean floatBtnShowing = false;
  /**
   * Page of answers being fetched. Refresh sets it to 1 and load-more adds one; dealData then
   * overwrites it with the pageNum the server reports.
   */
  private int curPage = 0;
  private int maxPage = 0;

  /**
   * Picks which header text and target screen a TYPE_HEAD row uses.
   */
  private static final int SUB_TYPE_TOUGU = 0;
  private static final int SUB_TYPE_ANSWER = 1;

  /**
   * Row kinds, stored in DateItem.type and BaseHolder.mType. Any list element that is not a
   * DateItem counts as TYPE_ITEM_ANSWER.
   */
  private static final int TYPE_ASK_BTN = 0;
  private static final int TYPE_HEAD = 1;
  private static final int TYPE_ITEM_TOUGU  = 2;
  private static final int TYPE_ITEM_ANSWER = 3;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // One loader serves both the answer rows and the adviser grid cells.
    imageLoader = new ImageDownloader2(getActivity());
    // The button is added to the activity content, outside the fragment's own view, so
    // setUserVisibleHint has to hide it whenever the fragment is not shown.
    addFloatBtn();
    timerAutoLoad.start(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops the timer so onAutoLoad is no longer called once the fragment is destroyed.
    timerAutoLoad.stop();
  }

  /**
   * Floating button plus the pixel sizes that the show and hide animations use to compute their
   * start and end points.
   */
  ImageView floatBtn;
  int floatBtnRightMargin, floatBtnBottomMargin,floatBtnSize,homeTopMenuHeight,homeBottomMenuHeight;
  /**
   * Creates the floating button, reads the dimensions the animations need and registers the click
   * that opens the ask screen. It must run after the fragment is attached, since it uses the
   * activity and its resources.
   */
  private void addFloatBtn(){
    floatBtn=new ImageView(getContext());
    floatBtn.setImageResource(R.drawable.ask_btn);
    floatBtnSize=getResources().getDimensionPixelSize(R.dimen.ask_btn_size);
    floatBtnRightMargin=getResources().getDimensionPixelSize(R.dimen.ask_btn_margin_right);
    floatBtnBottomMargin=getResources().getDimensionPixelSize(R.dimen.ask_btn_margin_bottom);
    homeTopMenuHeight=getResources().getDimensionPixelSize(R.dimen.home_top_menu_height);
    homeBottomMenuHeight=getResources().getDimensionPixelSize(R.dimen.home_bottom_menu_height);
    FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(floatBtnSize,floatBtnSize);
    // Negative margins equal to the button size park it just off the top-left corner. Its layout
    // left and top are then a fixed origin that the animations translate from.
    lp.leftMargin=-floatBtnSize;
    lp.topMargin=-floatBtnSize;
    getActivity().addContentView(floatBtn, lp);
    floatBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goToAskStockActivity(getContext());
        PointLogManager.getInstance().addPointLog("click_wg_mfkswg(f)","0");
      }
    });
  }
  /**
   * Moves the button from its bottom-right resting spot to the top centre of the list, shrinking
   * it to zero scale and fading it to 0.2 alpha. Target points are absolute positions made into
   * translations by subtracting the button's layout left and top. The extra size/2 on X centres
   * the button on the list midpoint, and both Y points add the home top and bottom menu heights.
   * Below Honeycomb the button is just set GONE.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void hideFloatBtn(){
    if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
      floatBtn.setVisibility(View.GONE);
    }else {
      int[] startPos = {mList.getRight() - floatBtnRightMargin - floatBtnSize,  mList.getBottom()- floatBtnBottomMargin + homeBottomMenuHeight + homeTopMenuHeight};
      int[] endPos = {mList.getWidth() / 2 + mList.getLeft(),mList.getTop()+homeTopMenuHeight};
      ObjectAnimator moveX = ObjectAnimator.ofFloat(floatBtn, "translationX", startPos[0] - floatBtn.getLeft(), endPos[0] - floatBtn.getLeft() - floatBtnSize/2);
      ObjectAnimator moveY = ObjectAnimator.ofFloat(floatBtn, "translationY", startPos[1] - floatBtn.getTop(), endPos[1] - floatBtn.getTop());
      ObjectAnimator fade = ObjectAnimator.ofFloat(floatBtn, "alpha", 1f, 0.2f);
      ObjectAnimator scaleX = ObjectAnimator.ofFloat(floatBtn, "scaleX", 1f, 0f);
      ObjectAnimator scaleY = ObjectAnimator.ofFloat(floatBtn, "scaleY", 1f, 0f);
      AnimatorSet set=new AnimatorSet();
      set.play(moveX).with(moveY).with(fade).with(scaleX).with(scaleY);
      set.setDuration(ANIM_TIME);
      set.setInterpolator(new AccelerateInterpolator());
      set.start();
      set.addListener(new AnimatorListenerAdapter() {
        public void onAnimationStart(Animator anim) {
          super.onAnimationStart(anim);
        }

        public void onAnimationEnd(Animator anim) {
          super.onAnimationEnd(anim);
          // After the animation ends, waits another ANIM_TIME and then sets the button GONE. It
          // does so only if no scroll has asked to show it again in the meantime.
          floatBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
              if(!floatBtnShowing){
                floatBtn.setVisibility(View.GONE);
              }

            }
          },ANIM_TIME);

        }
      });
    }

  }

  /**
   * Length in milliseconds of each show or hide animation, and also the extra wait before a hidden
   * button is set GONE.
   */
  private static final int ANIM_TIME=300;
  /**
   * Reverse of hideFloatBtn. The button is made visible first, then grows from zero scale and 0.2
   * alpha while moving from the top centre of the list to its bottom-right resting spot. Below
   * Honeycomb it only becomes visible, with no animation.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void showFloatBtn(){
    floatBtn.setVisibility(View.VISIBLE);

    if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
    }else {
      int[] startPos = {mList.getWidth() / 2 + mList.getLeft(),  mList.getTop()+homeTopMenuHeight};
      int[] endPos = {mList.getRight() - floatBtnRightMargin - floatBtnSize, mList.getBottom()- floatBtnBottomMargin + homeBottomMenuHeight + homeTopMenuHeight};
      ObjectAnimator moveX = ObjectAnimator.ofFloat(floatBtn, "translationX", startPos[0] - floatBtn.getLeft() - floatBtnSize/2, endPos[0] - floatBtn.getLeft());
      ObjectAnimator moveY = ObjectAnimator.ofFloat(floatBtn, "translationY", startPos[1] - floatBtn.getTop(), endPos[1] - floatBtn.getTop());
      ObjectAnimator fade = ObjectAnimator.ofFloat(floatBtn, "alpha", 0.2f, 1f);
      ObjectAnimator scaleX = ObjectAnimator.ofFloat(floatBtn, "scaleX", 0f, 1f);
      ObjectAnimator scaleY = ObjectAnimator.ofFloat(floatBtn, "scaleY",0f, 1f);
      AnimatorSet set=new AnimatorSet();
      set.play(moveX).with(moveY).with(fade).with(scaleX).with(scaleY);
      set.setDuration(ANIM_TIME);
      set.setInterpolator(new AccelerateInterpolator());
      set.start();
      set.addListener(new AnimatorListenerAdapter() {
        public void onAnimationStart(Animator anim) {
          super.onAnimationStart(anim);
        }

        public void onAnimationEnd(Animator anim) {
          super.onAnimationEnd(anim);
        }
      });
    }
  }

  float mViewAlpha = 1.0f;
  boolean mDirect = false;
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mList.getRootView().setBackgroundColor(0xffefeff4);
    mList.setDividerHeight(0);
    mList.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView absListView, int i) {

      }

      @Override
      public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The button is shown once the first visible position passes 1, and hidden again when it
        // returns to 1 or less. The flag makes each change run once per crossing rather than on
        // every scroll callback.
        if(!floatBtnShowing&&firstVisibleItem>1){
          showFloatBtn();
          floatBtnShowing=true;
        }else if(floatBtnShowing&&firstVisibleItem<=1){
          hideFloatBtn();
          floatBtnShowing=false;
        }
      }
    });
    // The adapter starts empty and stays empty until both advisers and answers have arrived, or
    // until cached data is loaded.
    mAdapter = new AskMainAdapter();
    mList.setAdapter(mAdapter);
    // Advisers are requested directly here; answers arrive through the base class's paged request.
    requestAdvisers();
  }


  @Override
  protected <T> Request<T> getRequest() {
    // Page 1 drops the token and later pages get an underscore suffix. For a template ending in
    // "list_page", page 1 gives "list" and page 3 gives "list_3".
    String url = REQUEST_URL_ANSWER.replace("_page", curPage == 1 ? "" : "_" + curPage);
    return new JsonRequest<>(0, url, null, AskAnswerResult.class);
  }

  /**
   * Fetches the adviser list with its own listener, separate from the paged answer request.
   */
  private void requestAdvisers() {
    String requestUrl=REQUEST_URL_ADVISER;
    Log.e(TAG,requestUrl);
    RequestHandlerListener<AskAdviserResult> listener=new RequestHandlerListener<AskAdviserResult>(getContext()){

      @Override
      public void onStart(Request request) {
        super.onStart(request);
      }

      @Override
      public void onEnd(Request request) {
        super.onEnd(request);
      }

      @Override
      public void onSuccess(String url, AskAdviserResult data) {
        // A null body or a non-zero retCode shows a generic error toast, and an empty adviser list
        // shows a no-data toast. In each of these cases the current advisers are kept.
        if(data==null){
          AskMainFragment.this.showToastShort("未知异常");
        }else if(data.retCode==0){
          if(data.adviserData!=null&&data.adviserData.size()>0){
            // Refilled in place rather than replaced, because the grid's TouguAdapter holds this
            // same list object.
            advisers.clear();
            advisers.addAll(data.adviserData);
            // The list rows are built only if answers are already present; otherwise dealData
            // builds them when the answers arrive.
            if (answers != null && answers.size() > 0) {
              mAdapter.setItems(answers);
            }
            mAdapter.notifyDataSetChanged();
            // Saves to cache only if answers are also non-empty, as checked inside setDataToCache.
            setDataToCache();
          }else{
            AskMainFragment.this.showToastShort("无投顾数据");
          }
        }else{
          AskMainFragment.this.showToastShort("未知异常");
        }
      }
    };
    JsonRequest request=new JsonRequest<AskAdviserResult>(0, requestUrl, listener,AskAdviserResult.class);
    send(request);
  }
  @Override
  protected void onRefreshPrepear() {
    // A refresh starts again at page 1 and reloads the advisers alongside the answers.
    curPage=1;
    requestAdvisers();
  }

  @Override
  protected void onLoadMorePrepear() {
    // Load-more asks for the next page; dealData then replaces curPage with the page the server
    // reports.
    curPage++;
  }

  @Override
  protected void onReceive(boolean isLoadMore, String url, Object retData) {
    // A refresh replaces the answers, so the old ones are cleared first. The refresh time is saved
    // under the answer URL and shown in the list header.
    if(!isLoadMore){
      answers.clear();
      // 保存刷新时间
      saveRefreshTime(REQUEST_URL_ANSWER);
      mList.setRefreshTime(getRefreshTime(REQUEST_URL_ANSWER));
    }
    // retData is the AskAnswerResult parsed by the request that getRequest builds.
    dealData((AskAnswerResult)retData);
    setDataToCache();
  }
  /**
   * Appends the page's answers, rebuilds the adapter if advisers exist, and updates paging. A null
   * result leaves the list and the load-more state as they were.
   */
  private void dealData(AskAnswerResult data){

    if (data != null) {
      if(data.data!=null&&data.data.list!=null){
        appendItems(data.data.list);
        if (advisers != null && advisers.size() > 0) {
          mAdapter.setItems(answers);
        }
      }

      curPage=data.pageNum;
      maxPage=data.totalPage;
      // Load-more is turned off once the reported page reaches the total. For example, pageNum 3
      // with totalPage 3 turns it off, while pageNum 2 with totalPage 3 keeps it on.
      if(curPage>=maxPage){
        mList.setPullLoadEnable(false);
      }else{
        mList.setPullLoadEnable(true);
      }
    }
  }
  /**
   * Removes duplicates by answerId. It finds the last held answer's id in the incoming page and
   * appends only the items after it, or the whole page if that id is absent. For example, with a
   * held list ending in id 42, a page with ids [40, 42, 41, 39] appends 41 and 39.
   */
  private void appendItems(List<AskAnswerResult.Item> items){
    if(answers.size()>0){
      int lastId=answers.get(answers.size()-1).answerId;
      int tmpPos=-1;
      // 通过answerId来判断去重
      int limit=items.size();
      for(int i=0;i<limit;i++){
        if(items.get(i).answerId==lastId){
          tmpPos=i;
          break;
        }
      }
      for(int i=tmpPos+1;i<limit;i++){
        answers.add(items.get(i));
      }
    }else{
      answers.addAll(items);
    }
  }

  @Override
  public void onAutoLoad() {
    // When the fragment is in front, the list refreshes itself and the fragment is marked as
    // needing no pending refresh. Otherwise it is registered with PullRefreshFragmentManager as
    // needing one.
    if (isCurrentFragmentInfront()) {
      mList.startAutoRefresh();
      PullRefreshFragmentManager.getInstance().updateNeedPullRefreshLoadFragment(AskMainFragment.this, false);
    } else {
      PullRefreshFragmentManager.getInstance().addNeedPullRefreshLoadFragment(AskMainFragment.this, true);
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Visibility also controls the activity-level button: when visible it follows floatBtnShowing,
    // and when hidden it is always GONE.
    setCurrentFragmentInfront(isVisibleToUser);
    if(floatBtn!=null){
      if (isVisibleToUser) {
        floatBtn.setVisibility(floatBtnShowing?View.VISIBLE:View.GONE);
      }else{
        floatBtn.setVisibility(View.GONE);
      }
    }

  }

  /**
   * Loads the combined cache through TaskManager. If a cache exists, it replaces both list fields
   * with the cached lists, turns off the loading indicator, and rebuilds the adapter with a task
   * posted through ApplicationProvider.
   */
  private void getDataFromCache() {
    TaskManager.getInstance().executeUiTask(new Runnable() {
      @Override
      public void run() {
        final AskMainCacheResult cacheData = CacheManager2.getDataFromCache(getContext(), AskMainCacheResult.class, CacheModule.ANSWER_SHARE_PREFERENCE_NAME, CACHE_NAME);
        if (cacheData != null) {
          hasCache = true;
          setShowLoadingOnTypeLoad(false);
          // Unlike the request path, these assignments swap the list objects. TouguAdapter picks
          // up the new adviser list the next time the grid row is bound and calls setTouguItems.
          advisers = cacheData.advisers;
          answers = cacheData.answers;
          ApplicationProvider.post(new Runnable() {
            @Override
            public void run() {
              mAdapter.setItems(answers);
            }
          });
        }
      }
    }, AskMainFragment.this);
  }

  /**
   * Writes only when both lists are non-empty. The result points at the live lists, not copies, so
   * the queued write stores whatever they hold when it runs.
   */
  private void setDataToCache() {
    if (advisers != null && advisers.size() > 0) {
      if (answers != null && answers.size() > 0) {
        final AskMainCacheResult result = new AskMainCacheResult();
        result.advisers = advisers;
        result.answers = answers;
        TaskManager.getInstance().addUiTask(new Runnable() {
          @Override
          public void run() {
            CacheManager2.setDataToCache(getContext(), result, CacheModule.ANSWER_SHARE_PREFERENCE_NAME, CACHE_NAME);
          }
        });
      }
    }
  }

  /**
   * A GridView inside a list row is sized explicitly: rows = (count + 1) / 2 for two columns, and
   * height = rows × item height + (rows − 1) × spacing. For example, five advisers give 3 rows,
   * which is 3 item heights plus 2 spacings.
   */
  private void setGridViewHeight(GridView gridView) {
    BaseAdapter listAdapter = (BaseAdapter) gridView.getAdapter();
    ViewGroup.LayoutParams params = gridView.getLayoutParams();
    if (listAdapter == null) {
      params.height = 0;
    } else {
      // 每行两列，按行数计算高度
      int heightCount = (listAdapter.getCount() + 1) / 2;
      int totalHeight = getContext().getResources().getDimensionPixelSize(R.dimen.item_ask_grid_height) * heightCount;
      totalHeight += ( heightCount -1) * getContext().getResources().getDimensionPixelSize(R.dimen.item_ask_grid_spacing);
      params.height = totalHeight;
    }
    gridView.setLayoutParams(params);
  }


  /**
   * Marker element for the fixed rows. subType is -1 except on TYPE_HEAD rows, where it selects
   * the adviser or the answer section.
   */
  static class DateItem {
    public int type;
    public int subType;

    public DateItem(int type) {
      this.type = type;
      this.subType = -1;
    }

    public DateItem(int type, int subType) {
      this.type = type;
      this.subType = subType;
    }
  }

  /**
   * mType records the row kind a view was inflated for, so getView can tell whether a recycled
   * view fits the current row.
   */
  static class BaseHolder {
    public int mType;

    private BaseHolder() {
    }
  }

  static class AskBtnHolder extends BaseHolder {
    public View img_button_ly;
    public ImageView image;

    public AskBtnHolder() {
      super();
      this.mType = TYPE_ASK_BTN;
    }
  }

  static class HeadHolder extends BaseHolder {
    public TextView title;
    public TextView more;
    public View item_layout;

    public HeadHolder() {
      super();
      this.mType = TYPE_HEAD;
    }
  }

  static class TouguGroupHolder extends BaseHolder {
    public GridView grid;

    public TouguGroupHolder() {
      super();
      this.mType = TYPE_ITEM_TOUGU;
    }
  }

  static class AnswerHolder extends BaseHolder {
    public TextView question;
    public View item_layout;
    public TextView answer;
    public TextView rise;
    public TextView drop;
    public View tougu_layout;
    public ImageView image;
    public TextView name;

    TextView user_organization;
    View user_organization_divide;

    public TextView time;

    public AnswerHolder() {
      super();
      this.mType = TYPE_ITEM_ANSWER;
    }
  }

  /**
   * Holder for one adviser cell in the grid. It has no type field because the grid has only one
   * cell layout.
   */
  static class TouguHolder {
    public ImageView image;
    public TextView name;
    public TextView company;
    public TextView count;
    public View btn;
    public View root;

    private TouguHolder() {
    }
  }

  /**
   * Mixed list of four DateItem rows followed by answer items. getViewTypeCount is not overridden,
   * so a recycled view may come from another row kind; getView detects this through the holder's
   * mType.
   */
  class AskMainAdapter extends BaseAdapter {
    List<Object> items = new ArrayList<>();

    /**
     * A new one is created each time a grid row is inflated and attached to that row's GridView;
     * setTouguItems feeds the one made last.
     */
    TouguAdapter touguAdapter;
    public void setTouguItems(List<AskAdviserResult.Item> items) {
      touguAdapter.setItems(items);
    }

    /**
     * Rebuilds from scratch in a fixed order: ask button, adviser header, adviser grid, answer
     * header, then every answer. The first answer therefore sits at position 4.
     */
    public void setItems(List<AskAnswerResult.Item> items) {
      this.items.clear();
      this.items.add(new DateItem(TYPE_ASK_BTN));
      this.items.add(new DateItem(TYPE_HEAD, SUB_TYPE_TOUGU));
      this.items.add(new DateItem(TYPE_ITEM_TOUGU));
      this.items.add(new DateItem(TYPE_HEAD, SUB_TYPE_ANSWER));
      this.items.addAll(items);
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
      return items != null && items.size() > 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    public int getItemType(Object o) {
      // Anything that is not a DateItem, including null, is rendered as an answer row.
      return (o != null && o instanceof DateItem) ? ((DateItem) o).type : TYPE_ITEM_ANSWER;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      final Object o = items.get(position);
      final int type = getItemType(o);
      // Inflates a new view when there is none, or when the recycled view was made for a different
      // row kind.
      if (convertView == null || type != ((BaseHolder) convertView.getTag()).mType) {
        if (type == TYPE_ITEM_ANSWER) {
          AnswerHolder holder = new AnswerHolder();
          convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_ask_main_answer, null);
          holder.item_layout = convertView.findViewById(R.id.item_layout);
          holder.question = (TextView) convertView.findViewById(R.id.question);
          holder.answer = (TextView) convertView.findViewById(R.id.answer);
          holder.rise = (TextView) convertView.findViewById(R.id.rise);
          holder.drop = (TextView) convertView.findViewById(R.id.drop);
          holder.tougu_layout = convertView.findViewById(R.id.tougu_layout);
          holder.image = (ImageView) convertView.findViewById(R.id.image);
          holder.name = (TextView) convertView.findViewById(R.id.name);
          holder.time = (TextView) convertView.findViewById(R.id.time);

          holder.user_organization_divide= convertView.findViewById(R.id.user_organization_divide);
          holder.user_organization = (TextView) convertView.findViewById(R.id.user_organization);
          convertView.setTag(holder);
        } else if (type == TYPE_ITEM_TOUGU) {
          TouguGroupHolder holder = new TouguGroupHolder();
          convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_ask_main_grid, null);
          holder.grid = (GridView) convertView.findViewById(R.id.grid);
          touguAdapter = new TouguAdapter();
          holder.grid.setAdapter(touguAdapter);
          convertView.setTag(holder);
        } else if (type == TYPE_HEAD) {
          HeadHolder holder = new HeadHolder();
          convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_ask_main_head, null);
          holder.item_layout = convertView.findViewById(R.id.item_layout);
          holder.title = (TextView) convertView.findViewById(R.id.title);
          holder.more = (TextView) convertView.findViewById(R.id.more);
          convertView.setTag(holder);
        } else if (type == TYPE_ASK_BTN) {
          AskBtnHolder holder = new AskBtnHolder();
          convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_ask_main_ask_btn, null);
          holder.image = (ImageView) convertView.findViewById(R.id.image);
          holder.img_button_ly = convertView.findViewById(R.id.img_button_ly);
          holder.img_button_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              goToAskStockActivity(getActivity());
              PointLogManager.getInstance().addPointLog("click_wg_mfkswg(b)","0");
            }
          });
          convertView.setTag(holder);
        }
      }
      if (type == TYPE_ASK_BTN) {
        AskBtnHolder holder = (AskBtnHolder) convertView.getTag();
        // The bind step replaces the listener set at inflation, so the ask row's click is attached
        // again on every bind.
        holder.img_button_ly.setOnClickListener(new MyOnClickListener(position) {
          @Override
          public void onClick(View v) {
            goToAskStockActivity(getActivity());
            PointLogManager.getInstance().addPointLog("click_wg_mfkswg(b)","0");
          }
        });
      } else if (type == TYPE_HEAD) {
        HeadHolder holder = (HeadHolder) convertView.getTag();
        int subtype = ((DateItem) o).subType;
        if (subtype == SUB_TYPE_TOUGU) {
          holder.title.setText("在线精英投顾");
          holder.more.setText("更多精英投顾");
        } else {
          holder.title.setText("精彩回答");
          holder.more.setText("更多回答");
        }
        // Reads the subType at click time through the stored position, so it follows whichever
        // DateItem is at that position when tapped.
        holder.item_layout.setOnClickListener(new MyOnClickListener(position) {
          @Override
          public void onClick(View v) {
            if (((DateItem) items.get(position)).subType == SUB_TYPE_TOUGU) {
              startActivity(new Intent(getContext(), AskAdviserRankActivity.class));
              PointLogManager.getInstance().addPointLog("click_wg_gdjytg","0");
            } else {
              startActivity(new Intent(getContext(), AskAnswerActivity.class));
              PointLogManager.getInstance().addPointLog("click_wg_gdhd","0");
            }
          }
        });
      } else if (type == TYPE_ITEM_TOUGU) {
        TouguGroupHolder holder = (TouguGroupHolder) convertView.getTag();
        // Each time this row is drawn, the grid is rebound to the current adviser list and its
        // height recomputed.
        setTouguItems(advisers);
        setGridViewHeight(holder.grid);
      } else {
        final AskAnswerResult.Item item = ((AskAnswerResult.Item) o);
        AnswerHolder holder = (AnswerHolder) convertView.getTag();
        holder.question.setText(StringUtils.replaceAll$Char(item.askContent));
        // riseDrop 1 adds a bullish prefix and shows the rise marker, and -1 adds a bearish prefix
        // and shows the drop marker. Any other value shows the plain answer with neither marker.
        if (item.riseDrop == 1) {
          holder.answer.setText(" 看涨    " + item.answerContent);
          holder.rise.setVisibility(View.VISIBLE);
          holder.drop.setVisibility(View.GONE);
        } else if (item.riseDrop == -1) {
          holder.answer.setText(" 看跌    " + item.answerContent);
          holder.rise.setVisibility(View.GONE);
          holder.drop.setVisibility(View.VISIBLE);
        } else {
          holder.answer.setText(item.answerContent);
          holder.rise.setVisibility(View.GONE);
          holder.drop.setVisibility(View.GONE);
        }
        if (item.userInfo != null&&!TextUtils.isEmpty(item.userInfo.headImage) ) {
          imageLoader.downLoadImage(item.userInfo.headImage, holder.image);
        }


        // A null answerer name clears the field, so a recycled row does not show the previous
        // name.
        if(item.answerUserName !=null){
          holder.name.setText(item.answerUserName);
        }else{
          holder.name.setText("");
        }
        // The organisation text and its divider are shown or hidden together, and appear only when
        // a non-empty company exists.
        if(item.userInfo != null &&!TextUtils.isEmpty(item.userInfo.company)){
          holder.user_organization.setVisibility(View.VISIBLE);
          holder.user_organization.setText(item.userInfo.company);
          holder.user_organization_divide.setVisibility(View.VISIBLE);
        }else{
          holder.user_organization.setVisibility(View.GONE);
          holder.user_organization_divide.setVisibility(View.GONE);
        }

        holder.time.setText(DateUtils.getTimeAgoString(item.answerTime, "MM-dd HH:mm"));
        // Both row listeners look up the item by position at click time. The row opens the
        // question detail by askId, and the adviser area opens that answerer's home page.
        holder.item_layout.setOnClickListener(new MyOnClickListener(position) {
          @Override
          public void onClick(View v) {
            AskDetailActivity.gotoAskDetail(getContext(), ((AskAnswerResult.Item) items.get(position)).askId);
          }
        });
        holder.tougu_layout.setOnClickListener(new MyOnClickListener(position) {
          @Override
          public void onClick(View v) {

            AskAnswerResult.Item item = (AskAnswerResult.Item) items.get(position);
            AdviserNavigator.ToAdviserHome(getContext(), item.answerUserName, item.answerUserId,5);
          }
        });
      }
      return convertView;
    }
  }

  /**
   * Base listener that only stores the adapter position. The anonymous subclasses override onClick
   * and use that position to fetch the current item.
   */
  class MyOnClickListener implements View.OnClickListener {
    public int position;

    public MyOnClickListener(int position) {
      this.position = position;
    }

    @Override
    public void onClick(View v) {

    }
  }

  /**
   * Backs the two-column adviser grid. setItems keeps the given list itself rather than a copy, so
   * in-place changes to advisers show after notifyDataSetChanged.
   */
  class TouguAdapter extends BaseAdapter {
    private List<AskAdviserResult.Item> items = new ArrayList<>();

    private TouguAdapter() {
    }

    public void setItems(List<AskAdviserResult.Item> items) {
      this.items = items;
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
      return items != null && items.size() > 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      AskAdviserResult.Item item = items.get(position);
      // There is only one cell layout, so any recycled view can be reused directly.
      if (convertView == null) {
        TouguHolder holder = new TouguHolder();
        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_ask_main_tougu, null);
        holder.image = (ImageView) convertView.findViewById(R.id.image);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.company = (TextView) convertView.findViewById(R.id.company);
        holder.count = (TextView) convertView.findViewById(R.id.count);
        holder.btn = convertView.findViewById(R.id.btn);
        holder.root = convertView.findViewById(R.id.root);
        convertView.setTag(holder);
      }
      TouguHolder holder = (TouguHolder) convertView.getTag();
      if (!TextUtils.isEmpty(item.avatar)) {
        imageLoader.downLoadImage(item.avatar, holder.image);
      }
      holder.name.setText(item.name);
      // Title and corp are joined by one space, and each is left out when empty. Title "A" with
      // corp "B" gives "A B", and an empty title with corp "B" gives " B".
      holder.company.setText((TextUtils.isEmpty(item.title)?"":item.title)+(TextUtils.isEmpty(item.corp)?"":(" "+item.corp)));
      holder.count.setText(item.stat);
      // The cell's button opens the ask screen on tab 2, preset with this adviser's name and id.
      // Tapping the rest of the cell opens the adviser's home page instead.
      holder.btn.setOnClickListener(new MyOnClickListener(position) {
        @Override
        public void onClick(View v) {
          AskAdviserResult.Item item = items.get(position);
          goToAskStockActivity(getContext(), 2, item.name, item.id);
          PointLogManager.getInstance().addPointLog("click_wg_xtwg","0");

        }
      });
      holder.root.setOnClickListener(new MyOnClickListener(position) {
        @Override
        public void onClick(View v) {
          AskAdviserResult.Item item = items.get(position);
          AdviserNavigator.ToAdviserHome(getContext(), item.name,item.id,5);
          PointLogManager.getInstance().addPointLog("click_wg_grzhy","0");
        }
      });
      return convertView;
    }
  }

  /**
   * Reads the tip flag from the "tip" preferences, getting false when it was never written.
   * Without an activity it returns true.
   */
  private synchronized boolean getTutorials(){
    if(mActivity != null) {
      SharedPreferences mSharedPreferences = mActivity.getSharedPreferences("tip", Context.MODE_MULTI_PROCESS);
      return mSharedPreferences.getBoolean(ASK_MAIN_TIP, false);
    }else{
      return true;
    }
  }

  /**
   * Stores the tip flag with commit, which writes synchronously. Nothing is stored when the
   * activity is absent.
   */
  private void setTuTorials(boolean show){
    if(mActivity != null) {
      SharedPreferences.Editor editor = mActivity.getSharedPreferences("tip", Context.MODE_MULTI_PROCESS).edit();
      editor.putBoolean(ASK_MAIN_TIP, show);
      editor.commit();
    }
  }

  /** Opens the ask screen, as the activities' goToAskStockActivity does. */
  private void goToAskStockActivity(Context context) {
    // Creates a new presenter for this fragment on each call and delegates to it.
    new IAskListPresenter(this).goToAskStockActivity(context);
  }

  /**
   * Overload that passes a tab position, title and content on to the presenter. The adviser grid
   * calls it with tab 2 and the adviser's name and id.
   */
  private void goToAskStockActivity(Context context, int tabPosition, String title, String content) {
    new IAskListPresenter(this).goToAskStockActivity(context, tabPosition, title, content);
  }
}
