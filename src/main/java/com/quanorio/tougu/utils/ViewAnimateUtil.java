/*
 * Plays a pop animation over a view. It snapshots the view into a bitmap and shows that bitmap in
 * a popup window placed at the view's window coordinates. It then animates the image, and when the
 * animation ends it dismisses the popup and passes the original view to the optional callback. The
 * popup, its content view and its image view are static and built on the first call, so every
 * later call reuses them and a new call cuts short any popup still showing.
 */
package com.quanorio.tougu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quanorio.stock.level2.R;

/**
 *
 *动画的生成类
 */
public class ViewAnimateUtil {

    /**
     * Shared by all calls; holds the bitmap snapshot of the most recently animated view.
     */
    private static ImageView mImage;
    private static PopupWindow mPop;
    private static View mContainer;
    
    /**
     * 动画效果结束的回调
     *
     */
    public interface  AnimateOnEnd{
        void OnEnd(View v);
    }
    
    /**
     * 生成动画效果的效果
     */
       public static void animateView(final View v,final Context context,final AnimateOnEnd end){
        // Lazily inflates the popup content once, using the context of the first call.
        if(mContainer == null){
            mContainer = LayoutInflater.from(context).inflate(R.layout.nothing, null);
            mImage = (ImageView)mContainer.findViewById(R.id.image);
            mPop = new PopupWindow(mContainer, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT );
        }
        if(mPop.isShowing()){
        	mPop.dismiss();
        	// Drops the previous image's drawing cache before a new snapshot is shown.
        	mImage.destroyDrawingCache();
        }
        try{
            int[] l = new int[2];
            v.getLocationInWindow(l);
            // Sizes the image to the view's measured width and height so the snapshot covers the
            // view at the same size.
            LinearLayout.LayoutParams rll = new LinearLayout.LayoutParams(v.getMeasuredWidth(),v.getMeasuredHeight());
            mImage.setLayoutParams(rll);
            v.buildDrawingCache();
            Bitmap b = v.getDrawingCache();
            mImage.setImageBitmap(b);
            // With NO_GRAVITY, the window coordinates from getLocationInWindow become the popup's
            // top-left corner, placing the snapshot directly over the view.
            mPop.showAtLocation(v.getRootView(), Gravity.NO_GRAVITY, l[0], l[1]);
            Animation a = AnimationUtils.loadAnimation(context, R.anim.buttonpop);
            a.setAnimationListener(
                    new AnimationListener(){

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Defers dismissal and the callback by 10 ms through a Handler on the
                            // current thread's looper, so they run after this end callback
                            // returns.
                            new Handler().postDelayed(new Runnable(){
                                public void run() {
                                	  if(mPop.isShowing()){
                                      	mPop.dismiss();
                                      }
                                	  
                                	if(null != end){
                                        end.OnEnd(v);
                                    }
                                }}, 10);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    }
            );
            mImage.startAnimation(a);
        }catch (OutOfMemoryError e) {
            if(mPop.isShowing()){
                mPop.dismiss();
            }
            if(null != end){
                end.OnEnd(v);
            }
        }
    }
    
}
