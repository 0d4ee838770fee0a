/*
 * Holds one book list as the server describes it, filled and read by fastjson through the getters
 * and setters. It carries the list's own text, the books it lists, its themed sections in knows
 * (each a BooklistThemeInfo with its own books), the author, and the label entries, which are kept
 * as raw JSONObject maps rather than a typed class. Fields absent from the JSON keep their Java
 * defaults: null for strings and lists, 0 or false for the rest.
 */
package com.selmero.reader.model.bean;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * A book list: {"id","name","intro","visible","label":[{"id","name"}],"books","knows","isAi",
 * "isCollected","author":{"nickName","avatar"},"collectCount","jumpType","href",
 * "date"}.
 */
public class BookListInfo {
    private String id;
    private String name;
    private String intro;
    private int visible;
    /**
     * Each entry is read by key, since no typed label class is used here.
     */
    private List<JSONObject> label;
    /**
     * The getters hand out the stored list itself, so adding to or removing from it changes this
     * object.
     */
    private List<BookDetailsTwo> books;
    /**
     * A second grouping of books: each theme carries its own books list, separate from the books
     * field above.
     */
    private List<BooklistThemeInfo> knows;
    private boolean isAi;
    /**
     * setCollected leaves collectCount as it is, so a caller that toggles collection must change
     * the count itself.
     */
    private boolean isCollected;
    private AuthorUser author;
    private int collectCount;
    private int jumpType;
    private String href;
    private String date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public List<JSONObject> getLabel() {
        return label;
    }

    public void setLabel(List<JSONObject> label) {
        this.label = label;
    }

    public List<BookDetailsTwo> getBooks() {
        return books;
    }

    public void setBooks(List<BookDetailsTwo> books) {
        this.books = books;
    }

    public List<BooklistThemeInfo> getKnows() {
        return knows;
    }

    public void setKnows(List<BooklistThemeInfo> knows) {
        this.knows = knows;
    }

    public boolean isAi() {
        return isAi;
    }

    public void setAi(boolean ai) {
        this.isAi = ai;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        this.isCollected = collected;
    }

    public AuthorUser getAuthor() {
        return author;
    }

    public void setAuthor(AuthorUser author) {
        this.author = author;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
