package com.selmero.reader.bookstore.bookList;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;

/**
 * Captures the full nested generic type so fastjson deserializes the records as BookListInfo.
 */
class BookListClassificationPagePresenter$3 extends TypeReference<NetInfo<NetPagerInfo<BookListInfo>>> {
    final BookListClassificationPagePresenter presenter;

    BookListClassificationPagePresenter$3(BookListClassificationPagePresenter presenter) {
        super();
        this.presenter = presenter;
    }
}
