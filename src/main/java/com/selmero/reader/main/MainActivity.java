package com.selmero.reader.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.selmero.reader.bookstore.fragment.ChannelListFragment;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.mvp.CustomFragmentManager;
import com.selmero.reader.router.Router;

/**
 * Launcher: a page host whose root page is the bookstore home (ChannelListFragment), the page
 * that update notices of type 2 refresh.
 */
public class MainActivity extends Activity {

    private CustomFragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        fragmentManager = new CustomFragmentManager(this, root);
        ChannelListFragment home = (ChannelListFragment) fragmentManager.startUrl(
                Router.makePageUrl("ChannelListFragment"), null, -1);
        PUManager.getInstance().register(2, home.mPresenter::update);
    }

    /** The page host; {@code getTopFragment()} is the page in front. */
    public CustomFragmentManager getCustomFragmentManager() {
        return fragmentManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentManager.onResume();
    }

    @Override
    protected void onPause() {
        fragmentManager.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        fragmentManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!fragmentManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        fragmentManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
