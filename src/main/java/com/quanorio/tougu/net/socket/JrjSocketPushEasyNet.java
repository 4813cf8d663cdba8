/*
 * Keeps one app-wide TCP connection to a quote push server, choosing the host by device type and
 * user level, and hands server pushes to listeners on the main thread. send registers a request
 * under its security id, starts a Connector thread when the link is down or the server has been
 * silent too long, and queues the request. Connector opens the socket, writes a login frame and
 * then starts the Sender and Receiver threads through checkSendAndReceiver. Sender writes queued
 * requests once the auth reply is in, or a heartbeat after 60 idle seconds; Receiver reads framed
 * messages, moves connState on the auth reply and routes other messages by security id. connState,
 * the streams, mQueue and pushRequests are shared by these threads, and lock keeps a connect and
 * stop's teardown from overlapping.
 */
package com.quanorio.tougu.net.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.BaseMessage;
import unnamed.ByteUtils;
import unnamed.ConnectRequest;
import unnamed.ConnectStatusNotifier;
import unnamed.DeviceInfo;
import unnamed.LoginResponseBean;
import unnamed.Logger2;
import unnamed.MarketDataParser;
import unnamed.MsgRequest;
import unnamed.OasisProtocol;
import unnamed.UserManager;

/**
 * 推送socket的管理类
 */
public class JrjSocketPushEasyNet {

	private static final String TAG = JrjSocketPushEasyNet.class.getName();
	private Socket mySocket;
	private InputStream inputStream;
	private OutputStream outputStream;

	public static final int STATUS_NONE = 0;
	public static final int STATUS_CONNECTING = 1;
	public static final int STATUS_CONNECTED = 2;
	public static final int STATUS_LOGINED = 3;//初始化完成
	public static final int STATUS_EXCEPTION = 4;//错了，需要重连
	/**
	 * One of the STATUS values; written by the connector, sender and receiver threads and by send,
	 * and read by send to decide whether to start a new connection.
	 */
	private int connState;
	private Thread connector;
	private Thread sender;
	private Thread receiver;
	/**
	 * Capacity 30: add throws when the queue is full, and send's catch swallows it, so that
	 * request is not sent even though it may already be registered in pushRequests.
	 */
	private final ArrayBlockingQueue<MsgRequest> mQueue = new ArrayBlockingQueue<MsgRequest>(
			30);
	private final Hashtable<Integer, MsgRequest> hasSendRequest = new Hashtable<Integer, MsgRequest>();
	/**
	 * Keyed by security id, first request per id wins; these entries are replayed by
	 * sendReconnectMessage and used by callBackMsgRequest to find the listener for a push.
	 */
	private final Hashtable<String,MsgRequest> pushRequests=new Hashtable<String, MsgRequest>();
	private Handler uiWork;
	private Connector realConnector;
	private volatile Integer packetId = 0;
	private static final int SO_TIMEOUT = 10000;
	private static final int CONNECTION_TIMEOUT = 10000;
	private static final int MAX_CONNECTION_RETRY = 3;

	private static final String QUOTES_SERVER_IP = "level2.quotes.example";
	private static final int QUOTES_SERVER_PORT = 8601;

	private static final String LEVEL1_SERVER_IP = "level1.quotes.example";
	private static final int LEVEL1_SERVER_PORT = 8611;

	private static final int RECEIVER_BUFFER_SIZE = 1024;
	/**
	 * Stays 0 until the first parsed server message, so send's silence check only applies after
	 * one arrived; e.g. last message at t and a send at t + 121000 ms exceeds the 120000 ms limit
	 * and forces a reconnect.
	 */
	private long lastServerMessage = 0;
	/**
	 * Held by Connector across disconnect and connect and by stop's teardown thread, so streams
	 * are not closed in the middle of a connect.
	 */
	private ReentrantLock lock = new ReentrantLock();
	private static volatile JrjSocketPushEasyNet INSTANCE = null;
	// 服务器心跳包最大间隔，毫秒
	public static final long MAX_SERVER_HEARTBEAT = 2 * 60 * 1000L;
	/**
	 * Set by stop and cleared by send, resetmQuit and checkSendAndReceiver; the Sender and
	 * Receiver loops and doConnect give up when they see it set.
	 */
	private boolean mQuit = false;
	private ConnectStatusNotifier messagHandler;//连接状态回调

