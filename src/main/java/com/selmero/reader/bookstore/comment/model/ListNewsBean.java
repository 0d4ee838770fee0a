/*
 * Holds one news record from the server: text fields, numeric ids and counters, a hot flag, and an
 * untyped echoMap value. The getter and setter pairs serve JSON mapping. Parcelable support lets a
 * record be passed between Android components. writeToParcel and the Parcel constructor move
 * seventeen of the fields and leave out echoMap, so both must keep one order.
 */
package com.selmero.reader.bookstore.comment.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ListNewsBean implements Parcelable {
    private String authors;
    private String category;
    private String content;
    private String cover;
    /**
     * The ids, counters and sort value are primitive longs, so when the JSON has no value for one
     * of them it stays 0 instead of null.
     */
    private long createdBy;
    /**
     * Created, published and updated times are kept as the server's strings and are never parsed
     * here.
     */
    private String createdTime;
    private String dataStatus;
    private long draftId;
    /**
     * echoMap is held as a raw Object and is not part of the Parcel format, so a record rebuilt
     * from a Parcel has it null.
     */
    private Object echoMap;
    private long id;
    private boolean isHot;
    private String publishTime;
    private long readingCount;
    private String remark;
    private long sortValue;
    private long tenantId;
    private String title;
    private long updatedBy;
    private String updatedTime;

    public String getAuthors() {
        return authors;
    }

    public String getCategory() {
        return category;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getDataStatus() {
        return dataStatus;
    }

    public long getDraftId() {
        return draftId;
    }

    public Object getEchoMap() {
        return echoMap;
    }

    public long getId() {
        return id;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public long getReadingCount() {
        return readingCount;
    }

    public String getRemark() {
        return remark;
    }

    public long getSortValue() {
        return sortValue;
    }

    public long getTenantId() {
        return tenantId;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdatedBy() {
        return updatedBy;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    /**
     * The boolean getter isHot, together with setHot, forms the usual bean pair for a property
     * named hot.
     */
    public boolean isHot() {
        return isHot;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    public void setEchoMap(Object echoMap) {
        this.echoMap = echoMap;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setReadingCount(long readingCount) {
        this.readingCount = readingCount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSortValue(long sortValue) {
        this.sortValue = sortValue;
    }

    public void setTenantId(long tenantId) {
        this.tenantId = tenantId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedBy(long updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the Parcel format. The constructor below reads strings, longs and
        // the byte back in exactly this sequence, so adding, removing or moving a field means
        // changing both places.
        dest.writeString(this.authors);
        dest.writeString(this.category);
        dest.writeString(this.content);
        dest.writeString(this.cover);
        dest.writeLong(this.createdBy);
        dest.writeString(this.createdTime);
        dest.writeString(this.dataStatus);
        dest.writeLong(this.draftId);
        dest.writeLong(this.id);
        // A Parcel has no plain boolean here, so the flag is written as one byte, 1 for true and 0
        // for false.
        dest.writeByte(this.isHot ? (byte) 1 : (byte) 0);
        dest.writeString(this.publishTime);
        dest.writeLong(this.readingCount);
        dest.writeString(this.remark);
        dest.writeLong(this.sortValue);
        dest.writeLong(this.tenantId);
        dest.writeString(this.title);
        dest.writeLong(this.updatedBy);
        dest.writeString(this.updatedTime);
    }

    public ListNewsBean() {
    }

    /**
     * Reads follow the write order field by field. A Parcel carries no names, so a mismatch
     * silently moves values into the wrong fields.
     */
    protected ListNewsBean(Parcel in) {
        this.authors = in.readString();
        this.category = in.readString();
        this.content = in.readString();
        this.cover = in.readString();
        this.createdBy = in.readLong();
        this.createdTime = in.readString();
        this.dataStatus = in.readString();
        this.draftId = in.readLong();
        this.id = in.readLong();
        // Any nonzero byte counts as true, which matches the 1 that writeToParcel writes for true.
        this.isHot = in.readByte() != 0;
        this.publishTime = in.readString();
        this.readingCount = in.readLong();
        this.remark = in.readString();
        this.sortValue = in.readLong();
        this.tenantId = in.readLong();
        this.title = in.readString();
        this.updatedBy = in.readLong();
        this.updatedTime = in.readString();
    }

    public static final Parcelable.Creator<ListNewsBean> CREATOR = new Parcelable.Creator<ListNewsBean>() {
        @Override
        public ListNewsBean createFromParcel(Parcel source) {
            return new ListNewsBean(source);
        }

        @Override
        public ListNewsBean[] newArray(int size) {
            return new ListNewsBean[size];
        }
    };
}
