/*
 * Declares get/set pairs for one stock record: id, code, name, type, subtype, market, pinyin,
 * status and update time. Extending Serializable marks every implementation, such as StockInfo3,
 * as serializable.
 */
package unnamed;

import java.io.Serializable;

public interface StockData extends Serializable {
	
	public String getStockid();

	public abstract void setStockid(String stockid);

	public abstract String getStockcode();

	public abstract void setStockcode(String stockcode);

	public abstract String getStockname();

	public abstract void setStockname(String stockname);

	public abstract String getStocktype();

	public abstract void setStocktype(String stocktype);

	public abstract int getSubstocktype();

	public abstract void setSubstocktype(int substocktype);

	public abstract String getMarket();

	public abstract void setMarket(String market);

	public abstract String getPinyin();

	public abstract void setPinyin(String pinyin);

	public abstract int getStatus();

	public abstract void setStatus(int status);

	/**
	 * The update time is a long, and StockInfo3 leaves it out of equals and hashCode.
	 */
	public abstract long getUtime();

	public abstract void setUtime(long utime);
}
