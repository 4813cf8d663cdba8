package com.quanorio.stock.trade.utils;

import unnamed.RequestHeaders;

/**
 * The trade module's name for the app's request headers: NetConfig.getHeaders(withUser) is
 * RequestHeaders.getHeaders(withUser), a new map on each call.
 */
public class NetConfig extends RequestHeaders {
}
