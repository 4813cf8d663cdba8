/*
 * Returns a new OkhttpNetAgentImpl on every call, typed as NetAgentInterface; nothing is cached.
 */
package com.quanorio.stock.trade.net;

import com.quanorio.stock.trade.net.netinterface.NetAgentInterface;
import com.quanorio.stock.trade.net.okhttp.OkhttpNetAgentImpl;

/**
 * network请求工厂
 * 
 */
public class JRJNetFactory {
	public static JRJNetFactory jrjNetFactory;

	public static NetAgentInterface getJRJNetAgent() {
		return new OkhttpNetAgentImpl();
	}
}
