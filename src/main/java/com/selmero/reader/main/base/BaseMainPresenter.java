package com.selmero.reader.main.base;

import com.selmero.reader.bookstore.fragment.ChannelListFragment;
import com.selmero.reader.mvp.FragmentPresenter;

/**
 * Presenter of a main-tab page. Bound to the bookstore home page so that subclasses extending it
 * raw still get that page from {@link #getView()}.
 */
public class BaseMainPresenter<V extends ChannelListFragment> extends FragmentPresenter<V> {

    public BaseMainPresenter(V view) {
        super(view);
    }

    @Override
    public V getView() {
        return super.getView();
    }
}
