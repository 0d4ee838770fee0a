/*
 * Null-safe emptiness check: a null list counts as empty.
 */
package com.selmero.reader.util;

import java.util.List;

public class ArrayUtil {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
