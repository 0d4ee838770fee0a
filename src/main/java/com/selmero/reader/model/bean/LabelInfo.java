/*
 * Describes a reading-interest tag that can form a tree through children, each child being a
 * LabelInfo in turn. Because equality and hashing use only id, a tag is found in lists and hash
 * sets by its id alone, whatever its name, cover or checked state.
 */
package com.selmero.reader.model.bean;

import java.util.List;
import java.util.Objects;

/**
 * A reading-interest tag: {"id","name","cover","parentId","children"}; a parentId of "0" or empty
 * marks a top-level tag. checked and checkedNum are client state. Tags are equal by id.
 */
public class LabelInfo {
    private String id;
    private String name;
    private String cover;
    private String parentId;
    /**
     * Null when the JSON has no children; the getter hands out the stored list itself.
     */
    private List<LabelInfo> children;
    private boolean checked;
    /**
     * A plain counter that this class never changes by itself, not even when checked changes.
     */
    private int checkedNum;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<LabelInfo> getChildren() {
        return children;
    }

    public void setChildren(List<LabelInfo> children) {
        this.children = children;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getCheckedNum() {
        return checkedNum;
    }

    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class must match, so an instance of a subclass never equals a LabelInfo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Two tags whose ids are both null count as equal.
        return Objects.equals(id, ((LabelInfo) o).id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null id hashes to 0, and equal ids give equal hashes.
        return Objects.hashCode(id);
    }
}
