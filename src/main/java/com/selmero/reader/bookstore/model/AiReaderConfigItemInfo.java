/*
 * Describes one AI reader card as a mutable bean, with text and icon fields as strings and its
 * books as a list of BookDetailsTwo; no field is checked or converted on the way in or out.
 */
package com.selmero.reader.bookstore.model;

import com.selmero.reader.model.bean.BookDetailsTwo;

import java.util.List;

/**
 * One AI reader card: {"icon","title","textOne","textTwo","subIcon","books":[BookDetailsTwo]}.
 */
public class AiReaderConfigItemInfo {
    private String icon;
    private String title;
    private String textOne;
    private String textTwo;
    private String subIcon;
    /**
     * books is null until set and its getter returns the same list instance, so callers iterating
     * it need a null check and edits to the returned list change this card.
     */
    private List<BookDetailsTwo> books;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTextOne() {
        return textOne;
    }

    public void setTextOne(String textOne) {
        this.textOne = textOne;
    }

    public String getTextTwo() {
        return textTwo;
    }

    public void setTextTwo(String textTwo) {
        this.textTwo = textTwo;
    }

    public String getSubIcon() {
        return subIcon;
    }

    public void setSubIcon(String subIcon) {
        this.subIcon = subIcon;
    }

    public List<BookDetailsTwo> getBooks() {
        return books;
    }

    public void setBooks(List<BookDetailsTwo> books) {
        this.books = books;
    }
}
