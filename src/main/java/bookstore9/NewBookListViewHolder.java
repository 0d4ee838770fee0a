/*
 * Builds and binds an editable book row for a list being assembled: cover, name, author,
 * publisher, a notes field, and delete and top buttons. The notes field writes every change
 * straight into the BookDetailsTwo from the latest bind, so edits are kept on the data object
 * rather than only in the view. Delete and top taps go to the one listener passed at construction,
 * told apart by a 10000 offset on the position.
 */
package bookstore9;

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

import com.selmero.reader.bookstore.R;
import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.ViewUtil;

public class NewBookListViewHolder extends RecyclerView.ViewHolder {
    private XBookView cover;
    private IconView addButton;
    private TextView nameText, authorText, publisherText;
    private TextView deleteButton;
    private EditText notesEdit;
    private TextView topButton;
    private View bottomLine;

    private BookDetailsTwo book;
    private int position;

    public NewBookListViewHolder(View v, OnItemClickListener<Object> listener) {
        super(v);
        cover = v.findViewById(R.id.book_cover);
        addButton = v.findViewById(R.id.bt_add_book);
        nameText = v.findViewById(R.id.tv_book_name);
        authorText = v.findViewById(R.id.tv_book_author);
        publisherText = v.findViewById(R.id.tv_book_from);
        deleteButton = v.findViewById(R.id.bt_book_delete);
        notesEdit = v.findViewById(R.id.et_input_des);
        topButton = v.findViewById(R.id.bt_top);
        bottomLine = v.findViewById(R.id.line_bottom);

        // The add button is hidden and the top button shown for every row. The bottom line is made
        // INVISIBLE, which keeps its space in the layout, unlike GONE.
        addButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(v1 -> handleDelete(listener, v1));
        topButton.setVisibility(View.VISIBLE);
        topButton.setBackground(ViewUtil.normalDrawable(3f, ContextCompat.getColor(v.getContext(), R.color.bg_color)));
        notesEdit.setBackground(ViewUtil.frameDrawable2(0.1f, 6f, ContextCompat.getColor(v.getContext(), R.color.frame_dialog_color), ContextCompat.getColor(v.getContext(), R.color.bg_color)));
        notesEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for user edits and for setText in bind alike; with no book bound yet the
                // text is dropped.
                if (book != null) {
                    book.setNotes(String.valueOf(s));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        topButton.setOnClickListener(v1 -> handleTop(listener, v1));
        bottomLine.setVisibility(View.INVISIBLE);

    }

    public static NewBookListViewHolder create(Context context, int viewType, OnItemClickListener<Object> listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_book_list_book_view, null);
        // viewType 9 wraps the row in a FrameLayout with 16dp side margins and a 12dp top margin,
        // and gives the inner row the bg_item background. Any other type uses the inflated row as
        // it is.
        if (viewType == 9) {
            FrameLayout mFrameLayout = new FrameLayout(context);
            FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mLayoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
            mLayoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
            mLayoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_12);
            mFrameLayout.addView(view,mLayoutParams);
            view.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item));
            view = mFrameLayout;
        }
        return new NewBookListViewHolder(view, listener);
    }

    private void handleDelete(OnItemClickListener listener, View v) {
        if (listener != null) {
            listener.onItemClick(v, position, book);
        }
    }

    /**
     * Top taps report position plus 10000, e.g. row 2 arrives as 10002, while delete taps report
     * the plain position. One listener can tell the two buttons apart while positions stay under
     * 10000.
     */
    private void handleTop(OnItemClickListener listener, View v) {
        if (listener != null) {
            listener.onItemClick(v, position + 10000, book);
        }
    }

    public <DATA> void bind(int p, DATA data, int viewType) {
        // Data that is not a BookDetailsTwo leaves the row and its book unchanged.
        if (data instanceof BookDetailsTwo) {
            BookDetailsTwo b = (BookDetailsTwo) data;
            // book must be set before notesEdit.setText below, because setText fires the watcher,
            // which then writes the new book's notes back into that same book. In the other order,
            // the previously bound book would have its notes overwritten with the new one's.
            book = b;
            position = p;

            GlideLoader.setBookCover(cover, b.getBookCoverUrl());
            nameText.setText(b.getBookName());
            authorText.setText(b.getBookAuthors());
            publisherText.setText(b.getPublisher());
            notesEdit.setText(b.getNotes());

        }
    }
}
