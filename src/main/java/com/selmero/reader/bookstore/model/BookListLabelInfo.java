/*
 * Models a label or a label group as one recursive type: a group keeps its labels in children,
 * each of the same class, so the tree can nest as deep as the data goes.
 */
package com.selmero.reader.bookstore.model;

import android.view.View;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * A book-list label: {"id","name","children":[...]} (children: the labels of a label group).
 * fromType, selected, extLabel and the label's tagView are client state; tagView is never
 * serialised.
 */
public class BookListLabelInfo {
    private String id;
    private String name;
    /**
     * children is null until set, so code walking the tree must check it before descending.
     */
    private List<BookListLabelInfo> children;
    private int fromType;
    private boolean selected;
    private boolean extLabel;
    private transient View tagView;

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

    public List<BookListLabelInfo> getChildren() {
        return children;
    }

    public void setChildren(List<BookListLabelInfo> children) {
        this.children = children;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExtLabel() {
        return extLabel;
    }

    public void setExtLabel(boolean extLabel) {
        this.extLabel = extLabel;
    }

    /**
     * The annotations on both accessors keep fastjson from writing tagView out or filling it in,
     * and transient on the field keeps Java serialisation from storing the View.
     */
    @JSONField(serialize = false, deserialize = false)
    public View getTagView() {
        return tagView;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setTagView(View tagView) {
        this.tagView = tagView;
    }
}
