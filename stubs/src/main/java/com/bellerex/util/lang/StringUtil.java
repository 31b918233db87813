/*
 * Stand-in for the maker's string helper library (com.bellerex.util), which no registry serves.
 * Only the members that the Security core calls.
 */
package com.bellerex.util.lang;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 去除字符串中所有空白字符
     */
    public static String trimAll(String str) {
        return str == null ? null : str.replaceAll("\\s", "");
    }
}
