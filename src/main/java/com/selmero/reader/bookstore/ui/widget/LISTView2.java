/*
 * Shows a ranking card: a title row over up to three books, each with a cover in a shared
 * LevelBooksView and a name cell from an inflated layout. The card's width is set from the column
 * count when built, and again whenever bindBillboard receives a different count. bindBillboard
 * first hides all three cells, then shows and fills one per book up to three, so unused cells stay
 * hidden. Clicks on the title and on the cells carry their data as view tags, together with the
 * shared billboard click listener.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bookstore11.ChannelItem;
import bookstore2.IdRes;
import bookstore2.LayoutRes;
import bookstore2.DimenRes;
import bookstore2.DrawableRes;
import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.comment.model.ListBookBean;
import com.selmero.reader.bookstore.model.BillboardInfo;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Util;

import java.util.List;

public class LISTView2 extends LinearLayout {
    public LISTView2(Context context, int columnCount) {
        super(context);
        initView(context, columnCount);
    }
    private LinearLayout firstLayout;
    private TextView firstName;
    private LinearLayout secondLayout;
    private TextView secondName;
    private LinearLayout thirdLayout;
    private TextView thirdName;



    private LevelBooksView booksView;
    private TitleLayout titleLayout;
    private XBookView firstCover;
    private XBookView secondCover;
    private XBookView thirdCover;

    private BillboardInfo billboard;
    /**
     * Column count the current width was computed for; bindBillboard recomputes the width only
     * when the count changes.
     */
    private int columnCount = 0;
    private void initView(Context context, int columnCount) {
        setOrientation(VERTICAL);
        setBackground(ContextCompat.getDrawable(context, DrawableRes.module_main_bg));
        int margin = getResources().getDimensionPixelSize(DimenRes.common_margin);
        setPadding(margin, 0, margin, margin);
        titleLayout = new TitleLayout(context, true);
        addView(titleLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated after the title was added, so the list content appears below the title.
        LayoutInflater.from(context).inflate(LayoutRes.model_list_v2, this, true);
        booksView = (LevelBooksView) findViewById(IdRes.level_books);
        firstLayout = (LinearLayout) findViewById(IdRes.list_first_layout);
        firstName = (TextView) findViewById(IdRes.list_first_name);
        secondLayout = (LinearLayout) findViewById(IdRes.list_second_layout);
        secondName = (TextView) findViewById(IdRes.list_second_name);
        thirdLayout = (LinearLayout) findViewById(IdRes.list_third_layout);
        thirdName = (TextView) findViewById(IdRes.list_third_name);

        // The covers are added in the order third, second, first, so the first cover is the last
        // child of the books view.
        thirdCover = new XBookView(context);
        secondCover = new XBookView(context);
        firstCover = new XBookView(context);
        booksView.addView(thirdCover);
        booksView.addView(secondCover);
        booksView.addView(firstCover);
        this.columnCount = columnCount;
        this.settingWidth(columnCount);
    }

    /**
     * One column gets the display width less a margin on each side. Otherwise, phones and isAppSdk
     * cases take 74.6% of the display width, and other devices split the width less three margins
     * into two. Example with a 1080 px display and 32 px margin: 1016, 805 after truncating
     * 805.68, or 492.
     */
    private void settingWidth(int columnCount) {
        int width = 0;
        if (columnCount==1) {
            width = Device.DisplayWidth() - getResources().getDimensionPixelSize(DimenRes.common_margin) * 2;
            setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        }
        if (PluginRely.isPhone() || PluginRely.isAppSdk()) {
            width = (int) (Device.DisplayWidth() * 0.746f);
        } else {
            width = (Device.DisplayWidth() - getResources().getDimensionPixelSize(DimenRes.common_margin) * 3) / 2;
        }
        setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Makes the cell visible and loads its cover and name. The click target is the whole cell,
     * tagged with the book's name, jump type 3, book JSON, id, type and a bookCover click area.
     */
    private void bindBookCell(ListBookBean bookBean, XBookView itemView, TextView bookNameText, LinearLayout containerLayout) {
        containerLayout.setVisibility(VISIBLE);
        GlideLoader.setBookCover(itemView, bookBean.getBookCoverUrl());
        bookNameText.setText(bookBean.getBookName());
        containerLayout.setTag(IdRes.tag_title, bookBean.getBookName());
        containerLayout.setTag(IdRes.tag_jump_type, 3);
        containerLayout.setTag(IdRes.tag_jump_data, ChannelItem.toBookJson(String.valueOf(bookBean.getBookId()), bookBean.getBookVersion(), bookBean.getBookType()));
        containerLayout.setTag(IdRes.tag_book_id, bookBean.getBookId());
        containerLayout.setTag(IdRes.tag_book_type, bookBean.getBookType());
        containerLayout.setTag(IdRes.tag_click_area, "bookCover");
        containerLayout.setOnClickListener(BillboardClickListener.getInstance());
    }

    public void bindBillboard(BillboardInfo billboard, int columnCount) {
        if (this.columnCount != columnCount) {
            this.settingWidth(columnCount);
            this.columnCount = columnCount;
        }
        // A more link makes the title clickable, with jump tags taken from the billboard;
        // otherwise the listener is removed.
        if (billboard.isMore()) {
            titleLayout.setTag(IdRes.tag_title, billboard.getName());
            titleLayout.setTag(IdRes.tag_jump_type, billboard.getMoreType());
            titleLayout.setTag(IdRes.tag_jump_data, billboard.getMoreHref());
            titleLayout.setTag(IdRes.tag_module_name, billboard.getName());
            titleLayout.setTag(IdRes.tag_click_area, "more");
            titleLayout.setTag(IdRes.tag_module_id, Long.valueOf(billboard.getId()));
            titleLayout.setOnClickListener(BillboardClickListener.getInstance());
        } else {
            titleLayout.setOnClickListener(null);
            // setOnClickListener marks the view clickable even when passed null, so clickable is
            // reset afterwards.
            titleLayout.setClickable(false);
        }
        // The intro is shown only alongside a more link; otherwise the subtitle is empty.
        titleLayout.bindTexts(billboard.getName(), (billboard.isMore() ? billboard.getIntro() : ""), null);

        // Hiding all cells first means a billboard with fewer than three books leaves the
        // remaining cells hidden.
        Util.hideViews(new View[]{firstLayout, secondLayout, thirdLayout});
        // With no books, the covers are cleared and the method returns before storing billboard,
        // so the field keeps the previous value.
        if (billboard.getBooks() == null || billboard.getBooks().isEmpty()) {
            GlideLoader.setBookCover(firstCover, null);
            GlideLoader.setBookCover(secondCover, null);
            GlideLoader.setBookCover(thirdCover, null);
            return;
        }

        this.billboard = billboard;
        List<ListBookBean> books = billboard.getBooks();
        // Only the first three books are shown; for example, five books bind indexes 0 to 2, and
        // two books bind 0 and 1.
        int bookSize = Math.min(3, books.size());

        for (int i = 0; i < bookSize; i++) {
            ListBookBean bookBean = books.get(i);

            if (i == 0) {
                bindBookCell(bookBean, firstCover, firstName, firstLayout);
            } else if (i == 1) {
                bindBookCell(bookBean, secondCover, secondName, secondLayout);
            } else {
                bindBookCell(bookBean, thirdCover, thirdName, thirdLayout);
            }
        }
    }
}
