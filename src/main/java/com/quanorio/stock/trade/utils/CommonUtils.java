/*
 * Small Android view helpers: dp to pixel conversion that tolerates a null context, short toasts,
 * a conversation key built from two ids, and a TextWatcher that shows a character counter.
 */
package com.quanorio.stock.trade.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

public class CommonUtils {


    /**
     * 将密度无关像素（dp）转换成像素（px）
     * @param context
     * @param width
     * @return
     */
    public static int dipToPixels(Context context, int width) {
        if(context!=null){
            // The float result is truncated by the int cast, not rounded: 10dp at density 2.75 is
            // 27.5, which gives 27. With a null context, the input comes back unchanged.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics());
        }
        return width;
    }


    public static void makeToast(Context ctx,String msg){
        if(ctx!=null){
            Toast.makeText(ctx,msg,Toast.LENGTH_SHORT).show();
        }
    }


    public static float dipToPixels(Context context, float width) {
        if(context!=null){
            // Keeps the fractional pixels that the int overload drops.
            return  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics());
        }
        return width;
    }
	
	public static String getConversationDbId(String uid, String anotherId){
		// The two ids are joined with an underscore: "12" and "34" give "12_34".
		return uid+"_"+anotherId;
	}


    public static TextWatcher getTextWnWacher(final TextView tv, final int maxLength) {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes the current length over the limit, e.g. "12/140"; it only displays the
                // count and does not cut the text.
                tv.setText(s.toString().length() + "/" + maxLength);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

}
