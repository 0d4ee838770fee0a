/*
 * Fetches the category tree of book lists once the fragment's view exists and hands it to the
 * fragment, together with the index of the entry to select first. onCreate copies type, id, child
 * id and grade from the fragment arguments as strings. loadCategories sends type, id and grade as
 * query parameters of a GET request and parses the reply with parseResponse. It then shows the
 * categories, or a no-data toast when there are none; errors only show a toast.
 */
package com.selmero.reader.bookstore.bookList;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.bookstore.model.BookListClassificationInfo;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.FragmentPresenter;

public class BookListClassificationPresenter extends FragmentPresenter {
    /**
     * isType20 compares against this value; it stays "20" only when the fragment has no arguments.
     */
    private String type = "20";
    private String bookListId;
    private String childId;
    private String grade;
    public BookListClassificationPresenter(BookListClassificationFragment bookStoreFragment) {
        super(bookStoreFragment);
    }


    public boolean isType20(){
        return type.equals("20");
    }

    @Override
    public void onCreate(Bundle data) {
        super.onCreate(data);
        Bundle bundle = ((BookListClassificationFragment) getView()).getArguments();
        if(bundle!=null){
            // Missing keys read as 0 from the Bundle getters, so absent values become "0" instead
            // of staying unset.
            type = String.valueOf(bundle.getInt("type"));
            bookListId = String.valueOf(bundle.getLong("id"));
            childId = String.valueOf(bundle.getLong("childId"));
            grade = String.valueOf(bundle.getInt("grade"));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadCategories();
    }


    public static NetInfo<BookListClassificationInfo> parseResponse(BookListClassificationPresenter presenter,String response){
        return JSONObject.parseObject(response,new ClassificationType(presenter));
    }

    private void loadCategories(){
        // Without fragment arguments bookListId and grade are still null, and String.valueOf turns
        // them into the text "null" in the query.
        new Fetcher.Build().setParams("type", String.valueOf(type))
                .setParams("id", String.valueOf(bookListId))
                .setParams("grade",String.valueOf(grade))
                .setOnFetchListener(new Fetcher.OnFetchFinishListener() {
                    @Override
                    public void showError(int code, String msg) {
                        ((BookListClassificationFragment) getView()).showToast(msg);
                    }

                    public void handleFetchResult(NetInfo<BookListClassificationInfo> classification, boolean isCache) {
                        // An empty or missing category list stops here, so showClassification
                        // never receives an empty tree.
                        if(classification.getData().getCategories()==null || classification.getData().getCategories().isEmpty()){
                            ((BookListClassificationFragment) getView()).showNoDataToast();
                            return;
                        }
                        // The classification data itself turns the preset list id and child id
                        // into the position to select first.
                        int index = classification.getData().idToIndex(bookListId,childId);
                        ((BookListClassificationFragment) getView()).showClassification(classification.getData(),index);
                    }

                    @Override
                    public void showView(Object result, boolean isCache) {
                        handleFetchResult((NetInfo<BookListClassificationInfo>) result, isCache);
                    }
                }).build(response -> parseResponse(BookListClassificationPresenter.this, response))
                .fetch_Get(UrlManager.getBasePath()+"/api/front/book-list-category/list");
    }

    private static class ClassificationType extends TypeReference<NetInfo<BookListClassificationInfo>> {
        final BookListClassificationPresenter presenter;

        ClassificationType(BookListClassificationPresenter presenter) {
            super();
            this.presenter = presenter;
        }
    }
}
