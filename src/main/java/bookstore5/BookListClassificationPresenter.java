/*
 * Loads the book-list category tree for a classification screen and gives it to the fragment.
 * onCreate reads the type and the parent and child ids from the fragment arguments. onViewCreated
 * then sends one GET with the type as its only parameter, and parseResponse turns the body into
 * NetInfo<BookListClassificationInfo>. A missing or empty category list shows the empty state, a
 * failure shows the load error, and otherwise the ids choose the tab that starts selected.
 */
package bookstore5;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.bookstore.bookList.BookListClassificationFragment;
import com.selmero.reader.bookstore.model.BookListClassificationInfo;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.FragmentPresenter;

public class BookListClassificationPresenter extends FragmentPresenter<BookListClassificationFragment> {

    /**
     * Stays "20" when the fragment has no arguments; hasDefaultType reports whether it still holds
     * that value.
     */
    private String type = "20";
    private String parentId;
    private String childId;

    public BookListClassificationPresenter(BookListClassificationFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getView().getArguments();
        if (args != null) {
            // Bundle.getInt and getLong return 0 for a missing key, so an absent type becomes "0"
            // rather than keeping "20", and absent ids become "0" rather than null.
            type = String.valueOf(args.getInt("type"));
            parentId = String.valueOf(args.getLong("id"));
            childId = String.valueOf(args.getLong("childId"));
        }
    }

    private NetInfo parseResponse(String content) {
        return JSONObject.parseObject(content, new TypeReference<NetInfo<BookListClassificationInfo>>() {
        }.getType());
    }

    public boolean hasDefaultType() {
        return type.equals("20");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Categories are requested once per view creation, after onCreate has already set type and
        // the ids.
        loadCategories();
    }

    private void loadCategories() {
        Fetcher<NetInfo<BookListClassificationInfo>> fetcher = new Fetcher.Build()
                .setParams("type", String.valueOf(type))
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<BookListClassificationInfo>>() {

                    @Override
                    public void showView(NetInfo<BookListClassificationInfo> data, boolean cacheData) {
                        // Both a null and an empty list count as no data. The check assumes
                        // data.getData() itself is non-null.
                        if (data.getData().getCategories() == null || data.getData().getCategories().isEmpty()) {
                            getView().showEmpty();
                        } else {
                            //设置初始Tab
                            int index = data.getData().idToIndex(parentId, childId);
                            // The index comes from idToIndex using the ids taken from the
                            // arguments, so the screen can open on a specific category.
                            getView().showCategories(data.getData(), index);
                        }
                    }

                    @Override
                    public void showError(int errorCode, String info) {
                        getView().showLoadError(info);
                    }
                })
                .build(this::parseResponse);
        fetcher.fetch_Get(UrlManager.getBasePath() + "/api/front/book-list-category/list");
    }
}
