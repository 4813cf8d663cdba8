/*
 * Runs a shake-for-a-stock screen. The ShakeDetector listener plays a split-image animation and a
 * sound, waits, shows a spinner and then posts a request. The reply is parsed on a worker thread
 * and handed back through ShakeHandler to showResult on the main thread. onShake stops the
 * detector, and showResult or a network failure starts it again, so a new shake is only picked up
 * after a cycle ends. Sound ids are written by a loader thread and read under a lock on soundIds,
 * with key 0 for the shake clip and key 1 for the match clip. Tapping the result card opens
 * ShakeResultActivity with the fields of the last response.
 */
package com.quanorio.tougu.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanorio.stock.level2.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.Logger;
import unnamed.PostRequest;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.ShakeDetector;
import unnamed.ShakeResponse;
import unnamed.StringUtils;

public class ShakeStockActivity extends BaseActivity {
	
	private static final String TAG = ShakeStockActivity.class.getName();
	
	/**
	 * Holds the activity through a WeakReference so a queued message does not keep a finished
	 * activity reachable. A message that arrives after the activity is collected is dropped.
	 */
	static class ShakeHandler extends Handler {
		private WeakReference<ShakeStockActivity> activityRef;
		
		public ShakeHandler(ShakeStockActivity activity) {
			activityRef = new WeakReference<>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			ShakeStockActivity activity = activityRef.get();
			if (activity != null) {
				// The only sender shown is parseResponse, which always posts a non-null
				// ShakeResponse as obj.
				activity.showResult((ShakeResponse) msg.obj);
			}
		}
	}
	
	private RelativeLayout upLayout;
	private RelativeLayout downLayout;
	private LinearLayout resultLayout;
	private LinearLayout loadLayout;
	private ImageView progressImage;
	private AnimationDrawable progressDrawable;
	Vibrator vibrator;
	
	private TextView nameCodeText;
	private TextView priceText;
	private TextView plText;
	
	private ShakeHandler handler;
	
	/**
	 * Last response shown. showResult sets it before making resultLayout visible, and onClick
	 * reads it when the card is tapped.
	 */
	private ShakeResponse shakeData;
	
	ShakeDetector shakeDetector = null;
	
	//音频播放
	private SoundPool soundPool;
	/**
	 * Maps key 0 to the shake clip id and key 1 to the match clip id. It is written on the loader
	 * thread and read on the main thread, so every access locks the map.
	 */
	private HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();	
	
