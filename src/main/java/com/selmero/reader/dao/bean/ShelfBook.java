/*
 * Holds one shelf book, as filled by Shelf.toItem through fastjson toJavaObject, and converts it
 * to a BookDetailsTwo for screens that use that type.
 */
package com.selmero.reader.dao.bean;

import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.IShelItem;

/**
 * A book on the user's shelf: {"bookId","bookName","bookAuthors","bookCoverUrl","publisher"}.
 */
public class ShelfBook implements IShelItem {
    /**
     * The class has no getters, so toBookDetailsTwo is the only way to read these fields.
     */
    private String bookId;
    private String bookName;
    private String bookAuthors;
    private String bookCoverUrl;
    private String publisher;
    /**
     * Set only through IShelItem.setSelected and false until then.
     */
    private boolean selected;

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookAuthors(String bookAuthors) {
        this.bookAuthors = bookAuthors;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * A new BookDetailsTwo with this book's id (bookId), name, authors, cover, publisher and
     * selection.
     */
    public BookDetailsTwo toBookDetailsTwo() {
        // A new object on each call, so setting selected later on this book does not change
        // BookDetailsTwo objects returned earlier.
        BookDetailsTwo book = new BookDetailsTwo();
        // bookId becomes the result's id.
        book.setId(bookId);
        book.setBookName(bookName);
        book.setBookAuthors(bookAuthors);
        book.setBookCoverUrl(bookCoverUrl);
        book.setPublisher(publisher);
        book.setSelect(selected);
        return book;
    }
}
