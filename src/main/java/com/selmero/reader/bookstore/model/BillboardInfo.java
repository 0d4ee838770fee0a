/*
 * Stores one ranking with its books as a mutable bean; every getter returns the field as stored,
 * with no conversion, so for instance color stays text that a caller must parse before drawing
 * with it.
 */
package com.selmero.reader.bookstore.model;

import com.selmero.reader.bookstore.comment.model.ListBookBean;

import java.util.List;

/**
 * A ranking: {"id","name","intro","color","isMore","moreType","moreHref","books":[ListBookBean]}.
 * selected is client state.
 */
public class BillboardInfo {
    private long id;
    private String name;
    private String intro;
    private String color;
    private boolean isMore;
    private int moreType;
    private String moreHref;
    /**
     * books is null until set, and the getter returns the stored list itself, so callers must
     * null-check it and edits through it alter this ranking.
     */
    private List<ListBookBean> books;
    /**
     * selected defaults to false and only setSelected changes it, so marking one ranking selected
     * does not clear any other.
     */
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        this.isMore = more;
    }

    public int getMoreType() {
        return moreType;
    }

    public void setMoreType(int moreType) {
        this.moreType = moreType;
    }

    public String getMoreHref() {
        return moreHref;
    }

    public void setMoreHref(String moreHref) {
        this.moreHref = moreHref;
    }

    public List<ListBookBean> getBooks() {
        return books;
    }

    public void setBooks(List<ListBookBean> books) {
        this.books = books;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
