/*
 * Frames a batch of packages into one message and decodes a received frame back into packages.
 * Sending needs addPackage for each request, then prepareReqData to fix counts and lengths, then
 * copyBytes. Receiving needs parseHead on the 22-byte header, then parseBody on the session and
 * payload that follow. The payload is DES-encrypted when encrypt is ENCRYPT_DES, using a key from
 * ByteUtil. The session string and its length are static, so every instance shares them and each
 * new instance resets them.
 */
package unnamed;

import java.util.Vector;

public class PackageList {	
	public static byte PACKAGE_LIST_OP_SUCC = 1;
	public static byte PACKAGE_LIST_OP_ERROR = 2;
	public static byte PACKAGE_LIST_OP_ERROR_UNENCRYPT = 3;
	public static byte PACKAGE_LIST_OP_ERROR_1 = 101;
	public static byte PACKAGE_LIST_OP_ERROR_2 = 102;
	public static byte PACKAGE_LIST_OP_ERROR_3 = 103;
	public static byte PACKAGE_LIST_OP_ERROR_4 = 104;
	public static byte PACKAGE_LIST_OP_ERROR_5 = 105;
	public static byte PACKAGE_LIST_OP_ERROR_6 = 106;
	public static byte PACKAGE_LIST_OP_ERROR_7 = 107;
	public static byte PACKAGE_LIST_OP_ERROR_8 = 108;
	public static byte PACKAGE_LIST_OP_ERROR_9 = 109;
	
	public static final int PACKAGE_HEADTAG = 52417;
	/**
	 * 4 (tag) + 4 (length) + 4 single bytes + 4 (product) + 1 (count) + 4 (bulletin id) + 1
	 * (session length) = 22.
	 */
	public static final int MIN_HEAD_LEN = 22;
	public static final byte COMPRESS_NONE = 0;
	public static final byte COMPRESS_GLIB = 1;
	public static final byte ENCRYPT_NONE = 0;
	public static final byte ENCRYPT_DES = 2;
	public static final byte PLATFORM_ANDROID = 6;
	public static String session ;
	public   byte reqIdType =  Package.REQ_ID_TYPE_UNDEFINE;
	public int headTag = PACKAGE_HEADTAG;
	public int errorTimes =0;
	public   boolean canRetry = true;
	int dataLen = 0;
	/**
	 * Payload length before padding, and the same length rounded up to a multiple of 8 for DES.
	 */
	int dataLenEncrypt = 0;
	
	
	Vector<Package> packageVector = new Vector<Package>();
	public int length = 0;
	public byte push = 0;
	public byte compress = COMPRESS_NONE;
	public byte encrypt = ENCRYPT_NONE;
	public byte platformType = PLATFORM_ANDROID;
	private static int sessionLength=0;
	public int productId = 1020025;
	public byte packageNum = 0;
	public int nNewBulletinID = AppSession.systemAlertId;
	

	public PackageList(){
		sessionLength = 0;
		session = "";
	}
	public void addPackage(Package p){
		// The first package sets the list's type, and after that a package of a different type is
		// dropped with only a message on stderr. While the list is still UNDEFINE it accepts any
		// package.
		if(reqIdType !=Package.REQ_ID_TYPE_UNDEFINE && reqIdType!=p.reqIdType ){
			System.err.println("addPackage Error(Error reqIdType)");
			return;
		}
		if(!p.canRetry)
			canRetry =false;	
		
		reqIdType = p.reqIdType;
		packageVector.addElement(p);
	}
	
	public int getPackageNum(){
		return packageVector.size();
	}
	
	public Package getPackage(int i){
		if(i<0 || i>=getPackageNum())
			return null;
		return packageVector.elementAt(i);		
	}
	
	public void removeAllPackage(){
		packageVector.removeAllElements();
	}
	
	/**
	 * Reads the fixed header fields in the order copyBytes writes them and leaves the session
	 * bytes to parseBody, which depends on the sessionLength set here.
	 */
	public boolean parseHead(byte[] buf, int pos){
		if(buf == null || (buf.length-pos) < MIN_HEAD_LEN)
			return false;
		headTag = ByteUtil.utilFuncByte2int(buf, pos); pos+=4;
		length = ByteUtil.utilFuncByte2int(buf, pos); pos+=4;
		push = buf[pos]; pos++;
		compress = buf[pos]; pos++;
		encrypt = buf[pos]; pos++;
		platformType = buf[pos]; pos++;
		productId =  ByteUtil.utilFuncByte2int(buf, pos);pos+=4;//最新产品号
		packageNum = buf[pos]; pos++;
		nNewBulletinID = ByteUtil.utilFuncByte2int(buf, pos);pos+=4;//最新公告ID
		sessionLength = buf[pos]; pos++;
		
		
		return true;
	}
	
