package com.selmero.reader.global.net.path;

/**
 * Server addresses; the base comes from the system property bookstore.server.
 */
public class UrlManager {

    public static String getBasePath() {
        return System.getProperty("bookstore.server", "http://127.0.0.1:8765");
    }

    public static String getBaseResPath() {
        return getBasePath() + "/res";
    }
}
