/*
 * Pager adapter with one page per classification item. Each page is a
 * BookListClassificationPageFragment built from that page's bundle, its entry in mChannelList and
 * a shared list of extra JSON data.
 */
package bookstore3;

import android.os.Bundle;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.bookstore.bookList.BookListClassificationPageFragment;
import com.selmero.reader.bookstore.model.BookListClassificationItemInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.adapter.PageAdapter2;

import java.util.List;

public class BookListPagerAdapter extends PageAdapter2<BookListClassificationItemInfo> {

    private List<JSONObject> extraData;

    public BookListPagerAdapter(BaseFragment<?> parentFragment, List<BookListClassificationItemInfo> list) {
        super(parentFragment, list);
    }

    /**
     * Only fragments created after this call receive the new list; pages that already exist keep
     * the reference they were given.
     */
    public void setExtraData(List<JSONObject> jsonObjects) {
        extraData = jsonObjects;
    }

    @Override
    public BaseFragment<?> initFragment(int i, Bundle bundle) {
        BookListClassificationPageFragment fragment = new BookListClassificationPageFragment();
        fragment.setArguments(bundle);
        fragment.setClassificationInfo(mChannelList.get(i));
        fragment.setExtraData(extraData);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup viewGroup, int i, Object object) {
        super.setPrimaryItem(viewGroup, i, object);
    }
}
