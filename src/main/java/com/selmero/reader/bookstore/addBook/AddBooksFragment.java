/*
 * A screen for picking books to add, either from the user's shelf grouped by shelf group or from
 * keyword search results. The presenter built in the constructor supplies the data and calls back
 * into showBookList, showSearchResults, showShelfEmpty, showSearchEmpty or showNetworkError. Each
 * of these sets contentMode, switches which views are visible and hides the keyboard. Row taps and
 * group-button taps change selection through the presenter. refreshSelectionState then redraws the
 * count label, the group button and the bottom confirm button, which only responds to clicks while
 * at least one book is selected.
 */
package com.selmero.reader.bookstore.addBook;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;
import bookstore2.StringRes;

import bookstore6.MixedItemAdapter;

import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.dao.bean.ShelfGroup;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.EmptyViewGroup;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.LinearLayoutManager;
import com.selmero.reader.ui.widget.SuperRecycleView;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.List;

/**
 * Acts both as the adapter's item-click listener and as the click listener for the clear, group
 * and bottom buttons; onClick tells them apart by view identity.
 */
public class AddBooksFragment extends BaseFragment<AddBooksPresenter> implements OnItemClickListener<Object>, View.OnClickListener {

    private TitleBar titleBar;
    private TextView selectedCountText;

    private FrameLayout searchBarLayout;
    private EditText searchInput;
    private RelativeLayout clearSearchButton;

    private LinearLayout groupHeader;
    private TextView groupTitle;
    private IconView addButton;

    private SuperRecycleView bookList;
    private EmptyViewGroup emptyView;
    private TextView bottomActionButton;

    private MixedItemAdapter bookAdapter;
    /**
     * Both backgrounds are built once in initViews and swapped by refreshSelectionState according
     * to whether anything is selected.
     */
    private Drawable enabledBackground;
    private Drawable disabledBackground;

    // 0 = shelf books are shown, 1 = search results are shown
    private int contentMode = 0;

    /**
     * The presenter is created here so it already exists when the view callbacks and listeners
     * call mPresenter.
     */
    public AddBooksFragment() {
        setPresenter(new AddBooksPresenter(this));
    }

