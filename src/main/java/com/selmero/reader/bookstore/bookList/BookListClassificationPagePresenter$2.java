package com.selmero.reader.bookstore.bookList;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.bookstore.model.DailyBookListInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;

/**
 * Captures the full nested generic type so fastjson deserializes the records as DailyBookListInfo.
 */
class BookListClassificationPagePresenter$2 extends TypeReference<NetInfo<NetPagerInfo<DailyBookListInfo>>> {
    final BookListClassificationPagePresenter presenter;

    BookListClassificationPagePresenter$2(BookListClassificationPagePresenter presenter) {
        super();
        this.presenter = presenter;
    }
}
