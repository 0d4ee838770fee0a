package com.selmero.reader.main.update;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Page-update hub: update(arg, pageTypes) tells every page registered for one of pageTypes to
 * refresh, passing arg (an Integer) on. Runs on the caller's thread.
 */
public class PUManager {
    private static final PUManager INSTANCE = new PUManager();

    private final List<Entry> entries = new CopyOnWriteArrayList<>();

    public static PUManager getInstance() {
        return INSTANCE;
    }

    public void addListener(int pageType, OnUpdateListener listener) {
        entries.add(new Entry(pageType, listener));
    }

    public void removeListener(OnUpdateListener listener) {
        entries.removeIf(entry -> entry.listener == listener);
    }

    public void update(int arg, int[] pageTypes) {
        for (Entry entry : entries) {
            for (int pageType : pageTypes) {
                if (entry.pageType == pageType) {
                    entry.listener.update(arg);
                    break;
                }
            }
        }
    }

    /**
     * A page that refreshes itself; the shape of the pages' update(Object) methods.
     */
    public interface OnUpdateListener {
        void update(Object arg);
    }

    private static final class Entry {
        final int pageType;
        final OnUpdateListener listener;

        Entry(int pageType, OnUpdateListener listener) {
            this.pageType = pageType;
            this.listener = listener;
        }
    }
}