	/**
	 * Set when a request is sent and cleared in onEnd. While it is set, requestShakeData ignores
	 * further calls.
	 */
	private boolean requesting;
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_stock);

		setTitleText("摇一摇");

		//设置音量控制键控制音量
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Created on the main thread, so messages posted from the parse thread run showResult on
		// the main thread.
		handler = new ShakeHandler(this);
		
		vibrator = (Vibrator)getApplication().getSystemService(VIBRATOR_SERVICE);
		
		upLayout = (RelativeLayout)findViewById(R.id.shakeImgUp);
		
		downLayout = (RelativeLayout)findViewById(R.id.shakeImgDown);
		
		resultLayout = (LinearLayout)findViewById(R.id.shake_prompt_result);

		nameCodeText = (TextView)findViewById(R.id.shake_stock_name_code);
		priceText = (TextView)findViewById(R.id.shake_stock_name_price);
		plText = (TextView)findViewById(R.id.shake_stock_name_pl);
		
		loadLayout = (LinearLayout)findViewById(R.id.shake_load_layout);
		
		progressImage = (ImageView)findViewById(R.id.shake_load_progress);
		// Taps on the result card go to this activity's onClick.
		resultLayout.setOnClickListener(this);		
		//load sounds
		loadSounds();
		shakeDetector = new ShakeDetector(this);
		shakeDetector.setListener(new ShakeDetector.Listener() {
			
			@Override
			public void onShake() {
				// A result still on screen slides out and is hidden before the new shake animation
				// starts.
				if (resultLayout.getVisibility() == View.VISIBLE) {
					slideOutResult();
					resultLayout.setVisibility(View.GONE);
				}
				shakeAnimation();
				// Stops further shakes from starting a second cycle. showResult or the request's
				// onFailure starts the detector again.
				shakeDetector.stop();
				// The shake sound is skipped if the load thread has not stored its id yet.
				// Rate 1.2 plays the clip slightly faster.
				Integer shakeSoundId;
				synchronized (soundIds) {
					shakeSoundId = soundIds.get(0);
				}
				if (shakeSoundId != null)
					soundPool.play(shakeSoundId, 1, 1, 0, 0, 1.2f);
				// The 1800 ms delay covers the 1200 ms split animation (600 ms out, 600 ms back).
				// The spinner then shows, and 1000 ms later the request is sent, so the request
				// goes out about 2.8 s after the shake.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadLayout.setVisibility(View.VISIBLE);
						progressDrawable = (AnimationDrawable)progressImage.getDrawable();
						progressDrawable.start();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								requestShakeData();
							}
						}, 1000);
					}
				}, 1800);
			}
		});
		
	}

	/**
	 * On API 21 and above it builds the pool with music-stream attributes; older versions use the
	 * constructor. Both allow two streams, enough for the two clips to overlap.
	 */
	private void initSoundPool() {
		if (Build.VERSION.SDK_INT >= 21) {
			SoundPool.Builder builder = new SoundPool.Builder();
			// 传入音频数量
			builder.setMaxStreams(2);
			// AudioAttributes是一个封装音频各种属性的方法
			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			// 设置音频流的合适的属性
			attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
			// 加载一个AudioAttributes
			builder.setAudioAttributes(attrBuilder.build());
			soundPool = builder.build();
		} else {
			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 2);
		}
	}
	
	/**
	 * The pool is created on the calling thread first, so it exists before any load or play. Only
	 * the asset loads run on the background thread. If opening the shake clip throws, the match
	 * clip is not loaded either, its key stays absent, and showResult skips that sound.
	 */
	private void loadSounds() {
		initSoundPool();
		new Thread () {
			@Override
			public void run() {
				try {
					int shakeId = soundPool.load(getAssets().openFd("sound/shake_sound_male.mp3"), 1);
					synchronized (soundIds) {
						soundIds.put(0, shakeId);
					}
					int matchId = soundPool.load(getAssets().openFd("sound/shake_match.mp3"), 1);
					synchronized (soundIds) {
						soundIds.put(1, matchId);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}				
			}
		}.start();		
	}
	
	private void slideInResult() {
		// Starts the card one full height of itself above its place (-1f) and moves it down into
		// place over 500 ms.
		TranslateAnimation ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
		ani.setDuration(500);
		resultLayout.startAnimation(ani);
		
	}
	
	private void slideOutResult() {
		// Moves the card down by one height of itself over 500 ms. onShake sets it GONE right
		// after starting this.
		TranslateAnimation ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
		ani.setDuration(500);
		resultLayout.startAnimation(ani);
	}
	
	/**
	 * The upper image moves up by 0.6 of its height in 600 ms, then the second step, offset by 600
	 * ms, moves it back down by 0.6. The lower image does the mirror. The two steps add up to 0,
	 * so both images end where they started after 1200 ms.
	 */
	public void shakeAnimation() {
		AnimationSet sa1 = new AnimationSet(true); 
		TranslateAnimation ta1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, -0.6f); 
        ta1.setDuration(600);//设置动画持续时间 
        TranslateAnimation ta2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0.6f); 
        ta2.setDuration(600);//动画持续时间 
        ta2.setStartOffset(600);//执行前的等待时间 
        sa1.addAnimation(ta1); 
        sa1.addAnimation(ta2); 		
		upLayout.startAnimation(sa1);
		
		AnimationSet sa2 = new AnimationSet(true); 
		TranslateAnimation ta3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0.6f); 
        ta3.setDuration(600);//设置动画持续时间 
        TranslateAnimation ta4 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, -0.6f); 
        ta4.setDuration(600);//动画持续时间 
        ta4.setStartOffset(600);//执行前的等待时间 
        sa2.addAnimation(ta3); 
        sa2.addAnimation(ta4); 		
		downLayout.startAnimation(sa2);
        sa2.setAnimationListener(new Animation.AnimationListener(){
 
            @Override
            public void onAnimationEnd(Animation animation) {

            
            }
 
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
 
            @Override
            public void onAnimationStart(Animation animation) {     
            }
 
        });		
	}
	
	@Override
    public void onClick(View v) {
        super.onClick(v);
    	switch(v.getId()) {
    	case R.id.shake_prompt_result:
    		Intent intent = new Intent(getContext(), ShakeResultActivity.class);
    		Bundle shake_param = new Bundle();
    		// Requires shakeData and its data to be non-null, which holds once showResult has run.
    		shake_param.putString("stockcode", shakeData.getData().getStockcode());
    		shake_param.putString("stockname", shakeData.getData().getStockname());
    		shake_param.putString("relatestock", shakeData.getData().getRelatestock());
    		shake_param.putString("qgqp", shakeData.getData().getQgqp());
    		shake_param.putDouble("pl5", shakeData.getData().getPl5());
    		shake_param.putInt("datatype", shakeData.getData().getDatatype());
    		shake_param.putString("conceptname", shakeData.getData().getConceptname());
    		shake_param.putString("conceptcode", shakeData.getData().getConceptcode());
    		shake_param.putInt("upDays", shakeData.getData().getUpDays());
    		shake_param.putDouble("upDaysPl", shakeData.getData().getUpDaysPl());
    		shake_param.putDouble("closePrice", shakeData.getData().getClosePrice());
    		shake_param.putString("enddate", shakeData.getData().getEnddate());
    		shake_param.putString("reason", shakeData.getData().getReason());
    		shake_param.putDouble("np", shakeData.getData().getNp());
    		shake_param.putDouble("pl", shakeData.getData().getPl());
    		shake_param.putDouble("tr", shakeData.getData().getTr());
    		shake_param.putString("zhenguInfo", shakeData.getData().getZhenguInfo());
    		intent.putExtras(shake_param);
    		startActivity(intent);
    		break;
    	}
    }	
	
	/**
	 * Sends a single POST through sendRequest while no other request is in flight. onEnd clears
	 * requesting whatever the outcome. A String body goes to parseResponse. On failure the spinner
	 * stops and hides, a toast shows, and the detector is restarted so the user can shake again.
	 */
	private void requestShakeData() {
        if(!requesting) {
        	requesting = true;
            String url = "http://mapp.example/json/shake";
            
            Logger.d(TAG, url);
            sendRequest(new PostRequest(0, url, new ResponseCallback(getContext()) {
                @Override
                public void onStart(RequestHandle handle) {
                    super.onStart(handle);
                }

                @Override
                public void onEnd(RequestHandle handle) {
                    super.onEnd(handle);
                    requesting = false;
                }

                @Override
                public void onSuccess(String tag, Object data) {
                	if (data != null && data instanceof String){
                		String resp = (String)data;
                		Logger.d(TAG, resp);
                		parseResponse(resp);
                	}
                }

                @Override
                public void onFailure(String tag, int state, String message, Object data) {
                    super.onFailure(tag, state, message, data);
                    progressDrawable = (AnimationDrawable)progressImage.getDrawable();
                    progressDrawable.stop();
                    loadLayout.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "亲，网络不给力，请稍后重试！", Toast.LENGTH_LONG).show();
                    vibrator.cancel();
                    shakeDetector.start();
                }
            }));
        } 
	}
	
	/**
	 * Pulls the JSON part out of the reply. If none is found, nothing further happens. Gson
	 * parsing runs on a new thread; a parse exception is logged and the result is dropped. A
	 * parsed response is posted to handler with what 0.
	 */
	private <T> void parseResponse(final String resp) {
		String json = StringUtils.extractJson(resp);
		if (!StringUtils.isEmpty(json)) {//解析Json
			new Thread() {
				@Override
				public void run() {
					ShakeResponse shakeResponse = null;
					Gson gson = new Gson();  
					try {        
						shakeResponse = gson.fromJson(json, ShakeResponse.class);    
					}  catch (Exception e){
						Logger.e(TAG,"Exception",e);
					}  
					if (shakeResponse != null) {
						handler.obtainMessage(0, shakeResponse).sendToTarget();
					}
				}
			}.start();
		}
	}	
	
    /**
     * Runs on the main thread through ShakeHandler. It stops and hides the spinner, plays the
     * match clip, and slides the card in. Datatype 5 shows "name   (code)" and hides price and
     * change. Any other datatype shows the name, np to two decimals, and pl as a signed percent.
     */
    private void showResult(ShakeResponse response) {
    	shakeData = response;
    	progressDrawable = (AnimationDrawable)progressImage.getDrawable();
    	progressDrawable.stop();
    	loadLayout.setVisibility(View.GONE);
    	// The match sound is skipped if the load thread has not stored its id.
    	Integer matchSoundId;
    	synchronized (soundIds) {
    		matchSoundId = soundIds.get(1);
    	}
    	if (matchSoundId != null)
    		soundPool.play(matchSoundId, 1, 1, 0, 0, 1.0f);
        slideInResult();

    	if (response.getData().getDatatype() == 5){	
    		priceText.setVisibility(View.GONE);
    		plText.setVisibility(View.GONE);
    		nameCodeText.setText(response.getData().getStockname() + "   (" + 
		    	response.getData().getStockcode() + ")");
    	}else {
    		priceText.setVisibility(View.VISIBLE);
    		plText.setVisibility(View.VISIBLE);
    		String plValue = null;
    		// Only a positive value gets "+", since the format already adds "-" to negatives. For
    		// example, 1.234 gives "+1.23%", -0.5 gives "-0.50%" and 0 gives "0.00%".
    		if (response.getData().getPl() > 0)
    			plValue = "+" + String.format("%.2f", response.getData().getPl());
    		else
    			plValue = String.format("%.2f", response.getData().getPl());
    	
    		nameCodeText.setText(response.getData().getStockname());
    		priceText.setText(String.format("%.2f", response.getData().getNp()));
    		plText.setText(plValue + "%");
    	}
    	// The detector restarts only after the card is filled, so the next shake starts from a
    	// shown result.
    	resultLayout.setVisibility(View.VISIBLE);
    	vibrator.cancel();
    	shakeDetector.start();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Stops shake handling while the activity is not visible. onResume starts it again.
        if (shakeDetector != null)    
        	shakeDetector.stop();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	if (shakeDetector != null)
    		shakeDetector.start();
    	// A result left from before is hidden on return, so the screen starts without a card.
    	if (resultLayout.getVisibility() == View.VISIBLE)
    		resultLayout.setVisibility(View.GONE);
    }  

}
