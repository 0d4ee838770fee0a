package com.selmero.reader.bookstore.bookList;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.bookstore.model.BookListClassificationInfo;
import com.selmero.reader.model.bean.NetInfo;

/**
 * Keeps the generic type NetInfo<BookListClassificationInfo> so fastjson can deserialize the
 * nested data.
 */
class BookListClassificationPresenter$2 extends TypeReference<NetInfo<BookListClassificationInfo>> {
    final BookListClassificationPresenter presenter;

    BookListClassificationPresenter$2(BookListClassificationPresenter presenter) {
        super();
        this.presenter = presenter;
    }
}
