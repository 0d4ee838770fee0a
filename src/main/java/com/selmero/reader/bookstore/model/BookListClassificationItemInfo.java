package com.selmero.reader.bookstore.model;

import com.selmero.reader.model.bean.ChannelPage2;

import java.util.List;

/**
 * A book-list category with its sub-categories: {"id","name","children":[...]}. eIndex is the
 * category's position, set on the client.
 */
public class BookListClassificationItemInfo extends ChannelPage2 {
    private List<BookListClassificationItemInfo> children;
    private int eIndex;

    public List<BookListClassificationItemInfo> getChildren() {
        return children;
    }

    public void setChildren(List<BookListClassificationItemInfo> children) {
        this.children = children;
    }

    public int geteIndex() {
        return eIndex;
    }

    public void seteIndex(int eIndex) {
        this.eIndex = eIndex;
    }
}
