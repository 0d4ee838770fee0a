package com.selmero.reader.main.update;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Page-update hub: update(arg, pageTypes) asks the registered page of each type to refresh
 * (type 2 = the bookstore home, registered by the launcher).
 */
public class PUManager {
    private static final PUManager INSTANCE = new PUManager();
    private final Map<Integer, Consumer<Object>> pages = new HashMap<>();

    public static PUManager getInstance() {
        return INSTANCE;
    }

    public void register(int pageType, Consumer<Object> page) {
        pages.put(pageType, page);
    }

    public void update(int arg, int[] pageTypes) {
        for (int type : pageTypes) {
            Consumer<Object> page = pages.get(type);
            if (page != null) {
                page.accept(arg);
            }
        }
    }
}
