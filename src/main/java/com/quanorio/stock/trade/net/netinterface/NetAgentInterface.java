/*
 * Contract for a network agent that sends an HttpRequest and can later cancel it.
 */
package com.quanorio.stock.trade.net.netinterface;

import com.quanorio.stock.trade.net.request.HttpRequest;

/**
 * 网络代理
 */
public interface NetAgentInterface {

	public void submitHttpRequest(HttpRequest httpRequest);
	
	public void cancelHttpRequest(HttpRequest httpRequest);
}
