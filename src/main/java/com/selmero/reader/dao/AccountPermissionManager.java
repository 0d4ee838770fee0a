// Stand-in for the app's per-account feature switches (outside this module): every function is
// on unless named in the comma list of the system property bookstore.hidden.
package com.selmero.reader.dao;

import com.selmero.reader.callback.OnVisibleListener;

import java.util.Arrays;

/**
 * Feature switches by function name, e.g. "meta_bookstore/search", "meta_bookstore/scan",
 * "meta_classify/filter", "meta_bookstore/activity". The boolean the callers pass does not change
 * the answer here.
 */
public class AccountPermissionManager {
    private static final AccountPermissionManager INSTANCE = new AccountPermissionManager();

    public static AccountPermissionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the function may run.
     */
    public boolean runFunction(String function) {
        return !isHidden(function);
    }

    /**
     * Whether the function's entry is shown.
     */
    public boolean show(String function, boolean tip) {
        return !isHidden(function);
    }

    /**
     * Tells the listener whether the function's entry is to be hidden (true = hide).
     */
    public void hide(String function, boolean tip, OnVisibleListener listener) {
        listener.visible(isHidden(function));
    }

    private static boolean isHidden(String function) {
        String hidden = System.getProperty("bookstore.hidden", "");
        return Arrays.stream(hidden.split(",")).map(String::trim).anyMatch(name -> name.equals(function));
    }
}