	public byte parseBody(byte[] buf, int pos, int len){
		
		if(buf == null || (buf.length-pos) < sessionLength){
			return PACKAGE_LIST_OP_ERROR_1;
		}
		session = ByteUtil.utilFuncBytes2AsciiString(buf, pos, sessionLength);
		
		pos += sessionLength;
		
		if(encrypt == ENCRYPT_DES){
			// Decrypts len bytes from just after the session into a new buffer, so package offsets
			// restart at 0.
			buf = DesCipher.Des(ByteUtil.GetInstance().systemOptionDesKey, buf, pos, len, false);
			if(buf ==null){
				return PACKAGE_LIST_OP_ERROR_UNENCRYPT;
			}
			pos = 0;
		}
		for(int i=0;i<packageNum;i++){
			Package p = new Package();
			if(!p.parse(buf, pos))
				return PACKAGE_LIST_OP_ERROR_2;
			p.newsId = nNewBulletinID;
			addPackage(p);
			// retLength moves pos past this package's header and body to the start of the next
			// one.
			pos += p.retLength;
		}
		return PACKAGE_LIST_OP_SUCC;
		
	}
	/**
	 * Must run before copyBytes, because it sets packageNum, sessionLength and the total length.
	 * Example with DES: a 3-character session and packages of 20 and 25 bytes give dataLen 45,
	 * padded to 48, so length = 22 + 3 + 48 = 73. Fails on a session of 256 or more characters,
	 * which would not fit the one-byte field, or on a package with negative reqLength.
	 */
	public boolean prepareReqData(){
		
		packageNum = (byte)packageVector.size();
		
		if(session.length() >= 256){
			return false;
		}
		sessionLength = session.length();
		length = MIN_HEAD_LEN + sessionLength;
		
		dataLen = 0;
		for(int i=0;i<packageNum;i++){
			Package p = packageVector.elementAt(i);
			if(p==null || p.reqLength<0)
				return false;
			dataLen += p.reqLength; // 加密前的长度
		}
		if(encrypt == ENCRYPT_DES){
			// 8字节对齐
			dataLenEncrypt = (dataLen%8 ==0)? dataLen:(dataLen/8)*8+8;
			length += dataLenEncrypt;
		}
		else{
			length += dataLen;
		}
		
		return true;
	}
	
	public boolean copyBytes(byte[] buf, int pos){
		// Only header and session space are checked; buf must also hold the payload counted in
		// length.
		if(buf==null || (buf.length-pos<(sessionLength+MIN_HEAD_LEN)))
			return false;
		
		ByteUtil.utilFuncInt2byte(buf, pos, headTag); pos+=4;
		ByteUtil.utilFuncInt2byte(buf, pos, length); pos+=4;
		buf[pos]  = push; pos++;
		buf[pos] = compress; pos++;
		buf[pos] = encrypt; pos++;
		buf[pos] = platformType; pos++;
		ByteUtil.utilFuncInt2byte(buf, pos, productId); pos+=4;//产品号
		buf[pos] = packageNum; pos++;
		ByteUtil.utilFuncInt2byte(buf, pos, nNewBulletinID); pos+=4;//最新公告号
		buf[pos] = (byte)sessionLength;pos++;
		ByteUtil.utilFuncAsciiString2Bytes(buf, pos, session);
		pos += sessionLength;
		
		byte[] buf2 = buf;
		int p2 = pos;
		// With DES, packages are written to a scratch buffer of dataLen bytes, encrypted as one
		// block, and the result is copied after the session; otherwise they go straight into buf.
		if(encrypt ==ENCRYPT_DES){
			buf2 = new byte[dataLen];
			p2 = 0;
		}
		
		for(int i=0;i<packageVector.size();i++){
			Package p = packageVector.elementAt(i);
			p.copyBytes(buf2, p2);
			p2 += p.reqLength;
		}
		
		if(encrypt ==ENCRYPT_DES){
			byte[] b = DesCipher.Des(ByteUtil.GetInstance().systemOptionDesKey, buf2, 0, buf2.length, true);
			ByteUtil.utilFuncByteCopyByte(buf, pos, b, 0, b.length);
		}
		return true;
	}

	/**
	 * Builds a response-shaped list with one ErrorBody package per request, in the same order,
	 * whose retId repeats the request id. Creating the new list also resets the shared session.
	 */
	public PackageList CreateErrorPackageList(int i_errorId,String str_errorMsg){
		PackageList pl = new PackageList();
		int pakeageNum = getPackageNum();
		for(int i=0;i<pakeageNum;i++){
			Package p = getPackage(i);
	        Package ep = new Package();
	        ep.retId = p.reqId;
	        ErrorBody eb = new ErrorBody();
	        eb.i_errorId = i_errorId;
	        if(str_errorMsg!=null)
	        	eb.str_errorMsg = str_errorMsg;
	        ep.setBody(eb);
	        pl.addPackage(ep);
		}
		return pl;
	}
}
