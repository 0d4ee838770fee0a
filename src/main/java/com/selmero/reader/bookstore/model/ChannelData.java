package com.selmero.reader.bookstore.model;

import java.util.List;

/**
 * One bookstore card. data holds mixed item objects that holders check by type.
 */
public class ChannelData {

    public String id;
    public String name;
    public String type;
    public String subTitle;
    public String value;

    public int showNum;
    // 是否有更多
    public boolean isMore;
    // 更多按钮的文字
    public String moreTitle;
    public String moreHref;
    public int moreType;

    public String chainId;
    public List<Object> data;
    // Cards of the AI reader home; set on the client for the AI channels only.
    public AiReaderConfigInfo aiReaderConfigInfo;
}
