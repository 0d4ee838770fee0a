package com.selmero.reader.bookstore.bookList;

import android.os.Bundle;

import com.selmero.reader.mvp.BaseFragment;

public class BookListDetailFragment extends BaseFragment<BookListDetailPresenter> {
    /**
     * The presenter is attached at construction, so it exists before any lifecycle callback runs.
     */
    public BookListDetailFragment() {
        setPresenter(new BookListDetailPresenter(BookListDetailFragment.this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
