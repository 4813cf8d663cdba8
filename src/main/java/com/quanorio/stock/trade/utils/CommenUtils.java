/*
 * Static helpers for a trading screen: fixed-decimal and signed profit formatting, query URL
 * building, dp to px conversion, free external storage, quick-order quantities, phone dialing and
 * the session timeout flow. The formatting methods share three static DecimalFormat instances. The
 * quick-order methods come in pairs. The Enable method lists which share indices (3 all, 2 half, 1
 * third, 0 quarter) reach the minimum. The matching Count method turns the chosen index into a
 * quantity rounded down to that same step. goToTimeOut sets the TradeConfig flag that checkTimeOut
 * later reports as true.
 */
package com.quanorio.stock.trade.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.quanorio.stock.trade.dialogs.TransCancelConfirmDialog;
import com.quanorio.stock.trade.model.LoginedUser;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;
import com.quanorio.trade.base.TradeConfig;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 通用的一些函数
 */
public class CommenUtils {

	/**
	 * Each pattern has at least one integer digit and a fixed number of decimals, with
	 * DecimalFormat's default HALF_EVEN rounding: 3.14159 gives "3.14", "3.142" and "3.1416", and
	 * 0.5 gives "0.50".
	 */
	private static DecimalFormat df2 = new DecimalFormat("##0.00");
	private static DecimalFormat df3 = new DecimalFormat("##0.000");
	private static DecimalFormat df4 = new DecimalFormat("##0.0000");

	public final static String REFRESH_ACTION = "com.xld.ylb.action.refresh";
	public final static String REFRESH_PLAN_ACTION = "com.xld.ylb.action.refresh.plan";
	public final static String ACTION_SEARCH_STOCK = "com.quanorio.tougu.trade.search.stock";

	public static String getDoubleStr(Double d) {
		return df2.format(d);
	}

	public static String getDoubleStr(String dstr) {
		// Null or empty input is treated as "0", so it yields "0.00"; any other non-numeric text
		// makes Double.valueOf throw NumberFormatException.
		dstr=(dstr==null||dstr.length()==0)?"0":dstr;
		return getDoubleStr(Double.valueOf(dstr));
	}
	
	public static String getDoubleStr3(Double d) {
		return df3.format(d);
	}

	public static String getDoubleStr4(Double d) {
		return df4.format(d);
	}
	
	public static String getDoubleStr3(String dstr) {
		dstr=(dstr==null||dstr.length()==0)?"0":dstr;
		return getDoubleStr3(Double.valueOf(dstr));
	}
	
	public static String getProfitStr(Double d) {
		// Only strictly positive values get a "+"; negatives keep the minus from the formatter,
		// and 0 gives "0.00".
		if (d > 0) {
			return "+" + getDoubleStr(d);
		} else {
			return getDoubleStr(d);
		}
	}

	public static String getProfitStr(String dstr) {
		// dstr is parsed with no null or empty guard, so it must already be numeric text.
		double d = Double.valueOf(dstr);
		if (d > 0) {
			return "+" + getDoubleStr(d);
		} else {
			return getDoubleStr(d);
		}
	}

	public static int getProfitColor(Double d) {
		// Positive values get the fixed ARGB color; zero and negatives get black.
		if (d > 0) {
			return 0xffc40014;
		}
		return Color.BLACK;
	}

	public static int getProfitColor(String dstr) {
		double d = Double.valueOf(dstr);
		if (d > 0) {
			return 0xffc40014;
		}
		return Color.BLACK;
	}

	public static String getDay7profitStr(Double d) {
		// Three decimals plus a percent sign: 2.5 gives "2.500%".
		return getDoubleStr3(d) + "%";
	}

