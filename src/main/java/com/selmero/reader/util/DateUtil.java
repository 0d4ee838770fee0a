package com.selmero.reader.util;

public class DateUtil {

    /**
     * Whole minutes from since to now (both in milliseconds).
     */
    public static long getOffsetMinutes(long now, long since) {
        return (now - since) / 60000L;
    }
}
