package com.selmero.reader.bookstore.bookList;

import com.selmero.reader.mvp.FragmentPresenter;

/**
 * Presenter for BookListDetailFragment; it adds nothing to FragmentPresenter.
 */
public class BookListDetailPresenter extends FragmentPresenter<BookListDetailFragment> {

    public BookListDetailPresenter(BookListDetailFragment view) {
        super(view);
    }

}
