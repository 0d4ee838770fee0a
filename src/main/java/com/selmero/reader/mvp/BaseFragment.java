/*
 * Gives each app page the callbacks CustomFragmentManager.start and finish call in order:
 * preAttach and onAttach, onCreate, onCreateView, onViewCreated, onStart, then onResume; on
 * closing, onPause, onStop, onDestroyView, onDestroy and onDetach. Only onCreate, onViewCreated,
 * onStart, onResume and onDestroy are passed on to mPresenter. The resumed and detached flags let
 * the host skip a second pause or resume and skip results to detached openers. opener,
 * requestCode, asActivity and resultCode, set by the host and setResult, decide where a page's
 * result goes when it closes.
 */
package com.selmero.reader.mvp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmero.reader.global.rely.PluginRely;

/**
 * A page of the app. Not a platform Fragment: the page host ({@link CustomFragmentManager}) or a
 * parent page drives the Fragment-like lifecycle by hand, and the context comes from
 * {@link #preAttach} / {@link #onAttach}.
 */
public class BaseFragment<P extends FragmentPresenter> {

    /**
     * Public, and may be null; each forwarding callback checks it first.
     */
    public P mPresenter;
    protected String pageTag;

    /** The page view; parents that build a child by hand set it by reflection under this name. */
    View mView;
    private Bundle arguments;
    private Context context;
    private CustomFragmentManager fragmentManager;
    private BaseFragment parent;
    /**
     * Created on first use by getHandler, bound to the main looper.
     */
    private Handler handler;
    private ProgressDialog progressDialog;
    /**
     * Set by onResume and cleared by onPause and onDetach; the host checks it before calling
     * onPause or onResume.
     */
    private boolean resumed;
    /**
     * Set by onDetach and cleared by onAttach; the host sends a result only to an opener that is
     * not detached.
     */
    private boolean detached;

    // Set by the page host when this page is shown on top of another one.
    String tag;
    /**
     * The page that gets this page's result. When the opener closes first, the host hands this
     * page to the opener's own opener.
     */
    BaseFragment opener;
    /**
     * With -1 the host sends no result on close.
     */
    int requestCode = -1;
    /**
     * Set from the "newActivity" bundle flag; if true, the result goes to onActivityResult instead
     * of onFragmentResult.
     */
    boolean asActivity;
    /**
     * Stays 0 unless setResult is called before the page closes.
     */
    int resultCode;

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    public P getPresenter() {
        return mPresenter;
    }

    public View getView() {
        return mView;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        // Unwraps ContextWrapper layers until it reaches an Activity; a null context, or a chain
        // that ends without one, gives null.
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    public Resources getResources() {
        // Needs a context set by preAttach or onAttach first; with none this throws
        // NullPointerException.
        return context.getResources();
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    /** The name this page was opened under (its route), or null. */
    public String getTag() {
        return tag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public String getPageTag() {
        return pageTag;
    }

    public CustomFragmentManager getCustomFragmentManager() {
        return fragmentManager;
    }

    public void preAttach(CustomFragmentManager fragmentManager, Context context, BaseFragment parent) {
        // The host passes a null parent; a parent page that builds a child by hand passes itself,
        // which lets finish climb to the top-level page.
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.parent = parent;
    }

    public void setParentCallbak(BaseFragment parent) {
        this.parent = parent;
    }

    public void onAttach(Context context) {
        this.context = context;
        // Clearing detached lets a page attached again receive results from pages it opens.
        detached = false;
    }

    public void onAttach(Activity activity) {
        onAttach((Context) activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mPresenter != null) {
            mPresenter.onCreate(savedInstanceState);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (mPresenter != null) {
            mPresenter.onViewCreated(view, savedInstanceState);
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
        // The host passes null here, so view state is only restored when a caller passes a saved
        // bundle holding FragmentWrapper.VIEW_STATE.
        if (savedInstanceState != null && mView != null) {
            SparseArray<Parcelable> views = savedInstanceState.getSparseParcelableArray(FragmentWrapper.VIEW_STATE);
            if (views != null) {
                mView.restoreHierarchyState(views);
            }
        }
    }

    public void onStart() {
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    public void onResume() {
        resumed = true;
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    public void onPause() {
        // Not passed on to the presenter, unlike onResume.
        resumed = false;
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
        // Hides the progress dialog first, so a page that closes does not leave its dialog on
        // screen.
        hideProgressDialog();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    public void onDetach() {
        // Also clears resumed, so a page detached without a pause no longer reports itself as
        // resumed.
        detached = true;
        resumed = false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Result of a page this one opened with {@link #startFragment}. */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    /** Back press on this page; false lets the host close it. */
    public boolean onBackPress() {
        // When this returns false, CustomFragmentManager.onBackPressed closes the page.
        return false;
    }

    public boolean tabTwoClick() {
        return false;
    }

    /** Pager adapters may destroy and rebuild this page. */
    public boolean canRecyle() {
        return true;
    }

    public boolean isResume() {
        return resumed;
    }

    public boolean isExtDetached() {
        return detached;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setResult(int resultCode) {
        this.resultCode = resultCode;
    }

    /** Shows the page over this one; its result comes back to {@link #onFragmentResult}. */
    public void startFragment(BaseFragment fragment, int requestCode) {
        // Opens the page with no route tag and not as an activity; if there is neither a manager
        // nor a current host, nothing happens.
        CustomFragmentManager host = host();
        if (host != null) {
            host.start(this, fragment, null, requestCode, false);
        }
    }

    /** Closes this page (a page shown inside a parent page closes its top-level page). */
    public void finish() {
        // Climbs through parents while no opener is set, because only pages put on the stack by
        // the host get one. Example: child C inside page P gives C.parent = P and C.opener = null;
        // P.parent is null, so the loop stops at P and the host closes P, or does nothing if P is
        // not on its stack.
        BaseFragment page = this;
        while (page.parent != null && page.opener == null) {
            page = page.parent;
        }
        CustomFragmentManager host = page.host();
        if (host != null) {
            host.finish(page);
        }
    }

    public Handler getHandler() {
        // Created once and reused for later posts.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public void showProgressDialog(String message) {
        // One dialog is reused for every call, with only its message changed; nothing is shown
        // while there is no Activity or it is finishing.
        PluginRely.runOnUiThread(() -> {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
            }
            progressDialog.setMessage(message);
            progressDialog.show();
        });
    }

    public void hideProgressDialog() {
        PluginRely.runOnUiThread(() -> {
            // Dismisses only a dialog that is showing, so calling this before any show does
            // nothing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }

    CustomFragmentManager host() {
        // A page without its own manager, such as a child built by hand, falls back to the
        // launcher's host held in CustomFragmentManager.current.
        return fragmentManager != null ? fragmentManager : CustomFragmentManager.current;
    }
}
