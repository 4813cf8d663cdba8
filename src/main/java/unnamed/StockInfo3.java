/*
 * Maps one stock record onto the ORMLite table jrj_stockinfo, with stockid as its primary key. Its
 * fields are the columns, and their names come from the public constants. It implements StockData
 * with plain accessors. Equality and hashing come from the null-safe helpers eq and hash.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "jrj_stockinfo")
public class StockInfo3 implements StockData {
	/**
	 * The annotations below use these constants as column names, so code outside this class can
	 * use them to name the same columns.
	 */
	public static final String STOCKID = "stockid";
	public static final String STOCKCODE = "stockcode";
	public static final String STOCKNAME = "stockname";
	public static final String STOCKTYPE = "stocktype";
	public static final String MARKET = "market";
	public static final String PINYIN = "pinyin";
	public static final String STATUS = "status";
	public static final String SUBSTOCKTYPE = "substocktype";
	public static final String UPDATETIME = "utime";

	// 股票数据的更新时间
	@DatabaseField(columnName = UPDATETIME)
	long utime;

	/**
	 * id = true makes stockid the primary key, so ORMLite DAO lookups and updates by id use this
	 * column.
	 */
	@DatabaseField(columnName = STOCKID, id = true)
	String stockid;

	/**
	 * stockcode and stockname share the indexName h_index_code_name, which puts both columns into
	 * one index.
	 */
	@DatabaseField(index = true, indexName = "h_index_code_name", columnName = STOCKCODE)
	String stockcode;

	@DatabaseField(index = true, indexName = "h_index_code_name", columnName = STOCKNAME)
	String stockname;

	@DatabaseField(columnName = STOCKTYPE)
	String stocktype;

	@DatabaseField(columnName = SUBSTOCKTYPE)
	int substocktype;

	@DatabaseField(columnName = MARKET)
	String market;
	@DatabaseField(columnName = PINYIN)
	String pinyin;
	@DatabaseField(columnName = STATUS)
	int status;
	

	/**
	 * ORMLite needs a no-argument constructor to build the objects it reads from rows. Package
	 * access keeps it out of view for outside callers.
	 */
	StockInfo3() {

	}

	/**
	 * utime is not a parameter, so it stays 0 until setUtime is called.
	 */
	public StockInfo3(String stockid, String stockcode, String stockname,
			String stocktype, int substocktype, String market, String pinyin,
			int status) {
		super();
		this.stockid = stockid;
		this.stockcode = stockcode;
		this.stockname = stockname;
		this.stocktype = stocktype;
		this.substocktype = substocktype;
		this.market = market;
		this.pinyin = pinyin;
		this.status = status;
	}

	@Override
	public String getStockid() {
		return stockid;
	}

	@Override
	public void setStockid(String stockid) {
		this.stockid = stockid;
	}

	@Override
	public String getStockcode() {
		return stockcode;
	}

	@Override
	public void setStockcode(String stockcode) {
		this.stockcode = stockcode;
	}

	@Override
	public String getStockname() {
		return stockname;
	}

	@Override
	public void setStockname(String stockname) {
		this.stockname = stockname;
	}

	@Override
	public String getStocktype() {
		return stocktype;
	}

	@Override
	public void setStocktype(String stocktype) {
		this.stocktype = stocktype;
	}

	@Override
	public int getSubstocktype() {
		return substocktype;
	}

	@Override
	public void setSubstocktype(int substocktype) {
		this.substocktype = substocktype;
	}

	@Override
	public String getMarket() {
		return market;
	}

	@Override
	public void setMarket(String market) {
		this.market = market;
	}

	@Override
	public String getPinyin() {
		return pinyin;
	}

	@Override
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public long getUtime() {
		return utime;
	}

	@Override
	public void setUtime(long utime) {
		this.utime = utime;
	}

	/**
	 * Equality covers every column except utime, so two copies of a stock that differ only in
	 * update time compare equal. hashCode uses the same columns, so equal objects share a hash.
	 */
	@Override
	public boolean equals(Object object) {
		boolean isEqual = false;
		// instanceof already rejects null. A subclass instance also passes the check and is
		// compared on these same fields.
		if (object != null && object instanceof StockInfo3) {
			StockInfo3 stockInfo = (StockInfo3) object;
			// String fields are compared null-safely, so two null columns count as equal.
			if (eq(stockid, stockInfo.getStockid())
					&& eq(stockcode, stockInfo.getStockcode())
					&& eq(stockname, stockInfo.getStockname())
					&& eq(stocktype, stockInfo.getStocktype())
					&& substocktype == stockInfo.getSubstocktype()
					&& eq(market, stockInfo.getMarket())
					&& eq(pinyin, stockInfo.getPinyin())
					&& status == stockInfo.getStatus()) {
				isEqual = true;
			}
		}
		return isEqual;
	}

	@Override
	public int hashCode() {
		// Each step multiplies by 31 and adds the next field, and int overflow wraps silently.
		// Example: with all strings null, substocktype 1 and status 0, the result goes 0, 0, 0, 0,
		// 1, 31, 961, 29791.
		int result = hash(stockid);
		result = 31 * result + hash(stockcode);
		result = 31 * result + hash(stockname);
		result = 31 * result + hash(stocktype);
		result = 31 * result + substocktype;
		result = 31 * result + hash(market);
		result = 31 * result + hash(pinyin);
		result = 31 * result + status;
		return result;
	}

	/**
	 * Two nulls count as equal, and a null never equals a non-null value.
	 */
	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * A null string contributes 0, so null columns do not throw inside hashCode.
	 */
	private static int hash(String s) {
		return s == null ? 0 : s.hashCode();
	}
}
