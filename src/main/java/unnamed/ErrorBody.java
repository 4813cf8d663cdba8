/*
 * Decodes an error response body from a byte buffer and maps numeric error codes to fixed message
 * strings. parseRetBody reads an error id, a one-byte encoding flag, a length and then the text,
 * in that order, and stores each in the public fields that toString prints. The static getErrorMsg
 * needs no instance: it looks a code up among the constants, which fall into three groups,
 * positive 1001–1022, 9001–9011 and negative -105 to -113. Only parseRetBody sets the instance
 * fields, so they keep their defaults until it has run.
 */
package unnamed;

import com.quanorio.modular.dataRequest.CommonBody;

public class ErrorBody extends CommonBody {

	public int i_errorId; // 错误索引号
	public byte byt_errorMsgFormat; // 错误描述信息的编码格式
	/**
	 * Passed unchanged as the length argument to whichever ByteUtil decoder the format byte
	 * selects, so its unit is whatever that decoder expects.
	 */
	public int i_errorMsgLength; // 错误描述信息的长度
	public String str_errorMsg; // 错误描述信息
	
	/**
	 * Most id constants below are paired with a _MSG string that getErrorMsg returns for that id;
	 * an id with no case in the switch falls to its default branch.
	 */
	public static final int ERROR_SYSTEM_ERR = 1001;
	public static final String ERROR_SYSTEM_ERR_MSG = "系统忙，操作失败，请稍后再试";
	public static final int ERROR_ID_ERROR_LOGON_FAIL = 1005; 
	public static final String ERROR_ID_ERROR_LOGON_FAIL_MSG = "登录认证失败";
	public static final int ERROR_ID_ERROR_NO_RIGHT = 1012; 
	public static final String ERROR_ID_ERROR_NO_RIGHT_MSG = "用户无权限";
	public static final int ERROR_ID_ERROR_INVALID_USER = 1014;
	public static final String ERROR_ID_ERROR_INVALID_USER_MSG = "用户无效";
	public static final int ERROR_ID_ERROR_PASSWORD_ERROR = 1015;
	public static final String ERROR_ID_ERROR_PASSWORD_ERROR_MSG = "密码无效";
	public static final int ERROR_ID_ERROR_BANDING_ERROR = 1016;
	public static final String ERROR_ID_ERROR_BANGDING_ERROR_MSG = "用户和手机的绑定关系不正确";
	/**
	 * Neither 1010 nor 1007 has a message constant or a case in getErrorMsg, so it returns "Unkown
	 * Error:1010" or "Unkown Error:1007" for them.
	 */
	public static final int ERROR_ID_ERROR_CHECK_SESSION = 1010;
	public static final int ERROR_ID_ERROR_STOCK_CODE = 1007;
	public static final int ERROR_ID_ERROR_UNSUPPORTED_STOCK_ERROR = 1017;
	public static final String ERROR_ID_ERROR_UNSUPPORTED_STOCK_ERROR_MSG = "只支持对A、B股和封闭式基金设置提醒";	
	public static final int ERROR_ID_ERROR_EXISTED_ERROR = 1018;
	public static final String ERROR_ID_ERROR_EXISTED_ERROR_MSG = "此提醒已设置";	
	public static final int ERROR_ID_ERROR_INPUT_ERROR = 1019;
	public static final String ERROR_ID_ERROR_INPUT_ERROR_MSG = "输入参数错误";	
	public static final int ERROR_ID_ERROR_UNSUPPORTED_STOCK_TYPE_ERROR = 1020;
	public static final String ERROR_ID_ERROR_PASSWORD_UNSUPPORTED_STOCK_TYPE_ERROR_MSG = "网站用户名或密码错";	
	public static final int ERROR_ID_REGISTER_NAME_ERR = 1021;
	public static final String ERROR_ID_REGISTER_NAME_ERR_MSG = "用户名错误或用户名已存在";
	public static final int ERROR_ID_REGISTER_FAILED = 1022;
	public static final String ERROR_ID_REGISTER_FAILED_MSG = "注册失败";
	
	
	
