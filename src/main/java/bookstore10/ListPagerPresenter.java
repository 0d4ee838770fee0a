/*
 * Base presenter for paged lists: create picks a subclass by type code, onViewCreated reads the
 * path, item id and JSON header from the fragment, and the first onStart loads page 1 through the
 * subclass's loadPage. Subclasses create requestParams and pageParams lazily.
 */
package bookstore10;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selmero.reader.bookstore.comment.ListPagerFragment;
import com.selmero.reader.model.bean.PageParams;
import com.selmero.reader.mvp.FragmentPresenter;

import java.util.HashMap;
import java.util.Map;

public class ListPagerPresenter extends FragmentPresenter<ListPagerFragment> {
    public String pagePath;
    public long moduleId;
    protected Map<String, String> requestParams;

    protected PageParams<Object> pageParams;
    protected Map<String, String> headers;
    protected int pageSize = 10;
    protected int currentPage = 1;
    private boolean firstLoad = true;

    /**
     * Types 1 and 21 share the book list presenter; any unlisted type returns null, so callers
     * must check.
     */
    public static ListPagerPresenter create(int type, ListPagerFragment fragmentView) {
        switch (type) {
            case 1:
            case 21:
                return new BookListPresenter(fragmentView);
            case 4:
            {
                return new NewsListPresenter(fragmentView);
            }
            case 15:
            {
                return new ColumnListPresenter(fragmentView);
            }
            default: return null;
        }
    }

    public ListPagerPresenter(ListPagerFragment view) {
        super(view);
    }

    /**
     * No-op here; each subclass supplies the request.
     */
    public void loadPage(int page) { }

    public void loadNextPage() {
        loadPage(currentPage + 1);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs only once so returning to the screen keeps the loaded list.
        if (firstLoad) {
            firstLoad = false;
            getView().showLoading();
            // An empty path means nothing can be requested, so the error view is shown at once.
            if (!TextUtils.isEmpty(pagePath)) {
                loadPage(currentPage);
            } else {
                getView().showNetworkError();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pagePath = getView().getHref();
        moduleId = getView().getItemId();
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("Content-Type", "application/json");
    }
}
