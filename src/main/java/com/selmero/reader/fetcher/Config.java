// Stand-in for the tenant's private settings (outside this module): read from system properties
// "bookstore.<key>", default 1.
package com.selmero.reader.fetcher;

/**
 * Tenant settings.
 */
public class Config {

    /**
     * The tenant's visibility setting named key (e.g. "bookListVisible").
     */
    public static int queryTenantPrivateVisible(String key) {
        return Integer.parseInt(System.getProperty("bookstore." + key, "1").trim());
    }
}
