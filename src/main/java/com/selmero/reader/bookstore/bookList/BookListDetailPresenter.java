/*
 * Fetches one book list by id and hands it to the fragment view. onCreate reads the id from the
 * fragment's arguments, and onViewCreated then calls loadDetail. loadDetail shows a loading state,
 * sends a GET with the id, and parses the JSON reply into NetInfo<BookListInfo>. It then passes
 * either the data or the error code and message back to the view.
 */
package com.selmero.reader.bookstore.bookList;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.FragmentPresenter;

/**
 * Presenter for BookListDetailFragment: loads the book list whose id the page gets.
 */
public class BookListDetailPresenter extends FragmentPresenter<BookListDetailFragment> {

    /**
     * Stays null when the arguments carry no "id"; loadDetail still sends the request with it.
     */
    private String bookListId;

    public BookListDetailPresenter(BookListDetailFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A route's query gives the id as a number, a jump's extras as text.
        Bundle bundle = getView().getArguments();
        // String.valueOf turns either form into text, so a numeric 42 and the string "42" give the
        // same id.
        if (bundle != null && bundle.get("id") != null)
            bookListId = String.valueOf(bundle.get("id"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadDetail();
    }

    public void loadDetail() {
        getView().showLoading();
        // Parsing happens in the build lambda, so showView gets the typed result; isCache is not
        // used here.
        new Fetcher.Build()
                .setParams("id", bookListId)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<BookListInfo>>() {
                    @Override
                    public void showView(NetInfo<BookListInfo> info, boolean isCache) {
                        getView().showBookList(info.getData());
                    }

                    @Override
                    public void showError(int code, String msg) {
                        // Negative codes are the network's own failures; others carry the server's refusal.
                        getView().showLoadFailed(code < 0, msg);
                    }
                })
                .build(json -> JSONObject.parseObject(json, new TypeReference<NetInfo<BookListInfo>>() {
                }))
                .fetch_Get(UrlManager.getBasePath() + "/api/front/book-list/detail");
    }
}
