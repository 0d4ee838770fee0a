package com.selmero.reader.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmero.reader.router.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * The page host of an Activity: a stack of pages shown in one container, the top page in front.
 * A page opened with a request code reports its result to its opener when it closes
 * ({@code onFragmentResult}, or {@code onActivityResult} for pages opened as an activity).
 */
public class CustomFragmentManager {

    /** The host of the live launcher Activity, for code that has no page at hand. */
    static CustomFragmentManager current;

    private final Activity activity;
    private final ViewGroup container;
    private final List<BaseFragment> stack = new ArrayList<>();
    private boolean resumed;

    public CustomFragmentManager(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        current = this;
    }

    /** The host of the live launcher Activity, or null. */
    public static CustomFragmentManager getCurrent() {
        return current;
    }

    /** The host Activity. */
    public Context getContext() {
        return activity;
    }

    /** The page in front, or null. */
    public BaseFragment getTopFragment() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /**
     * Opens a route over the top page (see Router for the names). Returns the page, or null when
     * the route is outside this build (a stand-in message is shown instead).
     */
    public BaseFragment startUrl(String url, Bundle bundle, int requestCode) {
        return startUrl(getTopFragment(), url, bundle, requestCode);
    }

    BaseFragment startUrl(BaseFragment opener, String url, Bundle bundle, int requestCode) {
        BaseFragment page = Router.newPage(url, bundle);
        if (page == null) {
            Router.showStandIn(url, 7, bundle);
            return null;
        }
        start(opener, page, url, requestCode, bundle != null && bundle.getBoolean("newActivity"));
        return page;
    }

    void start(BaseFragment opener, BaseFragment page, String tag, int requestCode, boolean asActivity) {
        BaseFragment covered = getTopFragment();
        if (covered != null && covered.isResume()) {
            covered.onPause();
        }
        page.opener = opener;
        page.requestCode = requestCode;
        page.asActivity = asActivity;
        page.tag = tag;
        stack.add(page);

        page.preAttach(this, activity, null);
        page.onAttach(activity);
        page.onCreate(null);
        View view = page.onCreateView(LayoutInflater.from(activity), container, null);
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        page.mView = view;
        page.onViewCreated(view, null);
        page.onActivityCreated(null);
        page.onViewStateRestored(null);
        page.onStart();
        if (covered != null && covered.getView() != null && getTopFragment() == page) {
            covered.getView().setVisibility(View.INVISIBLE);
        }
        if (resumed && getTopFragment() == page) {
            page.onResume();
        }
    }

    /** Closes a page of the stack; the root page closes the Activity. */
    void finish(BaseFragment page) {
        int index = stack.indexOf(page);
        if (index < 0) {
            return;
        }
        boolean wasTop = index == stack.size() - 1;
        if (page.isResume()) {
            page.onPause();
        }
        stack.remove(index);
        // Pages this one opened now answer to its opener.
        for (BaseFragment f : stack) {
            if (f.opener == page) {
                f.opener = page.opener;
            }
        }
        page.onStop();
        page.onDestroyView();
        page.onDestroy();
        page.onDetach();
        if (page.getView() != null && page.getView().getParent() == container) {
            container.removeView(page.getView());
        }
        BaseFragment top = getTopFragment();
        if (wasTop && top != null && top.getView() != null) {
            top.getView().setVisibility(View.VISIBLE);
        }
        BaseFragment opener = page.opener;
        if (page.requestCode != -1 && opener != null && !opener.isExtDetached()) {
            if (page.asActivity) {
                opener.onActivityResult(page.requestCode, page.resultCode, null);
            } else {
                opener.onFragmentResult(page.requestCode, page.resultCode, null);
            }
        }
        if (stack.isEmpty()) {
            activity.finish();
        } else if (wasTop && resumed && !top.isResume() && getTopFragment() == top) {
            top.onResume();
        }
    }

    /** Back: the top page handles it first, else it closes. Returns false when there is no page. */
    public boolean onBackPressed() {
        BaseFragment top = getTopFragment();
        if (top == null) {
            return false;
        }
        if (!top.onBackPress()) {
            finish(top);
        }
        return true;
    }

    /** Activity resumed: resumes the top page. */
    public void onResume() {
        resumed = true;
        BaseFragment top = getTopFragment();
        if (top != null && !top.isResume()) {
            top.onResume();
        }
    }

    /** Activity paused: pauses the top page. */
    public void onPause() {
        resumed = false;
        BaseFragment top = getTopFragment();
        if (top != null && top.isResume()) {
            top.onPause();
        }
    }

    /** Activity destroyed: closes every page, top first, without results. */
    public void onDestroy() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            BaseFragment page = stack.remove(i);
            if (page.isResume()) {
                page.onPause();
            }
            page.onStop();
            page.onDestroyView();
            page.onDestroy();
            page.onDetach();
        }
        if (current == this) {
            current = null;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BaseFragment top = getTopFragment();
        if (top != null) {
            top.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
