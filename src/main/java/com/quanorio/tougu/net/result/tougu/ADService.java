/*
 * Background Android service that fetches the splash and configuration data and refreshes the
 * cached splash ads. Each start posts one delayed fetch, and a lock flag stops repeated starts
 * from queueing more fetches. A failed request is retried through the handler a few times before
 * the lock is released. A successful response is passed to the handler, which applies the feature
 * switches and, when the server version is newer than the cached one, clears the cache and starts
 * one image download per picture.
 */
package com.quanorio.tougu.net.result.tougu;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ADData;
import unnamed.FeatureSwitch;
import unnamed.JsonRequest;
import unnamed.PointLogManager;
import unnamed.RequestManager;
import unnamed.RequestSender;

public class ADService extends Service implements RequestSender{

	
	
	private Runnable mTask;
	
	private ADBinder mBinder=new ADBinder();
	
	private RequestManager mNetManager;
	
	private Handler mHandler;
	
	/**
	 * The two message codes understood by ADMessageHandler.
	 */
	private final int MSG_GET=1;
	
	private final int MSG_REDO=2;
	
	/**
	 * Counts consecutive failed fetches and is reset only by a successful response.
	 */
	int mRedoIndex=0;
	
	private List<ADData> mADDataList=new ArrayList<ADData>();
	
