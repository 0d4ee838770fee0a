package com.selmero.reader.fetcher;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.dao.bean.ShelfGroup;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.IShelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shelf requests.
 */
public class Shelf {

    /**
     * Loads the user's shelf (GET /api/front/shelf/list) into ShelfDataManager off the main thread,
     * then calls listener.showViews(true, fromCache); a failed request or an unsuccessful answer
     * goes to listener.showError and leaves the stored shelf as it was.
     */
    public static void requestShelfData_thread(Fetcher.OnFetchFinishListener<Boolean> listener) {
        new Fetcher.Build<Boolean>()
                .setOnFetchListener(listener)
                .build(Shelf::parseShelf)
                .fetch_Get(UrlManager.getBasePath() + "/api/front/shelf/list");
    }

    // Runs on the request thread; stores the shelf there so the listener reads it at once.
    private static Boolean parseShelf(String body) {
        JSONObject answer = JSONObject.parseObject(body);
        if (answer == null || !answer.getBooleanValue("isSuccess")) {
            return null;
        }
        JSONArray data = answer.getJSONArray("data");
        List<IShelItem> items = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                JSONObject entry = data.getJSONObject(i);
                if (entry != null) {
                    items.add(toItem(entry));
                }
            }
        }
        ShelfDataManager.getInstance().setShelf(items);
        return Boolean.TRUE;
    }

    // An entry with "books" is a group, any other a book.
    private static IShelItem toItem(JSONObject entry) {
        JSONArray books = entry.getJSONArray("books");
        if (books == null) {
            return entry.toJavaObject(ShelfBook.class);
        }
        ShelfGroup group = new ShelfGroup();
        group.setName(entry.getString("name"));
        for (int i = 0; i < books.size(); i++) {
            JSONObject book = books.getJSONObject(i);
            if (book != null) {
                group.getBooks().add(book.toJavaObject(ShelfBook.class));
            }
        }
        return group;
    }
}
