/*
 * Holds the coupon constants (type codes, status codes and bundle keys) and the logic that reads a
 * coupon's comma-separated use condition. It also builds requests for the coupon count and coupon
 * lists. getSpecialType maps the type codes found in the condition to one STATUS_ value by testing
 * them through isSupportCurrentType. requestCouponsNumber sends a count request and passes the
 * response to the empty onCouponsNumberRequest hook. getMyCoupons and getMyCouponsService only
 * build requests, which the caller then sends.
 */
package com.quanorio.tougu.presenter;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.coupons.CouponsListResult;
import com.quanorio.tougu.net.result.coupons.CouponsListResult.CouponsListItem;
import com.quanorio.tougu.net.result.coupons.CouponsNumberResult;
import com.quanorio.tougu.net.result.coupons.CouponsServiceListResult;
import com.quanorio.tougu.utils.StringUtils;

import unnamed.ItouguUrls;
import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

public class ICouponsPresenter extends RequestPresenter {
	
	/**
	 * 每页最大数量
	 */
	public final static int COUNT_PER_PAGE = 20;
	
	/**
	 * 消费金额限制
	 */
	public final static int CONSUME_AMOUNT_LIMIT = 1;
	
	/**
	 * 特定内参
	 */
	public final static String SPECIAL_NEICAN = "3";
	
	/**
	 * 特定组合
	 */
	public final static String SPECIAL_PORTFOLIO = "1";
	
	/**
	 * 全部
	 */
	public final static String ALL_NEICAN = "4";
	
	/**
	 * 全部
	 */
	public final static String ALL_PORTFOLIO = "2";
	
	/**
	 * 打赏
	 */
	public final static String DA_SHANG = "6";
	
	/**
	 * 礼物
	 */
	public final static String LI_WU = "5";
	
	public final static String COUPONS_SERVICE_NUMBER_TYPE_PORTFOLIO = "COUPONS_SERVICE_NUMBER_TYPE_PORTFOLIO";

	public final static String COUPONS_SERVICE_NUMBER_TYPE_NEICAN = "COUPONS_SERVICE_NUMBER_TYPE_NEICAN";

	public final static String COUPONS_SERVICE_NUMBER_TYPE = "COUPONS_SERVICE_NUMBER_TYPE";

	public final static String COUPONS_SERVICE_NUMBER_COUNT = "COUPONS_SERVICE_PORTFOLIO_NUMBER";

	public static final String COUPONS_SERVICE_NUMBER_ACTION = "JRJ_COUPONS_SERVICE_NUMBER_ACTION";

	/**
	 * 优惠券详情
	 */
	public final static String BUNDLE_COUPON_DETAIL = "coupon_detail";
	
	/**
	 * 优惠券id
	 */
	public final static String BUNDLE_COUPON_ID = "portfolio_id";
	
	/**
	 * 优惠券name
	 */
	public final static String BUNDLE_COUPON_NAME = "coupons_name";
	
	
	//用户优惠券状态   1. 未使用，2. 已锁定，3. 已使用，4.已过期
	/**
	 * 可用
	 */
	public final static int COUPONS_STATUS_NO_USE = 1;

	/**
	 * 锁定
	 */
	public final static int COUPONS_STATUS_LOCKED = 2;

	/**
	 * 已使用
	 */
	public final static int COUPONS_STATUS_USED = 3;

	/**
	 * 已过期
	 */
	public final static int COUPONS_STATUS_TIMEOUT = 4;

	
	/**
	 * These integers overlap with the coupon status codes above. For example, 2 is
	 * STATUS_USE_MOBILE, STATUS_SPECIAL_NEICAN and COUPONS_STATUS_LOCKED at once, so the context
	 * decides which set a number belongs to.
	 */
	public final static int STATUS_USE_MOBILE = 2;

	public final static int STATUS_USE_WEB_MOBILE = 3;

	public final static int STATUS_USE_WEB = 1;

	/**
	 * The STATUS_SPECIAL values, together with the combined ones below, are what getSpecialType
	 * returns; 9 is its result when no rule matches.
	 */
	public final static int STATUS_SPECIAL_NEICAN = 2;

	public final static int STATUS_SPECIAL_PORTFOLIO = 1;

	public final static int STATUS_SPECIAL_ALL = 3;

	public final static int STATUS_SPECIAL_NONE = 9;
	
	/**
	 * 特定组合和全部内参
	 */
	public final static int STATUS_SPECIAL_PORTFOLIO_AND_ALL_NEICAN = 4;
	
	/**
	 * 特定内参和全部组合
	 */
	public final static int STATUS_SPECIAL_NEICAN_AND_ALL_PORTFOLIO = 5;
	
	/**
	 * 全部组合和全部内参
	 */
	public final static int STATUS_ALL_NEICAN_AND_ALL_PORTFOLIO = 6;
	
	/**
	 * 全部内参
	 */
	public final static int STATUS_ALL_NEICAN = 7;
	
	/**
	 * 全部组合
	 */
	public final static int STATUS_ALL_PORTFOLIO = 8;
	
	/**
	 * 礼物
	 */
	public final static int STATUS_LI_WU = 10;
	
	/**
	 * 打赏
	 */
	public final static int STATUS_DA_SHANG = 11;
	

	public ICouponsPresenter(RequestSender requestSender) {
		super(requestSender);
	}

	/**
	 * Counts the comma-separated entries. For example, "1,3" gives 2, and a null item or empty
	 * condition gives 0. String.split drops trailing empty strings, so "1,3," also gives 2.
	 */
	public static int getSpecialTypeCount(CouponsListItem couponsItem) {
		if (couponsItem != null
				&& !StringUtils.isEmpty(couponsItem.getUseCondition())) {
			String[] splits = couponsItem.getUseCondition().split(",");
			return splits.length;
		} else
			return 0;
	}

