/*
 * Renders a book with an editable note: the constructor wires the views, styles the edit button
 * and input frame, and hides the rating icon and divider, while bind loads cover and text from a
 * BookDetailsTwo. A TextWatcher writes every edit straight back into the bound book, so the model
 * holds the note without a separate save step. The more button reports the plain position and the
 * edit button reports position plus 10000, which lets one listener tell the two apart.
 */
package bookstore7;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.DrawableRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;

import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.ViewUtil;

public class BookNoteHolder extends RecyclerView.ViewHolder {
    private XBookView cover;
    private IconView ratingIcon;
    private TextView nameText;
    private TextView authorText;
    private TextView publisherText;


    private TextView moreButton;
    private EditText noteInput;
    private TextView editButton;
    private View divider;


    public BookNoteHolder(View view, OnItemClickListener listener) {
        super(view);
        cover = view.findViewById(IdRes.note_cover);
        ratingIcon = view.findViewById(IdRes.note_icon);
        nameText = view.findViewById(IdRes.item_name);
        authorText = view.findViewById(IdRes.item_author);
        publisherText = view.findViewById(IdRes.item_publisher);

        moreButton = view.findViewById(IdRes.note_more);
        noteInput = view.findViewById(IdRes.note_input);
        editButton = view.findViewById(IdRes.note_edit);
        divider = view.findViewById(IdRes.note_divider);
        ratingIcon.setVisibility(View.GONE);

        // position and book are read at click time; bind sets them, so a click before any bind
        // reports position 0 and a null book.
        moreButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, position, book);
            }

        });
        editButton.setVisibility(View.VISIBLE);
        editButton.setBackground(ViewUtil.normalDrawable(3.0f,
                ContextCompat.getColor(view.getContext(), ColorRes.note_accent)));
        noteInput.setBackground(ViewUtil.frameDrawable2(0.1f, 6.0f,
                ContextCompat.getColor(view.getContext(), ColorRes.note_frame),
                ContextCompat.getColor(view.getContext(), ColorRes.note_accent)));
        noteInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including the setText call in bind; the null check covers
                // text changes before the first bind.
                if (book != null)
                    book.setNotes(String.valueOf(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editButton.setOnClickListener(v -> {
            if (listener != null) {
                // Offset by 10000 to mark an edit-button click: row 3 reports 10003 here, while
                // its more button reports 3.
                listener.onItemClick(v, position + 10000, book);
            }
        });
        divider.setVisibility(View.INVISIBLE);
    }

    public static BookNoteHolder create(Context context, int layoutId, OnItemClickListener listener) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.book_note_item, null);
        // Layout id 9 wraps the inflated row in a FrameLayout with horizontal and top margins and
        // puts the card background on the inner view. The wrapper becomes the holder's itemView,
        // and findViewById on it still reaches the inner children. Any other id returns the
        // inflated row unchanged.
        if (layoutId == 9) {
            FrameLayout frameLayout = new FrameLayout(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = params.leftMargin = context.getResources().getDimensionPixelSize(DimenRes.note_horizontal_margin);
            params.topMargin = context.getResources().getDimensionPixelSize(DimenRes.note_top_margin);
            frameLayout.addView(view, params);
            view.setBackground(ContextCompat.getDrawable(context, DrawableRes.card_background));
            view = frameLayout;
        }
        return new BookNoteHolder(view, listener);
    }

    private int position;
    private BookDetailsTwo book;

    public void bind(int position, Object item, int mode) {
        if (item instanceof BookDetailsTwo) {
            // book must be assigned before noteInput.setText below: that call fires the
            // TextWatcher, which copies the text into the current book, so the new book receives
            // its own notes back instead of the previous row's book being overwritten.
            book = (BookDetailsTwo) item;
            this.position = position;
            GlideLoader.setBookCover(cover, book.getBookCoverUrl());
            nameText.setText(book.getBookName());
            authorText.setText(book.getBookAuthors());
            publisherText.setText(book.getPublisher());

            noteInput.setText(book.getNotes());
        }
    }

}
