/*
 * Describes one news item in a store module: id, title, link, jump type, cover, authors, reading
 * count, publish time, data id, body text and a hot flag. Only newsId, title, href and jumpType
 * decide equality and hashing. Changes to counts, content or the hot flag therefore leave two
 * items equal.
 */
package com.selmero.reader.bookstore.model;

import java.util.Arrays;
import java.util.Objects;

public class ModuleItemNews {
    private Long newsId;
    private String title;
    private String href;
    private int jumpType;
    private String cover;
    private String authors;
    /**
     * Primitive, so it defaults to 0 when never set.
     */
    private int readingCount;
    /**
     * Kept as text; no parsing or formatting happens here.
     */
    private String publishTime;
    private Long dataId;
    private String content;

    /**
     * Defaults to false; exposed through isHot and setHot, so bean-style tools see the property as
     * "hot".
     */
    private boolean isHot;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ModuleItemNews that = (ModuleItemNews) o;
        // newsId is boxed, so two items with null ids match if title, href and jumpType agree.
        return jumpType == that.jumpType && Objects.equals(newsId, that.newsId) && Objects.equals(title, that.title) && Objects.equals(href, that.href);
    }

    public String getAuthors() {
        return authors;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public Long getDataId() {
        return dataId;
    }

    public String getHref() {
        return href;
    }

    public int getJumpType() {
        return jumpType;
    }

    public Long getNewsId() {
        return newsId;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getReadingCount() {
        return readingCount;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields that equals checks, boxing jumpType to fit the Object array.
        return Arrays.hashCode(new Object[]{this.newsId, this.title, this.href, Integer.valueOf(this.jumpType)});
    }

    public boolean isHot() {
        return isHot;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public void setHot(boolean isHot) {
        this.isHot = isHot;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setNewsId(Long newsId) {
        this.newsId = newsId;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setReadingCount(int readingCount) {
        this.readingCount = readingCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
