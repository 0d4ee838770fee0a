/*
 * Base for presenters that fill a ListPagerFragment page by page. It holds the state the
 * subclasses share: url, modelId, headers, pageSize, currentPage, pageParams and params.
 * onViewCreated copies the href and book list id from the view and adds a JSON content-type
 * header. The first onStart then shows loading and calls the subclass's loadPage for currentPage.
 * The create method picks the subclass from a numeric type.
 */
package com.selmero.reader.bookstore.comment.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selmero.reader.bookstore.comment.ListPagerFragment;
import com.selmero.reader.model.bean.PageParams;
import com.selmero.reader.mvp.FragmentPresenter;

import java.util.HashMap;
import java.util.Map;

public abstract class ListPagerPresenter extends FragmentPresenter<ListPagerFragment> {
    /**
     * The page size the paged subclasses send with every request.
     */
    protected int pageSize = 10;
    /**
     * Starts at 1, and paged subclasses overwrite it with the page number each successful response
     * reports.
     */
    protected int currentPage = 1;
    protected Map headers;
    public String url;
    public long modelId;
    private boolean firstStart = true;
    protected PageParams pageParams;
    protected Map params;

    public ListPagerPresenter(ListPagerFragment v) {
        super(v);
    }

    /**
     * Types 1 and 21 both give a BookListPresenter, and any type not listed returns null, so
     * callers must check the result.
     */
    public static ListPagerPresenter create(int type, ListPagerFragment f) {
        switch (type) {
            case 1:
            case 21:
                return new BookListPresenter(f);
            case 23:
                return new ListBookColumnPresenter(f);
            case 15:
                return new GridColumnPresenter(f);
            case 4:
                return new NewsListPresenter(f);
        }
        return null;
    }

    public abstract void loadPage(int page);

    public void loadNextPage() {
        // Depends on currentPage matching the last page loaded; for example, after page 2 arrives,
        // this requests page 3.
        loadPage(currentPage + 1);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the first start loads, so a later start does not reload or reset the list.
        if (firstStart) {
            firstStart = false;
            getView().showLoading();
            // An empty href leaves nothing to request, so the network error view is shown instead.
            if (!TextUtils.isEmpty(url))
                loadPage(currentPage);
            else
                getView().showNetworkError();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        url = getView().getHref();
        modelId = getView().getBookListId();
        if (headers == null)
            headers = new HashMap();
        // The map is created only once, and repeated view creation puts the same key again, so it
        // keeps a single entry.
        headers.put("Content-Type", "application/json");
    }
}
