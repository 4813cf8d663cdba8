/*
 * Keeps one shared instance that runs Alipay payments and reports the outcome on the UI thread.
 * doPay builds the order string from server-supplied fields and calls PayTask.pay on a new
 * background thread. It appends the order and group ids to the raw result, wraps it in PayResult
 * and posts it to a Handler on the main looper. The Handler shows a toast for the status code; on
 * "9000" it also opens a web view at the order callback URL. The Handler and its captured context
 * are fixed by the first getInstance call.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.net.result.zuhe.ConfirmAliPayOrderResult;

import java.net.URLEncoder;

public class AlipayManager {
	
	private static final String TAG = "AliPayManager" ;
	
	private static final int SDK_PAY_FLAG = 1;
	
	private Handler mHandler = null;
	
	private static AlipayManager instance;
	
	private AlipayManager() {
	}
	
	public static AlipayManager getInstance(Context mContext) {
		
		if (instance == null) {
			// Double-checked creation: only the first caller builds the instance, and the context
			// passed on any later call is ignored.
			synchronized (WxPayManager.class) {
				if (instance == null) {
					instance = new AlipayManager();
					// init must run before the instance is used, because doPay posts through
					// mHandler and skips posting when it is null.
					instance.init(mContext);
				}
			}
		}
		
		return instance;
	}
	
	private void init(final Context mContext){
		
		// Bound to the main looper because results arrive from the pay thread, while toasts and
		// activity launches must run on the UI thread.
		mHandler = new Handler(mContext.getMainLooper()){
        	@Override
        	public void handleMessage(Message msg) {
        		
        		if (mContext == null) {
        			return;
        		}
        		
        		switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = (PayResult) msg.obj;
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                    	Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    	// The order id comes from the ";orderId={...}" suffix that doPay added to
                    	// the SDK result.
                    	String callbackUrl = ApiEndpoints.ITOUGU_JRJ_COM_CN + "/order/weixin/callback.jspa?orderId=" + payResult.getOrderId();
                    	// The group id arrives as text from the same result and is parsed back to
                    	// a long; a non-numeric value would throw NumberFormatException on the
                    	// main thread.
                    	WebViewActivity.gotoWebViewActivity(mContext, "支付成功", callbackUrl,Long.parseLong(payResult.getGroupId()),4);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                             Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            if(TextUtils.equals(resultStatus, "6001")){
                            	Toast.makeText(mContext, "取消支付", Toast.LENGTH_SHORT).show();
                            }else{
                            	Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
        		}
        	}
		};
	}
	
	public void doPay(final Activity mActivity, final ConfirmAliPayOrderResult data, final long groupId) {
		
		// Built on the calling thread, before the worker starts, so the worker only reads the
		// finished string.
		final String payInfo = getPayInfo(data);
		
		Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
            	
            	if(mActivity==null)
        			return;
            	
            	// pay blocks until the payment flow ends, which is why this runs on a separate
            	// thread rather than the caller's.
            	PayTask alipay = new PayTask(mActivity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                // Extra fields let the handler recover which order and group this result belongs
                // to, e.g. "...;orderId={123};groupId={42}".
                result = result + ";orderId={" + data.orderId+ "}";
                result = result + ";groupId={" + groupId+ "}";
                PayResult payResult = new PayResult(result);
                
                String resultStatus = payResult.getResultStatus();
                // "6001"代表用户取消支付，不通知界面
                if (TextUtils.equals(resultStatus, "6001")) {
                }else{
                	if(mHandler!=null){
                		// what = SDK_PAY_FLAG selects the branch in handleMessage, and obj carries
                		// the parsed PayResult.
                		Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = payResult;
                        mHandler.sendMessage(msg);
                	}
                }
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        // Each call starts its own untracked thread, so overlapping payments each post their own
        // result independently.
        payThread.start();
	}
	
	/**
     * 拼装支付信息（签名的过程不在客户端做）
     * 
     * @param data
     * @return
     */
    private String getPayInfo(ConfirmAliPayOrderResult data) {
        String orderInfo = null;
        StringBuilder sb = new StringBuilder();
        String encodeSign = null;
        String encodeBody = null;
        String encodeSubject = null;
        try {
        	// Only sign, body and subject are URL-encoded, using the order's own charset. If
        	// encoding throws (for example an unsupported charset or a null field), the log is
        	// written and the remaining encoded values stay null, which StringBuilder appends as
        	// the text "null".
        	encodeSign = URLEncoder.encode(data.sign, data._input_charset);
        	encodeBody = URLEncoder.encode(data.body, data._input_charset);
        	encodeSubject = URLEncoder.encode(data.subject, data._input_charset);
		} catch (Exception e) {
			Logger2.error(TAG, "encode sign fail");
		}
        
        // 参数编码格式
        sb.append("_input_charset=").append(data._input_charset);
        // 商品详情
        sb.append("&body=").append(encodeBody);
        // 设置notify_url
        sb.append("&notify_url=").append(data.notify_url);
        // 商户网站唯一订单号
        sb.append("&out_trade_no=").append(data.out_trade_no);
        // 合作伙伴id
        sb.append("&partner=").append(data.partner);
        // 支付类型
        sb.append("&payment_type=").append(data.payment_type);
        // 收款支付宝账号
        sb.append("&seller_id=").append(data.seller_id);
        //接口名称
        sb.append("&service=").append(data.service);
        //签名
        sb.append("&sign=").append(encodeSign);
        //签名类型
        sb.append("&sign_type=").append(data.sign_type);
        // 商品标题
        sb.append("&subject=").append(encodeSubject);
        // 支付金额
        sb.append("&total_fee=").append(data.total_fee);
        orderInfo = sb.toString();

        return orderInfo;
    }

}
