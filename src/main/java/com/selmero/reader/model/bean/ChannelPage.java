package com.selmero.reader.model.bean;

import com.selmero.reader.mvp.FragmentWrapper;

/**
 * One bookstore tab: {"name","channelId"}. mFragmentClient holds the tab's page at run time only.
 */
public class ChannelPage {
    public String name;
    public String channelId;
    public transient FragmentWrapper mFragmentClient;
}
