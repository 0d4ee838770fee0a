package com.selmero.reader.dao.bean;

import com.selmero.reader.model.bean.IShelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of shelf books. index (position of its first book in a flat list) and isEdit
 * (how many of its books are picked) are kept by the screens that show it.
 */
public class ShelfGroup implements IShelItem {
    private String name;
    private List<IShelItem> books = new ArrayList<>();
    private int index;
    private int isEdit;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<IShelItem> getBooks() {
        return books;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(int isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
