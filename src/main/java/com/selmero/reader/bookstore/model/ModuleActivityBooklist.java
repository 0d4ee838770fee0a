/*
 * Holds one reading-activity book-list card as a plain bean: each setter stores its value
 * unchanged and each getter returns it, with no validation, so values never set stay null, 0 or
 * false.
 */
package com.selmero.reader.bookstore.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * A book list of a reading activity: {"name","bookCover","bookNumber","userNumber","readerMinute",
 * "avatar","nickName","readerParty":{"name"},"labels":[{"name"}],"stateStr","join","jumpType",
 * "href"}.
 */
public class ModuleActivityBooklist {
    private String name;
    private String bookCover;
    private int bookNumber;
    private int userNumber;
    private int readerMinute;
    private String avatar;
    private String nickName;
    /**
     * Kept as a raw fastjson JSONObject rather than a typed bean, so callers read its values by
     * key and get null for the whole object when it was never set.
     */
    private JSONObject readerParty;
    /**
     * Each label is a raw JSONObject read by key; the list itself is null until set and may be
     * empty.
     */
    private List<JSONObject> labels;
    private String stateStr;
    /**
     * Stays false until set; its accessor is getJoin, not isJoin.
     */
    private boolean join;
    /**
     * A plain int code with no values defined here, 0 until set.
     */
    private int jumpType;
    /**
     * Stored as given; nothing here checks it against jumpType or validates it as a URL.
     */
    private String href;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBookCover() {
        return bookCover;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public int getBookNumber() {
        return bookNumber;
    }

    public void setBookNumber(int bookNumber) {
        this.bookNumber = bookNumber;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public int getReaderMinute() {
        return readerMinute;
    }

    public void setReaderMinute(int readerMinute) {
        this.readerMinute = readerMinute;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public JSONObject getReaderParty() {
        return readerParty;
    }

    public void setReaderParty(JSONObject readerParty) {
        this.readerParty = readerParty;
    }

    public List<JSONObject> getLabels() {
        return labels;
    }

    public void setLabels(List<JSONObject> labels) {
        this.labels = labels;
    }

    public String getStateStr() {
        return stateStr;
    }

    public void setStateStr(String stateStr) {
        this.stateStr = stateStr;
    }

    public boolean getJoin() {
        return join;
    }

    public void setJoin(boolean join) {
        this.join = join;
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
}