	/**
	 * Second group of ids, all in the 9001–9011 range; each has a matching case in getErrorMsg.
	 */
	public static final int ERROR_ID_CONNECT = 9001;
	public static final String ERROR_ID_CONNECT_MSG = "无法连接服务器";
	public static final int ERROR_ID_PRE_PROCESS_PACKAGE = 9002;
	public static final String ERROR_ID_PRE_PROCESS_PACKAGE_MSG = "请求包预处理错误";
	public static final int ERROR_ID_COPY_PACKAGE = 9003;
	public static final String ERROR_ID_COPY_PACKAGE_MSG = "复制请求包错误";
	public static final int ERROR_ID_SEND_PACKAGE = 9004;
	public static final String ERROR_ID_SEND_PACKAGE_MSG = "发送请求包错误";
	public static final int ERROR_ID_OPEN_INPUT = 9005;
	public static final String ERROR_ID_OPEN_INPUT_MSG = "打开WAP HTTP输入流错误";
	public static final int ERROR_ID_RECV_HEAD_BUFFER = 9006;
	public static final String ERROR_ID_RECV_HEAD_BUFFER_MSG = "接受包头数据失败";
	public static final int ERROR_ID_PARSE_HEAD = 9007;
	public static final String ERROR_ID_PARSE_HEAD_MSG = "解析通讯包头错误";
	public static final int ERROR_ID_RECV_BODY_BUFFER = 9008;
	public static final String ERROR_ID_RECV_BODY_BUFFER_MSG = "接受包体数据失败";
	public static final int ERROR_ID_PARSE_BODY = 9009;
	public static final String ERROR_ID_PARSE_BODY_MSG = "解析通讯包体错误";
	public static final int ERROR_ID_UNENCRYPT = 9010;
	public static final String ERROR_ID_UNENCRYPT_MSG = "解密错误";
	public static final int ERROR_ID_WAP = 9011;
	public static final String ERROR_ID_WAP_MSG = "WAP网关错误";
	
	/**
	 * 自选股已经存在
	 */
	public static final int ERROR_CODE_FAVORITESTOCK_EXIST = -105;
	public static final String ERROR_CODE_FAVORITESTOCK_EXIST_MSG = "自选股已经存在";

	/**
	 * 个股异动提醒已经存在
	 */
	public static final int ERROR_CODE_YDGPALERT_EXIST = -107;
	public static final String ERROR_CODE_YDGPALERT_EXIST_MSG = "个股异动提醒已经存在";
	/**
	 * 只能对股票设置提醒
	 */
	public static final int ERROR_CODE_ADD_SECURITY_ONLY = -106;
	public static final String ERROR_CODE_ADD_SECURITY_ONLY_MSG = "只能对股票设置提醒";
	
	/************************************************
	 * StockCodeList中不存在
	 ************************************************/
	public static final int ERROR_CODE_STOCK_NOT_FOUND = -108;
	public static final String ERROR_CODE_STOCK_NOT_FOUND_MSG = "StockCodeList中不存在";
	
	/**
	 * 自选股不存在
	 */
	public static final int ERROR_CODE_FAVORITESTOCK_NOTEXIST = -109;
	public static final String ERROR_CODE_FAVORITESTOCK_NOTEXIST_MSG = "自选股不存在";
	
	
	/**
	 * 个股异动提醒不存在
	 */
	public static final int ERROR_CODE_YDGPALERT_NOTEXIST = -111;
	public static final String ERROR_CODE_YDGPALERT_NOTEXIST_MSG = "个股异动提醒不存在";
	

	/************************************************
	 * 个股到价提醒不存在
	 ************************************************/
	public static final int ERROR_CODE_PRICEALERT_NOTEXIST = -110;
	public static final String ERROR_CODE_PRICEALERT_NOTEXIST_MSG = "个股到价提醒不存在";
	
