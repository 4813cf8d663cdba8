/*
 * Callback that receives the date a user confirmed in DateSelectDialog.
 */
package com.quanorio.stock.trade.dialogs;

import java.util.Date;

public interface DateSelectListener{
	void onConfirm(Date date);
}
