/*
 * Holds the two label lists of the book-list editor as a plain bean whose setters store the given
 * list as is and whose getters return it, null until set.
 */
package com.selmero.reader.bookstore.model;

import java.util.List;

/**
 * Labels offered when editing a book list: {"systemLabel":[...],"userLabel":[...]}.
 */
public class BookListLabelsInfo {
    /**
     * Kept apart from userLabel, so each list can be read on its own.
     */
    private List<BookListLabelInfo> systemLabel;
    private List<BookListLabelInfo> userLabel;

    public List<BookListLabelInfo> getSystemLabel() {
        return systemLabel;
    }

    public void setSystemLabel(List<BookListLabelInfo> systemLabel) {
        this.systemLabel = systemLabel;
    }

    public List<BookListLabelInfo> getUserLabel() {
        return userLabel;
    }

    public void setUserLabel(List<BookListLabelInfo> userLabel) {
        this.userLabel = userLabel;
    }
}
