/*
 * Represents one request or response inside a framed message. A request is a 12-byte header
 * (request id, total length, client object id) followed by the body's own bytes. A response has
 * the same three ints plus a success byte, followed by a body chosen from the response id.
 * PackageFactory fills the request fields and attaches a body through setBody, which must happen
 * before copyBytes; PackageList calls parse for each response in a frame and uses retLength to
 * step to the next one. The body object encodes or decodes the payload in both directions.
 */
package unnamed;

import com.quanorio.modular.dataRequest.BulletinBody;
import com.quanorio.modular.dataRequest.BulletinListBody;
import com.quanorio.modular.dataRequest.CommonBody;
import com.quanorio.modular.dataRequest.CompositionStockBody;
import com.quanorio.modular.dataRequest.DriverStockBody;
import com.quanorio.modular.dataRequest.F10ListBody;
import com.quanorio.modular.dataRequest.JsonFavoriteBody;
import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.modular.dataRequest.MultiLineInfoBody;
import com.quanorio.modular.dataRequest.ReportIndexBody;
import com.quanorio.modular.dataRequest.TechBody;

public class Package{
	/**
	 * Three 4-byte ints (id, length, client object id) make 12 bytes; the response header adds one
	 * success byte, giving 13.
	 */
	public static final int REQ_HEAD_LENGTH = 12;
	public static final int RET_HEAD_LENGTH = 13;
	
	/*
	 * 请求ID段
	 */
	
	/*
	 * 行情
	 */
	public static final int REQID_KJAVA_BASE_ID = 40000;
	
	/**
	 * Ids are offsets from 40000, e.g. RTLINE is 40001 and KLINE_NEW 40043; ReqIdToReqIdType
	 * treats 40000 through 40999 as the common type.
	 */
	public static final int REQID_KJAVA_RTLINE = REQID_KJAVA_BASE_ID+1;
	
	public static final int REQID_KJAVA_F10_COLUMN_LIST = REQID_KJAVA_BASE_ID+11;
	public static final int REQID_KJAVA_F10_TEXT = REQID_KJAVA_BASE_ID+12;
	
	public static final int REQID_KJAVA_MULTILINE_INFO_GONGGAO = REQID_KJAVA_BASE_ID+16;
	public static final int REQID_KJAVA_MULTILINE_INFO_JIAN_GU = REQID_KJAVA_BASE_ID+18;
	public static final int REQID_KJAVA_MULTILINE_INFO_CAI_FU = REQID_KJAVA_BASE_ID+19;
	public static final int REQID_KJAVA_POPUP_BULLETIN = REQID_KJAVA_BASE_ID+20;
	public static final int REQID_KJAVA_MULTILINE_INFO = REQID_KJAVA_BASE_ID+15;
	public static final int REQID_KJAVA_COMPOSITION = REQID_KJAVA_BASE_ID+38;
	public static final int REQID_KJAVA_BULLETIN_LIST = REQID_KJAVA_BASE_ID+39;
	public static final int REQID_KJAVA_BULLETIN_TEXT = REQID_KJAVA_BASE_ID+40;
	public static final int REQID_KJAVA_KLINE_NEW = REQID_KJAVA_BASE_ID+43;
	public static final int REQID_KJAVA_TECH = REQID_KJAVA_BASE_ID+44;
	public static final int REQID_KJAVA_DRIVER = REQID_KJAVA_BASE_ID+45;
	
	/*
	 * 自选股
	 */
	public static final int REQID_JSON_MYSTOCK 		= REQID_KJAVA_BASE_ID + 51;
	
