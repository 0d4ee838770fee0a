/*
 * Builds and binds a selectable book row in a list split into sections, each opened by a header. A
 * row shows cover, name, author and a select icon. bind stores the item and position that both
 * click handlers report, and marks the icon selected when the book or its whole shelf group is
 * selected. It shows a header above rows with paragraphIndex 1, a ShelfGroup title with its own
 * select-all icon, or 2, a fixed title. Row taps and select-all taps go to the same listener, told
 * apart by a position offset.
 */
package bookstore9;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bookstore4.AddBooksPresenter;

import com.selmero.reader.bookstore.R;
import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.dao.bean.ShelfGroup;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.ViewUtil;

/**
 * 图书选择列表项
 */
public class BookSelectViewHolder extends RecyclerView.ViewHolder {
    private XBookView cover;
    private TextView nameText, authorText;
    private IconView selectIcon;
    private View divider;
    private LinearLayout groupTitleRoot;
    private TextView groupTitle;
    private IconView groupAllSelect;
    private Object item;
    private int position;

    private BookSelectViewHolder(View v, OnItemClickListener<Object> listener) {
        super(v);
        cover = v.findViewById(R.id.iv_book_cover);
        nameText = v.findViewById(R.id.tv_book_name);
        authorText = v.findViewById(R.id.tv_book_author);
        selectIcon = v.findViewById(R.id.iv_select);
        divider = v.findViewById(R.id.line);
        groupTitleRoot = v.findViewById(R.id.book_group_title_root);
        groupTitle = v.findViewById(R.id.book_group_title);
        groupAllSelect = v.findViewById(R.id.book_group_all_select);

        cover = v.findViewById(R.id.iv_book_cover);
        nameText = v.findViewById(R.id.tv_book_name);
        authorText = v.findViewById(R.id.tv_book_author);
        selectIcon = v.findViewById(R.id.iv_select);
        v.setOnClickListener(view -> handleItemClick(listener, view));
        groupAllSelect.setOnClickListener(view -> handleSelectClick(listener, view));
    }

    public static BookSelectViewHolder create(Context context, OnItemClickListener<Object> listener) {
        // Inflates item_book_min_select, which must contain every id the constructor looks up,
        // including the group header views.
        return new BookSelectViewHolder(LayoutInflater.from(context).inflate(R.layout.item_book_min_select, null), listener);
    }

    /**
     * A non-null item is cast to BookDetailsTwo, so any other type throws ClassCastException on
     * tap. A null item, as before the first bind, is still reported to the listener with its
     * position.
     */
    private void handleItemClick(OnItemClickListener listener, View view) {
        if (item != null) {
            if (((BookDetailsTwo) item).getElementIndex() == 1) {
                //elementIndex 为 1 的条目不响应点击
            } else {
                if (listener != null) {
                    listener.onItemClick(view, position, item);
                }
            }
        } else {
            if (listener != null) {
                listener.onItemClick(view, position, item);
            }
        }
    }

    /**
     * Reports the select-all tap with position plus 10000, e.g. row 3 arrives as 10003. The
     * listener can tell this from a plain row tap at 3 as long as positions stay under 10000.
     */
    private void handleSelectClick(OnItemClickListener listener, View view) {
        if (listener != null) {
            listener.onItemClick(view, position + 10000, item);
        }
    }

    public <DATA> void bind(int p, DATA data, int viewType) {
        // item and position are stored before the type check, so the click handlers report the
        // latest data even when it is not a BookDetailsTwo.
        item = data;
        position = p;
        if (data instanceof BookDetailsTwo) {
            BookDetailsTwo book = (BookDetailsTwo) data;
            GlideLoader.setBookCover(cover, book.getBookCoverUrl());
            nameText.setText(book.getBookName());
            authorText.setText(book.getBookAuthors());

            // A row counts as selected if the book itself is, or if its extTag is a ShelfGroup
            // that AddBooksPresenter reports as fully selected.
            if (book.isSelect() || (book.getExtTag() instanceof ShelfGroup && AddBooksPresenter.isGroupFullySelected((ShelfGroup) book.getExtTag()))) {

                selectIcon.setText(super.itemView.getResources().getString(R.string.icon_select2));
                if (book.getElementIndex() == 1) {   //不响应点击的条目使用半透明高亮色
                    selectIcon.setTextColor(ViewUtil.percentageAlphaColor(PluginRely.getHighlightColor(), 0.3f));
                } else {
                    selectIcon.setTextColor(PluginRely.getHighlightColor());
                }
            } else {  //未选中
                selectIcon.setText(super.itemView.getResources().getString(R.string.icon_select_normal));
                selectIcon.setTextColor(ContextCompat.getColor(super.itemView.getContext(), R.color.text_two_level_color));
            }

            // paragraphIndex 1 starts a group section. extTag must be a ShelfGroup here, as it is
            // cast without a check, and the header's select-all icon shows whether that whole
            // group is selected.
            if (book.getParagraphIndex() == 1) {
                divider.setVisibility(View.VISIBLE);
                groupTitleRoot.setVisibility(View.VISIBLE);
                groupTitle.setText(((ShelfGroup) book.getExtTag()).getName());

                if (AddBooksPresenter.isGroupFullySelected((ShelfGroup) book.getExtTag())) {
                    groupAllSelect.setText(super.itemView.getResources().getString(R.string.icon_select2));
                    groupAllSelect.setTextColor(PluginRely.getHighlightColor());
                } else {
                    groupAllSelect.setText(super.itemView.getResources().getString(R.string.icon_select_normal));
                    groupAllSelect.setTextColor(ContextCompat.getColor(super.itemView.getContext(), R.color.text_two_level_color));
                }
            } else if (book.getParagraphIndex() == 2) {
                divider.setVisibility(View.VISIBLE);
                groupTitleRoot.setVisibility(View.VISIBLE);
                groupTitle.setText("书架");
            } else {
                divider.setVisibility(View.GONE);
                groupTitleRoot.setVisibility(View.GONE);
            }
        }
    }
}
