package com.selmero.reader.dao;

import com.selmero.reader.model.bean.IShelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's shelf as last loaded by fetcher.Shelf: books and groups in shelf order.
 */
public class ShelfDataManager {
    private static final ShelfDataManager INSTANCE = new ShelfDataManager();

    private volatile List<IShelItem> items = new ArrayList<>();

    public static ShelfDataManager getInstance() {
        return INSTANCE;
    }

    public void setShelf(List<IShelItem> items) {
        this.items = items;
    }

    /**
     * The shelf's entries (a new list of the stored items). The shelf has one level of entries, so
     * every shelf type gets the same list.
     */
    public List<IShelItem> queryShelf_books(int type) {
        return new ArrayList<>(items);
    }
}
