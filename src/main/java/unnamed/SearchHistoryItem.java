/*
 * ORMLite entity for the jrj_search_his table, with one row per searched stock keyed by stockid.
 * The package-private no-argument constructor lets ORMLite build rows by reflection before filling
 * the annotated fields. The column-name constants give query code the same names that the field
 * annotations use. The getters and setters implement StockData directly over the mapped fields.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "jrj_search_his")
public class SearchHistoryItem implements StockData {

	public static final String STOCKID = "stockid";
	public static final String STOCKCODE = "stockcode";
	public static final String STOCKNAME = "stockname";
	public static final String PINYIN = "pinyin";
	public static final String STOCKTYPE = "stocktype";
	public static final String SUBSTOCKTYPE = "substocktype";
	public static final String MARKET = "market";
	public static final String STATUS = "status";
	public static final String UPDATETIME = "utime";

	/**
	 * ORMLite needs a no-argument constructor and then sets the annotated fields itself, so leave
	 * this one in place even though the class defines another constructor.
	 */
	SearchHistoryItem() {
		// needed by ormlite
	}

	/**
	 * utime is not a parameter and stays 0 until setUtime is called. All other mapped fields are
	 * set here.
	 */
	public SearchHistoryItem(String stockid, String stockcode,
			String stockname, String stocktype, int substocktype,
			String market, String pinyin,int status) {
		this.stockid = stockid;
		this.stockcode = stockcode;
		this.stockname = stockname;
		this.stocktype = stocktype;
		this.substocktype = substocktype;
		this.market = market;
		this.pinyin = pinyin;
		this.status = status;
	}

	/**
	 * stockid is the primary key, so two items with the same stockid map to one row rather than
	 * two.
	 */
	@DatabaseField(columnName = STOCKID, id = true)
	String stockid;

	/**
	 * stockcode and stockname share the index name s_index_code_name, which ORMLite builds as a
	 * single index over both columns. Renaming it on one field alone would split that index.
	 */
	@DatabaseField(columnName = STOCKCODE, index = true, indexName = "s_index_code_name")
	String stockcode;

	@DatabaseField(columnName = STOCKNAME, index = true, indexName = "s_index_code_name")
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
	 * Stored in the utime column. It holds 0 for items built by the full constructor until it is
	 * set.
	 */
	@DatabaseField(columnName = UPDATETIME)
	long utime;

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

}
