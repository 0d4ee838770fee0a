/*
 * Holds one book entry from a list reply as eight strings, filled through the setters when JSON is
 * parsed. It also implements Parcelable so an entry can travel in a Bundle or Intent.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.selmero.reader.bookstore.comment.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ListBookBean implements Parcelable {
    private String bookId;
    private String bookVersion;
    private String bookName;
    private String bookType;
    private String bookCoverUrl;
    private String summary;
    private String bookAuthors;
    private String fusionId;

    public String getBookAuthors() {
        return bookAuthors;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookType() {
        return bookType;
    }

    public String getBookVersion() {
        return bookVersion;
    }

    public String getFusionId() {
        return fusionId;
    }

    public String getSummary() {
        return summary;
    }

    public void setBookAuthors(String bookAuthors) {
        this.bookAuthors = bookAuthors;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    public void setFusionId(String fusionId) {
        this.fusionId = fusionId;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the Parcel format. The Parcel constructor reads the same eight
        // strings back in this sequence, so a field added or moved here must be added or moved
        // there too.
        dest.writeString(this.bookId);
        dest.writeString(this.bookVersion);
        dest.writeString(this.bookName);
        dest.writeString(this.bookType);
        dest.writeString(this.bookCoverUrl);
        dest.writeString(this.summary);
        dest.writeString(this.bookAuthors);
        dest.writeString(this.fusionId);
    }

    /**
     * The public no-argument constructor lets the JSON parser create an empty instance and then
     * fill it through the setters.
     */
    public ListBookBean() {
    }

    /**
     * A Parcel carries no field names. Each read takes the next value in write order, so a
     * mismatch would shift values into the wrong fields without any error.
     */
    protected ListBookBean(Parcel in) {
        this.bookId = in.readString();
        this.bookVersion = in.readString();
        this.bookName = in.readString();
        this.bookType = in.readString();
        this.bookCoverUrl = in.readString();
        this.summary = in.readString();
        this.bookAuthors = in.readString();
        this.fusionId = in.readString();
    }

    /**
     * Android uses this to rebuild entries from a Parcel, and newArray sizes arrays when a list of
     * entries is unparcelled.
     */
    public static final Parcelable.Creator<ListBookBean> CREATOR = new Parcelable.Creator<ListBookBean>() {
        @Override
        public ListBookBean createFromParcel(Parcel source) {
            return new ListBookBean(source);
        }

        @Override
        public ListBookBean[] newArray(int size) {
            return new ListBookBean[size];
        }
    };
}
