/*
 * Popup window created from a context and XML attribute set, which are passed on to the platform
 * PopupWindow constructor.
 */
package mh.quotationchart.stock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;

public class StockPopupWindow extends PopupWindow {
	
	public StockPopupWindow(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
	}
}
