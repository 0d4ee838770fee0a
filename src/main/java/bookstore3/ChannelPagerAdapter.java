/*
 * Drives a ViewPager of channel pages by calling each ChannelFragment's lifecycle methods directly
 * instead of going through fragment transactions. instantiateItem builds the fragment for a
 * ChannelPage on first use, keeps it in the page's mFragmentClient wrapper, adds its view to the
 * pager and tags that view with its page. destroyItem reads the tag back to tear the fragment
 * down. setPrimaryItem pauses and stops the previous fragment and starts and resumes the selected
 * one, tracking it in primaryFragment. The constructor and replacePages tear down every live
 * fragment before the page list is used or swapped.
 */
package bookstore3;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bookstore2.IdRes;

import com.selmero.reader.bookstore.fragment.ChannelFragment;
import com.selmero.reader.bookstore.ui.widget.WrapNoSaveStateFrameLayout;
import com.selmero.reader.model.bean.ChannelPage;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.CustomFragmentManager;
import com.selmero.reader.mvp.FragmentWrapper;
import com.selmero.reader.util.Util;

import java.util.List;

public class ChannelPagerAdapter extends PagerAdapter {

    /**
     * This is a constant false, so in destroyItem only the fragment's canRecyle result decides
     * whether the view is removed and released.
     */
    private final boolean ignoreRecycle = false;
    /**
     * 主要fragment
     */
    private         BaseFragment         primaryFragment;
    /**
     * Taken from the parent fragment; its context is what each new ChannelFragment is pre-attached
     * to, attached to as an Activity and inflated with.
     */
    private CustomFragmentManager fragmentManager;
    private final BaseFragment parentFragment;
    /**
     * Raw list whose entries are cast to ChannelPage. Each page's mFragmentClient holds its live
     * fragment, or null once destroyFragments has run.
     */
    private List channelPages;
    /**
     * Null until setViewPager is called. It is used only to size restored pages and to drop all
     * child views in replacePages.
     */
    private ViewPager            viewPager;

    public ChannelPagerAdapter(BaseFragment parent, List pageList) {
        this.parentFragment = parent;
        this.channelPages = pageList;
        this.fragmentManager = parent.getCustomFragmentManager();
        // Tears down any fragments the given pages still carry, so instantiateItem builds new ones
        // for them.
        destroyFragments();
    }

