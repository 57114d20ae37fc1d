package com.selrorex.ems.util;

/**
 * Null-safe empty checks for strings. Only null and "" count as empty; blanks and the text "null"
 * are not empty.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
