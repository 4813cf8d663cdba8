/*
 * Lazily built singleton around the WeChat payment API. It registers an app id, fills one shared
 * PayReq, and sends it either from a confirmed-order result or from Gson-parsed pay parameters. It
 * also reports whether the WeChat client is installed and supported, maps numeric order types to
 * an enum, and builds order URLs from format templates. Those URLs carry the pay-type string
 * "1_4", made from the default pay type, the separator and the Alipay type.
 */
package unnamed;

import com.google.gson.Gson;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.result.orderpay.OrderPayResult;
import com.quanorio.tougu.net.result.zuhe.ConfirmWXOrderResult;
import com.quanorio.tougu.utils.StringUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxPayManager {
	private static final String TAG = WxPayManager.class.getSimpleName();

	/**
	 * 支付方式
	 */
	public static final String PayType_CFG = "1";
	public static final String PayType_WX = "2";
	public static final String PayType_ALIPAY = "4";
	private static final String PayType_SPLIT = "_";

	/**
	 * 默认支付方式
	 */
	public static final String PayType_DEFAULT = PayType_CFG;

	public static final int MONEY_UNIT = 100;
	private static WxPayManager instance;

	/**
	 * 微信支付
	 */
	private IWXAPI mWXApi;
	/**
	 * Both send paths reuse this one request object, so each call overwrites fields from the
	 * previous one. sendWxPayReq never sets extData, so it keeps whatever an earlier sendPayReq
	 * left there.
	 */
	private PayReq req;

	private WxPayManager() {
	}

	public static WxPayManager getInstance() {
		// Every caller passes through the class lock, so concurrent first calls create and
		// initialise only one instance. No caller gets the instance before init has finished.
		synchronized (WxPayManager.class) {
			if (instance == null) {
				instance = new WxPayManager();
				instance.init();
			}
		}
		return instance;
	}

	private void init() {
		// The API is created with the application context obtained from MyApplication.get().
		mWXApi = WXAPIFactory.createWXAPI(MyApplication.get(), null);
		req = new PayReq();
		mWXApi.registerApp("YOUR_WX_APP_ID"); // 将该app注册到微信
	}

	/**
	 * 生成微信支付请求参数
	 */
	private void genPayReq(ConfirmWXOrderResult result, long orderId) {
		// A null result leaves the shared request untouched.
		if (result != null) {
			req.appId = result.getAppid();
			req.partnerId = result.getPartnerid();
			req.prepayId = result.getPrepayid();
			// This path uses a fixed package value, while sendWxPayReq takes it from the server
			// parameters.
			req.packageValue = "Sign=WXPay";
			req.nonceStr = result.getNoncestr();
			req.timeStamp = result.getTimestamp();
			req.sign = result.getSign();
			// Joins the confirmed order's id and the caller's id with "_". For example, "A1" and
			// 42 give "A1_42".
			req.extData = result.getOrderId() + PayType_SPLIT + orderId;
		}
	}

	/**
	 * 订单生成之后发送微信支付请求
	 */
	public void sendPayReq(ConfirmWXOrderResult result, long orderId) {
		if (result != null) {
			genPayReq(result, orderId);
			// Registration is repeated before each send, as in init.
			mWXApi.registerApp("YOUR_WX_APP_ID"); // 将该app注册到微信
			mWXApi.sendReq(req);
		}
	}

	public void sendWxPayReq(OrderPayResult result) {
		if (result != null) {
			String payParams = result.getData().getPayParams();
			try {
				// Any exception from parsing through sending is turned into a short failure toast.
				// The fields already copied stay in the shared request.
				OrderPayResult.WxPayParams wxPayResult = new Gson().fromJson(payParams, OrderPayResult.WxPayParams.class);
				req.appId = wxPayResult.getAppid();
				req.partnerId = wxPayResult.getPartnerid();
				req.prepayId = wxPayResult.getPrepayid();
				req.packageValue = wxPayResult.get_package();
				req.nonceStr = wxPayResult.getNoncestr();
				req.timeStamp = wxPayResult.getTimestamp();
				req.sign = wxPayResult.getSign();

				mWXApi.registerApp("YOUR_WX_APP_ID"); // 将该app注册到微信
				mWXApi.sendReq(req);
			} catch (Exception e) {
				MyApplication.get().makeShortToast("支付失败！");
			}
		}
	}

	public boolean isWXAppInstalledAndSupported() {
		// Returns true only when the client is installed and also supports the API; otherwise a
		// debug message is logged.
		boolean wxAvailable = mWXApi.isWXAppInstalled()
				&& mWXApi.isWXAppSupportAPI();
		if (!wxAvailable) {
			Logger.debug(TAG, "微信客户端未安装，请确认");
		}
		return wxAvailable;
	}

	/**
	 * 支付物品类别：: 1: 投资组合，2:礼物,3:打赏观点,4:打赏直播室,6:投资内参,8:投票
	 */
	public enum OrderType {
		portfolio(1,"投资组合"),
		gift(2,"礼物 "), 
		ideas(3,"打赏观点"), 
		rewards(4,"打赏直播室"), 
		reference(6,"投资内参"), 
		draw(8,"投票支付"), 
		peep(9,"投组偷看"), 
		unknow(10000,"未知类型");
		
		private int typeId;
		private String des;
		
		private OrderType(int type,String des) {
			this.typeId = type;
			this.des = des;
		}
		
		/**
		 * toString returns the numeric id rather than the constant name, so reference concatenates
		 * as "6".
		 */
		@Override
		public String toString() {
			return String.valueOf(typeId);
		}
		
		public int getValue() {
			return typeId;
		}
		public String getName(){
			return des;
		}
		
		/**
		 * Scans the constants in declaration order. Ids with no constant, such as 5 or 7, map to
		 * unknow.
		 */
		public static OrderType getOrderTypeByTypeId(int typeId){
			for(OrderType orderType : OrderType.values()){
				if(orderType.getValue() == typeId){
					return orderType;
				}
			}
			return OrderType.unknow;
		}
	}

	public String getPayTypeStr() {
		// With the current constants this returns "1_4".
		return PayType_DEFAULT + PayType_SPLIT + PayType_ALIPAY;
	}

	public String getPayUrl(int orderType, long productId, String version, int show3DTouGu,int price) {
		// Passes a null bargain, so no content parameter is appended.
		return getPayUrl(orderType, productId, version, show3DTouGu,price, null);
	}
	
	public String getPayUrl(int orderType, long productId, String version, int show3DTouGu,int price,String bargain) {
		// Fills the ORDER template in this order: order type, product id, version, installed app
		// version, pay-type string, show3DTouGu flag and price.
		String url = String.format(ApiUrls4.ORDER, orderType, productId, version, DeviceInfo.getInstance(MyApplication.getInstance()).getAppver(), getPayTypeStr(),show3DTouGu,price);
		// A non-empty bargain is appended exactly as given after "&content=".
		if(!StringUtils.isEmpty(bargain)) url += "&content=" + bargain;
		return url;
	}

	public String getPayLongNeicanUrl(int orderType, long productId, String version, int show3DTouGu,int price,String bargain, int payType) {
		// Same as getPayUrl, but uses the ORDER_LONGNEICAN template with payType as its last
		// argument.
		String url = String.format(ApiUrls4.ORDER_LONGNEICAN, orderType, productId, version, DeviceInfo.getInstance(MyApplication.getInstance()).getAppver(), getPayTypeStr(),show3DTouGu,price,payType);
		if(!StringUtils.isEmpty(bargain)) url += "&content=" + bargain;
		return url;
	}
}
