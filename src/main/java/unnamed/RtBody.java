/*
 * Holds one intraday time-line request and its decoded reply. copyBytesReqBody writes the request
 * as stock code, date and start index. parseRetBody reads a binary header and the minute points
 * into a slot array, fills gaps, turns cumulative volume into per-minute volume, and sets a price
 * range centred on yesterday's close. convertTimeLineToBody derives a float range of the same kind
 * from a protobuf DayTimeLine. The slot array and the max/min fields are never reset, so repeated
 * parses on one object merge into the earlier data.
 */
package unnamed;

import com.quanorio.modular.data.DataType.RtLineData;
import com.quanorio.modular.data.DataType.Stock;
import com.quanorio.modular.data.DataType.StockCode;
import com.quanorio.modular.dataRequest.CommonBody;
import com.quanorio.tougu.net.result.tougu.HqInterface;

import java.util.Arrays;

public class RtBody extends CommonBody { 
	/**
	 * 14 bytes = 8 for the stock code + 4 for the date + 2 for the start index, as written by
	 * copyBytesReqBody.
	 */
	static int REQ_LENGTH = 14;
	public static final int RET_MIN_LENGTH = 89;

	public static final int INDEX_MORNING_BEGIN   = 0;
	public static final int INDEX_MORNING_END     = 130;
	public static final int INDEX_AFTERNOON_BEGIN = INDEX_MORNING_END + 1;
	public static final int INDEX_AFTERNOON_END   = 250;
	/**
	 * There are 251 slots: 0 to 130 for the morning and 131 to 250 for the afternoon.
	 */
	public static final int INDEX_NUM             = INDEX_AFTERNOON_END + 1;


	public static final int TGINDEX_NUM =241;


	/**
	 * Half-width of the price range, the larger of the distances from yesterday's close to the
	 * lowest and to the highest price.
	 */
	public int delta ;


	public int DecimalNum = 2 ;

	// 解析的输入
	public StockCode reqStockCode = null;
	public int reqDate = 0;
	public short reqIndex = 10;//分时数据的起始下标


	// 解析的输出
	public Stock retStock = null;
	public int retDate = 0;
	public int retYesterdayClose = 0;
	public int retOpen = 0;
	public int retHigh = 0;
	/**
	 * These extremes start at the opposite integer limits, so the first valid point replaces them.
	 */
	public int retMaxPrice = Integer.MIN_VALUE;
	public int retLow = 0;
	public int retMinPrice = Integer.MAX_VALUE;
	public float tgMinPrice = Float.MAX_VALUE;
	/**
	 * Float.MIN_VALUE and Double.MIN_VALUE are the smallest positive values, not the most
	 * negative, so these maxima start just above zero.
	 */
	public float tgMaxPrice = Float.MIN_VALUE;
	public double tgMaxVol = Double.MIN_VALUE;
	public float tgYesterdayClose = 0f;
	public float tgDelta ;

	public int retClose = 0;
	public long retVol = 0;
	/**
	 * parseRetBody raises this to 10 when every volume is zero, so it never ends at zero.
	 */
	public long maxVol = Integer.MIN_VALUE;
	public long retValue = 0;
	public int retWeibi = 0;
	public int retLiangbi = 0;
	public int retAveragePrice = 0;
	public int retTurnOver = 0;
	public short retIndex = 0;
	public int retDataNum = 0;
	public RtLineData[] retRtLineDataArray = null;
	public int retLastValidIndex = -1;//最后一个有数据的下标
	public HqInterface.DayTimeLine timelineList;

	public RtBody()
	{
		reqBodyLength = REQ_LENGTH;
	}

