/*
 * Builds the binary frames of the Oasis protocol and holds the message-type codes along with their
 * action strings. Each public builder turns a text payload into bytes with the default charset and
 * passes it to wrappedMsg. wrappedMsg writes a little-endian header, the payload and a check word.
 * Subscribe, request, heartbeat and login frames differ only in their type, nsn, tag and command
 * fields.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 
 * <p>
 * Title: Oasis协议
 * 
 * </p>
 */
public class OasisProtocol {

	public static final int OASIS_SUBSCRIBE = 10010;
	public static final int OASIS_REQUEST = 10020;
	public static final int OASIS_ERROR = 10400;
	public static final int OASIS_HEART_BEAT = 10000;
	public static final String OASIS_LOGON_ACTION = "con.jrj.action.quotes.login";
	public static final int OASIS_LOGON = 10001;

	// 发送请求
	public static final int OASIS_REQUEST_BYMSG = 1;

	/**
	 * Both command codes are 0, so heartbeat, subscribe and login frames all carry command 0.
	 */
	public static final int OASIS_CMD_HEARTBEAT = 0x00;
	public static final int OASIS_CMD_SUBSCRIBE = 0x00;
	// 校验码，与正文长度异或后写在消息末尾
	public static final int VERIFY_NUMBER = ~0x55555555;
	public static final int VERIFY_NUMBER_LONGTH = 4;

	// nsn=0，ntag=0
	public static final int DEFAULT_NSN = 0, DEFAULT_NTAG = 0;

	/**
	 * Each data type code is paired with an action string; message classes such as QuoteUdaInfo
	 * return that pair from getType and getAction.
	 */
	public static final int QUOTE_TYPE_SNAP_SHOT = 100;// 基本快照数据
    public static final String QUOTE_TYPE_SNAP_SHOT_ACTION = "con.jrj.action.quotes.snapshot";

    public static final int QUOTE_TYPE_SNAP_SHOT_AUX= 101;// 快照上下档数据
    public static final String QUOTE_TYPE_SNAP_SHOT_AUX_ACTION = "con.jrj.action.quotes.snapshot_aux";

    public static final int QUOTE_TYPE_SNAP_SHOT_CALC = 102;// 快照计算过的数据
    public static final String QUOTE_TYPE_SNAP_SHOT_CALC_ACTION = "con.jrj.action.quotes.snapshot_calc";

	public static final int QUOTE_TYPE_ENTRUST_CHANGE_DETAIL=165;//委托变更明细
	public static final String QUOTE_TYPE_ENTRUST_CHANGE_DETAIL_ACTION="con.jrj.action.quotes.entrust_detail_action";

    public static final int QUOTE_TYPE_KLINE_MIN= 120;//分钟k线
    public static final String QUOTE_TYPE_KLINE_MIN_ACTION = "con.jrj.action.quotes.kline_min";
	/*日线*/
	public static final int QUOTE_TYPE_OASIS_REQUEST_DAYLINE= 90;
	public static final String QUOTE_TYPE_OASIS_REQUEST_DAYLINE_ACTION="con.jrj.action.quotes.quote_daykling_action";

	/*周线*/
	public static final int QUOTE_TYPE_OASIS_REQUEST_WEEKLINE=91;
	public static final String QUOTE_TYPE_OASIS_REQUEST_WEEKLINE_ACTION="con.jrj.action.quotes.quote_weekkline_action";

	/*月线*/
	public static final int QUOTE_TYPE_OASIS_REQUEST_MONTHLINE=92;
	public static final String QUOTE_TYPE_OASIS_REQUEST_MONTHLINE_ACTION="con.jrj.action.quotes.quote_monthkline_action";
	/*实时行情*/
	public static final int QUOTE_TYPE_OASIS_REQUEST_QUOTE_FULLVIEW=65;
	public static final String QUOTE_TYPE_OASIS_REQUEST_QUOTE_FULLVIEW_ACTION="con.jrj.action.quotes.quote_fullview_action";

