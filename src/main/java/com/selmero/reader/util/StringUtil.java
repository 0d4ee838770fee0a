package com.selmero.reader.util;

public class StringUtil {

    /**
     * True for null, "" and the literal "null" a server may send for a missing value.
     */
    public static boolean isEmptyNull(String text) {
        return text == null || text.isEmpty() || "null".equals(text);
    }

    /**
     * The name cut to max characters with "..." appended when longer; null gives "".
     */
    public static String userName(int max, String name) {
        if (name == null) {
            return "";
        }
        if (name.length() <= max) {
            return name;
        }
        return name.substring(0, max) + "...";
    }
}