	/************************************************
	 * 市场异动提醒已经存在
	 ************************************************/
	public static final int ERROR_CODE_SCYDALERT_EXIST = -112;
	public static final String ERROR_CODE_SCYDALERT_EXIST_MSG = "市场异动提醒已经存在";
	
	/************************************************
	 * 市场异动提醒不存在
	 ************************************************/
	public static final int ERROR_CODE_SCYDALERT_NOTEXIST = -113;
	public static final String ERROR_CODE_SCYDALERT_NOTEXIST_MSG = "市场异动提醒不存在";
	
	
	
	
	

	/**
	 * Reads the body starting at offset: offset..offset+3 hold the id, offset+4 the format flag,
	 * offset+5..offset+8 the length, and the text starts at offset+9. For offset 10 the text
	 * begins at index 19. Returns false only for a null buffer; otherwise it returns true after
	 * all four fields are set.
	 */
	@Override
	public boolean parseRetBody(byte[] buffResp, int offset) {
		if (buffResp == null) {
			return false;
		}
		// pos counts from offset and grows by the width of each field read, 4, then 1, then 4, so
		// each read starts where the previous one ended.
		int pos = 0;
		i_errorId = ByteUtil.utilFuncByte2int(buffResp, offset + pos);
		pos += 4;
		byt_errorMsgFormat = buffResp[offset + pos];
		pos += 1;
		i_errorMsgLength = ByteUtil.utilFuncByte2int(buffResp, offset + pos);
		// After these three reads pos is 9, the fixed header width in front of the message text.
		pos += 4;

		// 48 ('0') 表示ASCII编码，其余按Unicode解析
		if (byt_errorMsgFormat == 48) {
			str_errorMsg = ByteUtil.utilFuncBytes2AsciiString(buffResp, 
					offset + pos, i_errorMsgLength);
		} else {
			// Any flag other than 48, for example 0 or 49, takes this branch.
			str_errorMsg = ByteUtil.utilFuncUnicodeByte2String(buffResp,
					offset + pos, i_errorMsgLength);
		}

		return true;
	}

	/**
	 * Writes nothing into buffAfterCopy and always reports success, so this body adds no bytes
	 * through this method.
	 */
	@Override
	public boolean copyBytesReqBody(byte[] buffAfterCopy, int offset) {
		return true;
	}

	/**
	 * Prints the four parsed fields; before parseRetBody has run they show 0, 0, 0 and null.
	 */
	@Override
	public String toString() {
		return "ErrorBody [byt_errorMsgFormat=" + byt_errorMsgFormat
				+ ", i_errorId=" + i_errorId + ", i_errorMsgLength="
				+ i_errorMsgLength + ", str_errorMsg=" + str_errorMsg + "]";
	}
	
