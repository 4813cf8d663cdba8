/*
 * Builds the connection settings that requests run with: default HTTP parameters plus a registry
 * that maps "https" and "http" to socket factories, both on HttpConfig.PORT. The constructors that
 * take a context build a TLS context from a bundled trust source. When isSSo is true this is a BKS
 * keystore; otherwise it is a single X.509 certificate placed into an empty PKCS12 store. The
 * https scheme gets that context's socket factory, and getScheme later picks the entry matching a
 * URL's protocol.
 */
package com.quanorio.stock.trade.net;

import android.content.Context;

import com.quanorio.stock.trade.logs.Logger;

import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import unnamed.Resources2;

/**
 * 连接管理
 */
public class ConnectionManager {
	private static final String TAG = ConnectionManager.class.getName();
	private SchemeRegistry schemeRegistry;
	private HttpParams httpParams;
	/**
	 * getSSLContext reads this during construction, so the two-argument constructor must assign it
	 * before building the registry, as it does; it defaults to true.
	 */
	private boolean isSSo=true;

	public ConnectionManager(Context context) {
		httpParams = HttpParams.getDefaultHttpParams();
		schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new SchemeRegistry.Scheme("https", getSSLContext(context).getSocketFactory(), HttpConfig.PORT));
		// Both schemes are registered with HttpConfig.PORT, so plain http uses that same port
		// number too.
		schemeRegistry.register(new SchemeRegistry.Scheme("http", SocketFactory.getDefault(), HttpConfig.PORT));
	}
	
	public ConnectionManager(Context context,boolean isSSo) {
		this.isSSo=isSSo;
		httpParams = HttpParams.getDefaultHttpParams();
		schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new SchemeRegistry.Scheme("https", getSSLContext(context).getSocketFactory(), HttpConfig.PORT));
		schemeRegistry.register(new SchemeRegistry.Scheme("http", SocketFactory.getDefault(), HttpConfig.PORT));
	}

	/**
	 * Takes the given parameters and registry as they are and builds no TLS context; if the
	 * registry lacks a protocol, getScheme returns null for it.
	 */
	public ConnectionManager(HttpParams httpParams, SchemeRegistry schemeRegistry) {
		this.httpParams = httpParams;
		this.schemeRegistry = schemeRegistry;
	}

	public HttpParams getHttpParams() {
		return httpParams;
	}

	/**
	 * The key is URL.getProtocol(), so "https" or "http" select the registered entries and any
	 * other protocol yields null.
	 */
	public SchemeRegistry.Scheme getScheme(URL url) {
		return schemeRegistry.getScheme(url.getProtocol());
	}

	/**
	 * Builds trust managers from the selected store and wraps them in a TLS context; every checked
	 * failure surfaces as a RuntimeException, which aborts the constructor.
	 */
	private SSLContext getSSLContext(Context context) {

		try {
			KeyStore trustStore = null;
			
			if(isSSo){
				 
	             trustStore = KeyStore.getInstance("BKS");  
	             trustStore.load(context.getResources().openRawResource(Resources2.RawRes.origin_cacerts) , null);  
			}else{
				
				//测试用证书验证
				  InputStream trustIn = context.getResources().openRawResource(Resources2.RawRes.zqttest); 
		            CertificateFactory cf = CertificateFactory.getInstance("X.509");  
		            Certificate assertCert = cf.generateCertificate(trustIn);  
		            trustStore = KeyStore.getInstance("PKCS12", "BC");  
		            // load(null, null) initialises an empty store so the one certificate can be
		            // added under the alias "trust".
		            trustStore.load(null, null);  
		            //设置证书   
		            trustStore.setCertificateEntry("trust", assertCert);  
			}
            //1. 获取X509证书的 TrustManagerFactory  
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();  
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);  
            //设置 SSL的基本证书  
            tmf.init(trustStore);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is presented, and a null random source
			// lets the provider choose its default.
			sslContext.init(null, tmf.getTrustManagers(), null);
			// While logging is open, the context built from the bundled store is replaced by one
			// that uses the platform's default trust managers.
			if (Logger.isLogOpen()) sslContext = getTestSSLContext(context);
			return sslContext;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private SSLContext getTestSSLContext(Context context) {
		try {
			// 使用系统默认的信任证书
			SSLContext sc =SSLContext.getInstance("TLS");
			// Passing null trust managers makes the TLS context fall back to the platform's
			// default installed trust store.
			sc.init(null, null, new java.security.SecureRandom());
			return sc;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}
}
