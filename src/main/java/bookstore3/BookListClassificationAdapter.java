/*
 * Creates one BookListClassificationPageFragment for each channel entry of a paged view. Each
 * fragment gets the bundle passed in, its own channel entry as parent info, and the shared
 * classification list as its bottom items.
 */
package bookstore3;

import android.os.Bundle;
import android.view.ViewGroup;

import com.selmero.reader.bookstore.bookList.BookListClassificationPageFragment;
import com.selmero.reader.bookstore.model.BookListClassificationItemInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.adapter.PageAdapter2;

import java.util.List;

public class BookListClassificationAdapter extends PageAdapter2 {
    private List classificationList;

    public BookListClassificationAdapter(BaseFragment fragment, List channelList) {
        super(fragment, channelList);
    }

    /**
     * Only the reference is stored, so only fragments built by initFragment after this call
     * receive the new list.
     */
    public void setClassificationList(List classificationList) {
        this.classificationList = classificationList;
    }

    @Override
    public BaseFragment initFragment(int position, Bundle bundle) {
        BookListClassificationPageFragment fragment = new BookListClassificationPageFragment();
        fragment.setArguments(bundle);
        // The cast requires every entry of the channel list to be a
        // BookListClassificationItemInfo.
        fragment.setParentInfo((BookListClassificationItemInfo) mChannelList.get(position));
        fragment.setBottomItems(classificationList);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }
}
