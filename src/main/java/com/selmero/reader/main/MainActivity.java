package com.selmero.reader.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmero.reader.bookstore.fragment.ChannelListFragment;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.mvp.CustomFragmentManager;
import com.selmero.reader.router.Router;

/**
 * Launcher: a page host whose root page is the bookstore home (ChannelListFragment), the page
 * that update notices of type 2 refresh, above one tab (书城).
 */
public class MainActivity extends Activity {

    private CustomFragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        FrameLayout root = new FrameLayout(this);
        screen.addView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView tab = new TextView(this);
        tab.setText("书城");
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 24, 0, 24);
        screen.addView(tab);
        setContentView(screen);
        fragmentManager = new CustomFragmentManager(this, root);
        ChannelListFragment home = (ChannelListFragment) fragmentManager.startUrl(
                Router.makePageUrl("ChannelListFragment"), null, -1);
        PUManager.getInstance().register(2, home.mPresenter::update);
        // A repeat tap of the bookstore tab, as a host app sends it, reaches the home in front.
        tab.setOnClickListener(v -> {
            if (fragmentManager.getTopFragment() == home) {
                home.tabTwoClick();
            }
        });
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
