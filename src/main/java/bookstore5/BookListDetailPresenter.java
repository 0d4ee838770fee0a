/*
 * Binds a presenter to the book-list detail fragment and adds nothing to what FragmentPresenter
 * already provides.
 */
package bookstore5;

import com.selmero.reader.bookstore.bookList.BookListDetailFragment;
import com.selmero.reader.mvp.FragmentPresenter;

public class BookListDetailPresenter extends FragmentPresenter<BookListDetailFragment> {

    public BookListDetailPresenter(BookListDetailFragment view) {
        super(view);
    }
}
