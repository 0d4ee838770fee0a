package com.selmero.reader.mvp;

import android.os.Bundle;
import android.view.View;

/**
 * Presenter of a page. The page forwards its lifecycle hooks here.
 */
public class FragmentPresenter<V extends BaseFragment> {

    private final V view;

    public FragmentPresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    /** Shows the page over this presenter's page; the result comes back with the request code. */
    public void startFragment(BaseFragment fragment, int requestCode) {
        view.startFragment(fragment, requestCode);
    }

    public void startUrl(String url, Bundle bundle) {
        startUrl(url, bundle, -1);
    }

    /** Opens a route; bundle extras become the page's arguments ("newActivity" = result by onActivityResult). */
    public void startUrl(String url, Bundle bundle, int requestCode) {
        CustomFragmentManager host = view.host();
        if (host != null) {
            host.startUrl(view, url, bundle, requestCode);
        }
    }
}
