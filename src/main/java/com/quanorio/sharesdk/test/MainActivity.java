/*
 * A test screen in which tapping one button builds share content (the app name, a fixed summary
 * and the launcher icon as a bitmap) and passes it to WeiboShareHelper. The helper's response
 * callback shows a toast matching the result code and then closes the activity.
 */
package com.quanorio.sharesdk.test;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.util.ArrayList;

import unnamed.ShareConfig;
import unnamed.ShareResources;
import unnamed.ShareWebImageContent;
import unnamed.WeiboShareHelper;

public class MainActivity extends Activity {

	ArrayList<String> targets = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ShareResources.LayoutRes.main_activity);

		findViewById(ShareResources.IdRes.btn1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				ShareWebImageContent sc=new ShareWebImageContent();
    			sc.appName=getString(ShareResources.StringRes.app_name);
    			sc.summary="分享内容";
    			Bitmap bitmap=BitmapFactory.decodeResource(getResources(),ShareResources.DrawableRes.ic_launcher);
    			sc.image=bitmap;
				// A new helper is built on each tap from the ShareConfig values and a fixed page
				// address, and its callback receives the share result.
				new WeiboShareHelper(MainActivity.this, ShareConfig.qzoneAppId, "http://www.share.example",ShareConfig.weiboScope).share(sc,new IWeiboHandler.Response(){

					@Override
					public void onResponse(BaseResponse baseResp) {
						// 0 成功，1 取消，2 失败
						switch (baseResp.errCode) {
	                    case 0:
	                        Toast.makeText(MainActivity.this, "分享成功", Toast.LENGTH_LONG).show();
	                        break;
	                    case 1:
	                        Toast.makeText(MainActivity.this, "取消分享", Toast.LENGTH_LONG).show(); 
	                        break;
	                    case 2:
	                        Toast.makeText(MainActivity.this,"分享失败" + "  Error Message: " + baseResp.errMsg,Toast.LENGTH_LONG).show();
	                        break;
	                    }
	                    // The activity closes after every response, including codes other than 0
	                    // to 2, which get no toast.
	                    finish();
						
					}});
			}
		});

	}
}
