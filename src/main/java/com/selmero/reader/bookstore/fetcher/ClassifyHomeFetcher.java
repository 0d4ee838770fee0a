/*
 * Fetches the top-level classification types and parses the response's data field into a list of
 * ClassifyHome. An empty body, or any error while parsing, gives an empty list.
 */
package com.selmero.reader.bookstore.fetcher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.bookstore.model.ClassifyHome;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClassifyHomeFetcher extends Fetcher<List<ClassifyHome>> {
    public ClassifyHomeFetcher(Build<List<ClassifyHome>> build) {
        super(build);
    }

    public void fetch() {
        this.fetch("http://m4.publisher.example/publishplatform/api/main/getResourceType");
    }

    @Override
    public List<ClassifyHome> parse(String body) {
        List<ClassifyHome> list = new ArrayList();
        if (TextUtils.isEmpty(body)) {
            return list;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(body);
                String items = jsonObject.optString("data");
                // data is read with optString, so a missing key hands "" to fastjson.
                return JSON.parseArray(items, ClassifyHome.class);
            } catch (Throwable e) {
                Logger.e(e);
                return list;
            }
        }
    }
}
