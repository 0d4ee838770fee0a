/*
 * Fetches the subcategory list for one classification id and parses the response's data field into
 * ClassifyHomeItem objects. fetch skips the request when the id matches the last one sent, and
 * getRequestClassifyId exposes that last id.
 */
package com.selmero.reader.bookstore.fetcher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.bookstore.model.ClassifyHomeItem;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClassifyHomeItemFetcher extends Fetcher<List<ClassifyHomeItem>> {
    /**
     * Starts at 0, so a first fetch(0) matches it and sends no request.
     */
    private int mClassifyId;

    public ClassifyHomeItemFetcher(Build<List<ClassifyHomeItem>> build) {
        super(build);
    }

    public void fetch(int id) {
        if (this.mClassifyId != id) {
            // The id is stored before the request is sent, so a later call with the same id is
            // skipped even if this request failed.
            this.mClassifyId = id;
            this.fetch("http://m4.publisher.example/publishplatform/api/book/getCatagoryList?type=" + id + "&twoLevel=1");
        }
    }

    /**
     * Returns the id of the last request actually sent, which can be compared with the id a parsed
     * result was meant for.
     */
    public int getRequestClassifyId() {
        return this.mClassifyId;
    }

    @Override
    public List<ClassifyHomeItem> parse(String body) {
        List<ClassifyHomeItem> list = new ArrayList();
        if (TextUtils.isEmpty(body)) {
            return list;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(body);
                String items = jsonObject.optString("data");
                // Any failure while parsing the body is logged and gives an empty list, the same
                // result as an empty body.
                return JSON.parseArray(items, ClassifyHomeItem.class);
            } catch (Throwable e) {
                Logger.e(e);
                return list;
            }
        }
    }
}
