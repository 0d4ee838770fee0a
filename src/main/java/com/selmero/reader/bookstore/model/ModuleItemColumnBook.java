/*
 * Describes one book entry inside a column: its identity, display texts, cover, ordering value,
 * jump target and optional category and colour strings. equals compares bookId, bookName,
 * bookAuthors, bookCoverUrl, sortValue, href, jumpType and summary. hashCode hashes a subset of
 * those fields, so equal books always hash alike.
 */
package com.selmero.reader.bookstore.model;

import java.util.Arrays;
import java.util.Objects;

public class ModuleItemColumnBook {
    /**
     * Boxed and nullable; two books with null ids still compare equal if the other compared fields
     * match.
     */
    private Long bookId;
    private String bookAuthors;
    private String bookName;
    private String bookType;
    private String bookVersion;
    private String bookCoverUrl;
    /**
     * Nullable ordering value; equality treats two nulls as equal.
     */
    private Integer sortValue;
    private String href;
    private int jumpType;
    private String summary;

    /**
     * category and color are left out of equality, so entries that differ only in them compare
     * equal.
     */
    private String category;

    private String color;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ModuleItemColumnBook that = (ModuleItemColumnBook) o;
        // bookType and bookVersion are not compared, and jumpType is autoboxed for Objects.equals,
        // which makes it behave like ==.
        return Objects.equals(bookId, that.bookId) && Objects.equals(bookName, that.bookName) && Objects.equals(bookAuthors, that.bookAuthors) && Objects.equals(bookCoverUrl, that.bookCoverUrl) && Objects.equals(sortValue, that.sortValue) && Objects.equals(href, that.href) && Objects.equals(jumpType, that.jumpType) && Objects.equals(summary, that.summary);
    }

    public String getBookAuthors() {
        return bookAuthors;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public Long getBookId() {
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

    public String getCategory() {
        return category;
    }

    public String getColor() {
        return color;
    }

    public String getHref() {
        return href;
    }

    public int getJumpType() {
        return jumpType;
    }

    public Integer getSortValue() {
        return sortValue;
    }

    public String getSummary() {
        return summary;
    }

    @Override
    public int hashCode() {
        // href and jumpType are compared but not hashed; equal objects still get the same hash,
        // and unequal ones only collide more often.
        return Arrays.hashCode(new Object[]{bookId, bookName, bookAuthors, bookCoverUrl, sortValue, summary});
    }

    public void setBookAuthors(String bookAuthors) {
        this.bookAuthors = bookAuthors;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    public void setBookId(Long bookId) {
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

    public void setCategory(String category) {
        this.category = category;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setSortValue(Integer sortValue) {
        this.sortValue = sortValue;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
