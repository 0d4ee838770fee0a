package com.selmero.reader.ui.widget;

import android.content.Context;

/**
 * Book-list card with a single cover at the left of the texts.
 */
public class BookListItem2View extends BookListItem1View {

    public BookListItem2View(Context context) {
        super(context, 1);
    }
}
