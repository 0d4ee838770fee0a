/*
 * Carries the interest-tag tree with its pick limits as a plain bean that stores and returns
 * values without checks.
 */
package com.selmero.reader.bookstore.model;

import com.selmero.reader.model.bean.LabelInfo;

import java.util.List;

/**
 * The interest-tag tree and how many tags may be picked: {"minNum","maxNum","tags":[LabelInfo]}.
 */
public class LabelLimitInfo {
    /**
     * Stays 0 when never set; nothing here checks that it is at most maxNum or within the number
     * of tags.
     */
    private int minNum;
    private int maxNum;
    private List<LabelInfo> tags;

    public int getMinNum() {
        return minNum;
    }

    public void setMinNum(int minNum) {
        this.minNum = minNum;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public List<LabelInfo> getTags() {
        return tags;
    }

    public void setTags(List<LabelInfo> tags) {
        this.tags = tags;
    }
}
