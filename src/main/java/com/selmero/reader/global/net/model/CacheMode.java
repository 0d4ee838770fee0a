package com.selmero.reader.global.net.model;

/**
 * NET_ONLY asks the server only; CACHE_THEN_NET first delivers the last stored answer for the same
 * request, then asks the server.
 */
public enum CacheMode {
    NET_ONLY,
    CACHE_THEN_NET
}