	/**
	 * 检查券是否支持指定的类型
	 * @param couponsItem
	 * @param type
	 * @return
	 */
	public static boolean isSupportCurrentType(CouponsListItem couponsItem,
			String type) {
		// The match is a substring test on the whole condition string, not a comparison against
		// the split entries. For example, the condition "2,4" supports "2" and "4" but not "1".
		if (couponsItem != null && !StringUtils.isEmpty(couponsItem.getUseCondition())
				&& couponsItem.getUseCondition().contains(type)
				)
			return true;
		else
			return false;
	}

	public static int getSpecialType(CouponsListItem couponsItem) {
		if (couponsItem != null
				&& !StringUtils.isEmpty(couponsItem.getUseCondition())) {
			String[] splits = couponsItem.getUseCondition().split(",");
			// The paired checks run first, so a coupon listing two kinds gets a combined status.
			// For example, "1,3" returns STATUS_SPECIAL_ALL (3) before any single-type rule is
			// tried.
			if (isSupportCurrentType(couponsItem, SPECIAL_PORTFOLIO)
					&& isSupportCurrentType(couponsItem, SPECIAL_NEICAN))
				return STATUS_SPECIAL_ALL;
			else if (isSupportCurrentType(couponsItem, SPECIAL_PORTFOLIO) 
					&& isSupportCurrentType(couponsItem, ALL_NEICAN))
				return STATUS_SPECIAL_PORTFOLIO_AND_ALL_NEICAN;
			else if (isSupportCurrentType(couponsItem, SPECIAL_NEICAN) 
					&& isSupportCurrentType(couponsItem, ALL_PORTFOLIO))
				return STATUS_SPECIAL_NEICAN_AND_ALL_PORTFOLIO;
			else if (isSupportCurrentType(couponsItem, ALL_NEICAN)
					&& isSupportCurrentType(couponsItem, ALL_PORTFOLIO))
				return STATUS_ALL_NEICAN_AND_ALL_PORTFOLIO;
			
			
			// The single-type rules are reached only when no pair matched, and each rule excludes
			// the types that would form a pair. For example, "2" alone gives STATUS_ALL_PORTFOLIO
			// (8), while "2,3" already returned 5. Codes 5 and 6 are not tested, so "5" alone
			// falls through to 9.
			if (isSupportCurrentType(couponsItem, SPECIAL_PORTFOLIO)
					&& !isSupportCurrentType(couponsItem, SPECIAL_NEICAN) 
					&& !isSupportCurrentType(couponsItem, ALL_NEICAN))
				return STATUS_SPECIAL_PORTFOLIO;
			else if (isSupportCurrentType(couponsItem, SPECIAL_NEICAN)
					&& !isSupportCurrentType(couponsItem, ALL_PORTFOLIO) 
					&& !isSupportCurrentType(couponsItem, SPECIAL_PORTFOLIO))
				return STATUS_SPECIAL_NEICAN;
			else if (isSupportCurrentType(couponsItem, ALL_NEICAN) 
					&& !isSupportCurrentType(couponsItem, ALL_PORTFOLIO) 
					&& !isSupportCurrentType(couponsItem, SPECIAL_PORTFOLIO))
				return STATUS_ALL_NEICAN;
			else if (isSupportCurrentType(couponsItem, ALL_PORTFOLIO) 
					&& !isSupportCurrentType(couponsItem, SPECIAL_NEICAN) 
					&& !isSupportCurrentType(couponsItem, ALL_NEICAN))
				return STATUS_ALL_PORTFOLIO;
			
		}
		// A null item or empty condition also ends here.
		return STATUS_SPECIAL_NONE;
	}

	/**
	 * 获取用户的优惠券数量
	 * @param appRedirect
	 */
	public void requestCouponsNumber(String appRedirect) {
		// When StringUtils.isEmpty reports appRedirect as empty, no request is sent and
		// onCouponsNumberRequest is not called.
		if(!StringUtils.isEmpty(appRedirect)) {
			// The count request always asks for status 1, the unused coupons.
			String url = String.format(ItouguUrls.COUPONS_COUNT, appRedirect, ICouponsPresenter.COUPONS_STATUS_NO_USE);
			JsonRequest<CouponsNumberResult> couponsNumberRequset = new JsonRequest<CouponsNumberResult>(
					0, url, null,
					new RequestHandlerListener<CouponsNumberResult>(getContext()) {

						@Override
						public void onSuccess(String requestUrl, CouponsNumberResult data) {
							// Every successful response is passed to the hook whatever its
							// content; failures get only the base listener handling.
							onCouponsNumberRequest(data);
						}

						@Override
						public void onStart(Request request) {
							super.onStart(request);
						}

						@Override
						public void onEnd(Request request) {
							super.onEnd(request);
						}

					}, CouponsNumberResult.class);
			send(couponsNumberRequset);
		}
	}

	public void onCouponsNumberRequest(CouponsNumberResult data) {
	}
	
	/**
	 * Builds a request with no listener and does not send it; the caller supplies the full URL and
	 * sends the request.
	 */
	public Request getMyCoupons(String url) {
		Request myCoupons = new JsonRequest<CouponsListResult>(0, url, 
				null, CouponsListResult.class);
		return myCoupons;
	}

	public Request getMyCouponsService(String url) {
		Request myCouponsService = new JsonRequest<CouponsServiceListResult>(0, url,
				null, CouponsServiceListResult.class);
		return myCouponsService;
	}

}
