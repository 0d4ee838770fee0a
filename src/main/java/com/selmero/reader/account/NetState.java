package com.selmero.reader.account;

/**
 * Network state of the main tabs; the channel loader sets TAB_STATE to 1 once tabs are requested.
 */
public class NetState {
    public static int TAB_STATE;
}
