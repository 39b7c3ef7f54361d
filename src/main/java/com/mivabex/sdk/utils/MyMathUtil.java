/*
 * Rounds a double to at most two decimals by formatting it with a US-symbol pattern and parsing
 * the text back.
 */
package com.mivabex.sdk.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MyMathUtil {

    /**
     * 保留两位小数
     */
    public static double dd(double value) {
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(df.format(value));
    }
}
