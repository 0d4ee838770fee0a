package com.selmero.reader.model.bean;

/**
 * Paging request, serialised by fastjson as {"current","size","model"} (model left out when
 * unset).
 */
public class PageParams<T> {
    private long current;
    private long size;
    private T model;

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public T getModel() {
        return model;
    }

    public void setModel(T model) {
        this.model = model;
    }
}
