package com.selmero.reader.global.net;

/**
 * Network settings read from system properties at use.
 */
public class NetConfig {
    private static final NetConfig INSTANCE = new NetConfig();

    public static NetConfig instance() {
        return INSTANCE;
    }

    public String getVersion() {
        return System.getProperty("bookstore.version", "1.4");
    }
}
