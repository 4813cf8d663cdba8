/*
 * Sends a request PackageList to one server and reads back one framed reply. It uses a plain
 * socket, or, on a mobile network with a system proxy, an HTTP POST through that proxy.
 * processPackageList drives each exchange: connect picks the mode and opens streams, sendData
 * writes the prepared bytes, and recvData reads a 22-byte header, checks it, then reads and parses
 * the body. The socket, streams and connected flag persist between calls, so a direct socket is
 * reused while a proxy connection is closed after every reply.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;

public class NetConnection
{
	final int errRetryTime = 3;
	
    public static final int NO_NET = -1;
    public static final int NET_ERR = -2;

    //连接超时
    public static final int TIME_OUT = -3;
    

    /**
     * Set by connect from the active network: true for Wi-Fi and other available non-mobile
     * networks, false on mobile or when no network fits; true before the first connect.
     */
    private boolean wifiEnabled = true;
    
    //直连
    public static final byte CONNECT_DIRECT = 0;
    //代理
    public static final byte CONNECT_PROXY = 1;
    /**
     * Chosen on each connect; in proxy mode recvData reads the HTTP response body and then closes
     * the connection.
     */
    private byte connectType;
    
    private static NetConnection sharedInstance = null;
    /**
     * 获取共享实例
     *host 服务器地址 
     * port IP端口
     */
    public static NetConnection getNC(String host, short port) {
	// Created on the first call only; later calls return the same instance and ignore their host
	// and port, so setServer is what changes the target.
	if (NetConnection.sharedInstance == null) {
	    NetConnection.sharedInstance = new NetConnection(host, port);
	}
	return NetConnection.sharedInstance;
    }
    
    public boolean wifiEnable(){
	return wifiEnabled;
    }
    
    

    private byte[] sendBuffer = null;
    private byte[] recvHeadBuffer = new byte[22];

    public NetConnection(String a, short p) {
	this.setServer(a, p);
    }

    byte[] recvHSHead = new byte[6];

    /**
     * True only after connect opened every needed stream; disconnect clears it and
     * processPackageList reconnects when it is false.
     */
    boolean connected = false;
    
    private String server;
    private short port;
    private Socket socket = null;
    private HttpURLConnection proxyConnection = null;
    private InputStream inputStream= null;
    private OutputStream outputStream= null; 
    
    /**
     * Written by disConByUser, which is not synchronized and can run on another thread during
     * processPackageList, and read by the retry loop.
     */
    volatile boolean cancelledByUser;
    
    private byte[] recvBodyBuffer = new byte[ByteUtil.RECV_BUFFER_SIZE];
    
    /**
     * Closing the streams makes a read blocked in recvBytes fail, and the flag stops the retry
     * loop from trying again.
     */
    public void disConByUser(){
		cancelledByUser = true;
		disconnect();
    }

    /**
     * Close errors are ignored, and the finally block drops every reference regardless, so the
     * next connect starts from nothing.
     */
    private void disconnect() {

		try {
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
				if (outputStream != null)
				{
					outputStream.close();
				}
				if (socket != null)
				{
					socket.close();
				}
				if (proxyConnection != null)
				{
					proxyConnection.disconnect();
				}
			}
		} catch (Exception e)
		{

		}finally{
		    inputStream= null;
		    outputStream= null; 
		    socket = null;
		    proxyConnection = null;
		}
	connected = false;
    }
    
    /**
     * Returns whether the connection is usable, always closing any previous one first. Mobile
     * networks use proxy mode only when the system reports a default proxy host. Any exception is
     * logged, everything is closed again and false is returned.
     */
    private synchronized boolean connect(Context context) {
	disconnect();
	cancelledByUser = false;
	try {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = conMgr.getActiveNetworkInfo();
		if (netinfo==null) {
			Log.d("Network_NetConnection","no activity network!");
			return connected;
		}
		// Wifi
		if (netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
			connectType = CONNECT_DIRECT;
			wifiEnabled = true;
	    }
		else if (netinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			connectType = (Proxy.getDefaultHost() == null) ? CONNECT_DIRECT : CONNECT_PROXY;
			wifiEnabled = false;
		}else if (netinfo != null && netinfo.isAvailable()){
			connectType = CONNECT_DIRECT;
			wifiEnabled = true;
		}else{
			wifiEnabled = false;
			return connected;
		}
		
		if (connectType==CONNECT_PROXY) {
			//代理模式
			URL proxyUrl = new URL("http://" + server + ":" + port + "/");
			java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
								  new InetSocketAddress(Proxy.getDefaultHost(), Proxy.getDefaultPort()));  
		    proxyConnection = (HttpURLConnection)proxyUrl.openConnection(proxy);
		    proxyConnection.setConnectTimeout(15000);
		    proxyConnection.setRequestMethod("POST");
		    proxyConnection.setDoOutput(true);
		    proxyConnection.connect();
		    outputStream = proxyConnection.getOutputStream();
		    if( outputStream == null )
		    {
		    	throw new IOException("connect error!");
		    }
	    }else{
			//直连模式
		    socket = new Socket(server,port);
		    // Limits each read to 15 s; a timeout throws SocketTimeoutException, which recvBytes
		    // turns into false.
		    socket.setSoTimeout(15000);
		    inputStream = socket.getInputStream();
		    outputStream = socket.getOutputStream();
		    if( inputStream == null || outputStream == null )
		    {
		    	throw new IOException("connect error!");
		    }
	    }
		connected = true;
	} catch (Exception e) {
		Log.d("Network_NetConnection", "connected failed:" + e);
		disconnect();
	}
	return connected;
    }
    
    /**
     * 设置协议服务器，IP，及端口号
     * 
     * @param server
     *            IP或域名
     * @param port
     *            端口
     */
    public void setServer(String server, short port) {
    	this.server =server;
    	this.port = port;

    }
    
    public byte getConnectType() {
		return connectType;
	}
 
    /**
     * Loops because read may return fewer bytes than asked; 22 bytes arriving as 10 then 12 take
     * two reads and give true. End of stream, any exception, or too little room past bufferOffset
     * gives false; a count of zero returns true without reading.
     */
    public boolean recvBytes(InputStream recvStream,byte[] receiveBuffer, int bufferOffset, int recvBytesCount) {
		if(!(receiveBuffer.length - bufferOffset >= recvBytesCount)){
			Log.d("Network_NetConnection", "recvBytes error: buffer.length(" + receiveBuffer.length + ") - offset(" + bufferOffset + ") < recvBytesCount("
										+ recvBytesCount + ")");
			return false;
		}

		int recvBytes = 0;
		int recvCount = 0;
		while (recvBytes<recvBytesCount) {
			int recvBufferOffset = bufferOffset + recvBytes;
			int recvBufferSize = recvBytesCount- recvBytes;
			
			try {
			recvCount = recvStream.read(receiveBuffer, recvBufferOffset ,recvBufferSize);
			if(recvCount>0){
				recvBytes += recvCount;
			}else{
				return false;
			}
			} catch (SocketTimeoutException e){
				Log.d("Network_NetConnection", "recvBytes error: " + e);
				return false;
			}catch (IOException e){
				Log.d("Network_NetConnection", "recvBytes error: " + e);
				return false;
			}catch (Exception e){
				Log.d("Network_NetConnection", "recvBytes error: " + e);
				return false;
			}
			
		}
		if (recvBytes != recvBytesCount) {
			Log.d("Network_NetConnection", "recvBytes error: recvBytes(" + recvBytes + ") != recvBytesCount("
										+ recvBytesCount + ")");
		}
		return (recvBytes == recvBytesCount);
   }

    /**
     * 发送
     */
     void sendData(PackageList pkgList) throws IOException {
		boolean prepareOK = pkgList.prepareReqData();
		if(prepareOK){
			    // A kept buffer that is big enough has its first length bytes zeroed and is
			    // reused; otherwise an array of exactly length bytes is made.
			    if( sendBuffer != null && sendBuffer.length >= pkgList.length )
					for( int i = 0; i < pkgList.length; i++ )
					    sendBuffer[i] = 0;
			    else
					sendBuffer = new byte[pkgList.length];
			    pkgList.copyBytes(sendBuffer, 0);
			    outputStream.write(sendBuffer, 0, pkgList.length);
			    outputStream.flush();
		}
    }
     
     /**
      * 收取消息
      */
     PackageList recvData() throws Exception {
		// In proxy mode getResponseCode completes the POST; only a 200 reply lets the body be
		// read.
		if(connectType == CONNECT_PROXY){
		    int responseCode = proxyConnection.getResponseCode();
		    if(responseCode == HttpURLConnection.HTTP_OK)
		    {
		    	inputStream = proxyConnection.getInputStream();
		    }else
		    {
		    	throw new IOException("http getResponseCode!="+"HTTP_OK");
		    }
		    
		    
		    if( inputStream == null )
		    {
		    	throw new IOException("getInputStream error!");
		    }
		}
		
		// parseHead is expected to set headTag and length, where length includes the 22 header
		// bytes.
		if (! recvBytes(inputStream,recvHeadBuffer, 0, 22)) {
		    throw new Exception("head recvBytes error!");
		}
		PackageList pkg = new PackageList();
		if (! pkg.parseHead(recvHeadBuffer, 0)) {
		    throw new Exception("parseHead error!");
		}
		if(! (pkg.headTag == 52417)){
		    throw new Exception("PACKAGE_HEADTAG(" + pkg.headTag + ") error!");
		}
		// A length of 100 leaves 78 body bytes; a length below 22 is rejected.
		int bodyLen = pkg.length - 22;
		if (bodyLen < 0) {
		    throw new Exception("bodyLen(" + bodyLen + ") error!");
		}
		byte [] tempbodyBuffer;
		if (bodyLen <= ByteUtil.RECV_BUFFER_SIZE) {
			tempbodyBuffer = recvBodyBuffer;
			if (!recvBytes(inputStream,tempbodyBuffer, 0, bodyLen - 0)) {
			    throw new Exception("body recvBytes error!");
			}
		}else{
			tempbodyBuffer = recvLargeBody(inputStream, bodyLen);
			if (tempbodyBuffer == null) {
			    throw new Exception("body recvBytes error!");
			}
		}
		final byte parseRet = pkg.parseBody(tempbodyBuffer, 0, bodyLen);
		if (parseRet != PackageList.PACKAGE_LIST_OP_SUCC) {
		    throw new Exception("parseRet(" + parseRet + ") error!");
		}
		// A proxy connection carries one request and reply, so it is closed here and the next call
		// reconnects.
		if(connectType == CONNECT_PROXY){
		    	disconnect();
		}
		return pkg;
    }

    /**
     * Called only when bodyLen exceeds RECV_BUFFER_SIZE, so it starts at that size, fills the
     * array, then doubles it (capped at bodyLen, computed in long) and repeats. With size B and
     * bodyLen 3B the sizes go B, 2B, 3B. Returns null on any failed read.
     */
    private byte[] recvLargeBody(InputStream recvStream, int bodyLen) {
		byte[] buffer = new byte[Math.max(1, Math.min(ByteUtil.RECV_BUFFER_SIZE, bodyLen))];
		int received = 0;
		while (received < bodyLen) {
			if (received == buffer.length) {
				buffer = Arrays.copyOf(buffer, (int) Math.min((long) buffer.length * 2, bodyLen));
			}
			int count = buffer.length - received;
			if (!recvBytes(recvStream, buffer, received, count)) {
				return null;
			}
			received += count;
		}
		return buffer;
    }

    /**
     * 发送消息
     * @param pkgList 数据包
     * @param context 程序上下文
     */
    public synchronized PackageList processPackageList(PackageList pkgList,Context context) {
	PackageList recvPkgList = null;
	for (int i = 0; i < errRetryTime;) {
	    try {
			if (!connected) {
			    connect(context);
			}
			if(!connected){
				throw new IOException("connect error!");
			}
			sendData(pkgList);
	
			recvPkgList = recvData();
			
			break;
	    } catch (Exception e) {
			 Log.d("Network_NetConnection", "processPackageList error: " + e);
			disconnect();
			if (!pkgList.canRetry || cancelledByUser) {
			    break;
			}
	
			try {
			    Thread.sleep(200);
			} catch (Exception e1) {
			}
			i++;
	    }
	}
	return recvPkgList;
    }

}
