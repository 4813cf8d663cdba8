/*
 * Rounds a numeric string to two decimals, half up: "2.345" gives "2.35" and "1" gives "1.00".
 */
package com.quanorio.tougu.module.userinfo.utils;

import java.math.BigDecimal;

public class Utils {
    public static String formateData(String data){
        BigDecimal bigDecimal=new BigDecimal(data);
        return  bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }
}
