/*
 * Maps a gift type code to its drawable resource id, using a switch over fixed type constants.
 * Unknown codes return 0.
 */
package com.quanorio.tougu.utils;

import com.quanorio.stock.level2.R;

public class GiftUtil {
    
    /**
     * These must stay compile-time constants, because they serve as case labels below.
     */
    public static final int giftType1 = 1;
    public static final int giftType2 = 2;
    public static final int giftType3 = 3;
    public static final int giftType4 = 4;
    public static final int giftType5 = 5;
    public static final int giftType6 = 6;
    public static final int giftType7 = 7;
    public static final int giftType8 = 8;
    public static final int giftType9 = 9;
    public static final int giftType21 = 21;
    public static final int giftType22 = 22;
    public static final int giftType9999 = 9999;
    
     /**
      * The mapping does not follow the numeric order: type 1 gives present06, 9 gives present02
      * and 9999 gives present01.
      */
     public static int getGiftResourceNum(int giftType){
         int resourceNum = 0;
         // There is no default branch, so a code outside the twelve listed, such as 10 or 0,
         // leaves resourceNum at 0.
         switch (giftType) {
        case giftType1:
            resourceNum = R.drawable.present06;
            break;
        case giftType2:
            resourceNum = R.drawable.present09;
            break;
        case giftType3:
            resourceNum = R.drawable.present10;
            break;
        case giftType4:
            resourceNum = R.drawable.present11;
            break;
        case giftType5:
            resourceNum = R.drawable.present03;
            break;
        case giftType6:
            resourceNum = R.drawable.present12;
            break;
        case giftType7:
            resourceNum = R.drawable.present08;
            break;
        case giftType8:
            resourceNum = R.drawable.present05;
            break;
        case giftType9:
            resourceNum = R.drawable.present02;
            break;
        case giftType21:
            resourceNum = R.drawable.present04;
            break;
        case giftType22:
            resourceNum = R.drawable.present07;
            break;
        case giftType9999:
            resourceNum = R.drawable.present01;
            break;
        }
		return resourceNum;
     }
}
