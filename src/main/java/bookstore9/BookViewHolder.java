/*
 * Binds a ListBookBean to a book row of cover, name, author and synopsis. Taps on the whole row go
 * to the listener given with the latest bind, together with that bind's index and book.
 */
package bookstore9;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.bookstore.R;
import com.selmero.reader.bookstore.comment.model.ListBookBean;
import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.ui.widget.XBookView;

public class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ListBookBean book;
    private XBookView cover;
    private TextView bookName, authorText, synopsisText;
    private int position;
    private OnItemClickListener listener;

    public BookViewHolder(View v) {
        super(v);
        cover = v.findViewById(R.id.book_cove);
        bookName = v.findViewById(R.id.book_name);
        authorText = v.findViewById(R.id.book_author);
        synopsisText = v.findViewById(R.id.book_synopsis);
        v.setOnClickListener(this);
    }

    /**
     * The listener is stored per bind rather than at construction, so taps before the first bind
     * are ignored.
     */
    public void bind(ListBookBean b, int index, OnItemClickListener l) {
        book = b;
        position = index;
        listener = l;
        // A null book shows a placeholder name and clears the cover, author and synopsis; clicks
        // report a null book.
        if (book == null) {
            bookName.setText("暂无书名");
            cover.showAudio(false, 1);
            GlideLoader.setBookCover(cover, null);
            authorText.setText("");
            synopsisText.setText("");
            return;
        }

        // The audio marker on the cover turns on only for book type "mp3"; calling equals on the
        // literal keeps a null type from throwing.
        cover.showAudio("mp3".equals(book.getBookType()), 1);

        GlideLoader.setBookCover(cover, b.getBookCoverUrl());
        bookName.setText(b.getBookName());
        authorText.setText(b.getBookAuthors());
        synopsisText.setText(b.getSummary());
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, position, book);
        }
    }
}