	/**
	 * big fund flow
	 */
	public static final int REQID_JSON_STOCKFLOW 		= REQID_KJAVA_BASE_ID + 85;
	public static final int REQID_JSON_MAINFLOW 		= REQID_KJAVA_BASE_ID + 86;
	public static final int REQID_JSON_STOCKFLOWPHASE 	= REQID_KJAVA_BASE_ID + 87;
	public static final int REQID_JSON_MAINFLOWPHASE 	= REQID_KJAVA_BASE_ID + 88;
	/**
	 * industry/ concept fund flow
	 */
	public static final int REQID_JSON_INDUSTRYFLOW 	= REQID_KJAVA_BASE_ID + 89;
	public static final int REQID_JSON_CONCEPTFLOW 		= REQID_KJAVA_BASE_ID + 90;
	public static final int REQID_JSON_INDUSTRYFLOWPHASE= REQID_KJAVA_BASE_ID + 91;
	/**
	 * parse treats every id from REQID_JSON_MYSTOCK (40051) through this one (40092) as a
	 * length-bounded JSON body, so a new JSON id must fall inside that range or the check in parse
	 * must change with it.
	 */
	public static final int REQID_JSON_CONCEPTFLOWPHASE = REQID_KJAVA_BASE_ID + 92;
	
	/*
	 *交易段起始id
	 */
	
	public static final int REQID_HS_TRADE_SEND_REQUEST = REQID_KJAVA_BASE_ID/2;
	public static final int REQID_TRADE_BASE_ID_KJAVA_HK = 2*REQID_KJAVA_BASE_ID +10*1000;//90000
	public static final int REQUEST_TRADE_LOGON_ID_KJAVA_HK = REQID_TRADE_BASE_ID_KJAVA_HK +1;//90001
	public static final int REQUEST_TRADE_REQUEST_ID_KJAVA_HK = REQID_TRADE_BASE_ID_KJAVA_HK +2;//90002
	public static final int REQUEST_TRADE_MODIFY_PASSWORD_ID_KJAVA_HK = REQID_TRADE_BASE_ID_KJAVA_HK +3;//90003
	public static final int REQUEST_TRADE_CHECK_MONEY_ID_KJAVA_HK 	=  REQID_TRADE_BASE_ID_KJAVA_HK +4;//90004
	public static final int REQUEST_TRADE_CHECK_GOODS_ID_KJAVA_HK 	=  REQID_TRADE_BASE_ID_KJAVA_HK +5;//90005
	public static final int REQUEST_TRADE_ORDER_ID_KJAVA_HK  		= REQID_TRADE_BASE_ID_KJAVA_HK +6;//90006
	
	/*
	 * 港股行情要求的ID
	 */
	public static final int REQID_HK_BASE_ID = 2*REQID_KJAVA_BASE_ID+1000;//81000
	/**
	 * HK ids sit above 81000, outside the common range, so packages built for them get
	 * REQ_ID_TYPE_UNDEFINE and are refused by a PackageList that already holds a common-type
	 * package.
	 */
	public static final int REQUEST_ONE_INDEX_QUOTE_ID_KJAVA_HK = REQID_HK_BASE_ID +3;//81003
	public static final int REQUEST_ONE_STOCK_KLINE_ID_KJAVA_HK  = REQID_HK_BASE_ID +5;//81005
	public static final int REQUEST_MY_STOCK_QUOTE_ID_KJAVA_HK  = REQID_HK_BASE_ID +8;//81008
	public static final int REQUEST_RANK_QUOTE_ID_KJAVA_HK  = REQID_HK_BASE_ID +9;//81009
	public static final int REQUEST_A_H_COMPARE_PRICE_ID_KJAVA_HK  = REQID_HK_BASE_ID +13;		
	public static final int REQUEST_INDEXES_ID_KJAVA_HK  = REQID_HK_BASE_ID +17;	
	
	/*
	 * 同步用的id
	 */

	public static final int REQID_SYNCHRO_STOCK_ID_KJAVA_HK = REQID_HK_BASE_ID +21;//81021
	public static final int REQUEST_SYNCHRO_STOCKLIST_KJAVA_HK  =  REQID_HK_BASE_ID +20;//81020
	public static final int REQUEST_ONE_STOCK_RT_ID_KJAVA_HK  =  REQID_HK_BASE_ID +4;//81004  
	public static final int REQUEST_ONE_STOCK_QUOTE_ID_KJAVA_HK  =  REQID_HK_BASE_ID +2;//81002
		
