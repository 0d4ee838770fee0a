package com.selmero.reader.model.bean;

/**
 * An entry of the user's shelf: a book or a group of books.
 */
public interface IShelItem {
    void setSelected(boolean selected);
}