	private JrjSocketPushEasyNet(Context context) {
		messagHandler = new ConnectStatusNotifier(context);
		uiWork = new Handler(Looper.getMainLooper());

	}

	/**
	 * Creates the instance lazily with the application's base context; the null check sits inside
	 * a class-level lock, so concurrent first calls share one instance.
	 */
	public static JrjSocketPushEasyNet getIns() {
		synchronized (JrjSocketPushEasyNet.class) {
			if (INSTANCE == null) {
				INSTANCE = new JrjSocketPushEasyNet(MyApplication.getInstance().getBaseContext());
			}
		}
		return INSTANCE;
	}

	public void resetmQuit(){
		mQuit = false;
	}



	public void send(MsgRequest pushCacheMessage){
		send(pushCacheMessage, true);
	}

	/**
	 * 动态断connect 握手用
	 */
	public static MsgRequest getStartConnectMessage() {
		MsgRequest request = new MsgRequest();
		return request;
	}

	/**
	 * @param reSend
	 *            是否加入发送队列
	 */
	public synchronized void send(MsgRequest pushCacheMessage, boolean reSend) {
		try{
			if (pushCacheMessage != null) {
			if(hasSendRequest!=null){
				synchronized (pushRequests) {
					if (!StringUtils.isEmpty(pushCacheMessage.nSecurityID)&&pushRequests.get(pushCacheMessage.nSecurityID)==null) {
						pushRequests.put(pushCacheMessage.nSecurityID, pushCacheMessage);
					} 
				}
				
			}
			mQuit = false;
			Log.i("JrjSocketPushEasyNet", " send : ntype:"+pushCacheMessage.getnType());
			Log.i("JrjSocketPushEasyNet", "connState："+ connState);
			// 自动重连
			if (connState == STATUS_NONE || connState == STATUS_EXCEPTION
					|| (lastServerMessage > 0 && System.currentTimeMillis() - lastServerMessage > MAX_SERVER_HEARTBEAT)
					|| connector == null
					) {
				// A ConnectRequest that would need a new connection returns here, so it is neither
				// connected for nor queued.
				if (pushCacheMessage instanceof ConnectRequest)
					return;
				connState = STATUS_CONNECTING;
				Log.i("JrjSocketPushEasyNet", "设置状态连接中："+ connState);
                // Tablets, logged-out users and level-1 users go to the level-1 host; any other
                // logged-in user, including level 0 before the server has answered, goes to the
                // level-2 host.
                if(Utils.isTabletDevice(MyApplication.getInstance().getBaseContext())){
                    //pad设备
                    Logger2.debug(TAG,"===========send===============  pad设备  连接免费行情");
                    realConnector = new Connector(pushCacheMessage, LEVEL1_SERVER_IP, LEVEL1_SERVER_PORT);
                    connector = new Thread(realConnector);
                }else{
                    if (!UserManager.getInstance().isLogin()) {
                        Logger2.debug(TAG,"===========send===============  未登录  连接免费行情");
                        realConnector = new Connector(pushCacheMessage, LEVEL1_SERVER_IP,
                                LEVEL1_SERVER_PORT);
                        connector = new Thread(realConnector);
                    } else if (UserManager.getInstance().isLogin() && UserManager.getInstance().getLevelType() == 1) { // 正常登录，且为一级用户
                        Logger2.debug(TAG,"===========send===============  已登录  连接免费行情");
                        Log.i("JrjSocketPushEasyNet", " 已登录  连接免费行情");
                        realConnector = new Connector(pushCacheMessage, LEVEL1_SERVER_IP,
                                LEVEL1_SERVER_PORT);
                        connector = new Thread(realConnector);
                    } else {//二级
                        Log.i("JrjSocketPushEasyNet", "连接Level2行情");
                        Logger2.debug(TAG,"===========send===============  连接Level2行情");
                        realConnector = new Connector(pushCacheMessage, QUOTES_SERVER_IP, QUOTES_SERVER_PORT);
                        connector = new Thread(realConnector);
                    }
                }
				connector.start();
				Log.i("JrjSocketPushEasyNet", "设置状态连接中：connector.start()");
			}
			if (reSend)
               {   Log.i("JrjSocketPushEasyNet", " addToQueue "); mQueue.add(pushCacheMessage);
               }
		}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Acts only in CONNECTED or LOGINED, so a doConnect that returned early on mQuit leaves
	 * connState at CONNECTING and starts nothing. A thread is replaced only when absent or
	 * finished, so repeated connects never run two senders or receivers; mQuit is cleared first so
	 * new loops don't exit at once.
	 */
	private synchronized void checkSendAndReceiver() {
		Log.i("JrjSocketPushEasyNet", " checkSendAndReceiver ");
		if (connState == STATUS_CONNECTED || connState == STATUS_LOGINED) {
			if (mQuit) {
				mQuit = false;
			}
			
			if (sender == null || !sender.isAlive()) {
				sender = new Thread(new Sender());
				sender.start();
			}


			if (receiver == null || !receiver.isAlive()) {
				receiver = new Thread(new Receiver());
				receiver.start();
			}
		}
	}

	// 根据服务器反馈的nResult值 设置用户级别
	private void processLevelType(int nResult) {
		// On 200, a user still at level 0 gets level 1 or 2 from the host that answered; other
		// levels are kept.
		if (200 == nResult) {
			if (UserManager.getInstance().getLevelType() == 0) {
				if (realConnector != null && realConnector.getHostName().equals(LEVEL1_SERVER_IP)) {
					// 一级
					UserManager.getInstance().setLevelType(1);
					Log.i("JrjSocketPushEasyNet", "setLevelType(1) ");
				} else if (realConnector != null && realConnector.getHostName().equals(QUOTES_SERVER_IP)) {
					// 二级
					UserManager.getInstance().setLevelType(2);
					Log.i("JrjSocketPushEasyNet", "setLevelType(2) ");
				}
			}
		} else if (103 == nResult) {
			// On 103 from the level-2 host, the user drops to level 1; Receiver has just set
			// connState to STATUS_NONE, so the send below starts a new Connector, which now picks
			// the level-1 host, reusing the original message without queueing it again.
			if (realConnector != null && realConnector.getHostName().equals(QUOTES_SERVER_IP)) {
				// 设置为一级，从一级服务端请求数据
				UserManager.getInstance().setLevelType(1);

				// 重新登录
				send(realConnector.getSendMsg(), false);
				Log.i("JrjSocketPushEasyNet", " 行情用户名认证失败 ");
			}
		}
		Log.i("JrjSocketPushEasyNet", " net state："+1);
	}

	public void clearMQueue() {
		mQueue.clear();
	}

	/**
	 * mQuit and the queue clear happen at once; closing streams and interrupting threads runs on a
	 * new thread under lock, so it waits for a running connect. pushRequests is kept, so
	 * registered requests can be replayed later.
	 */
	public synchronized void stop() {
		mQuit = true;
		mQueue.clear();

			new Thread() {

				@Override
				public void run() {
					lock.lock();
					try {
						doDisconnect();
						if (connector != null) {
							// Interrupts wake Sender and Receiver from sleep or poll; they then
							// see mQuit and return.
							connector.interrupt();
							connector = null;
						}
						if (sender != null) {
							sender.interrupt();
							sender = null;
						}

						if (receiver != null) {
							receiver.interrupt();
							receiver = null;
						}

					} finally {
						lock.unlock();
					}
				};
                
            }.start();
		}
	

	/**
	 * Only re-queues registered requests; a new connection comes from the next send call.
	 */
	public synchronized void reConnect() {
		
		sendReconnectMessage();
	}

	
	/**
	 * 把已登记的推送请求重新放入发送队列
	 */
	public void sendReconnectMessage(){
		
		try {
			if(pushRequests!=null&&pushRequests.size()>0){
				Set<String> keys=pushRequests.keySet();
				Iterator<String> keyLoop = keys.iterator();
				while (keyLoop.hasNext()) {
					String key = keyLoop.next();
					Log.i("JrjSocketPushEasyNet", "pushRequest.get(key):"+String.valueOf(pushRequests.get(key)));
					MsgRequest request = pushRequests.get(key);
					mQueue.put(request);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes input, output and socket in that order, ignoring close errors, and nulls each field
	 * so the next doConnect creates fresh ones; connState is left unchanged.
	 */
	private void doDisconnect() {
		Log.e("JrjSocketPushEasyNet", "doDisconnect");

		if (inputStream != null) {
			try {
				inputStream.close();
				Log.i("JrjSocketPushEasyNet", "inputStream.close");
			} catch (IOException e) {
			}
			inputStream = null;
		}
		if (outputStream != null) {
			try {
				outputStream.close();
				Log.i("JrjSocketPushEasyNet", "outputStream.close");
			} catch (IOException e) {
			}
			outputStream = null;
		}
		if (mySocket != null) {
				try {
					if(mySocket.isConnected()){
						mySocket.close();
						Log.i("JrjSocketPushEasyNet", " mySocket.close");
					}
				} catch (Exception e) {
				}
			mySocket = null;
		}
	}

	/**
	 * Removing the entry stops both listener delivery and replay on reconnect for that id; nothing
	 * is sent to the server here.
	 */
	public void cancelRequestCallback(String securityId) {
		if (!StringUtils.isEmpty(securityId)) {
			pushRequests.remove(securityId);
		}
	}

	/**
	 * Looks up the request by the message's security id turned into a string, then calls its
	 * listener on the main looper; messages with no registered request, or a request without a
	 * listener, are dropped.
	 */
	public void callBackMsgRequest(BaseMessage baseMessage) {
		final BaseMessage receivedMessage=baseMessage;
		final MsgRequest pushRequst= pushRequests.get(baseMessage.getnSecurityID()+"");
		if(pushRequst!=null){
			uiWork.post(new Runnable() {
				@Override
				public void run() {
					if (pushRequst.getMsgListener() != null)
						pushRequst.getMsgListener().onReceiveData(
								receivedMessage);
				}
			});
		}
	}

	/**
	 * Holds the message that triggered the connect; it receives status updates and is resent by
	 * processLevelType for a re-login, and hostName tells processLevelType which server answered.
	 */
	class Connector implements Runnable {

		private MsgRequest sendMsg;
		private String hostName;
		private int port;
		private boolean isStop = false;

		public Connector(MsgRequest sendMsg, String hostName, int port) {
			this.sendMsg = sendMsg;
			this.hostName = hostName;
			this.port = port;
		}

		@Override
		public void run() {
            if (sendMsg == null)
                return;
            // The log lines pair status 1, 2 and 3 with start, success and error of the
            // connection.
            messagHandler.postStatus(sendMsg.setStatus(1), null);
            Log.i("JrjSocketPushEasyNet", "Connector MessagHandler.MSG_STATUS_START_CONN ");
            lock.lock();
            try {
                Log.i("JrjSocketPushEasyNet", "Connector doDisconnect ");
                doDisconnect();
                //发消息
                Log.i("JrjSocketPushEasyNet", "Connector doConnect ");
                // The quote server's address comes from the host setting of Request when set.
                java.net.URI server = java.net.URI.create(com.quanorio.tougu.net.Request.resolveHost("tcp://" + hostName + ":" + port + "/"));
                doConnect(new InetSocketAddress(server.getHost(), server.getPort() < 0 ? port : server.getPort()));
            } catch (IOException e) {
                // Marking the failure lets the next send start a new connect; returning here skips
                // starting Sender and Receiver.
                connState = STATUS_EXCEPTION;
                Log.i("JrjSocketPushEasyNet", "Connector error："+ connState);
                Log.i("JrjSocketPushEasyNet", "Connector MessagHandler.MSG_STATUS_ERROR_CONN ");
                Log.i("JrjSocketPushEasyNet", e.getMessage());
                messagHandler.postStatus(sendMsg.setStatus(3), null);
                Logger2.error(TAG, "", e);
                return;
            } finally {
                lock.unlock();
            }
            Log.i("JrjSocketPushEasyNet", "Connector MessagHandler.MSG_STATUS_SUCCESS_CONN ");
            messagHandler.postStatus(sendMsg.setStatus(2), null);

            // Runs only after a connect without exception, after the lock is released.
            checkSendAndReceiver();
        }

		/**
		 * Returns without connecting when mQuit is set. Connect waits at most CONNECTION_TIMEOUT
		 * ms. connState becomes CONNECTED before the login frame is written, which lets Receiver
		 * start reading and catch the auth reply that moves the state to LOGINED.
		 */
		private void doConnect(SocketAddress address) throws IOException {
			if (mQuit)
				return;
			Logger2.info(TAG, "connect to " + address.toString());
			mySocket = new Socket();
			if(mySocket==null) {

				Logger2.error(TAG, "socket conn error!");
				throw new IOException("socket conn error!");
			}
			mySocket.setKeepAlive(true);
			mySocket.setTcpNoDelay(true);
			mySocket.connect(address, CONNECTION_TIMEOUT);
			
			inputStream = mySocket.getInputStream();
			outputStream = mySocket.getOutputStream();
			connState = STATUS_CONNECTED;
			Log.i("JrjSocketPushEasyNet", "设置状态连接中："+ connState);
			//发送校验消息
			String loginInfo = UserManager.getInstance().getUserId() + "|"
					+ "accessToken" + "|" +"6000001"+"|"+DeviceInfo.getInstance(MyApplication.get()).getAppver() +"|"+DeviceInfo.getInstance(MyApplication.get()).getDevid();

			Logger2.error(TAG, loginInfo);

			outputStream.write(OasisProtocol
					.getLoginMsg(loginInfo));
			outputStream.flush();
			Logger2.info(TAG, "testConnection doConnect done");
		}

		private MsgRequest getSendMsg() {
			return sendMsg;
		}

		private String getHostName() {
			return hostName;
		}
	}

	/**
	 * Loops until mQuit; each pass waits for LOGINED, then sends one queued request or a
	 * heartbeat.
	 */
	class Sender implements Runnable {

		@Override
		public void run() {
			while (true) {
				if (mQuit) {
					break;
				}
				Log.i("JrjSocketPushEasyNet", " Sender run ");
				try {
					Log.i("JrjSocketPushEasyNet", " Sender while ");
					// Polls the state once a second; an interrupt ends the thread only when mQuit
					// is set.
					while (connState != STATUS_LOGINED) {
						try{
							Log.i("JrjSocketPushEasyNet", " Sender sleep ");
							Thread.sleep(1000);
						}catch(InterruptedException e){
							if(mQuit){
								return;
							}
						}
					}
					// A null result after 60 seconds means nothing was queued, and a heartbeat is
					// written instead to keep the link alive.
					MsgRequest request = mQueue.poll(60, TimeUnit.SECONDS);
					if (connState == STATUS_LOGINED) {
						if (request == null) {
							Log.i("JrjSocketPushEasyNet", " 客户端发送心跳 ");
							outputStream.write(OasisProtocol.getHeartBeatMsg());
							outputStream.flush();
						} else {
							// A request with dataType -100 is answered with a heartbeat frame
							// rather than its own bytes.
							if (request.dataType == -100) {
								Log.i("JrjSocketPushEasyNet", " 启动消息 ");
								outputStream.write(OasisProtocol.getHeartBeatMsg());
							} else {
								Logger2.debug(TAG, "======发送订阅========" + request.getDataType());
									outputStream.write(request.getMsgByte());
								outputStream.flush();
								Logger2.debug(TAG, "======发送订阅 成功========" + request.getDataType());
							}
						}
					} else {
						// The state changed during the poll wait, so the request is put back to be
						// sent after the next login.
						mQueue.add(request);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					if(mQuit){
						return;
					}
				} catch (SocketException e) {
					Log.i("JrjSocketPushEasyNet", "Sender error "+e.getMessage());
					// Marks the link broken so the next send reconnects; the loop then waits again
					// for LOGINED.
					connState = STATUS_EXCEPTION;
					Log.i("JrjSocketPushEasyNet", "设置状态连接中："+ connState);
					if(mQuit){
						return;
					}
				} catch (IOException e) {

					e.printStackTrace();
				} catch(Exception e){
					if(mQuit){
						return;
					}
				}
			}
		}
	}

	/**
	 * Reads one frame per pass while CONNECTED or LOGINED; any exception is caught so the thread
	 * only ends on mQuit.
	 */
	class Receiver implements Runnable {
		@Override
		public void run() {
			while (true) {
				if (mQuit) {
					break;
				}
				try {
					try {
						Log.i("JrjSocketPushEasyNet", "Receiver while");
						while (connState != STATUS_LOGINED
								&& connState != STATUS_CONNECTED) {
								Thread.sleep(1000);
						}
						Logger2.debug(TAG, "====读取消息开头==== " + connState);

						// Frame layout: flag (must be -1), type, length, a body of length minus 4
						// bytes, then a check value equal to length XOR 0xAAAAAAAA; e.g. length 12
						// gives an 8-byte body. A bad flag or a length under 4 is treated as a
						// broken link.
						int nFlag = ByteUtils.readSmallInt(inputStream);

						Logger2.debug(TAG, "====读取消息开头 success==== " + nFlag);

						if (nFlag != -1) {
							Log.i("JrjSocketPushEasyNet", "Receiver nFlag："+nFlag);
							throw new SocketException();
						}

						int nType = ByteUtils.readSmallInt(inputStream);
						int nLength = ByteUtils.readSmallInt(inputStream);

						Logger2.debug(TAG, "====收到消息  -- 【消息长度 = " + nLength + ",消息类型 = " + nType + "】");
						if (nLength < 4) {
							Log.i("JrjSocketPushEasyNet", "Receiver nLength："+nLength);
							throw new SocketException();
						}
						byte[] b = readBody(inputStream, nLength - 4);

						// A frame whose check value does not match is dropped without error and
						// reading goes on with the next frame.
						if (ByteUtils.readSmallInt(inputStream) == (nLength ^ 0xAAAAAAAA)) {
							BaseMessage baseMessage = MarketDataParser
									.parserMsg(nType, b);
							if (baseMessage != null) {
								// Only messages the parser accepts count as proof the server is
								// alive for send's heartbeat check.
								lastServerMessage = System.currentTimeMillis();
								if (10000 == baseMessage.getType()) {
									// 心跳应答消息
								} else if (10001 == baseMessage.getType()) {
									// 行情授权应答消息
									LoginResponseBean info = (LoginResponseBean) baseMessage;
									if (200 == info.getnResponseStatus()) {
																	connState = STATUS_LOGINED;//自动登录
										Log.i("JrjSocketPushEasyNet", "Receiver 设置状态连接中："+ connState);
										Logger2.debug(TAG, "=============行情授权成功=========== status : " + info.getnResponseStatus());
									} else if (103 == info.getnResponseStatus()) {
										// Setting STATUS_NONE lets processLevelType's re-login
										// call in send start a new connection.
										connState = STATUS_NONE;
										Log.i("JrjSocketPushEasyNet", "Receiver 设置状态连接中："+ connState);
										Logger2.debug(TAG, "=============行情授权失败=========== status : " + info.getnResponseStatus());
									}

									// 处理服务器反馈的nResult值 , 设置用户级别
									processLevelType(info.getnResponseStatus());
								} else {
									callBackMsgRequest(baseMessage);
								}

							}
						}
					} catch (InterruptedException e) {
						if (mQuit) {
							break;
						}
					} catch (SocketException e) {
						// After this the wait loop sleeps, since EXCEPTION is neither CONNECTED
						// nor LOGINED, until a new connect succeeds.
						connState = STATUS_EXCEPTION;
						Log.i("JrjSocketPushEasyNet", "Receiver error "+e.getMessage());
						Log.i("JrjSocketPushEasyNet", "设置状态连接中："+ connState);
						if(mQuit){
							return;
						}
					} catch (IOException e) {
						// Other read errors skip to the next frame without changing connState.
						continue;
					}
				} catch (Exception e) {    // 极端 不崩
					if(mQuit){
						return;
					}
				}
			}
		}

		/**
		 * Loops because read may return fewer bytes than asked; e.g. length 3000 is read as chunks
		 * of at most 1024, 1024 and 952. End of stream before length bytes raises SocketException,
		 * which the receiver treats as a broken link.
		 */
		private byte[] readBody(InputStream in, int length) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, RECEIVER_BUFFER_SIZE));
			byte[] chunk = new byte[RECEIVER_BUFFER_SIZE];
			int remaining = length;
			while (remaining > 0) {
				int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
				if (n < 0) {
					throw new SocketException();
				}
				out.write(chunk, 0, n);
				remaining -= n;
			}
			return out.toByteArray();
		}

	}

}
