/*
 * Holds one page of a paged result: where the page sits (current of pages), its size, the overall
 * total and the records of type T.
 */
package com.selmero.reader.model.bean;

import java.util.List;

/**
 * One page of records: {"current","pages","size","total","records"}.
 */
public class NetPagerInfo<T> {
    private int current;
    private int pages;
    private int size;
    private int total;
    /**
     * Null when the JSON has no records; the getter hands out the stored list itself.
     */
    private List<T> records;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<T> getRecords() {
        return records;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }

    /**
     * Copies the paging fields (current, pages, size, total) into target; records are left alone.
     */
    public void eCopy(NetPagerInfo target) {
        // target is a raw NetPagerInfo, so its record type may differ; the fields are copied one
        // by one and target's own records stay.
        target.current = current;
        target.pages = pages;
        target.size = size;
        target.total = total;
    }
}
