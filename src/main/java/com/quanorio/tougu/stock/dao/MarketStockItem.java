/*
 * Maps one row of the market_stock_list table through ORMLite, holding a stock's id, chipy value,
 * name, code and type as strings. The public column-name constants are the same strings the field
 * annotations use, so queries built elsewhere can name these columns without retyping them.
 */
package com.quanorio.tougu.stock.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "market_stock_list")
public class MarketStockItem {
	
	/**
	 * Row key the database assigns on insert; it stays 0 on objects built with the public
	 * constructor until they are saved.
	 */
	@DatabaseField(generatedId=true, columnName="_id")
	int _id;

	/**
	 * The id column is unique, so inserting a second row with the same non-null id string fails.
	 */
	@DatabaseField(unique=true, columnName=ID)
	String id;
	
    @DatabaseField(index=true, columnName=CHIPY)
	String chipy;

	@DatabaseField(index=true, columnName=NAME)
	String name;
	
	@DatabaseField(index=true, columnName=STOCKCODE)
	String stockCode;
	
	@DatabaseField(index=true, columnName=TYPE)
	String type;

    /**
     * Package-private no-argument constructor that ORMLite calls when it builds instances from
     * query results.
     */
    MarketStockItem() {
		
	}

    public static final String CHIPY = "chipy";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String STOCKCODE = "stock_code";
	public static final String TYPE = "type";

    public MarketStockItem(String id, String chipy, String name, String stockCode, String type) {
		this.id = id;
		this.chipy = chipy;
		this.name = name;
		this.stockCode = stockCode;
		this.type = type;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}


	public String getChipy() {
		return chipy;
	}

	public void setChipy(String chipy) {
		this.chipy = chipy;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	

}