	/** 
	 * @param errId 错误Id
	 * @return 对应的错误信息
	 */	
	public static String getErrorMsg(int errId){
		// The default branch always assigns a value, so the result is never null: a listed
		// constant returns its paired string, and any other id, such as 42, gives "Unkown
		// Error:42".
		String result = null;
		switch(errId){
			case ERROR_SYSTEM_ERR: result = ERROR_SYSTEM_ERR_MSG; break;
			case ERROR_ID_ERROR_LOGON_FAIL: result = ERROR_ID_ERROR_LOGON_FAIL_MSG; break;
			case ERROR_ID_ERROR_NO_RIGHT: result = ERROR_ID_ERROR_NO_RIGHT_MSG; break;
			case ERROR_ID_ERROR_INVALID_USER: result = ERROR_ID_ERROR_INVALID_USER_MSG; break;
			case ERROR_ID_ERROR_PASSWORD_ERROR: result = ERROR_ID_ERROR_PASSWORD_ERROR_MSG; break;
			case ERROR_ID_ERROR_BANDING_ERROR: result = ERROR_ID_ERROR_BANGDING_ERROR_MSG; break;
			case ERROR_ID_ERROR_UNSUPPORTED_STOCK_ERROR: result = ERROR_ID_ERROR_UNSUPPORTED_STOCK_ERROR_MSG; break;
			case ERROR_ID_ERROR_EXISTED_ERROR: result = ERROR_ID_ERROR_EXISTED_ERROR_MSG; break;
			case ERROR_ID_ERROR_INPUT_ERROR: result = ERROR_ID_ERROR_INPUT_ERROR_MSG; break;
			case ERROR_ID_ERROR_UNSUPPORTED_STOCK_TYPE_ERROR: result = ERROR_ID_ERROR_PASSWORD_UNSUPPORTED_STOCK_TYPE_ERROR_MSG; break;
			case ERROR_ID_REGISTER_NAME_ERR: result = ERROR_ID_REGISTER_NAME_ERR_MSG; break;
			case ERROR_ID_REGISTER_FAILED: result = ERROR_ID_REGISTER_FAILED_MSG; break;
			case ERROR_ID_CONNECT: result = ERROR_ID_CONNECT_MSG; break;
			case ERROR_ID_PRE_PROCESS_PACKAGE: result = ERROR_ID_PRE_PROCESS_PACKAGE_MSG; break;
			case ERROR_ID_COPY_PACKAGE: result = ERROR_ID_COPY_PACKAGE_MSG; break;
			case ERROR_ID_SEND_PACKAGE: result = ERROR_ID_SEND_PACKAGE_MSG; break;
			case ERROR_ID_OPEN_INPUT: result = ERROR_ID_OPEN_INPUT_MSG; break;
			case ERROR_ID_RECV_HEAD_BUFFER: result = ERROR_ID_RECV_HEAD_BUFFER_MSG; break;
			case ERROR_ID_PARSE_HEAD: result = ERROR_ID_PARSE_HEAD_MSG; break;
			case ERROR_ID_RECV_BODY_BUFFER: result = ERROR_ID_RECV_BODY_BUFFER_MSG; break;
			case ERROR_ID_PARSE_BODY: result = ERROR_ID_PARSE_BODY_MSG; break;
			case ERROR_ID_UNENCRYPT: result = ERROR_ID_UNENCRYPT_MSG; break;
			case ERROR_ID_WAP: result = ERROR_ID_WAP_MSG; break;
			case ERROR_CODE_FAVORITESTOCK_EXIST: result = ERROR_CODE_FAVORITESTOCK_EXIST_MSG; break;
			case ERROR_CODE_YDGPALERT_EXIST: result = ERROR_CODE_YDGPALERT_EXIST_MSG; break;
			case ERROR_CODE_ADD_SECURITY_ONLY: result = ERROR_CODE_ADD_SECURITY_ONLY_MSG; break;
			case ERROR_CODE_STOCK_NOT_FOUND: result = ERROR_CODE_STOCK_NOT_FOUND_MSG; break;
			case ERROR_CODE_FAVORITESTOCK_NOTEXIST: result = ERROR_CODE_FAVORITESTOCK_NOTEXIST_MSG; break;
			case ERROR_CODE_YDGPALERT_NOTEXIST: result = ERROR_CODE_YDGPALERT_NOTEXIST_MSG; break;
			case ERROR_CODE_PRICEALERT_NOTEXIST: result = ERROR_CODE_PRICEALERT_NOTEXIST_MSG; break;
			case ERROR_CODE_SCYDALERT_EXIST: result = ERROR_CODE_SCYDALERT_EXIST_MSG; break;
			case ERROR_CODE_SCYDALERT_NOTEXIST: result = ERROR_CODE_SCYDALERT_NOTEXIST_MSG; break;
			default: result = "Unkown Error:"+errId;
		}
		
		return result;
		
	}
}
