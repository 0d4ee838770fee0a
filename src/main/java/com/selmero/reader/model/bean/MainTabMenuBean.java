package com.selmero.reader.model.bean;

import java.util.List;

/**
 * A main tab's menu: {"channels":[ChannelPage]}.
 */
public class MainTabMenuBean {
    private List<ChannelPage> channels;

    public List<ChannelPage> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelPage> channels) {
        this.channels = channels;
    }
}
