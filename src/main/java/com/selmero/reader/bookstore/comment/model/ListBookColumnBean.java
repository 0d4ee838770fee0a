/*
 * Holds a titled group of books as a title string plus a list of ChannelDataBooks, exposed through
 * plain getters and setters for JSON mapping.
 */
package com.selmero.reader.bookstore.comment.model;

import com.selmero.reader.bookstore.model.ChannelDataBooks;

import java.util.List;

public class ListBookColumnBean {
    private List<ChannelDataBooks> list;
    private String title;

    public List<ChannelDataBooks> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setList(List<ChannelDataBooks> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