	public static String getHttpGetStr(String url, Map<String, String> data) {
		StringBuffer sb = new StringBuffer(url);
		// An empty url makes charAt(-1) throw StringIndexOutOfBoundsException.
		if (sb.charAt(sb.length() - 1) != '?') {
			sb.append('?');
		}
		Iterator<Entry<String, String>> iter = data.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, String> entry = iter.next();
			// Right after the '?' no separator is needed, so only the second and later pairs are
			// preceded by '&'.
			if (sb.charAt(sb.length() - 1) != '?') {
				sb.append('&');
			}

			sb.append(entry.getKey() + "=" + entry.getValue());
		}
		return sb.toString();
	}

	/**
	 * 点击拨打电话按钮，打开拨号界面
	 */
	public static void clickContact(Context ctx, String phoneNumber) {
		// ACTION_DIAL only opens the dialer with the number filled in; callTel below uses
		// ACTION_CALL, which places the call directly.
		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phoneNumber));
		ctx.startActivity(intent);
	}
	
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values: 10dp
		// at density 2.75 is 27.5 + 0.5, which gives 28.
		return (int) (dpValue * scale + 0.5f);
	}
	
	public static long getSdcardAvilableSize(){
		String sdcard = Environment.getExternalStorageState();
		long blockSisze = 0;
		if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			// blockSisze is a long, so the product below is computed in long and cannot overflow
			// int; when storage is not mounted, the method returns 0.
			blockSisze = sf.getBlockSize();
	        //可用多少blocks
	        long availCount=sf.getAvailableBlocks();
	        //可用多少字节
	        return availCount*blockSisze;
		}
		return 0;
	}

    /**
     * 可用快速下单按钮的列表，1/2/3/4
     * @param availStock
     * @return
     */
    public static List<Integer> getBuySellFastButtonEnable(int availStock){
    	List<Integer> l=new ArrayList<Integer>();
    	// Integer division decides each share: for 350 the shares are 175, 116 and 87, so the list
    	// is [3, 2, 1], always in descending index order.
    	if(availStock>=100){
    		l.add(3);
        	if(availStock*1/2>=100){
        		l.add(2);
        	}
        	if(availStock*1/3>=100){
        		l.add(1);
        	}
        	if(availStock*1/4>=100){
        		l.add(0);
        	}
    	}
    	return l;
    }
    
	/**
	 * 点击快速下单按钮之后，计算下单数量
	 * @param availStock
	 * @param index 0,1/4; 1,1/3; 2,1/2; 3,全部
	 * @return
	 */
    public static String getBuySellFastCount(int availStock,int index){
        String countStr = "0"; 
        if(availStock >= 100){
        	// 不是全仓委托 ，全仓委托特殊处理
        	if( availStock*1/4>=100 && index == 0){
        		int quarterStock = availStock / 4; 
        		// Subtracting the remainder rounds down to a multiple of 100: 350 / 3 = 116, which
        		// becomes "100".
        		countStr = String.valueOf(quarterStock - quarterStock%100) ;
        	}else if(availStock*1/3>=100 && index == 1){
        		int thirdStock = availStock / 3; 
        		countStr = String.valueOf(thirdStock - thirdStock%100) ;
        	}else if(availStock*1/2>=100 && index == 2){
        		int halfStock = availStock * 1 /2; 
        		countStr = String.valueOf(halfStock - halfStock%100) ;
        	} else{
        		countStr = String.valueOf(availStock - availStock%100) ;
        	}
        }
        return countStr;
    }
    
    /**
     * 回购的快速下单按钮的列表，1/2/3/4
     * @param availStock
     * @return
     */
    public static List<Integer> getHuiGouFastButtonEnable(String type, int availStock){
    	int minPrice = 1000;
    	// Type "1" uses 100000; "0", null and every other value keep 1000.
    	if("0".equals(type)){
    		
    	}else if("1".equals(type)){
    		minPrice = 100000;
    	}
    	
    	List<Integer> l=new ArrayList<Integer>();
    	if(availStock>=minPrice){
    		l.add(3);
        	if(availStock*1/2>=minPrice){
        		l.add(2);
        	}
        	if(availStock*1/3>=minPrice){
        		l.add(1);
        	}
        	if(availStock*1/4>=minPrice){
        		l.add(0);
        	}
    	}
    	return l;
    }
    
	/**
	 * 点击快速下单按钮之后，计算下单数量
	 * @param availStock
	 * @param index 0,1/4; 1,1/3; 2,1/2; 3,全部
	 * @return
	 */
    public static String getHuiGouFastCount(String type, int availStock,int index){
    	int unit = 1000;
    	if("0".equals(type)){
    		
    	}else if("1".equals(type)){
    		unit = 100000;
    	}
        String countStr = "0";
        if(availStock >= unit){
        	// 不是全仓委托 ，全仓委托特殊处理
        	if( availStock*1/4>=unit && index == 0){
        		int quarterStock = availStock / 4; 
        		// The unit is both the minimum and the rounding step: type "0", 5500, index 2
        		// gives half 2750, which becomes "2000".
        		countStr = String.valueOf(quarterStock - quarterStock%unit) ;
        	}else if(availStock*1/3>=unit && index == 1){
        		int thirdStock = availStock / 3; 
        		countStr = String.valueOf(thirdStock - thirdStock%unit) ;
        	}else if(availStock*1/2>=unit && index == 2){
        		int halfStock = availStock * 1 /2; 
        		countStr = String.valueOf(halfStock - halfStock%unit) ;
        	} else{
        		countStr = String.valueOf(availStock - availStock%unit) ;
        	}
        }
        return countStr;
    }
    
    public static String getTimeOutToastStr(JRJAppApplication app){
        return "为保障您的账户安全，请输入您的登录密码";
    }

	public static void callTel(final Context ctx,final String phoneNumber,String content,String positiveText) {

		final TransCancelConfirmDialog confirm = new TransCancelConfirmDialog(ctx);
		// Blank content or button text falls back to the default prompt "是否拨打<number>?" and the
		// default label "拨打".
		if(StringUtils.isBlank(content)) {
			confirm.setContent("是否拨打" + phoneNumber + "?");
		} else {
			confirm.setContent(content);
		}
		
		if(StringUtils.isBlank(positiveText)) {
			confirm.setPositiveText("拨打");
		} else {
			confirm.setPositiveText(positiveText);
		}
		
		confirm.setNagativeText("取消");
		confirm.setOnConfirmListener(new com.quanorio.stock.trade.dialogs.TransCancelConfirmDialog.OnConfirmListener() {
			
			@Override
			public void onConfirm() {
				// ACTION_CALL dials at once and needs the CALL_PHONE permission; the dialog closes
				// only after the call activity is started.
				Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNumber));
				ctx.startActivity(intent);
				confirm.dismiss();
			}
		});
		confirm.show();
		
	}

    public static void saveInviteShow(Context context,boolean isShow){
        // commit() writes synchronously to the private "CompleteInviteCodeActivity" preferences
        // file.
        context.getSharedPreferences("CompleteInviteCodeActivity",Context.MODE_PRIVATE).edit().putBoolean("isInviteShow", isShow).commit();
    }

    public static boolean isInviteShow(Context context,LoginedUser user){
        // The result is simply the inverse of user.isCompleteInvite(); the context is not read.
        if(user.isCompleteInvite()){
            return false;
        }
        return true;
    }

    /**
     * Used as a one-minute window: 1 * 60 * 1000 = 60000 ms since AppInfo.timeLogin.
     */
    private static final int TIME_OUT_MINUTES=1;

    /**
     * 判断是否超时
     * @param activity
     * @param app
     * @return
     */
    public static boolean checkTimeOut(Activity activity, JRJAppApplication app){
        // Returns true only when the flag set by goToTimeOut is on; every other branch ends in
        // false.
        if(TradeConfig.hasTimeOut()){
            return true;
        }
        if(StringUtils.isBlank(app.getLoginUser().getSessionId())
        		||StringUtils.isBlank(app.getLoginUser().getUserId())
        		||!app.getLoginUser().isHaveBroker()){
            return false;
        }else{
            if(!AppInfo.isBackgroundEntered  && AppInfo.timeLogin>0){
                if((System.currentTimeMillis() - AppInfo.timeLogin)<TIME_OUT_MINUTES*60*1000){
                    return false;
                }
            }
        }

        return false;
    }

    public static void goToTimeOut(){
        // The flag is set first so checkTimeOut reports true from now on, and the session id is
        // cleared before any screen opens.
        TradeConfig.setTimeOut(true);
        JRJAppApplication.getInstance().getLoginUser().clearSessionid();
        Intent intent = new Intent();
        intent.setClassName(JRJAppApplication.getInstance(), JRJAppApplication.getInstance().getPackageName()+".jrjtrade.TimeOutActivity");
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the Application
        // context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity is named only by class string, so it is started only if it resolves; this
        // avoids ActivityNotFoundException. Trade activities are finished either way.
        if(JRJAppApplication.getInstance().getPackageManager().resolveActivity(intent,0)!=null){
            JRJAppApplication.getInstance().startActivity(intent);
        }
        JRJAppApplication.getInstance().finishAllTradeActivity();
    }
}