    /**
     * Does nothing without saved state. Otherwise it measures and lays out the fragment's view at
     * exactly the pager's measured size, then calls onViewStateRestored. Any exception, for
     * example from a null pager or view, is swallowed and leaves the page unrestored.
     */
    private void layoutFragment(BaseFragment fragment, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            try {
                int width = viewPager.getMeasuredWidth();
                int height = viewPager.getMeasuredHeight();

                int childWidthSpec = View.MeasureSpec.makeMeasureSpec(width,
                        View.MeasureSpec.EXACTLY);
                int childHeightSpec = View.MeasureSpec.makeMeasureSpec(height,
                        View.MeasureSpec.EXACTLY);

                ViewPager.LayoutParams layParams = new ViewPager.LayoutParams();

                fragment.getView().setLayoutParams(layParams);
                fragment.getView().measure(childWidthSpec, childHeightSpec);
                fragment.getView().layout(0, 0, fragment.getView().getMeasuredWidth(), fragment
                        .getView().getMeasuredHeight());

                fragment.onViewStateRestored(savedInstanceState);
            } catch (Throwable exception) {
                // ignore
            }
        }
    }

    /**
     *  释放所有的fragment
     */
    public void destroyFragments() {
        
        // A null page list gives a size of 0, so nothing is torn down.
        int size = 0;
        
        if (channelPages != null) {
            size = channelPages.size();
        }

        for (int i = 0; i < size; ++i) {
            ChannelPage pageItem = (ChannelPage) channelPages.get(i);
            FragmentWrapper client = pageItem.mFragmentClient;
            
            // Pages that were never instantiated, or whose fragment was already released, are
            // skipped.
            if (client == null || client.getFragment() == null) {
                continue;
            }
            
            // Runs detach, pause, stop, destroy-view and destroy in this fixed order.
            client.getFragment().onDetach();
            client.getFragment().onPause();
            client.getFragment().onStop();
            client.getFragment().onDestroyView();
            client.getFragment().onDestroy();
            
            // Dropping the whole wrapper also drops any saved state it held, so the next
            // instantiateItem call passes a null bundle to the new fragment.
            pageItem.mFragmentClient = null;
        }
    }

    public List getChannelPages() {
        return channelPages;
    }

    public BaseFragment getPrimaryFragment() {
        return primaryFragment;
    }
    
    /**
     * Returns null for a null or empty list, an out-of-range index or a page without a wrapper.
     * Otherwise it returns the wrapper's fragment, which is itself null after destroyItem has
     * released it.
     */
    public BaseFragment getFragment(int index) {
        if (channelPages == null || channelPages.isEmpty() || index < 0 || index >= channelPages.size()) {
            return null;
        }
        
        if (channelPages.get(index) == null || ((ChannelPage)channelPages.get(index)).mFragmentClient == null) {
            return null;    
        }
        
        return ((ChannelPage)channelPages.get(index)).mFragmentClient.getFragment();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;

        // A view that is not a child of this container is ignored.
        int index = container.indexOfChild(view);
        if (index == -1) {
            return;
        }

        if (view.getParent() == null) {
            container.clearChildFocus(view);
            NullChecks.checkNull(container);
            throw null;
        }

        // The tag set in instantiateItem links the view back to its ChannelPage.
        ChannelPage pageitem = (ChannelPage) view.getTag(IdRes.viewpager_tag);
        // With no live fragment behind the view, only the tag is cleared and the view stays in the
        // container.
        if (pageitem == null || pageitem.mFragmentClient == null || pageitem.mFragmentClient.getFragment() == null) {
            view.setTag(IdRes.viewpager_tag, null);
        } else {
            // Only a fragment whose canRecyle returns true has its view removed and is released.
            // Otherwise the method ends by throwing instead.
            if (pageitem.mFragmentClient.getFragment().canRecyle() || ignoreRecycle) {
                container.removeView(view);

                if (pageitem.mFragmentClient.getFragment().canRecyle()) {
                    BaseFragment beRemoveFragment = pageitem.mFragmentClient.getFragment();

                    // The fragment goes to the wrapper's setInitialSavedState before teardown. The
                    // wrapper stays on the page, so instantiateItem later reads getSaveState from
                    // it for the rebuilt fragment.
                    pageitem.mFragmentClient.setInitialSavedState(beRemoveFragment);

                    beRemoveFragment.onDetach();
                    beRemoveFragment.onPause();
                    beRemoveFragment.onStop();
                    beRemoveFragment.onDestroyView();
                    beRemoveFragment.onDestroy();
                }
                // The page keeps an empty wrapper, which makes instantiateItem create a new
                // fragment for this position.
                pageitem.mFragmentClient.setfragment(null);
            } else {
                container.clearChildFocus(view);
                NullChecks.checkNull(container);
                throw null;
            }
            view.setTag(IdRes.viewpager_tag, null);
        }
    }

    /**
     * Fragments are torn down while channelPages still points at the old list. Clearing
     * primaryFragment keeps setPrimaryItem from pausing a fragment that is already destroyed.
     */
    public void replacePages(List pageList) {
        destroyFragments();
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        primaryFragment = null;
        this.channelPages = pageList;
    }

    public void setViewPager(ViewPager view) {
        viewPager = view;
    }

    @Override
    public int getCount() {
        return this.channelPages == null ? 0 : channelPages.size();
    }

    /**
     * A view whose fragment is still held by a page keeps the base class result, which is
     * POSITION_UNCHANGED by default. Any other view, such as one from a replaced list, gets
     * POSITION_NONE so the pager removes it.
     */
    @Override
    public int getItemPosition(Object object) {
        for (int i = 0; i < channelPages.size(); i++) {
            if (((ChannelPage)channelPages.get(i)).mFragmentClient != null &&
                    ((ChannelPage)channelPages.get(i)).mFragmentClient.getFragment() != null &&
               ((ChannelPage)channelPages.get(i)).mFragmentClient.getFragment().getView() == object) {
                return super.getItemPosition(object);
            }
        }
        
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions and pages whose name is null or empty all give an empty title.
        String pageTitle = "";
        if (channelPages != null && position < channelPages.size()) {
            pageTitle = ((ChannelPage)channelPages.get(position)).name;
            if (TextUtils.isEmpty(pageTitle)) {
                pageTitle = "";
            }
        }
        return pageTitle;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Bundle bundle = null;
        BaseFragment fragmentInstance = null;
        FragmentWrapper fragmentWrapper = null;

        container.setClipChildren(false);

        // A null page list or a null entry skips all the work, and the method returns null.
        if (channelPages != null && channelPages.get(position) != null) {
            fragmentWrapper = ((ChannelPage)channelPages.get(position)).mFragmentClient;
            if (fragmentWrapper != null) {
                fragmentInstance = fragmentWrapper.getFragment();
                // The saved state is read even when the fragment was released, so a recycled page
                // is rebuilt with the state stored during destroyItem.
                bundle = fragmentWrapper.getSaveState();
            }

            // Builds the fragment by hand in this order: preAttach, onAttach, onCreate,
            // onCreateView, onViewCreated and onActivityCreated. The onAttach cast requires the
            // manager's context to be an Activity.
            if (fragmentInstance == null) {
                Bundle args = new Bundle();
                // The page name and channelId reach the ChannelFragment as its "title" and
                // "channelId" arguments.
                args.putString("title", ((ChannelPage) channelPages.get(position)).name);
                args.putString("channelId", ((ChannelPage)channelPages.get(position)).channelId);
                fragmentInstance = new ChannelFragment();
                fragmentInstance.setArguments(args);
                fragmentInstance.preAttach(fragmentManager, fragmentManager.getContext(), parentFragment);

                fragmentInstance.onAttach((Activity) fragmentManager.getContext());
                fragmentInstance.onCreate(bundle);
                View fragmentView = fragmentInstance.onCreateView(LayoutInflater.from(fragmentManager.getContext()), null, null);
                fragmentView.setBackgroundDrawable(null);

                // Detaches the new view from any parent so it can be wrapped.
                if (fragmentView.getParent() != null) {
                    ((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
                }

                ViewGroup wrapped = WrapNoSaveStateFrameLayout.wrap(fragmentView);
                // Stores the WrapNoSaveStateFrameLayout wrapper in the fragment's mView field
                // through Util.setField. The wrapper, not the inner view, is also what
                // onViewCreated receives.
                Util.setField(fragmentInstance, "mView", wrapped);
                fragmentInstance.onViewCreated(wrapped, bundle);
                fragmentInstance.onActivityCreated(bundle);
                fragmentInstance.setParentCallbak(parentFragment);
                ((ChannelPage) channelPages.get(position)).mFragmentClient = new FragmentWrapper(fragmentInstance);
            }

            // A reused fragment's view may still sit in an old parent, so it is removed from there
            // before being added here.
            if (fragmentInstance.getView().getParent() != null) {
                View fragmentView = ((ViewGroup) fragmentInstance.getView().getParent());
                ((ViewGroup) fragmentView).removeView(fragmentInstance.getView());
            }

            // Only a view with a pending layout request is added, tagged for destroyItem and laid
            // out with its saved state; any other view ends in an exception. notifyDataSetChanged
            // and registerDataSetObserver call forceLayout on live page views, which keeps this
            // check true for them.
            if (fragmentInstance.getView().isLayoutRequested()) {
                container.addView(fragmentInstance.getView());
                fragmentInstance.getView().setTag(IdRes.viewpager_tag, channelPages.get(position));
                layoutFragment(fragmentInstance, bundle);
            } else {
                NullChecks.checkNull(container);
                fragmentInstance.getView();
                fragmentInstance.getView().getLayoutParams();
                throw null;
            }
        }

        // The fragment's view is the page key, and isViewFromObject compares it by identity.
        return fragmentInstance != null ? fragmentInstance.getView() : null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // forceLayout marks each live page view as needing layout, which is the condition
        // instantiateItem checks before adding a view.
        if (channelPages != null) {
            int size = channelPages.size();

            for (int i = 0; i < size; ++i) {
                ChannelPage pageItem = (ChannelPage) channelPages.get(i);
                FragmentWrapper client = pageItem.mFragmentClient;
                if (client != null) {
                    if (client.getFragment() != null && client.getFragment().getView() != null) {
                        ((ChannelPage) channelPages.get(i)).mFragmentClient.getFragment().getView()
                                .forceLayout();
                    }
                }
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (channelPages != null) {
            int size = channelPages.size();

            for (int i = 0; i < size; ++i) {
                ChannelPage pageItem = (ChannelPage) channelPages.get(i);
                FragmentWrapper client = pageItem.mFragmentClient;
                if (client != null) {
                    if (client.getFragment() != null && client.getFragment().getView() != null) {

                        ((ChannelPage) channelPages.get(i)).mFragmentClient.getFragment().getView().forceLayout();
                    }
                }
            }
        }
        super.registerDataSetObserver(observer);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Nothing happens when the position has no fragment or its fragment is already primary, so
        // repeated calls for the same page do no work.
        BaseFragment f = getFragment(position);
        if (f != null && f != primaryFragment) {
            // The previous fragment is paused, stopped and told its window is gone only while the
            // container is shown. A hidden container leaves it untouched.
            if (primaryFragment != null) {
                // 如果当前View仍然可见，则手动执行fragment的生命周期方法
                if (container.isShown()) {
                    primaryFragment.onPause();
                    primaryFragment.onStop();
                    if (primaryFragment != null && primaryFragment.getView() != null) {
                        primaryFragment.getView().dispatchWindowVisibilityChanged(View.GONE);
                    }
                }
            }
            // onStart runs even when the container is hidden, but onResume and the visible window
            // notification run only when it is shown.
            f.onStart();
            if (container.isShown()) {

                f.onResume();
                if (f.getView() != null) {
                    f.getView().dispatchWindowVisibilityChanged(View.VISIBLE);
                }
            }
            
            primaryFragment = f;

            // Drops children that are still running a removal animation.
            container.clearDisappearingChildren();
        }
    }

}
