/*
 * Maps protocol names to Scheme entries, each pairing a SocketFactory with a port. Registering a
 * name again replaces the earlier entry. Lookups are exact string matches and return null for
 * unknown names.
 */
package com.quanorio.stock.trade.net;

import java.util.HashMap;
import java.util.Map;

import javax.net.SocketFactory;

/**
 * 当前支持协议注册
 * 
 * 
 */
public class SchemeRegistry {
	/**
	 * A plain HashMap with no synchronization, filled in ConnectionManager's constructors before
	 * any lookup.
	 */
	private Map<String, Scheme> name2Scheme = new HashMap<String, SchemeRegistry.Scheme>();

	public void register(Scheme scheme) {
		name2Scheme.put(scheme.getName(), scheme);
	}

	public Scheme getScheme(String name) {
		return name2Scheme.get(name);
	}

	/**
	 * The registry stores the object itself, so setters called on a looked-up Scheme change what
	 * every later lookup returns.
	 */
	public static class Scheme {
		private String name;
		private SocketFactory socketFactory;
		private int port;

		public Scheme(String name, SocketFactory factory, int port) {
			super();
			this.name = name;
			this.socketFactory = factory;
			this.port = port;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public SocketFactory getSocketFactory() {
			return socketFactory;
		}

		public void setSocketFactory(SocketFactory socketFactory) {
			this.socketFactory = socketFactory;
		}

		public int getPort() {
			return port;
		}

		public void setPort(int port) {
			this.port = port;
		}

	}

}