	private List<ADBean.Picture> mPictureList=new ArrayList<ADBean.Picture>();
	
	
	/**
	 * True from the moment a fetch is scheduled until it succeeds with data or runs out of
	 * retries.
	 */
	private boolean lock=false;
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public void onCreate() {
		mNetManager=new RequestManager(this);
		// Created here on the thread that runs onCreate, so fillADData and the retries run on that
		// thread's looper.
		mHandler=new ADMessageHandler();
		mTask=new Runnable() {
			@Override
			public void run() {
				getDrawableAdJson();
			}
		};
		super.onCreate();
	}
	
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.v("nhc", "service->start lock->"+isLock());
		// Starts that arrive while locked are ignored; the first one schedules the fetch after 10
		// seconds.
		if(!isLock()){
			mHandler.postDelayed(mTask,10000);
			setLock(true);
		}
	}
	
	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}
	
	/**
	 * Reads the cached ad first, so its version can be compared before any deletion.
	 */
	private void fillADData(ADBean data){
		com.quanorio.tougu.net.result.tougu.ADBean.Page page=data.getData();
		if(page!=null){
			ADData localData=null;
			try {
				localData=ADFileOption.getOldestData();
			} catch (IOException e) {
				e.printStackTrace();
			}
			String licai = page.getLicai();
			// A switch changes only when its value is present; "on" in any letter case enables it
			// and any other value disables it.
			if(licai!=null){
				FeatureSwitch.getInstance().setLicaiEnable(licai.equalsIgnoreCase("on"));
			}
			String yhq = page.getYhq();
			if(yhq!=null){
				FeatureSwitch.getInstance().setYhqEnable(yhq.equalsIgnoreCase("on"));
			}
			String tgds = page.getTgds();
			if(tgds!=null){
				FeatureSwitch.getInstance().setTgdsEnable(tgds.equalsIgnoreCase("on"));
			}
			String support_new_zuhe = page.getSupport_new_zuhe();
			if(support_new_zuhe!=null){
				FeatureSwitch.getInstance().setNewPortfolioSupport(support_new_zuhe.equalsIgnoreCase("on"));
			}
			ADBean.Turn touzi_zuhe = page.getTouzi_zuhe();
			if(touzi_zuhe!=null){
				String create = touzi_zuhe.getCreate();
				String edit = touzi_zuhe.getEdit();
				if(create!=null){
					FeatureSwitch.getInstance().setPortfolioCreateEnable(create.equalsIgnoreCase("on"));
				}
				if(edit!=null){
					FeatureSwitch.getInstance().setPortfolioEditEnable(edit.equalsIgnoreCase("on"));
				}
			}
			Log.v("nhc", "picture.getStart_page()->"+page.getStart_page());
			// A null start page list clears the cache and downloads nothing.
			if(page.getStart_page()==null){
				ADFileOption.deletePictureForce();
			}else{
				// Skips the download if the cached ad has no version, if the server sends none, or
				// if the cached version sorts at or above the server's.
				if(localData!=null){
					if(localData.getVersion()!=null){
						if(page.getVersion()==null){
							return;
						}
						// Plain string comparison: "2" against "3" gives a negative result, so the
						// download goes ahead.
						int result=localData.getVersion().compareTo(page.getVersion());
						Log.v("nhc", "result->"+result);
						if(result>=0){
							return;
						}
					}else{
						return;//如果以前的版本没有版本号？
					}
				}
				// The old files are cleared before the new downloads, so the cache never mixes two
				// versions.
				ADFileOption.deletePictureForce();//参数判断完全部删除图片
			    this.mPictureList.clear();
			    this.mPictureList=page.getStart_page();
			    mADDataList.clear();
			    // The target height is 70% of the screen height, matching the 0.7 factor applied
			    // to each variant's long side.
			    int screenWidth=getScreenType().widthPixels;
			    int screenHeight=(int)(getScreenType().heightPixels*0.7);
			    for(int i=0;i<mPictureList.size();i++){
			    	ADData aData=new ADData();
					aData.setVersion(page.getVersion());
			    	aData.setStartdata(mPictureList.get(i).getStart_date());
			    	aData.setEnddata(mPictureList.get(i).getEnd_date());
			    	aData.setClickUrl(mPictureList.get(i).getTarget_url());
			    	ArrayList<com.quanorio.tougu.net.result.tougu.ADBean.ADRes> resList=mPictureList.get(i).getRes();
			    	if(resList!=null){
			    		// Picks the variant that covers the screen with the least extra height,
			    		// and otherwise the last standard one, and otherwise the first; with a
			    		// 1080x1920 screen the target is 1344, so a 1080x1920 variant (excess 0)
			    		// beats a 1440x2560 one (excess 448).
			    		int bestIndex=-1;
			    		int difference=Integer.MAX_VALUE;
			    		int normalIndex=0;
			    		for(int j=0;j<resList.size();j++){
			    			int resLegth=(int)(resList.get(j).pixel_long*0.7);
			    			if(resList.get(j).pixel_short>=screenWidth&&resLegth>=screenHeight){
			    				int a=resLegth-screenHeight;
			    				if(a<difference){
			    					bestIndex=j;
			    					difference=a;
			    				}
			    			}
			    			if(resList.get(j).normal>0){//0 非标屏， 1 标屏
			    				normalIndex=j;
			    			}
			    		}
			    		normalIndex=bestIndex==-1?normalIndex:bestIndex;
			    		if(mPictureList.get(i).getRes().size()>0){
			    			aData.setImgUrl(mPictureList.get(i).getRes().get(normalIndex).url);
			    		}
			    		// The download starts even when no variant set an image URL.
			    		new ADDownloadAsyncTask(aData).execute("start");
			    		mADDataList.add(aData);
					}
			    }
			}
		}
	}
	
	private DisplayMetrics getScreenType(){
		DisplayMetrics metrics=new DisplayMetrics();
		WindowManager windowsManager=(WindowManager) getSystemService(WINDOW_SERVICE);
		windowsManager.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void getDrawableAdJson(){
		String url=PointLogManager.getPostUrl(this, "https://appcms.example/checkConfig.jspa");
		JsonRequest<ADBean> request=new JsonRequest<ADBean>(0, url, new RequestHandlerListener<ADBean>(this){
			
			@Override
			public void onFailure(String url, int errorNo, String strMsg, Object exception) {
				// Up to three retries, each 5 seconds apart; after the fourth failure the lock is
				// released so a later start can try again.
				if(mRedoIndex<3){
					mRedoIndex++;
					mHandler.sendEmptyMessageDelayed(MSG_REDO, 5000);
				}else{
					setLock(false);
				}
				super.onFailure(url, errorNo, strMsg, exception);
			}
			
			@Override
			public void onStart(Request request) {
				super.onStart(request);
			}
			
			@Override
			public void onEnd(Request request) {
				super.onEnd(request);
			}
			
			@Override
			public void onSuccess(String url, ADBean t) {
				// A null result leaves the lock set and the retry count unchanged.
				if(t!=null&&t instanceof ADBean){
					mRedoIndex=0;
					Log.v("nhc", "onSuccess data->"+t);
					Message msg=mHandler.obtainMessage(MSG_GET);
					msg.obj=t;
					mHandler.sendMessage(msg);
					setLock(false);
				}
			}
		}, ADBean.class);
		send(request);
	}
	
	
	@Override
	public void send(Request<?> request) {
		if(mNetManager!=null){
			mNetManager.send(request);
		}
	}

	@Override
	public void cancel(Request<?> request) {
		if(mNetManager!=null){
			mNetManager.cancel(request);
		}
	}

	/**
	 * The dialog, loading and toast callbacks are left empty, so requests sent from this service
	 * show nothing.
	 */
	@Override
	public void showDialog(Request<Object> request) {
		
	}

	@Override
	public void showDialog(Request<Object> request, String message) {
		
	}

	@Override
	public void hideDialog(Request<Object> request) {
		
	}

	@Override
	public void showLoading(Request<Object> request) {
		
	}

	@Override
	public void hideLoading(Request<Object> request) {
		
	}

	@Override
	public void showToast(String text) {
		
	}

	@Override
	public Context getContext() {
		return this;
	}

	
	/**
	 * Lets a bound client in the same process get this service instance directly.
	 */
	public class ADBinder extends Binder{
		
		public ADService getADService(){
			return ADService.this;
		}
	}
	
	
	
	
	class ADMessageHandler extends Handler{

		private ADMessageHandler(){
		}

		@Override
		public void handleMessage(Message msg) {	
			switch (msg.what) {
			case MSG_GET:
				fillADData((ADBean)msg.obj);
				break;
			case MSG_REDO:
				getDrawableAdJson();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("nhc", "Destory service");
	}
}