	/*分时成交明细*/
	public static final int QUOTE_TYPE_TRADE_RECORD = 130;   //分时成交明细
	public static final String QUOTE_TYPE_TRADE_RECORD_ACTION = "con.jrj.action.quotes.trade_record";

	/*分时逐笔委托*/
	public static final int QUOTE_TYPE_ORDER_RECORD = 160;   //分时委托明细
	public static final String QUOTE_TYPE_ORDER_RECORD_ACTION ="con.jrj.action.quotes.order_record";

	/*分时商品信息*/
	public static final int QUOTE_TYPE_OASIS_REQUEST_STOCKINFO_SIMPLE= 66;
	public static final String QUOTE_TYPE_OASIS_REQUEST_STOCKINFO_SIMPLE_ACTION="con.jrj.action.quotes.quote_stockinfo_action";
    
    /*交易规模统计*/
	public static final int QUOTE_TYPE_AC_TRADE_SCALE_STAT=407;
	public static final String QUOTE_TYPE_AC_TRADE_SCALE_STAT_ACTION = "con.jrj.action.quotes.trade_scale_stat_action";

	/*涨跌区间统计_低频增量*/
	public static final int QUOTE_TYPE_QUOTE_TYPE_UDA_INFO=170;
	public static final String QUOTE_TYPE_QUOTE_TYPE_UDA_INFO_ACTION = "con.jrj.action.quotes.quote_udainfo_action";

    /*刷新行情*/
    public static final int QUOTE_TYPE_QUOTE_INFO=110;
    public static final String QUOTE_TYPE_QUOTE_INFO_ACTION = "con.jrj.action.quotes.quote_info";

    /*分钟线数据*/
    public static final int QUOTE_TYPE_MIN_DATA = 122;   //分钟线数据
    public static final String QUOTE_TYPE_MIN_DATA_ACTION = "con.jrj.action.quotes.min_data";

    /*时空头：指标线个股返回消息minLineN*/
    public static final int QUOTE_TYPE_OASIS_MSG_MINLINE=600;
    public static final String QUOTE_TYPE_OASIS_MSG_MINLINE_ACTION="con.jrj.action.quotes.oasis_msg_minline_action";

	public static byte[] addSubscribeMsg(String dmContent, int msgId)
			throws IOException {
		// The payload is "dm=+id"; for example, "X" and 7 give "X=+7". Here the tag stays
		// DEFAULT_NTAG instead of msgId.
		String _b = dmContent + "=" + "+" + msgId;
		return wrappedMsg(OASIS_SUBSCRIBE, DEFAULT_NSN, DEFAULT_NTAG,
				OASIS_CMD_SUBSCRIBE, _b.getBytes());
	}

	public static byte[] subtractSubscribeMsg(String dmContent, int msgId)
			throws IOException {
		// Same as addSubscribeMsg, but with "-" in the payload, as in "X=-7".
		String _b = dmContent + "=" + "-" + msgId;
		return wrappedMsg(OASIS_SUBSCRIBE, DEFAULT_NSN, DEFAULT_NTAG,
				OASIS_CMD_SUBSCRIBE, _b.getBytes());
	}

	public static byte[] getRequestMsg(String dmContent, int msgId)
			throws IOException {
		// The payload is "dm=id", and msgId is also written into the tag field, with command
		// OASIS_REQUEST_BYMSG.
		String _b = dmContent + "=" + msgId;
		return wrappedMsg(OASIS_REQUEST, DEFAULT_NSN, msgId, OASIS_REQUEST_BYMSG,
				_b.getBytes());
	}

	public static byte[] getRequestMsg(int msgId, String _b) throws IOException {
		// The caller supplies the whole payload text; msgId goes into the tag field.
		return wrappedMsg(OASIS_REQUEST, DEFAULT_NSN, msgId, OASIS_REQUEST_BYMSG,
				_b.getBytes());
	}

