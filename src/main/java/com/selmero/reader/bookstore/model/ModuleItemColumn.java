/*
 * Describes one column of a store module, holding its display data, a jump target and the books it
 * lists. Equality depends on columnId, name, imgUrl, href, category and dataId, so two columns
 * that differ only in id, jumpType or books still compare equal.
 */
package com.selmero.reader.bookstore.model;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ModuleItemColumn {
    /**
     * Not part of equals or hashCode; columnId is the identity used there.
     */
    private long id;
    private long columnId;
    private String name;
    private String imgUrl;
    private int jumpType;
    private String href;
    private int category;
    /**
     * Boxed, so it may be null; Objects.equals treats two nulls as equal.
     */
    private Long dataId;
    private List<ModuleItemColumnBook> books;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ModuleItemColumn that = (ModuleItemColumn) o;
        // category is an int, autoboxed here, so this comparison behaves like ==.
        return columnId == that.columnId && Objects.equals(name, that.name) && Objects.equals(imgUrl, that.imgUrl) && Objects.equals(href, that.href) && Objects.equals(category, that.category) && Objects.equals(dataId, that.dataId);
    }

    public int getCategory() {
        return category;
    }

    public long getColumnId() {
        return columnId;
    }

    public Long getDataId() {
        return dataId;
    }

    public String getHref() {
        return href;
    }

    public long getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Leaves out category, which still keeps the hash consistent with equals, because equal
        // columns share every field hashed here.
        return Arrays.hashCode(new Object[]{Long.valueOf(columnId), name, imgUrl, href, dataId});
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setColumnId(long columnId) {
        this.columnId = columnId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ModuleItemColumnBook> getBooks() {
        return books;
    }

    public void setBooks(List<ModuleItemColumnBook> books) {
        this.books = books;
    }
}
