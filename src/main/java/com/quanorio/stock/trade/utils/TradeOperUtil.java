/*
 * Steps the numeric text of price and amount fields up or down for the +/- buttons. Prices are
 * stepped with BigDecimal so the decimal steps stay exact, and amounts as long integers by
 * getAmountUnit. Both rewrite the field and move the cursor to its end, and non-numeric text
 * leaves the field untouched.
 */
package com.quanorio.stock.trade.utils;

import android.text.TextUtils;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * The +/- buttons beside a price (or rate) and an amount field. Prices move by 0.01 for "STOCK"
 * and by 0.001 for other types and never go to zero or below; amounts move by the trading unit of
 * the type: for "HUIGOU" (reverse repo) 1000 on market "0" and 100000 on market "1", else 100,
 * and never below zero. An empty price field is left as it is.
 */
public class TradeOperUtil {
    public static final String STOCK = "STOCK";
    public static final String HUIGOU = "HUIGOU";

    public static void decPrice(EditText price, String type) {
        stepPrice(price, type, false);
    }

    public static void incPrice(EditText price, String type) {
        stepPrice(price, type, true);
    }

    public static void decAmount(EditText amount, String type, String market) {
        stepAmount(amount, type, market, false);
    }

    public static void incAmount(EditText amount, String type, String market) {
        stepAmount(amount, type, market, true);
    }

    private static void stepPrice(EditText price, String type, boolean up) {
        String text = price.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A BigDecimal built from text keeps the step exact: 10.00 plus 0.01 gives 10.01, with
        // none of the binary drift of double arithmetic.
        BigDecimal step = new BigDecimal(STOCK.equals(type) ? "0.01" : "0.001");
        BigDecimal value;
        try {
            value = new BigDecimal(text);
        } catch (NumberFormatException e) {
            return;
        }
        BigDecimal next = up ? value.add(step) : value.subtract(step);
        // A step that would reach zero or below is refused: a STOCK price of 0.01 stays 0.01 when
        // decreased.
        if (next.compareTo(BigDecimal.ZERO) > 0) {
            // toPlainString avoids exponent notation; the scale follows the larger of the two
            // operands, so 10.5 plus 0.01 shows as 10.51 and 10 plus 0.001 as 10.001.
            price.setText(next.toPlainString());
            price.setSelection(price.length());
        }
    }

    /** The amount one press of +/- moves. */
    public static long getAmountUnit(String type, String market) {
        if (HUIGOU.equals(type)) {
            // Any market other than 1, including null, uses 1000; a null type falls through to
            // 100.
            return "1".equals(market) ? 100000 : 1000;
        }
        return 100;
    }

    private static void stepAmount(EditText amount, String type, String market, boolean up) {
        String text = amount.getText().toString().trim();
        long value;
        try {
            // Unlike prices, an empty amount counts as 0, so + gives 100 for a stock; a decimal
            // such as 1.5 does not parse, and nothing changes.
            value = TextUtils.isEmpty(text) ? 0 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return;
        }
        long unit = getAmountUnit(type, market);
        // Decreasing is floored at zero: 50 minus 100 gives 0.
        long next = up ? value + unit : Math.max(value - unit, 0);
        amount.setText(String.valueOf(next));
        amount.setSelection(amount.length());
    }
}