    public static byte[] getSubscribeMsg(int msgId, String _b) throws IOException {
        return wrappedMsg(OASIS_SUBSCRIBE, DEFAULT_NSN, msgId, OASIS_CMD_SUBSCRIBE,
                _b.getBytes());
    }
    public static byte[] getSubscribeMsg(int msgId,int nsn, String _b) throws IOException {
        // Same as the two-argument form, except the caller chooses the nsn instead of DEFAULT_NSN.
        return wrappedMsg(OASIS_SUBSCRIBE, nsn, msgId, OASIS_CMD_SUBSCRIBE,
                _b.getBytes());
    }

	// 根据不同的请求
	public static byte[] getRequestMsg(int nsn, int _ntag, int cmd, String _b)
			throws IOException {
		// The caller controls the nsn, tag and command; only the type is fixed to OASIS_REQUEST.
		return wrappedMsg(OASIS_REQUEST, nsn, _ntag, cmd, _b.getBytes());
	}

	// 定义了oasis消息格式
	private static byte[] wrappedMsg(int INT_OASIS_MSG_TYPE, int INT_NSN,
			int INT_NTAG, int CMD, byte[] _b) throws IOException {
		// Frame layout: a 4-byte marker of -1 (ff ff ff ff), the 4-byte type, the 4-byte content
		// length, then nsn, tag, time and cmd (16 bytes), the payload, and a 4-byte check word.
		// Every integer is little-endian via toSmallByte.
		ByteArrayOutputStream _bOut = new ByteArrayOutputStream();
		_bOut.write(ByteUtils.toSmallByte(-1));
		_bOut.write(ByteUtils.toSmallByte(INT_OASIS_MSG_TYPE));

		// The sub-header goes into its own buffer so its size is known before the length field,
		// which comes ahead of it, is written.
		ByteArrayOutputStream _filterOut = new ByteArrayOutputStream();
		_filterOut.write(ByteUtils.toSmallByte(INT_NSN)); // 消息流水号
		_filterOut.write(ByteUtils.toSmallByte(INT_NTAG));
		// The time is in seconds since the epoch, cast to int.
		_filterOut.write(ByteUtils.toSmallByte((int) (System
				.currentTimeMillis() / 1000)));
		_filterOut.write(ByteUtils.toSmallByte(CMD));
		// The length counts the 16-byte sub-header, the payload and the 4-byte check word, but not
		// the first 12 bytes. An empty payload gives 20, so the frame is 32 bytes.
		int lengthOfContent = _filterOut.size() + _b.length
				+ VERIFY_NUMBER_LONGTH;
		_bOut.write(ByteUtils.toSmallByte(lengthOfContent)); // 正文长度
		_bOut.write(_filterOut.toByteArray());
		_bOut.write(_b);
		// The check word is the length XOR 0xAAAAAAAA; for a length of 20 (0x14) it is 0xAAAAAABE,
		// which lets a receiver confirm the length field.
		_bOut.write(ByteUtils.toSmallByte(lengthOfContent ^ VERIFY_NUMBER));
		return _bOut.toByteArray();
	}

	public static byte[] getHeartBeatMsg() throws IOException {
		// An empty payload gives a 32-byte frame.
		String _b = "";
		return wrappedMsg(OASIS_HEART_BEAT, DEFAULT_NSN, DEFAULT_NTAG,
				OASIS_CMD_HEARTBEAT, _b.getBytes());
	}

	public static byte[] getLoginMsg(String payValue) throws IOException {
		// The login value is sent as is in the default charset, with type OASIS_LOGON and command
		// 0.
		String _b = payValue;
		return wrappedMsg(OASIS_LOGON, DEFAULT_NSN, DEFAULT_NTAG,
				OASIS_CMD_HEARTBEAT, _b.getBytes());
	}

}
