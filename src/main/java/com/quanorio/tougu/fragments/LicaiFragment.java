/*
 * Loads a list of wealth-product cards and banner images from one network endpoint and shows them
 * in a pull-to-refresh list, with a full-screen loading or retry panel on the first load. Each
 * request callback posts its parsed LicaiBan to the updateUi handler, which calls fillData, which
 * pushes the lists into MyViewsAdapter. The adapter keeps one flat list of row kinds that places
 * image rows among the content rows by each image's index. Tapping a card or banner builds a
 * gateway URL, adding the user's token when logged in, and opens it in a web view activity.
 */
package com.quanorio.tougu.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanorio.myviews.MyProgressBar;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.FinacialWebViewActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.buywhat.LicaiBan;
import com.quanorio.tougu.net.result.buywhat.LicaiBan.Content;
import com.quanorio.tougu.net.result.buywhat.LicaiBan.Image;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.SwipeRefreshLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.UserManager;

/**
 * The fragment is its own refresh listener, and through the BaseFragment click hook it also
 * receives clicks on the retry panel.
 */
public class LicaiFragment extends BaseFragment implements	SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Message codes for updateUi; both lead to fillData, and they differ only in the flag passed
	 * and the value stored in update_type.
	 */
	private final static int UPDATE_WITH_OLDDATE =1;
	private final static int UPDATE_WITH_NETWORK = 2;

	/**
	 * Request kinds for getLicaiData. They decide whether the loading panel is shown, whether
	 * errors are toasted and whether the refresh spinner is stopped.
	 */
	private final static int LIST_TYPE_REFRESH=1;
	private final static int LIST_TYPE_LOADMORE=2;
	private final static int LIST_TYPE_FIRSTLOAD=3;
	
	private View mLicaiRootView;
	LinearLayout mLoad;
	ImageView mLoadimg;
	TextView mLoadText;
	
	/**
	 * mImagelist and mComtentlist are the same list objects the adapter holds until fillData swaps
	 * them for the lists from a response.
	 */
	private LicaiBan mDataBan;
	private ImageDownloader2  mImageLoader;
    private ListView mList ;
    private MyViewsAdapter mViewsAdapter;
    private int update_type = UPDATE_WITH_OLDDATE;	
    private LinearLayout mLicaiList;
    private MyProgressBar mBar;
    private TextView mProgressText;
	private boolean canLoadMore = false ;
    private ArrayList<View> mViewList  =  new ArrayList<View>();
    private List<Image> mImagelist = new ArrayList<Image>();
    private List<Content> mComtentlist =new ArrayList<Content>();
    /**
     * Banner size in pixels, -1 until onCreate reads the screen metrics. Image rows read these
     * values when they are first inflated.
     */
    private int mImageHeight = -1 ;
    private int mImageWid = -1;
    private AbsListView.LayoutParams mImageParam =new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
    
    private Drawable mDefaultBack;
 	/**
 	 * Created in onCreate; onEnd stops its spinner only for LIST_TYPE_REFRESH requests.
 	 */
 	private SwipeRefreshLayout mRefreshLy = null;
   @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // The banner takes the full screen width and 0.53 of it as height: for example, a width
		 // of 1080 gives (int)572.4 = 572 pixels.
		 DisplayMetrics dm = new DisplayMetrics();
		 WindowManager wm=(WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
	        wm.getDefaultDisplay().getMetrics(dm);
	        mImageWid= dm.widthPixels;
		    mImageHeight = (int) (dm.widthPixels * 0.53);
		     mImageParam.width=mImageWid;
		     mImageParam.height=mImageHeight;
		// The whole view tree is inflated here in onCreate, not in onCreateView, so every later
		// call to onCreateView returns this same root.
		mLicaiRootView = getActivity().getLayoutInflater().inflate(R.layout.buywhat_page_licai, null);
		mRefreshLy=(SwipeRefreshLayout) mLicaiRootView.findViewById(R.id.refresh);
        mList = (ListView) mLicaiRootView.findViewById(R.id.licailist);
        // The adapter starts with the two empty field lists, so its constructor loops add no rows
        // at this point.
        mViewsAdapter = new MyViewsAdapter(mImagelist,mComtentlist);
        mList.setAdapter(mViewsAdapter);
        mRefreshLy.setOnRefreshListener(this);
        mLicaiList = (LinearLayout) mLicaiRootView.findViewById(R.id.cardlicairoot);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,// 宽度
                FrameLayout.LayoutParams.WRAP_CONTENT);// 高度
            mLicaiList.setLayoutParams(param);
            mImageLoader = new ImageDownloader2(getContext());
			
			 mLoad=(LinearLayout)mLicaiRootView.findViewById(R.id.licaiload);
				mLoadimg=(ImageView)mLicaiRootView.findViewById(R.id.licaiload_img);
				mLoadText=(TextView)mLicaiRootView.findViewById(R.id.licaiload_text);
				// Clicking the retry panel calls onLoad again through onClick.
				mLoad.setOnClickListener(this);
				// Used as a fallback background when loading a banner throws OutOfMemoryError.
				mDefaultBack=getContext().getResources().getDrawable(R.drawable.icon_ad_default) ;
	}
    
   @Override
   public void onClick(View v) {
   	super.onClick(v);
   	switch (v.getId()) {
		// The load panel is the only id handled here; every other click goes only to the base
		// class.
		case R.id.licaiload:
			onLoad();
			break;

		default:
			break;
		}
   }
   /**
    * Shows the full-screen panel with a frame animation. The animation is started in a posted
    * runnable, so it begins after the image view has been laid out and not while the layout is
    * still being inflated.
    */
   private void showLoadingRequest(){
			mLoad.setVisibility(View.VISIBLE);
			mLoadimg.setBackgroundResource(R.anim.frame_loading);
		 final AnimationDrawable anim =
		 (AnimationDrawable)mLoadimg.getBackground();
		 mLoadimg.post(new Runnable() {
		 @Override
		 public void run() {
		// 启动帧动画
		 anim.start();
		 }});
		 mLoadText.setText("加载中...");
		 mLoadimg.setClickable(false);
		
	}
	
	/**
	 * On success the panel is removed. On failure it stays, shows the no-network icon and message,
	 * and becomes clickable, so that a tap reaches onClick and retries.
	 */
	private void hideLoadingRequest(boolean isSuccess){
		if(isSuccess){
		mLoad.setVisibility(View.GONE);
		}else{
			mLoadimg.setBackgroundResource(R.drawable.icon_nonet);
			mLoadText.setText("网络连接异常，请点击屏幕重试");
			mLoad.setClickable(true);
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base layout is inflated only so that its title bar can be hidden. The view returned
		// is the root built in onCreate.
		View view = super.onCreateView(inflater, container, savedInstanceState).findViewById(R.id.title_whole);
        view.setVisibility(View.GONE);
        return mLicaiRootView;
    }

    /**
     * The else branch asks for LIST_TYPE_FIRSTLOAD, so the loading panel is shown and a failure is
     * shown through the retry panel instead of a toast.
     */
    @Override
	protected void onLoad() {
    	
    	Message msg;
    if(null!=null)
		{
			msg = updateUi.obtainMessage(UPDATE_WITH_OLDDATE);
			msg.obj = null;
			updateUi.sendMessage(msg);
			getLicaiData(LIST_TYPE_REFRESH);
		}	
		else
		{
			//直接加载网络数据
			getLicaiData(LIST_TYPE_FIRSTLOAD);
		}		
	}
    /**
     * Sends one request for the home data. listType, captured by the callbacks, chooses the UI
     * feedback: first load uses the full-screen panel, and refresh stops the swipe spinner when
     * the request ends.
     */
    private void getLicaiData(final int listType){
    	String url = "https://finance.example/mrest/aitougu/licai/home";
    	Map params = new HashMap();
		// The request carries a single fixed parameter pair.
		params.put("1","1");
		JsonRequest<LicaiBan> request = new JsonRequest<LicaiBan>(1, url, params,
				new RequestHandlerListener<LicaiBan>(getContext()) {

					@Override
					public void onFailure(String failure, int errorNo, String strMsg, Object o) {
						super.onFailure(failure, errorNo, strMsg, o);
						// Errors are toasted only for refresh and load-more requests, and only
						// when the server message is not empty.
						if(LIST_TYPE_FIRSTLOAD!=listType){
							if(!StringUtils.isEmpty(strMsg)){
								Toast.makeText(LicaiFragment.this.mActivity, strMsg, Toast.LENGTH_SHORT).show();
							}
						}
						
					}
					
					@Override
					public void onStart(Request request) {
						super.onStart(request);
						if(LIST_TYPE_FIRSTLOAD==listType){
							showLoadingRequest();
						}
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						if(listType==LIST_TYPE_REFRESH){
							mRefreshLy.stopRefresh();
						}
						// For a first load, the base class loading view is hidden and the panel is
						// then either removed or turned into a retry prompt, depending on
						// request.isSuccess().
						if(LIST_TYPE_FIRSTLOAD==listType){
							LicaiFragment.this.hideLoading(request);
							boolean isSuccess = (request != null)&&(request.isSuccess());
							hideLoadingRequest(isSuccess);
						}
					}

					@Override
					public void onSuccess(String msg, LicaiBan result) {
						
						// The result is not applied in the callback. It goes through updateUi, so
						// fillData and the adapter notification run on the handler's looper.
						Message message = updateUi.obtainMessage(UPDATE_WITH_NETWORK);
						message.obj = result;
						updateUi.sendMessage(message);
						
					}
				}, LicaiBan.class);
		
		// send is inherited from BaseFragment, and the listener above receives the callbacks.
		send(request);
	   }
	/**
	 * A Handler built with no arguments is bound to the looper of the thread that constructs the
	 * fragment. All list updates pass through it.
	 */
	private Handler updateUi = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case UPDATE_WITH_OLDDATE:
            {
            	update_type=UPDATE_WITH_OLDDATE;
        	      fillData(false,(LicaiBan)msg.obj);
            } 	
                break;
            case UPDATE_WITH_NETWORK:
            {
            	int data = msg.arg1;
            	update_type=UPDATE_WITH_NETWORK;
      	        fillData(true,(LicaiBan)msg.obj);
            }
            	break;
            default:
                break;
            }
        }
    };
    /**
     * A list is replaced only when the response field is not null, so a response without images
     * keeps the previous banners. The old list is cleared before the swap, and that also empties
     * the adapter's reference until updateList takes the new one.
     */
    private synchronized void fillData(boolean  isNewData,LicaiBan b) {   
    	if(b.getmImages() != null){
    		mImagelist.clear();
    		mImagelist = b.getmImages();
    	}
    	if(b.getmContents() != null){
    		mComtentlist.clear();
    		mComtentlist = b.getmContents();
    	}
    	// updateList rebuilds the row map from the new lists, and notifyDataSetChanged makes the
    	// ListView ask for getCount and getView again.
    	mViewsAdapter.updateList(mImagelist, mComtentlist);
        mViewsAdapter.notifyDataSetChanged();
    }
    /**
     * Serializes the result with Gson into the private preferences file under the key licai_cache.
     * Serialization errors leave the stored value unchanged, and commit writes synchronously.
     */
    private void setFundDataToCache(LicaiBan b){
		String json=null;

		if(b!=null){
			Gson gson  =new Gson();
			
			
			try{
				json=gson.toJson(b);
			}catch (Exception e) {
				return;
			}
			SharedPreferences preferences = getContext().getSharedPreferences("buywhat_cache_data", 0);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("licai_cache", json); 
			editor.commit(); 
		}	
	}
	/**
	 * Returns null when nothing is stored, the stored string is empty, or Gson cannot parse it.
	 */
	private LicaiBan getFundDateFromCache(){	
		
		LicaiBan b = null;
		SharedPreferences preferences = getContext().getSharedPreferences("buywhat_cache_data", 0);
		String json = preferences.getString("licai_cache", null);
		
		if(StringUtils.isEmpty(json)){
			return null;
		}
		Gson gson = new Gson();	
        try{
        	b  = gson.fromJson(json, LicaiBan.class);
        }catch (Exception e) {
        	return null;
        }
		return b;
	}
	  
    /**
     * Applies two absolute text sizes in dip: size a to every character except the last, and size
     * b to the last one, which is the percent sign here.
     */
    private SpannableString getColorsStr(String s,int a,int b){
    	  SpannableString percentage = new SpannableString(s);
         percentage.setSpan( 
          new AbsoluteSizeSpan(a,true), 
                 0,s.length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //第二个参数是字体大小 
         percentage.setSpan( 
          new AbsoluteSizeSpan(b,true), 
                 s.length()-1,s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//第二个参数是字体大小 
        
    	return percentage;
    }
    /**
     * Formats a yield string as a percentage with at most two decimals and colors it by sign.
     * Example: "12.34" has its point at 2, so ".34" is kept and the result is "12.34%" in the
     * positive color. "-5.25" gives "-5.25%" in the negative color.
     */
    private void setPersentString(TextView t, String s){
    	String persent=null;
    	int point_position=s.indexOf(".");
    	int color;
    	// With no decimal point the text is shown as is, in the positive color, and without the
    	// size spans.
    	if(point_position==-1){
    		t.setTextColor(-2281424);
    		t.setText(s);
    		return;
    	}
    	// When the point is at index 4 or later, the integer part alone is kept, so "1234.56"
    	// becomes "1234%".
    	if(4-point_position<=0){
    	 persent = s.substring(0, point_position);
    	}else{
    		// Keeps the point and at most the characters up to index 5, then reformats through a
    		// float to exactly two decimals.
    		String point = s.substring(point_position,  Math.min(5,s.length()));
    		persent=s.substring(0, point_position);
    		float p = Float.valueOf(persent+point);
    		persent= String.format("%.2f", Float.valueOf(p));
    	}
    	persent =persent+"%";
    	if(persent.startsWith("-")){
    		color = -13647812;
    	}else{
    		color=-2281424; 	
    	}
    	// The number is shown at 53 dip and the trailing "%" at 26 dip.
    	SpannableString string = getColorsStr(persent,53,26);
    	t.setTextColor(color);
    	t.setText("");
    	t.append(string);
    	
    }
   @Override
   public void onRefresh() {
	   // 1 is LIST_TYPE_REFRESH, so the spinner is stopped in onEnd and errors are toasted.
	   getLicaiData(1);
   }  
   
   /**
    * Shows content cards and banner images in one ListView. mWhereImage holds one row kind per
    * row, and the adapter maps a row to its item by counting earlier rows of the same kind.
    */
   class  MyViewsAdapter extends BaseAdapter{
        private final int TYPE_TEXTVIEW =0;
	private final int TYPE_IMAGE =1;
        private HashMap<String, Drawable> mImageHash;
    	private List<Image> mImageItems = null;
    	private List<Content> mContentItems = null;	
    	
    	/**
    	 * Holds exactly one TYPE_TEXTVIEW entry for each content item and one TYPE_IMAGE entry for
    	 * each image. getCount is its size.
    	 */
    	private ArrayList<Integer> mWhereImage;



		 /**
		  * Content rows are added first, and then each image is inserted at index minus one, or at
		  * the front when the index is 0 or below.
		  */
		 public MyViewsAdapter(List<Image> imageList,List<Content> contentList){
    			mImageHash = new HashMap<String, Drawable>();
    			mWhereImage = new ArrayList<Integer>();
    			mImageItems = imageList;
    			mContentItems = contentList;
    			for(int i = 0 ; i < mContentItems.size(); i ++){
    				mWhereImage.add(TYPE_TEXTVIEW);
    			}
    			for(int i = 0 ; i < mImageItems.size(); i ++){
    				int where = mImageItems.get(i).getIndex();
                    if(where<=0){
                    	mWhereImage.add(0, TYPE_IMAGE);
                    }else{
                    	mWhereImage.add(where-1, TYPE_IMAGE);
                    }
    			}
    		}
    		

    		/**
    		 * Rebuilds the row map from scratch. The image indexes are sorted, and addtimes counts
    		 * the images already inserted, so later positions shift past them.
    		 */
    		public void updateList(List<Image> imageList, List<Content> contentList){
    		        if(imageList !=null){
    		             mImageItems.clear();
    					 mImageItems = imageList;
    				}
    			  if(contentList != null){
    					mContentItems.clear();
    					mContentItems = contentList;
    					
    				}
    		    	mWhereImage.clear();
    		    	 mImageHash.clear();
    		        if(contentList != null){
    		        	   	for(int i = 0 ; i < mContentItems.size(); i ++){
    						mWhereImage.add(TYPE_TEXTVIEW);
    					}
    		        }
    		    	
    		        if(imageList != null){
    		        	int[] tempWhere = new int[imageList.size()];
    		        	for(int i = 0 ; i < imageList.size(); i ++){
    		        		int where = mImageItems.get(i).getIndex();
    		        		tempWhere[i] = where;				
    		        	}
    		        	// Worked example: 3 contents and indexes {2,0}. The sorted indexes are
    		        	// [0,2]. Index 0 goes to the front, giving [I,T,T,T]. Index 2 goes to
    		        	// 2-1+1 = 2, giving [I,T,I,T,T].
    		        	Arrays.sort(tempWhere);
    		        	int addtimes=0;
    		        	for(int i = 0 ; i < tempWhere.length; i ++){
    		        		int where = tempWhere[i];
    		        		if(where<=0){
    		        			addtimes++;
    		        		 mWhereImage.add(0, TYPE_IMAGE);
    		        	   	}else{
    		        	   		// An index past the end is placed before the last row, not after
    		        	   		// it. With 2 contents and index 5, [T,T] becomes [T,I,T].
    		        	   		if(where-1+addtimes>=mWhereImage.size()){
    		        	   			mWhereImage.add(Math.max(mWhereImage.size()-1, 0), TYPE_IMAGE);
    		        	   		}else{
    		        	   			 mWhereImage.add(where-1+addtimes, TYPE_IMAGE);
    		        	   		}
    		        	        addtimes++;
    		        	   	}
    					}	
    		        }
    		}
    		@Override
    		public int getCount() {
    			return mWhereImage.size();
    		}

    		@Override
    		public Object getItem(int position) {
    			// The item is the row kind only, not the content or image object.
    			return mWhereImage.get(position);
    		}

    		@Override
    		public long getItemId(int position) {
    			return position;
    		}
    		/**
    		 * Both row kinds use the same card layout: image rows show only cardimage, and content
    		 * rows show the top, bottom and divider parts.
    		 */
    		private void switchImage(View v , boolean image ){
    			if(image){
    				v.findViewById(R.id.cardimage).setVisibility(View.VISIBLE);
    				v.findViewById(R.id.cardtop).setVisibility(View.GONE);
    				v.findViewById(R.id.cardbottom).setVisibility(View.GONE);
    				v.findViewById(R.id.cardline).setVisibility(View.GONE);
    			}else{
    				v.findViewById(R.id.cardimage).setVisibility(View.GONE);
    				v.findViewById(R.id.cardtop).setVisibility(View.VISIBLE);
    				v.findViewById(R.id.cardbottom).setVisibility(View.VISIBLE);
    				v.findViewById(R.id.cardline).setVisibility(View.VISIBLE);
    				
    			}
    		}
		/**
		 * Looks up id inside the child with id where, because the item blocks reuse the same inner
		 * ids.
		 */
		private View getChildView(View parent, int where, int id) {
			return parent.findViewById(where).findViewById(id);
		}
		
		/**
		 * A recycled view is reused only when its holder was built for the same row kind. A view
		 * with no tag or a different kind is inflated again.
		 */
		private boolean  judgeType(View v , int type){
			if(null==v){
				return false;
			}
			ViewHolder tag = (ViewHolder) v.getTag();
			if(tag ==null){
				return false;
			}
			if(tag.type== type){
				return true;
			}else{
				return false;
			}
		}
           @Override
   		public View getView(int position, View convertView, ViewGroup parent) {
                    final ViewHolder iteminViewHolder;
                    final ViewHolder  imageHolder;
                // Each row kind has its own branch; the kind stored in mWhereImage decides which
                // one runs.
                if(mWhereImage.get(position) == TYPE_TEXTVIEW ){
    			     if( convertView==null || judgeType(convertView,TYPE_TEXTVIEW)==false){
					   LayoutInflater inflater = LayoutInflater.from(getContext());
   				       convertView = inflater.inflate(R.layout.buywhat_card, null);
					   iteminViewHolder = new ViewHolder();
					   switchImage(convertView,false);
					 iteminViewHolder.type=TYPE_TEXTVIEW;
					  iteminViewHolder.cardTop_layout =convertView.findViewById(R.id.cardtop);
					  iteminViewHolder.title = (TextView) getChildView(convertView,R.id.cardtop ,R.id.cardtitle);
					  iteminViewHolder.xinxi = (TextView) getChildView(convertView,R.id.cardtop,R.id.cardxinxi);
					  iteminViewHolder.shouyi = (TextView) getChildView(convertView,R.id.cardtop ,R.id.cardshouyi);
	             	  iteminViewHolder.tag =(TextView)getChildView(convertView,R.id.cardtop,R.id.cardtag);
					  iteminViewHolder.item1top = (TextView) getChildView(convertView,R.id.item1,R.id.carditem1top);
					  iteminViewHolder.item2top = (TextView) getChildView(convertView,R.id.item2,R.id.carditem1top);
					  iteminViewHolder.item3top = (TextView) getChildView(convertView,R.id.item3,R.id.carditem1top);
					  iteminViewHolder.item1bottom = (TextView) getChildView(convertView,R.id.item1,R.id.carditem1bottom);
					  iteminViewHolder.item2bottom = (TextView) getChildView(convertView,R.id.item2,R.id.carditem1bottom);
					  iteminViewHolder.item3bottom = (TextView) getChildView(convertView,R.id.item3,R.id.carditem1bottom);
					  iteminViewHolder.v3 = convertView.findViewById(R.id.item3);
					  iteminViewHolder.v4 = convertView.findViewById(R.id.item4);
					  iteminViewHolder.item4top = (TextView) getChildView(convertView,R.id.item4,R.id.cardprogressnum);
					  iteminViewHolder.item4bottom = (MyProgressBar) getChildView(convertView,R.id.item4,R.id.cardprogress);
					  iteminViewHolder.type=mWhereImage.get(position);
		              convertView.setTag(iteminViewHolder);
    			     }else{
    			    	 switchImage(convertView,false);
    			    	 iteminViewHolder = (ViewHolder)convertView.getTag();
    			     }
           // p is the number of content rows before this position, which is the index into
           // mContentItems. For [I,T,I,T,T], position 3 gives p = 1.
           int p = 0;
		for (int i = 0; i < position; i++) {
			if (mWhereImage.get(i) == TYPE_TEXTVIEW) {
				p++;
			}
		}
		final Content c = mContentItems.get(p);
		if(c == null)
			return convertView;
		// The divider is hidden only on the last row of the whole list.
		if(position==mWhereImage.size()-1){
			convertView.findViewById(R.id.cardline).setVisibility(View.GONE);
		}else{
			convertView.findViewById(R.id.cardline).setVisibility(View.VISIBLE);
		}
		iteminViewHolder.title.setText("["+c.getTypename()+"]"+ c.getFundname());
		String s = String.format("%.2f", Double.valueOf(c.getMiddle()));
		setPersentString(iteminViewHolder.shouyi,s);
		// Labels are chosen by exact typename text. A typename outside these groups sets no
		// labels, so a recycled view keeps its earlier labels.
		if (c.getTypename()!=null) {
			if (c.getTypename().equals("盈活期")|| c.getTypename().equals("盈定期")) {
				iteminViewHolder.xinxi.setText("七日年化收益率");
				iteminViewHolder.item1bottom.setText("起购金额(元)");
				iteminViewHolder.item2bottom.setText("万份收益(元)");
				
				if(c.getTypename().equals("盈活期")){
					iteminViewHolder.item3bottom.setText("随买随卖");
				}else{
					iteminViewHolder.item3bottom.setText("封闭期");
				}
				iteminViewHolder.item1bottom.setText("起购金额(元)");
			} else if(c.getTypename().equals("基金产品")
					|| c.getTypename().equals("股票型")
					|| c.getTypename().equals("指数型")
					|| c.getTypename().equals("债券型")
					|| c.getTypename().equals("混合型")
					|| c.getTypename().equals("货币型")
					|| c.getTypename().equals("理财型")){
				iteminViewHolder.xinxi.setText("最近三个月收益率");
				iteminViewHolder.item1bottom.setText("起购金额(元)");
				iteminViewHolder.item2bottom.setText("日涨幅(%)");
				iteminViewHolder.item3bottom.setText("赎回期限");
			} else if (c.getTypename().equals("稳赢宝")) {
				iteminViewHolder.xinxi.setText("预期年化收益率");
				iteminViewHolder.item1bottom.setText("起购金额(元)");
				iteminViewHolder.item2bottom.setText("可投金额");
				iteminViewHolder.item3bottom.setText("");
			}
		}
	
		if(c.getTopright()!=null&&c.getTopright().length()>0){
			iteminViewHolder.tag.setVisibility(View.VISIBLE);
			iteminViewHolder.tag.setText(c.getTopright());
		}else{
			iteminViewHolder.tag.setVisibility(View.INVISIBLE);
		}
		
		// Type "3" swaps the third footer block for the progress block. footrighttwo is read as a
		// fraction: "0.756" gives 75.6, which is truncated to 75.
		if(c.getType()!=null&&c.getType().equals("3")){
			iteminViewHolder.v3.setVisibility(View.GONE);
			iteminViewHolder.v4.setVisibility(View.VISIBLE);
			String percentage=c.getFootrighttwo();			
			if(percentage!=null){					
					double temp = Double.parseDouble(percentage)*100;
					int per = (int)temp;
					// The progress bar receives the number text view before setProgress is called.
					iteminViewHolder.item4bottom.setTextView(iteminViewHolder.item4top);
					iteminViewHolder.item4bottom.setProgress(per);				
			}
		}
		else{
			iteminViewHolder.v4.setVisibility(View.GONE);
			iteminViewHolder.v3.setVisibility(View.VISIBLE);
		}
	    // Concatenating with "" turns null footer values into the text "null" instead of passing
	    // null.
	    iteminViewHolder.item1top.setText(c.getFootleft() + "");
	   iteminViewHolder.item2top.setText(c.getFootmiddle() + "");
	   iteminViewHolder.item3top.setText(c.getFootright());
	   // The listener is replaced on every bind, so it always opens the item now bound to this
	   // view.
	   iteminViewHolder.cardTop_layout.setOnClickListener(new View.OnClickListener() {

	@Override
	public void onClick(View v) {
		Log.v("nhc","href->"+c.getHref());
		goToLicaiDetail(c.getHref());
	}
	});	
    }else{
    	  // Image rows are sized to the screen-based width and height only when first inflated,
    	  // and reused image views keep that size.
    	  if(convertView==null || judgeType(convertView,TYPE_IMAGE)==false){
    		    LayoutInflater inflater = LayoutInflater.from(getContext());
    		      convertView = inflater.inflate(R.layout.buywhat_card, null);
    			  switchImage(convertView,true);
    			imageHolder = new ViewHolder();
    			 imageHolder.type=TYPE_IMAGE;
    		     imageHolder.image = (ImageView) convertView.findViewById(R.id.cardimage);
			      ViewGroup.LayoutParams params =imageHolder.image.getLayoutParams();
			    params.height=mImageHeight;
			    params.width =mImageWid;
			   imageHolder.image.setLayoutParams(params);
			    imageHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		      convertView.setTag(imageHolder);
			}else{
				imageHolder = (ViewHolder)convertView.getTag();
				  switchImage(convertView,true);
			}
    	 // p counts the image rows before this position, so the p-th image row shows element p of
    	 // mImageItems, whatever its index.
    	 int p = 0;
 		for (int i = 0; i < position; i++) {
 			if (mWhereImage.get(i) == TYPE_IMAGE) {
 				p++;
 			}
 		}
     	int all = mImageItems.size();
         final Image image = mImageItems.get(p);
		imageHolder.image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToLicaiDetail(image.getHref());
			}
		});
		// If loading the image runs out of memory, the default drawable is set as the background
		// instead.
		try {
			mImageLoader.downLoadImage( image.getImage(),imageHolder.image, R.drawable.icon_ad_default,R.drawable.icon_ad_default);	
		} catch (OutOfMemoryError err) {
			imageHolder.image.setBackgroundDrawable(mDefaultBack);
		}
	
	
   }
         return convertView;
}
   		private void goToLicaiDetail(String url){
   			if(url==null||StringUtils.isEmpty(url)){			
   				return;
   			}
   			String postfixUrl="";
   			if(url.startsWith("https://finance.example")){
   				postfixUrl=URLEncoder.encode(url);
   			}else{
   				postfixUrl=URLEncoder.encode("https://finance.example/"+url);
   			}
   			String detailUrl="";
   			// Logged-in users have their access token and user id added to the gateway query.
   			// Anonymous users get only the encoded url parameter.
   			if(UserManager.getInstance().isLogin()){
   				
   				detailUrl = String.format("https://finance.example/m/app/gateway.html?token=%s&userid=%s&url=%s",UserManager.getInstance().getAccessToken(),UserManager.getInstance().getUserId(),postfixUrl);
   			}else{		
   				detailUrl = "https://finance.example/m/app/gateway.html?url="+postfixUrl;
   			}	
   			FinacialWebViewActivity.gotoWebViewActivity(getContext(),"盈利宝理财",detailUrl);	 
   		}
   }
   

    /**
     * type records the row kind a convertView was built for, and judgeType compares it before
     * reuse.
     */
    class Holder{
		int type;
	}
    /**
     * One holder type is used for both row kinds. Content rows fill the text and progress fields,
     * and image rows fill only image.
     */
    class ViewHolder extends Holder{
   	    View cardTop_layout;
		TextView title;
		 TextView xinxi;
		 TextView shouyi; 
		TextView tag;
		TextView item1top;
		TextView item2top;
		TextView item3top;
		TextView item1bottom;
		TextView item2bottom;
		TextView item3bottom;
		View v3;
		View v4;
		TextView item4top;
		MyProgressBar item4bottom;
		ImageView image;
    } 
    class ImageHolder extends Holder{
 	   ImageView image;
 	  String href;
    } 



}
