package com.selmero.reader.bookstore.model;

import java.util.List;

/**
 * A card whose books come in their own "books" list instead of "data".
 */
public class ChannelDataBooks extends ChannelData {
    private List<ModuleItemColumnBook> books;

    public List<ModuleItemColumnBook> getBooks() {
        return books;
    }

    public void setBooks(List<ModuleItemColumnBook> books) {
        this.books = books;
    }
}