    private void setupSearch() {
        searchInput.setHint("搜索");
        clearSearchButton.setOnClickListener(this);
        // Returning false keeps the EditText's own touch handling; a press only shows the cursor
        // and moves the caret to the end of the text.
        searchInput.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                searchInput.setCursorVisible(true);
                searchInput.setSelection(searchInput.getText().toString().length());
            }
            return false;
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = searchInput.getText().toString();
                clearSearchButton.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
                // Emptying the box reloads shelf books only while search results are shown; in
                // shelf mode nothing is requested.
                if (TextUtils.isEmpty(keyword) && contentMode == 1) {
                    mPresenter.notifyShelfBooks();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch();
            }
            // Returning false leaves the IME action to the default handling after the search is
            // submitted.
            return false;
        });
    }

    /**
     * All view fields are bound here, so no other method may run before this; onViewCreated calls
     * it first.
     */
    private void initViews(View rootView) {
        titleBar = rootView.findViewById(IdRes.title_bar);
        selectedCountText = rootView.findViewById(IdRes.selected_count);
        searchBarLayout = rootView.findViewById(IdRes.search_bar);
        searchInput = rootView.findViewById(IdRes.search_input);
        clearSearchButton = rootView.findViewById(IdRes.search_clear);
        groupHeader = rootView.findViewById(IdRes.group_header);
        groupTitle = rootView.findViewById(IdRes.group_title);
        addButton = rootView.findViewById(IdRes.group_select);
        bookList = rootView.findViewById(IdRes.book_list);
        emptyView = rootView.findViewById(IdRes.empty_view);
        bottomActionButton = rootView.findViewById(IdRes.bottom_action);
        titleBar.setImmersive(true);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(v -> finish());
        titleBar.setTitleCenter("添加书籍");
        selectedCountText.setText("\u9009\u62e9\u4e66\u7c4d");
        setupSearch();
        bookList.setLayoutManager(new LinearLayoutManager(getContext()));
        bookAdapter = new MixedItemAdapter(6);
        bookAdapter.setOnItemClickListener(this);
        bookList.setAdapter(bookAdapter);
        bookList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                updateGroupHeader(recyclerView);
            }
        });
        // Paging is delegated to the presenter; showBookList marks the shelf list as having no
        // more data.
        bookList.setLoadMoreListener(() -> mPresenter.loadNextPage());
        emptyView.handleEmptyView(-3, null);
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        int radius = getResources().getDimensionPixelSize(DimenRes.action_button_radius);
        enabledBackground = ViewUtil.gradientThemeDrawable(orientation, radius);
        // The disabled look uses the highlight colour faded to 50% and 20% alpha.
        disabledBackground = ViewUtil.gradientThemeDrawable(orientation, radius,
                new int[]{ViewUtil.percentageAlphaColor(PluginRely.getHighlightColor(), 0.5f),
                        ViewUtil.percentageAlphaColor(PluginRely.getHighlightColor(), 0.2f)});
        addButton.setOnClickListener(this);
        // Sets the initial count text and disables the bottom button when the presenter reports
        // zero selected.
        refreshSelectionState();
    }

    /**
     * An empty keyword shows a toast and no search is sent.
     */
    private void submitSearch() {
        String keyword = searchInput.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            PluginRely.showToast("\u8f93\u5165\u540e\u64cd\u4f5c");
            return;
        }
        super.mPresenter.search(keyword);
    }

    /**
     * Runs on every scroll. It skips search mode, an unset layout manager and an empty list
     * (position -1). The first visible row picks the header title. groupTitle's tag stores the
     * book whose group is shown, and groups are compared by reference. For example, with rows 0–4
     * in group A and 5–9 in group B, scrolling from row 2 to row 3 returns early without a
     * refresh, while reaching row 5 retitles and retags.
     */
    private void updateGroupHeader(RecyclerView recyclerView) {
        if (contentMode == 1) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        if (firstPosition == -1) {
            return;
        }
        BookDetailsTwo book = super.mPresenter.getDisplayedBook(firstPosition);
        if (!(book.getExtTag() instanceof ShelfGroup)) {
            groupTitle.setText("\u4e66\u67b6");
            groupTitle.setTag(null);
        } else {
            if (groupTitle.getTag() instanceof BookDetailsTwo && ((BookDetailsTwo) groupTitle.getTag()).getExtTag() == book.getExtTag()) {
                return;
            }
            groupTitle.setText(((ShelfGroup) book.getExtTag()).getName());
            groupTitle.setTag(book);
        }
        refreshSelectionState();
    }

    /**
     * selectedAll takes priority over count, so a fully selected set shows the all-selected label
     * even if count is also nonzero; only count 0 uses the idle colour.
     */
    private void updateAddButton(boolean selectedAll, int count) {
        if (selectedAll) {
            addButton.setText(getResources().getString(StringRes.add_books_all_selected));
            addButton.setTextColor(PluginRely.getHighlightColor());
        } else if (count == 0) {
            addButton.setText(getResources().getString(StringRes.add_books_none_selected));
            addButton.setTextColor(ContextCompat.getColor(getContext(), ColorRes.add_books_idle_text));
        } else {
            addButton.setText(getResources().getString(StringRes.add_books_some_selected));
            addButton.setTextColor(PluginRely.getHighlightColor());
        }
    }

    public void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService("input_method"))
                .hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * Keeps shelf mode so that a later search and clear still behave as the shelf screen.
     */
    public void showShelfEmpty() {
        contentMode = 0;
        Util.hideViews(new View[]{groupHeader, bookList});
        emptyView.handleEmptyView(-2, "书架未添加图书");
        hideKeyboard();
    }

    public void setNoMoreData(boolean noMore) {
        bookList.setIsNoMoreData(noMore);
    }

    /**
     * Clearing the text also fires the text watcher. The shelf is then requested here regardless
     * of mode.
     */
    @Override
    public void onClick(View view) {
        if (view == clearSearchButton) {
            searchInput.setText("");
            super.mPresenter.notifyShelfBooks();
        } else if (view == bottomActionButton) {
            mPresenter.confirmSelection();
        } else if (view == addButton) {
            // The tag is the book stored by updateGroupHeader, or null when the first visible row
            // has no group. The whole list is redrawn because a group toggle can change many rows.
            super.mPresenter.toggleSelection(groupTitle.getTag());
            bookList.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_add_books, container, false);
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        // positions of 10000 and above are group header clicks, offset by 10000
        if (position < 10000) {
            if (!(item instanceof BookDetailsTwo)) {
                return;
            }
            BookDetailsTwo book = (BookDetailsTwo) item;
            // Deselecting is always allowed; selecting a new book is refused with a toast once the
            // presenter's canSelectMore is false.
            boolean newSelection = !book.isSelect();
            if (!newSelection || super.mPresenter.canSelectMore()) {
                book.setSelect(newSelection);
                // contentMode tells the presenter whether the book came from the shelf list or the
                // search list.
                super.mPresenter.updateSelection(book, contentMode);
                bookList.notifyItemChanged(position);
            } else {
                PluginRely.showToast("\u4e66\u5355\u6700\u591a\u9009\u62e9" + super.mPresenter.getMaxBooks() + "\u672c");
            }
        } else if (item instanceof BookDetailsTwo) {
            super.mPresenter.toggleSelection(item);
            // The adapter position is restored by removing the offset, so a click at 10004
            // refreshes row 4, passing the group's book count as the change payload.
            int groupStartIndex = ((ShelfGroup) ((BookDetailsTwo) item).getExtTag()).getBooks().size();
            bookList.notifyItemChanged(position - 10000, groupStartIndex);
        }
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        // Views are bound before the base class's onViewCreated runs.
        initViews(rootView);
        super.onViewCreated(rootView, savedInstanceState);
    }

    public void showSearchEmpty() {
        contentMode = 1;
        Util.hideViews(new View[]{groupHeader, bookList});
        emptyView.handleEmptyView(-2, "未搜索到书籍");
        hideKeyboard();
    }

    public void showNetworkError() {
        contentMode = 1;
        Util.hideViews(new View[]{groupHeader, bookList});
        emptyView.handleEmptyView(-1, "网络异常");
        hideKeyboard();
    }

    /**
     * When the header holds a grouped book, the group button reflects that group's state through
     * the presenter's static check and the group's getIsEdit value. Otherwise it reflects the
     * whole selection. Removing the bottom button's listener at zero selected makes it inert, not
     * merely greyed out.
     */
    public void refreshSelectionState() {
        int selectedCount = super.mPresenter.getSelectedCount();
        if (groupTitle.getTag() instanceof BookDetailsTwo && ((BookDetailsTwo) groupTitle.getTag()).getExtTag() instanceof ShelfGroup) {
            updateAddButton(AddBooksPresenter.isGroupAllSelected((ShelfGroup) ((BookDetailsTwo) groupTitle.getTag()).getExtTag()),
                    ((ShelfGroup) ((BookDetailsTwo) groupTitle.getTag()).getExtTag()).getIsEdit());
        } else {
            updateAddButton(super.mPresenter.isAllSelected(), selectedCount);
        }
        selectedCountText.setText(selectedCount == 0 ? "\u9009\u62e9\u4e66\u7c4d" : "\u5df2\u9009\u62e9" + selectedCount + "\u672c");
        if (selectedCount > 0) {
            bottomActionButton.setBackground(enabledBackground);
            bottomActionButton.setOnClickListener(this);
        } else {
            bottomActionButton.setBackground(disabledBackground);
            bottomActionButton.setOnClickListener(null);
        }
    }

    public void notifyBookChanged(int position) {
        bookList.notifyItemChanged(position);
    }

    /**
     * The group header stays hidden for search results, since updateGroupHeader ignores search
     * mode. Unlike showBookList, the no-more-data flag is left as it was.
     */
    public void showSearchResults(List results) {
        contentMode = 1;
        Util.showViews(new View[]{bookList});
        Util.hideViews(new View[]{groupHeader});
        bookAdapter.setItems(results);
        bookList.setLoadingMore(false);
        bookList.notifyDataSetChanged();
        bookList.scrollToPosition(0);
        emptyView.handleEmptyView(0, null);
        hideKeyboard();
    }

    /**
     * Marks no more data so load-more does not fire on the full shelf list, then scrolls to the
     * top.
     */
    public void showBookList(List items) {
        contentMode = 0;
        Util.showViews(new View[]{groupHeader, bookList});
        bookList.setLoadingMore(false);
        bookList.setIsNoMoreData(true);
        bookAdapter.setItems(items);
        bookList.notifyDataSetChanged();
        bookList.scrollToPosition(0);
        emptyView.handleEmptyView(0, null);
        hideKeyboard();
    }
}