	/* 
	 * 见证子级用的ID
	 */
	public static final int REQUEST_QUERY_STOCKS_ID_KJAVA_HK  =  REQID_HK_BASE_ID +15;
	public static final int REQUEST_BARGAIN_DETAIL_ID_KJAVA_HK =  REQID_HK_BASE_ID +11;  
	public static final int REQUEST_SEPARATE_PRICE_TABLE_ID_KJAVA_HK	 =  REQID_HK_BASE_ID +12;

	/*
	 * 字段含义定义
	 */
	public static final byte REQ_ID_TYPE_UNDEFINE = 0x01;
	/**
	 * Only UNDEFINE and COMMON are produced by ReqIdToReqIdType; COMMON is also the default of
	 * every new Package.
	 */
	public static final byte REQ_ID_TYPE_COMMON = 0x02;
	public static final byte REQ_ID_TYPE_EXCHANGE = 0x03;
	public static final byte REQ_ID_TYPE_TOPVIEW = 0x04;
	public static final byte REQ_ID_TYPE_HS_TRADE = 0x05;

	/*
	 * 成员定义
	 */
    public  byte  reqIdType = REQ_ID_TYPE_COMMON;
    /**
     * A false value on any package added to a PackageList turns off retry for that whole list.
     */
    public  boolean canRetry = true;
	public  int reqId = 0; 
	/**
	 * Header plus body length, set only by setBody; -1 marks a missing body and makes
	 * PackageList.prepareReqData fail.
	 */
	int reqLength = 0;
	public  int reqClientObjId = 0;
	
	public  int retId = 0;
	/**
	 * Read from the response header; PackageList advances by it to reach the next package, so it
	 * spans this package's header and body.
	 */
	int retLength = 0;
	public  int retClientObjId;
	public  byte retSucc;
	
	/**
	 * Copied by PackageList.parseBody from the frame header's bulletin id.
	 */
	public int newsId;
	
	private CommonBody body;

	
	public Package(){}
	
