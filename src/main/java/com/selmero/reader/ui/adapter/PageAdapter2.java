/*
 * Keeps live pages in fragments by position and the view state of torn-down pages in savedStates,
 * so instantiateItem feeds the saved bundle to the page rebuilt at that position. The view
 * returned from instantiateItem is the pager's key object; destroyItem and getItemPosition find
 * the page by comparing it with getView(). primaryFragment marks the page setPrimaryItem last
 * started, and destroyFragment clears it.
 */
package com.selmero.reader.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.selmero.reader.model.bean.ChannelPage2;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.CustomFragmentManager;
import com.selmero.reader.mvp.FragmentWrapper;
import com.selmero.reader.util.Util;

import java.util.List;

/**
 * Pager whose pages are BaseFragments made by initFragment (one per item of mChannelList) and
 * driven through their lifecycle by hand: built in instantiateItem, started/resumed when they
 * become the primary page, paused/stopped when they stop being it, torn down (view state kept
 * for the rebuilt page) in destroyItem. Titles are the items' names (ChannelPage2.getName()).
 */
public abstract class PageAdapter2<T> extends PagerAdapter {

    protected List<T> mChannelList;
    private final BaseFragment parent;
    private final SparseArray<BaseFragment> fragments = new SparseArray<>();
    private final SparseArray<Bundle> savedStates = new SparseArray<>();
    private BaseFragment primaryFragment;

    public PageAdapter2(BaseFragment parent, List<T> channelList) {
        this.parent = parent;
        this.mChannelList = channelList;
    }

    /** The page for position; bundle is its (empty) arguments bundle. */
    public abstract BaseFragment initFragment(int position, Bundle bundle);

    /**
     * Replaces the items; the pages built so far are torn down. Call notifyDataSetChanged after.
     */
    public void setChannelList(List<T> channelList) {
        // Each live page is torn down and its view detached before the list changes; no view state
        // is saved, so rebuilt pages start fresh.
        for (int i = 0; i < fragments.size(); i++) {
            BaseFragment fragment = fragments.valueAt(i);
            View view = fragment.getView();
            destroyFragment(fragment);
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        fragments.clear();
        savedStates.clear();
        primaryFragment = null;
        mChannelList = channelList;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (int i = 0; i < fragments.size(); i++) {
            fragments.valueAt(i).onConfigurationChanged(newConfig);
        }
    }

    @Override
    public int getCount() {
        return mChannelList == null ? 0 : mChannelList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        T item = mChannelList.get(position);
        String name = item instanceof ChannelPage2 ? ((ChannelPage2) item).getName() : null;
        return name == null ? "" : name;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The bundle is taken out so it is used once; it is null for a position never torn down,
        // so onCreate and onViewCreated see a first start.
        Bundle saved = savedStates.get(position);
        savedStates.remove(position);
        BaseFragment fragment = initFragment(position, new Bundle());
        CustomFragmentManager manager = parent.getCustomFragmentManager();
        Context context = manager != null ? manager.getContext() : parent.getContext();
        // The lifecycle runs by hand in a fragment's own order: attach, create, create view, view
        // created, activity created, then restore view state only when state was saved.
        fragment.preAttach(manager, context, parent);
        fragment.onAttach(context);
        fragment.onCreate(saved);
        View view = fragment.onCreateView(LayoutInflater.from(context), container, saved);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // destroyItem and getItemPosition find this page by getView() == the returned view, so the
        // page must report this view as its own.
        Util.setField(fragment, "mView", view);
        fragment.onViewCreated(view, saved);
        fragment.onActivityCreated(saved);
        if (saved != null) {
            fragment.onViewStateRestored(saved);
        }
        fragment.setParentCallbak(parent);
        container.addView(view);
        fragments.put(position, fragment);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        BaseFragment fragment = fragments.get(position);
        // Only a page whose view is the object being destroyed has its view hierarchy state kept
        // under its position before teardown; a view from a list replaced by setChannelList has no
        // page here and is only removed.
        if (fragment != null && fragment.getView() == object) {
            FragmentWrapper wrapper = new FragmentWrapper(fragment);
            wrapper.setInitialSavedState(fragment);
            savedStates.put(position, wrapper.getSaveState());
            destroyFragment(fragment);
            fragments.remove(position);
        }
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Views of live pages keep their place; any other view gets POSITION_NONE, so
        // notifyDataSetChanged makes the pager destroy it and build a new page.
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.valueAt(i).getView() == object) {
                return POSITION_UNCHANGED;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        BaseFragment fragment = fragments.get(position);
        if (fragment == null || fragment == primaryFragment) {
            return;
        }
        // Example: swiping from page 0 to page 1 while shown pauses and stops page 0, then starts
        // and resumes page 1; while the container is hidden, page 1 is only started.
        if (primaryFragment != null && container.isShown()) {
            primaryFragment.onPause();
            primaryFragment.onStop();
        }
        fragment.onStart();
        if (container.isShown()) {
            fragment.onResume();
        }
        primaryFragment = fragment;
    }

    private void destroyFragment(BaseFragment fragment) {
        if (fragment == primaryFragment) {
            primaryFragment = null;
        }
        // Only a resumed page is paused, but onStop and the destroy calls run for every page, so a
        // page that was started but never resumed is still stopped.
        if (fragment.isResume()) {
            fragment.onPause();
        }
        fragment.onStop();
        fragment.onDestroyView();
        fragment.onDestroy();
        fragment.onDetach();
    }
}
