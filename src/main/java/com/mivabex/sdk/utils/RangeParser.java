/*
 * Parses comma-separated numbers and ranges such as "1,3-5,8". isRangeList checks the whole
 * string's shape. parseBounds finds each item and reduces it to its larger end through
 * parseUpperBound.
 */
package com.mivabex.sdk.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RangeParser {

    public static int parseUpperBound(String rangeText) {
        if (rangeText.contains("-")) {
            // "5-3" gives 5, since the larger end is taken whatever the order. Items matched by
            // parseBounds always have digits on both sides of the dash.
            String[] rangeArray = rangeText.split("-");
            int first = Integer.parseInt(rangeArray[0]);
            int second = Integer.parseInt(rangeArray[1]);
            return Math.max(first, second);  // 取最大值
        }
        return Integer.parseInt(rangeText);  // 单个数字，返回该值
    }

    public static int[] parseBounds(String rangeList) {
        Pattern pattern = Pattern.compile("\\d+(-\\d+)?");  // 匹配单个数字或数字范围
        Matcher matcher = pattern.matcher(rangeList);

        // Tracks the smallest and largest upper bound: "1,3-5,8" gives {1, 8}, and "3-5" alone
        // gives {5, 5}. With no digits at all, the result is {MAX_VALUE, MIN_VALUE}.
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        while (matcher.find()) {
            String range = matcher.group();  // 匹配到的数字或数字范围
            int upperBound = parseUpperBound(range);  // 取每个范围的最大值
            max = Math.max(max, upperBound);  // 更新最大值
            min = Math.min(min, upperBound);  // 更新最小值
        }
        return new int[]{min, max};  // 返回最小值和最大值
    }

    public static boolean isRangeList(String rangeList) {
        // 正则表达式匹配整个字符串，可以包含数字、范围（如18-21）或以逗号分隔，最后可以有一个可选的逗号
        String regex = "^\\d+(-\\d+)?(,\\d+(-\\d+)?)*,?$";
        return rangeList.toString().matches(regex);  // 判断整个字符串是否匹配
    }

}
