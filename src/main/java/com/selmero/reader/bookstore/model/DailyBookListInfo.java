/*
 * Pairs one date string with the book lists recommended for it, stored and returned unchanged by
 * plain accessors.
 */
package com.selmero.reader.bookstore.model;

import com.selmero.reader.model.bean.BookListInfo;

import java.util.List;

/**
 * The book lists recommended on one day: {"date","list":[BookListInfo]}.
 */
public class DailyBookListInfo {
    /**
     * Kept as the raw string; nothing here parses or checks its format.
     */
    private String date;
    private List<BookListInfo> list;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<BookListInfo> getList() {
        return list;
    }

    public void setList(List<BookListInfo> list) {
        this.list = list;
    }
}
