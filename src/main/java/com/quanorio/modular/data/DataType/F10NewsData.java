package com.quanorio.modular.data.DataType;

/**
 * The trailing figures in each comment are field order, name, type and length; content has no
 * length.
 */
public class F10NewsData {
	public CharSequence stockcode; // 1	stockcode	string	6
                        //         代码
	public CharSequence StockSName; //2	StockSName	string	8
                        //         名称
	public CharSequence declaredate; //3	declaredate	string	10
                        //         日期
	public CharSequence subject; //4	subject	string	100
                        //         主题
	public CharSequence content; //5	content	database	
                        //         内容
}
