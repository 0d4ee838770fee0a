package com.selmero.reader.mvp;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

/**
 * Holds a pager page and, once the page is torn down, its saved state for the rebuilt page.
 */
public class FragmentWrapper {

    static final String VIEW_STATE = "android:view_state";

    private BaseFragment fragment;
    private Bundle saveState;

    public FragmentWrapper(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public void setfragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /** Saves the page's view state, handed back by {@link #getSaveState()}. */
    public void setInitialSavedState(BaseFragment fragment) {
        Bundle state = new Bundle();
        View view = fragment.getView();
        if (view != null) {
            SparseArray<Parcelable> views = new SparseArray<>();
            view.saveHierarchyState(views);
            state.putSparseParcelableArray(VIEW_STATE, views);
        }
        saveState = state;
    }

    public Bundle getSaveState() {
        return saveState;
    }
}
