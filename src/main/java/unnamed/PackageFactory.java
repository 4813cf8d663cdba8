/*
 * Builds outgoing request packages. createPackageBody turns a request id, a subtype and a caller
 * object into a body. createPackage then wraps that body in a Package with its id, client object
 * id, derived type and computed length. For most ids the caller's object is itself used as the
 * body; a few ids instead build a fresh body from a StockCode or from fixed defaults.
 */
package unnamed;

import android.util.Log;

import com.quanorio.modular.data.DataType.StockCode;
import com.quanorio.modular.dataRequest.BulletinListBody;
import com.quanorio.modular.dataRequest.CommonBody;
import com.quanorio.modular.dataRequest.F10ListBody;
import com.quanorio.modular.dataRequest.KlineBody;

public class PackageFactory {
	
	/**
	 * Shared, mutable count of bars requested by every later K-line request; changing it affects
	 * all callers.
	 */
	public static int klineReqNum = 130;
	/**
	 * Requires obj to already be a CommonBody; any other type fails with ClassCastException, and
	 * null passes through and makes createPackage return null.
	 */
	static CommonBody createBodyByObj(int reqId,int subType,Object obj){
		return (CommonBody)obj;
	}

	// kjava协议相关打包装包
	static CommonBody createRtlinePackageBody(int reqId,int subType, Object obj){
		// obj must be a StockCode, or the cast throws.
		RtBody rb = new RtBody();
		rb.reqStockCode = (StockCode)obj;
		return rb;
	}

	static CommonBody createKlinePackageBody(int reqId,int subType,Object obj){
		KlineBody kb = new KlineBody();
		kb.reqStockCode = (StockCode)obj;
		Log.d("subType=", subType + "");
		// subType packs the cycle in its low byte and the fuquan value above it: 0x0105 gives
		// cycle 5 and fuquan 1.
		kb.reqCycle = (short)(subType&0x00FF);
		kb.fuquan   = (short)(subType>>8);
		Log.d("reqCycle=", kb.reqCycle + "");
		Log.d("reqFuquan=", kb.fuquan + "");
		// Moving-average periods are fixed at 5, 10 and 20 for every K-line request.
		kb.reqMaParam1 = 5;
		kb.reqMaParam2 = 10;
		kb.reqMaParam3 = 20;
		kb.reqNum = klineReqNum;
		return kb;
	}
	
	static CommonBody createF10ListPackageBody(int reqId,int subType,Object obj){
		F10ListBody rb = new F10ListBody();
		return rb;
	}
	
	static CommonBody createBulletinListPackageBody(int reqId,int subType,Object obj){
		BulletinListBody rb = new BulletinListBody();
		// Always asks for 20 items, with the same fixed id that PackageList uses as its default
		// productId.
		rb.i_reqNum =20;
		rb.i_reqProId = 1020025;
		return rb;
	}

	/**
	 * Returns null for any id without a case, so createPackage also returns null for such ids.
	 */
	public static CommonBody createPackageBody(int reqId,int subType,Object obj){
		CommonBody body;
		switch(reqId){
			case Package.REQID_KJAVA_RTLINE: //分时
			case Package.REQUEST_ONE_STOCK_RT_ID_KJAVA_HK:
				body = createRtlinePackageBody(reqId,subType,obj);
				break;
			case Package.REQID_KJAVA_DRIVER:
			case Package.REQID_KJAVA_MULTILINE_INFO:
			case Package.REQID_KJAVA_MULTILINE_INFO_GONGGAO:
			case Package.REQID_KJAVA_MULTILINE_INFO_JIAN_GU:
			case Package.REQID_KJAVA_MULTILINE_INFO_CAI_FU:
			case Package.REQID_KJAVA_COMPOSITION:	//权重股
			case Package.REQID_KJAVA_TECH:
			case Package.REQID_KJAVA_F10_TEXT:		//F10行业分析文字
			case Package.REQID_KJAVA_BULLETIN_TEXT:

			case Package.REQID_JSON_MYSTOCK:
			case Package.REQID_JSON_STOCKFLOW:
			case Package.REQID_JSON_MAINFLOW:
			case Package.REQID_JSON_STOCKFLOWPHASE:
			case Package.REQID_JSON_MAINFLOWPHASE:
			
			case Package.REQID_JSON_INDUSTRYFLOW:
			case Package.REQID_JSON_CONCEPTFLOW:
			case Package.REQID_JSON_INDUSTRYFLOWPHASE:
			case Package.REQID_JSON_CONCEPTFLOWPHASE:
			case Package.REQID_HS_TRADE_SEND_REQUEST:
			case Package.REQID_KJAVA_POPUP_BULLETIN:   //弹出公告
			case Package.REQUEST_RANK_QUOTE_ID_KJAVA_HK:
			case Package.REQUEST_A_H_COMPARE_PRICE_ID_KJAVA_HK:
			case Package.REQUEST_INDEXES_ID_KJAVA_HK:
				body = createBodyByObj(reqId,subType,obj);
				break;
			case Package.REQID_KJAVA_F10_COLUMN_LIST://F10
				body = createF10ListPackageBody(reqId,subType,obj);
				break;
				
			case Package.REQID_KJAVA_KLINE_NEW://K线
			case Package.REQUEST_ONE_STOCK_KLINE_ID_KJAVA_HK:
				body = createKlinePackageBody(reqId,subType,obj);
				break;
            case Package.REQID_KJAVA_BULLETIN_LIST:
                body = createBulletinListPackageBody(reqId,subType,obj);
                break;
			default:
				body = null;
				break;
		}
		return body;
	}
	/**
	 * Returns null when no body can be made. Otherwise the package is ready for
	 * PackageList.addPackage, with reqLength already set by setBody.
	 */
	public static Package createPackage(int reqId,int subType,Object obj,int reqClientObjId,boolean bRSAEnabled){
		CommonBody body = createPackageBody(reqId,subType,obj);
		if(body==null){
			Log.d("PackageFactory.createPackage", "body is null");
			return null;
		}
		Package thePackage = new Package();
		thePackage.reqId = reqId;
		thePackage.reqClientObjId = reqClientObjId;
		// Replaces the COMMON default, so ids outside 40000–40999 become UNDEFINE.
		thePackage.reqIdType = Package.ReqIdToReqIdType(reqId);
		thePackage.setBody(body);
		return thePackage;
	}

}
