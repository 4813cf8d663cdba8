/*
 * Carries one F10 request and its response. copyBytesReqBody writes an 8-byte stock code and then
 * the ASCII item id into a 41-byte body. parseRetBody reads back the numeric item name and the
 * JSON text that F10Data.parserJasonTextBody consumes.
 */
package unnamed;

import com.quanorio.modular.data.DataType.StockCode;
import com.quanorio.modular.dataRequest.CommonBody;

/***
 * F10的item信息
 * 
 */
public class F10ItemBody extends CommonBody {
  
  public StockCode reqStockCode;
  public String reqF10ItemId;
  
  /**
   * A 32-byte name, one skipped byte and a 4-byte length make 37 bytes before any text.
   */
  public final static int MIN_RET_LENGTH = 32 + 5;
  
  public F10ItemBody() {
    reqBodyLength = 41;
  }
  
  @Override
  public boolean parseRetBody(byte[] buf, int offset) {
    
    if (buf == null)
      return false;
    
    if (buf.length - offset < MIN_RET_LENGTH)
      return false;
    
    str_RetF10ItemName = ByteUtil
            .utilFuncUnicodeByte2String(buf, offset, 32);//f10的数字代码
    offset += 33;
    
    i_retF10TextLen = ByteUtil.utilFuncByte2int(buf, offset);
    offset += 4;
    
    // The declared text length must fit in the remaining bytes; otherwise the method returns
    // false.
    if (buf.length - offset < i_retF10TextLen)
      return false;
    
    str_RetF10Text = ByteUtil.utilFuncUnicodeByte2String(buf, offset,
            i_retF10TextLen);
    
    return true;
  }
  
  public String str_RetF10ItemName;
  public int i_retF10TextLen;
  public String str_RetF10Text;
  
  @Override
  public boolean copyBytesReqBody(byte[] buf, int offset) {
    
    if (buf == null)
      return false;
    if (buf.length - offset < reqBodyLength)
      return false;
    
    // reqStockCode and reqF10ItemId must be set first; the id is written at offset + 8, which
    // leaves 33 of the 41 bytes for it.
    reqStockCode.copyBytes(buf, offset);
    offset += 8;
    ByteUtil.utilFuncAsciiString2Bytes(buf, offset, reqF10ItemId);
    return true;
  }
}
