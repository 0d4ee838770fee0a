/*
 * The fragment builds its views in onCreateView and leaves loading to BookListDetailPresenter,
 * which calls back showLoading, showLoadFailed and showBookList. A reload from the empty view asks
 * the presenter for the detail again. The content and the empty view take turns: showLoading hides
 * the content, and showBookList clears the empty view and shows the content.
 */
package com.selmero.reader.bookstore.bookList;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.bookstore.R;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.BooklistThemeInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.EmptyViewGroup;

import java.util.List;

/**
 * A book list's page: its name in the title bar, its intro and labels, then its books, grouped
 * under each theme's name when the list has themes.
 */
public class BookListDetailFragment extends BaseFragment<BookListDetailPresenter> implements EmptyViewGroup.OnReloadListener {
    private TitleBar titleBar;
    private View contentView;
    private TextView introText;
    private TextView labelText;
    private LinearLayout booksLayout;
    private EmptyViewGroup emptyView;

    public BookListDetailFragment() {
        // The presenter gets this fragment as its view, so it can call the show methods back.
        setPresenter(new BookListDetailPresenter(BookListDetailFragment.this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_list_detail, container, false);
        titleBar = view.findViewById(R.id.list_title_bar);
        contentView = view.findViewById(R.id.detail_scroll);
        introText = view.findViewById(R.id.book_summary);
        labelText = view.findViewById(R.id.detail_labels);
        booksLayout = view.findViewById(R.id.root_book_list_book);
        emptyView = view.findViewById(R.id.empty_view);
        titleBar.setNavigationIconDefault();
        // The back arrow closes this page.
        titleBar.setNavigationOnClickListener(v -> finish());
        titleBar.setImmersive(true);
        emptyView.setOnReloadListener(this);
        return view;
    }

    @Override
    public void onReload() {
        mPresenter.loadDetail();
    }

    public void showLoading() {
        contentView.setVisibility(View.GONE);
        // The empty view stays on screen while the content is hidden until a result arrives.
        emptyView.handleEmptyView(-3, "加载中...");
    }

    /**
     * A network failure offers a retry; a refusal (such as an unknown id) shows the server's message.
     */
    public void showLoadFailed(boolean network, String message) {
        emptyView.handleEmptyView(network ? -1 : -2, message);
    }

    public void showBookList(BookListInfo info) {
        emptyView.handleEmptyView(0, null);
        contentView.setVisibility(View.VISIBLE);
        titleBar.setTitleCenter(info.getName());
        introText.setText(info.getIntro());
        // Each label becomes "# name" followed by two spaces, and the trailing spaces are trimmed,
        // so labels A and B read "# A  # B"; a list with no labels gets empty text.
        StringBuilder labels = new StringBuilder();
        if (info.getLabel() != null) {
            for (JSONObject label : info.getLabel()) {
                labels.append("# ").append(label.getString("name")).append("  ");
            }
        }
        labelText.setText(labels.toString().trim());
        // Earlier rows are removed first, so showing the list again after a reload does not
        // duplicate them.
        booksLayout.removeAllViews();
        // A list without themes shows its own books directly; with themes, the list's own books
        // are not shown, and each theme gets a bold heading followed by that theme's books.
        if (info.getKnows() == null || info.getKnows().isEmpty()) {
            addBooks(info.getBooks());
            return;
        }
        for (BooklistThemeInfo theme : info.getKnows()) {
            TextView themeText = new TextView(getContext());
            themeText.setText(theme.getTitle());
            themeText.setTextSize(16);
            themeText.setTypeface(Typeface.DEFAULT_BOLD);
            themeText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_one_level_color));
            // Top padding only, which separates each heading from the rows above it.
            themeText.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_12), 0, 0);
            booksLayout.addView(themeText);
            addBooks(theme.getBooks());
        }
    }

    /** One row each (cover, name, author); a tap opens the book. */
    private void addBooks(List<BookDetailsTwo> books) {
        if (books == null) {
            return;
        }
        for (BookDetailsTwo book : books) {
            // Inflated with booksLayout as parent for layout parameters but not attached, since
            // the row is added only after it has been filled.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_book_vertical, booksLayout, false);
            GlideLoader.setBookCover(row.findViewById(R.id.book_cover), book.getBookCoverUrl());
            ((TextView) row.findViewById(R.id.book_name)).setText(book.getBookName());
            ((TextView) row.findViewById(R.id.book_author)).setText(book.getBookAuthors());
            // The shared vertical book row has a summary field that this list does not use.
            row.findViewById(R.id.book_summary).setVisibility(View.GONE);
            // Opens the book by its id and name, with the two other arguments left null.
            row.setOnClickListener(v -> PluginRely.openBookDetail(book.getId(), null, book.getBookName(), null));
            booksLayout.addView(row);
        }
    }
}