	@Override
	public String toString() {
		return "RtBody [delta=" + delta + ", maxVol=" + maxVol
				+ ", reqDate=" + reqDate + ", reqIndex=" + reqIndex
				+ ", reqStockCode=" + reqStockCode + ", retAveragePrice="
				+ retAveragePrice + ", retClose=" + retClose + ", retDataNum="
				+ retDataNum + ", retDate=" + retDate + ", retHigh=" + retHigh
				+ ", retIndex=" + retIndex + ", retLastValidIndex="
				+ retLastValidIndex + ", retLiangbi=" + retLiangbi
				+ ", retLow=" + retLow + ", retMaxPrice=" + retMaxPrice
				+ ", retMinPrice=" + retMinPrice + ", retOpen=" + retOpen
				+ ", retRtLineDataArray=" + Arrays.toString(retRtLineDataArray)
				+ ", retStock=" + retStock + ", retTurnOver=" + retTurnOver
				+ ", retValue=" + retValue + ", retVol=" + retVol
				+ ", retWeibi=" + retWeibi + ", retYesterdayClose="
				+ retYesterdayClose + "]";
	}
	/**
	 * Returns false for a null or empty timeline, and the date string must be numeric for parseInt
	 * to succeed. Zero last prices are skipped for the minimum. For example, a close of 10.0, a
	 * high of 10.5 and a low of 9.8 give distances of 0.2 and 0.5, so tgDelta is 0.5 and the range
	 * is 9.5 to 10.5.
	 */
	public boolean convertTimeLineToBody(){
		boolean ret = false;
		if(timelineList == null || timelineList.getTimeLineCount() ==0 )
			return ret;
		retIndex = 0;
		retDate = Integer.parseInt(timelineList.getDate());
		retDataNum = timelineList.getTimeLineCount();
		tgYesterdayClose = timelineList.getPreClosePx();

		for(int i =0 ; i < retDataNum; i++)
		{
			HqInterface.TimeLine data = timelineList.getTimeLine(i);
			ret = true;
			retLastValidIndex = i ;
			if(data.getLastPx() > tgMaxPrice)
			 tgMaxPrice = data.getLastPx();
			if(data.getAvgPx() > tgMaxPrice){
				 tgMaxPrice = data.getAvgPx();
				}
				if( data.getLastPx() < tgMinPrice && data.getLastPx() != 0){
					tgMinPrice = data.getLastPx();
				}
			 if(data.getTradeVolume() > tgMaxVol) tgMaxVol = data.getTradeVolume();

		}
		if((tgYesterdayClose -tgMinPrice) > ((tgMaxPrice - tgYesterdayClose)))
			tgDelta = tgYesterdayClose -tgMinPrice;
		else
			tgDelta = tgMaxPrice - tgYesterdayClose;

		tgMinPrice = tgYesterdayClose-tgDelta;
		tgMaxPrice = tgYesterdayClose+tgDelta;
		return ret;
	}
	/**
	 * The header holds a 25-byte stock record, then six 4-byte ints (date through close), two
	 * 8-byte longs (volume and value), four 4-byte ints, and two shorts for the start index and
	 * point count.
	 */
	@Override
	public boolean parseRetBody(byte[] pBuff, int iPos) {
		boolean ret = false;
		if(pBuff ==  null)
			return ret;
		if(null == retStock)
			retStock = new Stock();
		
		if(!retStock.parse(pBuff, iPos))
			return ret;
		iPos += 25;
		retDate = ByteUtil.utilFuncByte2int(pBuff, iPos);
		iPos += 4;
		retYesterdayClose = ByteUtil.utilFuncByte2int(pBuff, iPos);
		iPos += 4;		
		retOpen = ByteUtil.utilFuncByte2int(pBuff, iPos);
		iPos += 4;		
		retHigh = ByteUtil.utilFuncByte2int(pBuff, iPos);
		iPos += 4;		
		retLow = ByteUtil.utilFuncByte2int(pBuff, iPos);
		iPos += 4;		
		retClose = ByteUtil.utilFuncByte2int(pBuff, iPos);
		iPos += 4;		
		retVol = ByteUtil.utilFuncByte2long(pBuff, iPos);
		iPos += 8;		
		retValue = ByteUtil.utilFuncByte2long(pBuff, iPos);
		iPos += 8;	
		retWeibi = ByteUtil.utilFuncByte2int(pBuff, iPos);
		iPos += 4;
		retLiangbi = ByteUtil.utilFuncByte2int(pBuff, iPos);
		iPos += 4;		
		retAveragePrice = ByteUtil.utilFuncByte2int(pBuff, iPos);
		iPos += 4;		
		retTurnOver = ByteUtil.utilFuncByte2int(pBuff, iPos);
		iPos += 4;			
		retIndex = ByteUtil.utilFuncByte2short(pBuff, iPos);
		iPos += 2;		
		retDataNum = ByteUtil.utilFuncByte2short(pBuff, iPos);
		iPos += 2;		
		RtLineData rtLineData = new RtLineData();
		if(null == retRtLineDataArray)
		{
			retRtLineDataArray = new RtLineData[INDEX_NUM];
		}
		else
		{
			// A kept slot array holds per-minute volumes from the last parse; they are summed back
			// to running totals, so the conversion below treats old and new points alike.
			long total = 0L;
			for(int i = 10; i < INDEX_NUM; i++)
				if(retRtLineDataArray[i] != null)
					retRtLineDataArray[i].volume = total += retRtLineDataArray[i].volume;
		}
		// Point i lands in slot retIndex+i. Points outside the array are skipped but their bytes
		// are still consumed, and the loop stops at the end of the buffer.
		for(int i = 0,j=0; i<retDataNum&&iPos<pBuff.length; i++)
		{
			j = retIndex+i;
			if(j < 0 || j >= retRtLineDataArray.length)
			{
				iPos += RtLineData.LENGTH;
				continue;
			}
			retRtLineDataArray[j] = new RtLineData();
			retRtLineDataArray[j].parse(pBuff, iPos);
			iPos += RtLineData.LENGTH;
		}
		// From slot 10, a zero average price takes the previous slot's value. A zero price takes
		// yesterday's close at slot 10 and the previous price after it. A zero cumulative volume
		// repeats the previous total.
		for(int i = 10; i< INDEX_NUM; i++){
			if(null != retRtLineDataArray[i]) {
				if ((retRtLineDataArray[i].maPrice == 0) && i != 10)
					retRtLineDataArray[i].maPrice = retRtLineDataArray[i -1].maPrice;
				if ((retRtLineDataArray[i].price == 0) && i == 10)
					retRtLineDataArray[i].price = retYesterdayClose;
				else if ((retRtLineDataArray[i].price == 0) && i != 10)
					retRtLineDataArray[i].price= retRtLineDataArray[i - 1].price;
				if ((retRtLineDataArray[i].volume == 0) && i > 10)
					retRtLineDataArray[i].volume = retRtLineDataArray[i - 1].volume;
			}
		}
		// 累计成交量转为每分钟成交量
		long volume = 0L;
		long temp = 0L;

		// For example, totals of 100, 250 and 250 become 100, 150 and 0, while slots still at zero
		// keep the running total unchanged.
		for(int i = 10 ; i < INDEX_NUM; i++){
			if(retRtLineDataArray[i] != null) {
				temp = retRtLineDataArray[i].volume;
				if(retRtLineDataArray[i].volume != 0)
				{
					retRtLineDataArray[i].volume -= volume;
					volume = temp;
				}
			}
		}

		// retLastValidIndex ends at the highest filled slot, and zero prices are ignored for the
		// minimum.
		for(int i = 0; i < INDEX_NUM; i++)
		{
			if(retRtLineDataArray[i] == null)
				continue;
			retLastValidIndex = i ;
			if(retRtLineDataArray[i].price > retMaxPrice){
				retMaxPrice = retRtLineDataArray[i].price;
			}
			if(retRtLineDataArray[i].maPrice > retMaxPrice){
				retMaxPrice = retRtLineDataArray[i].maPrice;
			}
			if(retRtLineDataArray[i].price < retMinPrice && retRtLineDataArray[i].price != 0){
				retMinPrice = retRtLineDataArray[i].price;
			}
			if(retRtLineDataArray[i].volume > maxVol) maxVol = retRtLineDataArray[i].volume;

		}
		// For example, a close of 1000, a high of 1050 and a low of 980 give delta 50, so the
		// range becomes 950 to 1050.
		if((retYesterdayClose -retMinPrice) > ((retMaxPrice - retYesterdayClose)))
			delta = retYesterdayClose -retMinPrice;
		else
			delta = retMaxPrice - retYesterdayClose;

		retMinPrice = retYesterdayClose-delta;
		retMaxPrice = retYesterdayClose+delta;

		if(maxVol == 0) maxVol = 10;
		ret = true;
		return ret;
	}


	@Override
	public boolean copyBytesReqBody(byte[] byte_out, int iPos) {
		boolean ret = false;
		// Fails when the buffer is null or has fewer than 14 bytes from iPos; reqStockCode must
		// already be set.
		if(null == byte_out ||byte_out.length - iPos < REQ_LENGTH)
			return ret;
		reqStockCode.copyBytes(byte_out, iPos);
		iPos += 8;
		ByteUtil.utilFuncInt2byte(byte_out, iPos, reqDate);
		iPos += 4;
		ByteUtil.utilFuncShort2byte(byte_out, iPos, reqIndex);
		ret = true;
		return ret;
	}

}
