/*
 * Describes one themed section of a book list, with its own books. fastjson writes title, desc,
 * books and sort, while close and adapterPosition stay on the client and start as false and 0 on
 * each new object.
 */
package com.selmero.reader.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * A theme (section) of a book list: {"title","desc","books","sort"}. close and adapterPosition
 * are client state and not serialised.
 */
public class BooklistThemeInfo {
    private String title;
    private String desc;
    private List<BookDetailsTwo> books;
    /**
     * Stored as given; nothing here sorts the sections by this value.
     */
    private int sort;
    private boolean close;
    private int adapterPosition;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<BookDetailsTwo> getBooks() {
        return books;
    }

    public void setBooks(List<BookDetailsTwo> books) {
        this.books = books;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * The annotation sits on the getter, so it is what keeps close out of the JSON that fastjson
     * writes.
     */
    @JSONField(serialize = false)
    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    /**
     * Left out of the JSON that fastjson writes, like close.
     */
    @JSONField(serialize = false)
    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }
}