	/**
	 * Reads the 13-byte response header from pos, then hands the rest to the body. Returns false
	 * when fewer than 13 bytes remain, when the id has no body type, or when the body's own parse
	 * fails; header fields read before a failure stay set.
	 */
	public boolean parse(byte[] buf, int pos){
		if(buf == null || (buf.length-pos) < RET_HEAD_LENGTH)
			return false;
		retId = ByteUtil.utilFuncByte2int(buf, pos); pos+=4;
		retLength = ByteUtil.utilFuncByte2int(buf, pos); pos+=4;
		retClientObjId = ByteUtil.utilFuncByte2int(buf, pos); pos+=4;
		retSucc = buf[pos]; pos++; 
		// A failure response is always decoded as ErrorBody, whatever its id.
		body = retSucc!=0?createBodyById():new ErrorBody();
		if(body == null){
			return false;
		}
		else{
			if(body instanceof ErrorBody){
				return body.parseRetBody(buf, pos);
			}
				
			else
				/*
				 *JSON数据（自选股、资金流向）按返回长度解析
				 */
				if(retId>=REQID_JSON_MYSTOCK && retId<=REQID_JSON_CONCEPTFLOWPHASE)
				{
					// Only these bodies receive the header's length field as an explicit limit;
					// all other bodies parse from pos on their own.
					return body.parseRetBody(buf, pos, retLength);
				}
				else
				return body.parseRetBody(buf, pos);
		}
	}
	/**
	 * Writes the 12-byte request header, then the body's bytes, at pos. setBody must have been
	 * called with a non-null body, and buf must be sized from reqLength, since only a null buf is
	 * checked.
	 */
	public boolean copyBytes(byte[] buf,int pos){
		if(buf == null)
			return false;
		ByteUtil.utilFuncInt2byte(buf, pos, reqId); pos+=4;
		ByteUtil.utilFuncInt2byte(buf, pos, reqLength); pos+=4;
		ByteUtil.utilFuncInt2byte(buf, pos, reqClientObjId); pos+=4;
		return body.copyBytesReqBody(buf,pos);
	}
	/**
	 * Maps a response id to an empty body of the matching type; ids with no case yield null, which
	 * parse reports as failure.
	 */
	private CommonBody createBodyById(){
		CommonBody body;
		switch(retId){
			case REQID_KJAVA_MULTILINE_INFO_GONGGAO:
			case REQID_KJAVA_MULTILINE_INFO_JIAN_GU:
			case REQID_KJAVA_MULTILINE_INFO_CAI_FU:
				body = new MultiLineInfoBody();
				break;
	        case REQID_KJAVA_F10_COLUMN_LIST:
                body = new F10ListBody();
                break;
            case REQID_KJAVA_RTLINE:
            	body = new RtBody();
            	break;
            case REQID_KJAVA_F10_TEXT:
    			body = new F10ItemBody();
    			break;
            case REQID_KJAVA_COMPOSITION:
                body = new CompositionStockBody();
                break;
            // The HK single-stock K-line and the newer K-line share one body type, as do the three
            // multi-line info ids above.
            case REQUEST_ONE_STOCK_KLINE_ID_KJAVA_HK:
            case REQID_KJAVA_KLINE_NEW:
                body = new KlineBody();
                break;
            case REQUEST_ONE_INDEX_QUOTE_ID_KJAVA_HK:  
            	body = new ReportIndexBody(true);   
                break;
            case REQID_KJAVA_DRIVER:
            	body = new DriverStockBody();
            	break;
            case REQID_KJAVA_TECH:
            	body = new TechBody();
            	break;
            case REQID_KJAVA_BULLETIN_LIST:
            	body = new BulletinListBody();
            	break;
            case REQID_KJAVA_BULLETIN_TEXT:
            	body = new BulletinBody();
            	break;
			case Package.REQID_JSON_MYSTOCK:
				body = new JsonFavoriteBody();
				break;
			case Package.REQID_JSON_STOCKFLOW:
			case Package.REQID_JSON_MAINFLOW:
			case Package.REQID_JSON_STOCKFLOWPHASE:
			case Package.REQID_JSON_MAINFLOWPHASE:
				body = null;
				break;
			case Package.REQID_JSON_INDUSTRYFLOW:
			case Package.REQID_JSON_CONCEPTFLOW:
			case Package.REQID_JSON_INDUSTRYFLOWPHASE:
			case Package.REQID_JSON_CONCEPTFLOWPHASE:	
				body = null;
				break;
            default:
                body = null;
                break;
		}
		return body;
	}
	
	public CommonBody getBody(){
		return this.body;
	}
	
	/**
	 * Caches reqLength as body length + 12, e.g. a 20-byte body gives 32. The cached value is not
	 * refreshed if the body's request length changes afterward.
	 */
	public void setBody(CommonBody rb){
		this.body = rb;
		if(this.body!=null)
			this.reqLength = this.body.getReqBodyLength() + Package.REQ_HEAD_LENGTH;
		else
			this.reqLength = -1;
	}
	

	/**
	 * Example: 40001 gives COMMON, while 81005 (HK K-line) or 20000 (HS trade) gives UNDEFINE,
	 * because only 40000 to 40999 count as common.
	 */
	public static byte ReqIdToReqIdType(int reqId){
		if(reqId>=REQID_KJAVA_BASE_ID && reqId<=REQID_KJAVA_BASE_ID+999){
			return REQ_ID_TYPE_COMMON;
		}
		else{
			return REQ_ID_TYPE_UNDEFINE;
		}
	}
	/**
	 * Writes the body alone with no 12-byte header, so the caller supplies any framing.
	 */
	public boolean copyHSData(byte[] buf , int pos){
		return body.copyBytesReqBody(buf,pos);
	}
	
	
}
