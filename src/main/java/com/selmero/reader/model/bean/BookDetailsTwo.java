/*
 * Bean for one book, mapped by fastjson through its accessors and Serializable for Java
 * serialization. Identity rests on id alone: two copies that differ in name or selection state are
 * equal, so a HashSet or list removal treats them as one book.
 */
package com.selmero.reader.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Objects;

/**
 * A book as lists and the shelf hand it around: {"id","bookName","bookAuthors","bookCoverUrl",
 * "publisher","notes"}. select, elementIndex, paragraphIndex and extTag are client state; extTag
 * (the book's shelf group or theme) is never serialised. Two books are equal when their ids are.
 */
public class BookDetailsTwo implements Serializable {
    private String id;
    private String bookName;
    private String bookAuthors;
    private String bookCoverUrl;
    private String publisher;
    private String notes;
    /**
     * Unlike extTag, these have plain accessors and are not transient, so they are carried in JSON
     * and in Java serialization.
     */
    private boolean select;
    private int elementIndex;
    private int paragraphIndex;
    /**
     * Being transient, it may hold an object that is not Serializable, and a deserialised copy has
     * null here.
     */
    private transient Object extTag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookAuthors() {
        return bookAuthors;
    }

    public void setBookAuthors(String bookAuthors) {
        this.bookAuthors = bookAuthors;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getElementIndex() {
        return elementIndex;
    }

    public void setElementIndex(int elementIndex) {
        this.elementIndex = elementIndex;
    }

    public int getParagraphIndex() {
        return paragraphIndex;
    }

    public void setParagraphIndex(int paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }

    /**
     * Annotations on both accessors keep fastjson from writing or reading this property.
     */
    @JSONField(serialize = false, deserialize = false)
    public Object getExtTag() {
        return extTag;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setExtTag(Object extTag) {
        this.extTag = extTag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class must match, so an instance of a subclass never equals a BookDetailsTwo,
        // even with the same id.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Two books with a null id are equal to each other.
        return Objects.equals(id, ((BookDetailsTwo) o).id);
    }

    @Override
    public int hashCode() {
        // Gives 0 for a null id, which matches equals.
        return Objects.hashCode(id);
    }
}
