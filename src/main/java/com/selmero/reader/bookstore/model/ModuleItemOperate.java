/*
 * A mutable holder for one operate item of a module: activity timing text, descriptive text,
 * links, counters, an initiator, a raw JSON lead and three nested lists of booklists, books and
 * teams. Every property is read and written through a plain getter and setter that store and
 * return the value as given, with no checks or conversion. Identity is narrow: equals and hashCode
 * look only at type, value and how many elements each of the three lists holds. Two items with
 * different names, links or counts therefore compare equal when those five match.
 */
package com.selmero.reader.bookstore.model;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.model.bean.AuthorUser;

import java.util.List;
import java.util.Objects;

/**
 * Only the implicit no-argument constructor exists, so every field starts as null or 0 until a
 * setter fills it.
 */
public class ModuleItemOperate {
    private String activityBeginTime;
    private int activityDayNum;
    private String activityEndTime;
    private String activityId;
    private List<ModuleActivityBooklist> bookLists;
    private String bookTitle;
    private List<ModuleItemColumnBook> books;
    private String coverImg;
    private String dateStr;
    private String desc;
    private String description;
    private String entryBeginTime;
    private String entryEndTime;
    private String href;
    private int jumpType;
    private String name;
    private int sortValue;
    private String stateStr;
    private int status;
    private String statusStr;
    private List<ModuleActivityTeam> teams;
    private String type;
    private String value;
    private String typeStr;
    private int userNumber;
    private int totalReaderTime;
    private int commentNumber;
    private AuthorUser initiator;
    /**
     * Kept as an untyped JSON object; no field of it is read or checked here.
     */
    private JSONObject lead;
    private String avatars;

    /**
     * Compares two lists by size only, never by element. The same reference, including both null,
     * gives true; one null and one not gives false, so null and an empty list differ. Example: a
     * list of two books and another list of two different books give true, while sizes 2 and 3
     * give false.
     */
    private boolean listEquals(List<?> list1, List<?> list2) {
        if (list1 == list2) {
            return true;
        }
        return !(list1 == null || list2 == null || list1.size() != list2.size());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class must match, so an instance of a subclass is never equal to a plain
        // ModuleItemOperate.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ModuleItemOperate moduleItemOperate = (ModuleItemOperate) obj;
        // Returns false as soon as type or value differ (Objects.equals treats two nulls as equal)
        // or any list pair fails listEquals; only when all five checks pass does the ternary yield
        // true.
        return !Objects.equals(this.type, moduleItemOperate.type) || !Objects.equals(this.value, moduleItemOperate.value) || !listEquals(this.teams, moduleItemOperate.teams) || !listEquals(this.books, moduleItemOperate.books) || !listEquals(this.bookLists, moduleItemOperate.bookLists) ? false : true;
    }

    public String getActivityBeginTime() {
        return this.activityBeginTime;
    }

    public int getActivityDayNum() {
        return this.activityDayNum;
    }

    public String getActivityEndTime() {
        return this.activityEndTime;
    }

    public String getActivityId() {
        return this.activityId;
    }

    public List<ModuleActivityBooklist> getBookLists() {
        return this.bookLists;
    }

    public String getBookTitle() {
        return this.bookTitle;
    }

    public List<ModuleItemColumnBook> getBooks() {
        return this.books;
    }

    public String getCoverImg() {
        return this.coverImg;
    }

    public String getDateStr() {
        return this.dateStr;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getDescription() {
        return this.description;
    }

    public String getEntryBeginTime() {
        return this.entryBeginTime;
    }

    public String getEntryEndTime() {
        return this.entryEndTime;
    }

    public String getHref() {
        return this.href;
    }

    public int getJumpType() {
        return this.jumpType;
    }

    public String getName() {
        return this.name;
    }

    public int getSortValue() {
        return this.sortValue;
    }

    public String getStateStr() {
        return this.stateStr;
    }

    public int getStatus() {
        return this.status;
    }

    public String getStatusStr() {
        return this.statusStr;
    }

    public List<ModuleActivityTeam> getTeams() {
        return this.teams;
    }

    public String getType() {
        return this.type;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Hashes the same five fields that equals uses. The lists are hashed by their size only,
     * matching equals.
     */
    @Override
    public int hashCode() {
        // A null list contributes null to the hash while an empty list contributes 0, matching
        // listEquals, which also tells null and empty apart.
        return Objects.hash(this.type, this.value, this.teams == null ? null : this.teams.size(), this.books == null ? null : this.books.size(), this.bookLists == null ? null : this.bookLists.size());
    }

    public void setActivityBeginTime(String activityBeginTime) {
        this.activityBeginTime = activityBeginTime;
    }

    public void setActivityDayNum(int activityDayNum) {
        this.activityDayNum = activityDayNum;
    }

    public void setActivityEndTime(String activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * The list reference is stored directly, so adding to or removing from it later changes what
     * equals and hashCode return; an item already kept in a hash-based collection would then hash
     * differently.
     */
    public void setBookLists(List<ModuleActivityBooklist> bookLists) {
        this.bookLists = bookLists;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    /**
     * The books list is held by reference as well, and only its size takes part in equals and
     * hashCode.
     */
    public void setBooks(List<ModuleItemColumnBook> books) {
        this.books = books;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEntryBeginTime(String entryBeginTime) {
        this.entryBeginTime = entryBeginTime;
    }

    public void setEntryEndTime(String entryEndTime) {
        this.entryEndTime = entryEndTime;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortValue(int sortValue) {
        this.sortValue = sortValue;
    }

    public void setStateStr(String stateStr) {
        this.stateStr = stateStr;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    /**
     * As with setBookLists, changing the size of the teams list after storing it changes this
     * item's hash.
     */
    public void setTeams(List<ModuleActivityTeam> teams) {
        this.teams = teams;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTypeStr() {
        return this.typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public int getUserNumber() {
        return this.userNumber;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public int getTotalReaderTime() {
        return this.totalReaderTime;
    }

    public void setTotalReaderTime(int totalReaderTime) {
        this.totalReaderTime = totalReaderTime;
    }

    public int getCommentNumber() {
        return this.commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public AuthorUser getInitiator() {
        return this.initiator;
    }

    public void setInitiator(AuthorUser initiator) {
        this.initiator = initiator;
    }

    /**
     * Returns the stored JSON object itself, so a caller's edits to it show up in this item.
     */
    public JSONObject getLead() {
        return this.lead;
    }

    public void setLead(JSONObject lead) {
        this.lead = lead;
    }

    public String getAvatars() {
        return this.avatars;
    }

    public void setAvatars(String avatars) {
        this.avatars = avatars;
    }
}
