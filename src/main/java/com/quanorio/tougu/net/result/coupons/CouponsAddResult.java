package com.quanorio.tougu.net.result.coupons;

import com.quanorio.tougu.net.result.TouguBaseResult;

/**
 * des: 绑定新优惠券
 */

public class CouponsAddResult extends TouguBaseResult{

}
