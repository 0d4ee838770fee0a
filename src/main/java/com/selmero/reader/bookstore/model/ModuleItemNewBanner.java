/*
 * Describes one banner image with a name, URL, size text, jump type, link and data id. equals and
 * hashCode both use only imgName, imgUrl, jumpType and href, so banners that differ only in size
 * or dataId count as the same banner.
 */
package com.selmero.reader.bookstore.model;

import java.util.Arrays;
import java.util.Objects;

public class ModuleItemNewBanner {
    private String imgName;
    private String imgUrl;
    /**
     * Held as a string and not parsed here; it plays no part in equality.
     */
    private String size;
    private int jumpType;
    private String href;
    private String dataId;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ModuleItemNewBanner that = (ModuleItemNewBanner) o;
        // Nullable strings go through Objects.equals, so two banners with null links still match.
        return jumpType == that.jumpType && Objects.equals(imgName, that.imgName) && Objects.equals(imgUrl, that.imgUrl) && Objects.equals(href, that.href);
    }

    public String getDataId() {
        return dataId;
    }

    public String getHref() {
        return href;
    }

    public String getImgName() {
        return imgName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getSize() {
        return size;
    }

    @Override
    public int hashCode() {
        // Any of these fields may be null; Arrays.hashCode hashes a null element as 0.
        return Arrays.hashCode(new Object[]{this.imgName, this.imgUrl, Integer.valueOf(this.jumpType), this.href});
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
