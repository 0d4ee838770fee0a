/*
 * Shows one book in a list row: bind fills the cover, title, author and summary from a
 * ListBookBean and saves it with its position and listener, and a click on the row passes those
 * saved values to the listener.
 */
package bookstore7;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bookstore2.IdRes;

import com.selmero.reader.bookstore.comment.model.ListBookBean;
import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.ui.widget.XBookView;

public class BookListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private XBookView cover;
    private TextView titleText;
    private TextView authorText;
    private TextView summaryText;

    private ListBookBean book;
    private int position;
    private OnItemClickListener listener;

    public BookListItemHolder(View view) {
        super(view);
        cover = view.findViewById(IdRes.book_cover);
        titleText = view.findViewById(IdRes.book_name);
        authorText = view.findViewById(IdRes.book_author);
        summaryText = view.findViewById(IdRes.book_summary);
        view.setOnClickListener(this);
    }

    public void bind(ListBookBean book, int position, OnItemClickListener listener) {
        this.book = book;
        this.position = position;
        this.listener = listener;
        // A null book still resets every view (placeholder title, no audio badge, empty cover and
        // texts), so a recycled row shows nothing from its earlier book; the null is saved too, so
        // a later click reports a null item.
        if (book == null) {
            titleText.setText("暂无书名");
            cover.showAudio(false, 1);
            GlideLoader.setBookCover(cover, null);
            authorText.setText("");
            summaryText.setText("");
            return;
        }

        // The audio badge shows only when the book type is exactly "mp3"; calling equals on the
        // literal keeps a null type from throwing.
        cover.showAudio("mp3".equals(book.getBookType()), 1);

        GlideLoader.setBookCover(cover, book.getBookCoverUrl());
        titleText.setText(book.getBookName());
        authorText.setText(book.getBookAuthors());
        summaryText.setText(book.getSummary());
    }

    @Override
    public void onClick(View v) {
        // No listener exists until the first bind, so clicks before that are dropped.
        if (listener != null) {
            listener.onItemClick(v, position, book);
        }
    }
}
