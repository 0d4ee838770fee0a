/*
 * Builds a book-list card entirely in code, with no layout resource: the constructor creates every
 * child view and keeps the ones callers touch in final fields, and coverCount fixes how many cover
 * slots exist and where the cover row sits. Both bindView overloads feed one shared bind step that
 * fills the title, intro and covers and hides the empty ones, while the "more" text and the
 * subtitle rows are left to callers through the toggles and getters. The same instance can be
 * bound again, since bind resets the visibility of the intro, the cover row and each cover slot on
 * every call.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.BooklistThemeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Book-list card: title with a "more" text on its right, intro, a row of covers, a subtitle row
 * (icon + text) that callers fill and show, and a second subtitle row that callers only hide. Both
 * rows start hidden.
 */
public class BookListItem1View extends LinearLayout {

    private final TextView tvTitle;
    private final TextView tvMore1;
    private final TextView tvIntro;
    private final LinearLayout coverRow;
    /**
     * One slot per cover, in row order; its size is fixed by the constructor and bind walks it by
     * index.
     */
    private final List<XBookView> covers = new ArrayList<>();
    private final LinearLayout suTitleRoot;
    private final ImageView ivIcon;
    private final TextView tvSuTitle;
    private final LinearLayout suTitleRoot2;

    public BookListItem1View(Context context) {
        // Four cover slots, laid out as a row below the intro.
        this(context, 4);
    }

    /**
     * With one cover, the cover stands at the left of the texts; otherwise the covers form a row
     * below the intro.
     */
    BookListItem1View(Context context, int coverCount) {
        super(context);
        // An 8dp gap in pixels, truncated by dp; at density 2.75 it is 22px, so the half gaps
        // below are 11px and the text column's left margin in the one-cover layout is 33px.
        int gap = dp(8);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        tvTitle = text(context, 16, Color.BLACK);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        // Zero width with weight 1 lets the title take all the space the "more" text leaves, so a
        // long title ellipsizes instead of pushing that text off the right edge.
        titleRow.addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvMore1 = text(context, 12, Color.GRAY);
        tvMore1.setText("更多");
        titleRow.addView(tvMore1);
        texts.addView(titleRow);

        tvIntro = text(context, 13, Color.GRAY);
        // text() makes every label single-line; the intro undoes that and allows up to two lines.
        tvIntro.setSingleLine(false);
        tvIntro.setMaxLines(2);
        texts.addView(tvIntro, margins(0, gap / 2));

        coverRow = new LinearLayout(context);
        coverRow.setOrientation(HORIZONTAL);
        for (int i = 0; i < coverCount; i++) {
            XBookView cover = new XBookView(context);
            covers.add(cover);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            // Every slot gets zero width with weight 1 and, except the first, an 8dp left gap, so
            // all slots share the width equally: with four slots, three gaps are taken off first
            // and the rest is split four ways.
            params.leftMargin = i == 0 ? 0 : gap;
            coverRow.addView(cover, params);
        }

        suTitleRoot = new LinearLayout(context);
        ivIcon = new ImageView(context);
        tvSuTitle = text(context, 12, Color.GRAY);
        // The first subtitle row is built hidden; callers fill tvSuTitle and ivIcon and make the
        // row visible themselves.
        subtitleRow(suTitleRoot, ivIcon, tvSuTitle);
        texts.addView(suTitleRoot, margins(0, gap));

        suTitleRoot2 = new LinearLayout(context);
        suTitleRoot2.setVisibility(GONE);
        texts.addView(suTitleRoot2, margins(0, gap / 2));

        // With one slot the card turns horizontal: a 72dp cover column at the left, and the texts
        // filling the rest after a margin of one and a half gaps.
        if (coverCount == 1) {
            setOrientation(HORIZONTAL);
            addView(coverRow, new LayoutParams(dp(72), LayoutParams.WRAP_CONTENT));
            LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            textParams.leftMargin = gap * 3 / 2;
            addView(texts, textParams);
        } else {
            setOrientation(VERTICAL);
            addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Index 2 places the covers after the title row and the intro and before both subtitle
            // rows, which were appended to the column earlier.
            texts.addView(coverRow, 2, margins(0, gap));
        }
    }

    /**
     * Converts dp to pixels by the screen density, truncating toward zero; dp(18) at density 2.75
     * is 49px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private static TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    /**
     * Full-width, wrap-height params for a child of the text column, with the given left and top
     * margins in pixels.
     */
    private static LayoutParams margins(int left, int top) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = left;
        params.topMargin = top;
        return params;
    }

    /**
     * Lays out a subtitle row as an 18dp square icon, vertically centred, followed by text that
     * takes the remaining width 6dp to its right.
     */
    private void subtitleRow(LinearLayout row, ImageView icon, TextView text) {
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setVisibility(GONE);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(icon, new LayoutParams(dp(18), dp(18)));
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        params.leftMargin = dp(6);
        row.addView(text, params);
    }

    public void bindView(BookListInfo info) {
        bind(info.getName(), info.getIntro(), info.getBooks());
    }

    public void bindView(BooklistThemeInfo info) {
        bind(info.getTitle(), info.getDesc(), info.getBooks());
    }

    private void bind(String title, String intro, List<BookDetailsTwo> books) {
        tvTitle.setText(title);
        tvIntro.setText(intro);
        // A null or empty intro removes the line entirely, so the covers move up under the title.
        tvIntro.setVisibility(TextUtils.isEmpty(intro) ? GONE : VISIBLE);
        // The whole cover row disappears when the book list is null or empty.
        coverRow.setVisibility(books == null || books.isEmpty() ? GONE : VISIBLE);
        for (int i = 0; i < covers.size(); i++) {
            XBookView cover = covers.get(i);
            // Slots beyond the book count become INVISIBLE rather than GONE, so they keep their
            // share of the width: with 4 slots and 2 books, the two covers stay the size they have
            // with four. Books past the last slot are not shown.
            if (books != null && i < books.size()) {
                cover.setVisibility(VISIBLE);
                GlideLoader.setBookCover(cover, books.get(i).getBookCoverUrl());
            } else {
                cover.setVisibility(INVISIBLE);
            }
        }
    }

    public void noShowMore() {
        tvMore1.setVisibility(GONE);
    }

    public void showMoreRight() {
        tvMore1.setVisibility(VISIBLE);
    }

    public TextView getTvMore1() {
        return tvMore1;
    }

    public ImageView getIvIcon() {
        return ivIcon;
    }

    public LinearLayout getSuTitleRoot() {
        return suTitleRoot;
    }

    public LinearLayout getSuTitleRoot2() {
        return suTitleRoot2;
    }

    public TextView getTvSuTitle() {
        return tvSuTitle;
    }
}
