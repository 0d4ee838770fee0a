package com.selmero.reader.dao.bean;

import com.selmero.reader.model.bean.ChannelPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The site (tenant) the user belongs to, with the bookstore tabs loaded for it.
 */
public class Tenant {
    private String tenantId;
    private List<ChannelPage> channels = new ArrayList<>();

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public List<ChannelPage> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelPage> channels) {
        this.channels = channels;
    }
}
