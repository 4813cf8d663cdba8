/*
 * Holds five text fields with package-private access, so only classes in this package can read or
 * set them.
 */
package com.quanorio.modular.data.DataType;

public class F10CompanyNewsData {
	CharSequence stockcode;
	CharSequence StockSName;
	CharSequence declaredate;
	CharSequence subject;
	CharSequence content;
}
