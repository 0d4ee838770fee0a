/*
 * Renders a book in a shelf selection list, sometimes topped by a group header. bind saves the
 * item and position, then shows a checked or unchecked status icon. The book's paragraph index
 * then picks a header for a group, a header for loose shelf books, or no header. Row clicks reach
 * the listener with the position, and clicks on the header's select icon with the position plus
 * 10000, so one listener can tell a book click from a header click.
 */
package bookstore7;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bookstore2.ColorRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;
import bookstore2.StringRes;

import com.selmero.reader.bookstore.addBook.AddBooksPresenter;
import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.dao.bean.ShelfGroup;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.ViewUtil;

public class ShelfBookHolder extends RecyclerView.ViewHolder {
    private XBookView cover;
    private TextView nameText;
    private TextView authorText;
    private IconView statusIcon;

    private View divider;
    private LinearLayout groupLayout;
    private TextView groupName;
    private IconView selectIcon;

    private ShelfBookHolder(View view, OnItemClickListener listener) {
        super(view);
        cover = view.findViewById(IdRes.shelf_cover);
        nameText = view.findViewById(IdRes.item_name);
        authorText = view.findViewById(IdRes.item_author);
        statusIcon = view.findViewById(IdRes.shelf_select_icon);


        divider = view.findViewById(IdRes.group_divider);
        groupLayout = view.findViewById(IdRes.group_layout);
        groupName = view.findViewById(IdRes.group_name);
        selectIcon = view.findViewById(IdRes.group_select_icon);


        cover = view.findViewById(IdRes.shelf_cover);
        nameText = view.findViewById(IdRes.item_name);
        authorText = view.findViewById(IdRes.item_author);
        statusIcon = view.findViewById(IdRes.shelf_select_icon);
        // A non-null item is cast to BookDetailsTwo here, and rows whose element index is 1 ignore
        // clicks. Both checks use the item and position saved by the latest bind.
        view.setOnClickListener(v -> {
            if (item != null && ((BookDetailsTwo) item).getElementIndex() == 1)
                return;
            if (listener != null)
                listener.onItemClick(v, position, item);
        });

        selectIcon.setOnClickListener(v -> {
            if (listener != null)
                listener.onItemClick(v, position + 10000, item);
        });
    }

    public static ShelfBookHolder create(Context context, OnItemClickListener listener) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.shelf_book_item, null);
        return new ShelfBookHolder(view, listener);
    }

    private int position;
    private Object item;

    public void bind(int position, Object item, int mode) {
        // item and position are saved before the type check, so an item of another type still
        // becomes what clicks report, while the views keep their earlier content.
        this.item = item;
        this.position = position;
        if (item instanceof BookDetailsTwo) {
            BookDetailsTwo book = (BookDetailsTwo) item;
            GlideLoader.setBookCover(cover, book.getBookCoverUrl());
            nameText.setText(book.getBookName());
            authorText.setText(book.getBookAuthors());

            // A book counts as checked by its own flag, or when its ext tag is a ShelfGroup for
            // which AddBooksPresenter.isGroupAllSelected returns true. An element index of 1 dims
            // the checked color to 30 percent alpha of the highlight color.
            if (book.isSelect() || (book.getExtTag() instanceof ShelfGroup && AddBooksPresenter.isGroupAllSelected((ShelfGroup) book.getExtTag()))) {
                statusIcon.setText(itemView.getResources().getString(StringRes.icon_checked));
                if (book.getElementIndex() == 1)
                    statusIcon.setTextColor(ViewUtil.percentageAlphaColor(PluginRely.getHighlightColor(), 0.3f));
                else
                    statusIcon.setTextColor(PluginRely.getHighlightColor());
            } else {
                statusIcon.setText(itemView.getResources().getString(StringRes.icon_unchecked));
                statusIcon.setTextColor(ContextCompat.getColor(itemView.getContext(), ColorRes.unselected_text));
            }


            // Paragraph index 1 marks the row that carries a group header: its ext tag must be a
            // ShelfGroup because it is cast without a check. The header icon repeats the same
            // group check used for the status icon above.
            if (book.getParagraphIndex() == 1) {
                divider.setVisibility(View.VISIBLE);
                groupLayout.setVisibility(View.VISIBLE);
                selectIcon.setVisibility(View.VISIBLE);
                groupName.setText((((ShelfGroup) book.getExtTag()).getName()));
                if (AddBooksPresenter.isGroupAllSelected((ShelfGroup) book.getExtTag())) {
                    selectIcon.setText(itemView.getResources().getString(StringRes.icon_checked));
                    selectIcon.setTextColor(PluginRely.getHighlightColor());
                } else {
                    selectIcon.setText(itemView.getResources().getString(StringRes.icon_unchecked));
                    selectIcon.setTextColor(ContextCompat.getColor(itemView.getContext(), ColorRes.unselected_text));
                }

            } else if (book.getParagraphIndex() == 2) {
                divider.setVisibility(View.VISIBLE);
                groupLayout.setVisibility(View.VISIBLE);
                groupName.setText("书架");
                // Standalone books have no group to select as a whole: the header shows no icon.
                selectIcon.setVisibility(View.GONE);

            } else {
                // Every other index hides the divider and header, so a recycled row that once
                // showed a header does not keep it.
                divider.setVisibility(View.GONE);
                groupLayout.setVisibility(View.GONE);
            }
        }
    }


}
