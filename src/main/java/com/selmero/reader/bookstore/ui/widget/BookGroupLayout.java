/*
 * Builds a fixed ConstraintLayout with a full-width title row above five book covers: one large
 * cover two columns wide beside a 2x2 grid of smaller covers. The constructor stores the flags and
 * then calls initViews, which creates every view and constraint in one pass. Covers are kept in
 * creation order, so getBookView(0) is the large cover, indices 1 and 2 form the grid's top row,
 * and 3 and 4 sit under 1 and 2. leftAligned decides whether the large cover is on the left or the
 * right; the grid constraints mirror to match.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import bookstore2.IdRes;

import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍组：标题下方一本大图加四本小图（2x2），大图位置由 leftAligned 决定
 */
public class BookGroupLayout extends ConstraintLayout {
    /**
     * Filled only by the two create methods, in the call order of initViews.
     */
    private List bookViews;
    private boolean leftAligned;
    private boolean titleStyle;
    public TitleLayout titleLayout;


    /**
     * titleStyle is passed straight to TitleLayout; leftAligned is read only while initViews
     * builds the constraints.
     */
    public BookGroupLayout(Context context, boolean leftAligned, boolean titleStyle) {
        super(context);
        this.leftAligned = leftAligned;
        this.titleStyle = titleStyle;
        initViews(context);
    }

    /**
     * Both create methods set FIT_XY, give the view its id and append it to bookViews; they differ
     * only in which XBookView constructor they call.
     */
    private XBookView createBookView(Context context, int id) {
        XBookView xbookView = new XBookView(context, false, false);
        xbookView.setScaleType(ImageView.ScaleType.FIT_XY);
        xbookView.setId(id);
        bookViews.add(xbookView);
        return xbookView;
    }

    private XBookView createSimpleBookView(Context context, int id) {
        XBookView xbookView = new XBookView(context, false);
        xbookView.setScaleType(ImageView.ScaleType.FIT_XY);
        xbookView.setId(id);
        bookViews.add(xbookView);
        return xbookView;
    }

    /**
     * Valid indices are 0 to 4, one for each cover added in initViews; other values throw
     * IndexOutOfBoundsException.
     */
    public XBookView getBookView(int i) {
        return (XBookView) bookViews.get(i);
    }

    public void initViews(Context context) {
        bookViews = new ArrayList();
        // The children's constraints name IdRes.bookGroupRoot, so it has to be this layout's own
        // id.
        setId(IdRes.bookGroupRoot);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // All the gaps derive from this value; e.g. if it is 44 px, halfPadding is 22 and
        // halfPadding / 2 is 11, using integer division.
        final int padding = Util.dipToPixel2(15);
        setPadding(0, 0, 0, padding);
        titleLayout = new TitleLayout(context, titleStyle);
        titleLayout.setId(IdRes.bookGroupTitle);
        // A width of 0 with both side constraints on the root stretches the title across the full
        // width.
        Constraints.LayoutParams layoutParams1 = new Constraints.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.leftToLeft = IdRes.bookGroupRoot;
        layoutParams1.rightToRight = IdRes.bookGroupRoot;
        layoutParams1.topToTop = IdRes.bookGroupRoot;
        addView(titleLayout, layoutParams1);
        XBookView bookView1 = createSimpleBookView(context, IdRes.bookGroupBook1);
        XBookView bookView2 = createBookView(context, IdRes.bookGroupBook2);
        XBookView bookView3 = createBookView(context, IdRes.bookGroupBook3);
        XBookView bookView4 = createBookView(context, IdRes.bookGroupBook4);
        XBookView bookView5 = createBookView(context, IdRes.bookGroupBook5);
        // The large cover is width 0, so the chain weights size it, and its height is
        // wrap_content; covers 4 and 5 align their bottoms to it, so the grid takes its height
        // from this cover.
        Constraints.LayoutParams layoutParams2 = new Constraints.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        int halfPadding = padding / 2;
        // The horizontal chain runs root, book1, book2, book3, root with weights 2:1:1, and each
        // gap adds up to halfPadding; e.g. 360 px with halfPadding 22 leaves 316 px, split
        // 158/79/79.
        if (leftAligned) {
            layoutParams2.leftToLeft = IdRes.bookGroupRoot;
            layoutParams2.topToBottom = IdRes.bookGroupTitle;
            layoutParams2.rightToLeft = IdRes.bookGroupBook2;
            layoutParams2.rightMargin = halfPadding / 2;
            layoutParams2.horizontalWeight = 2;
            layoutParams2.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE;
            addView(bookView1, layoutParams2);
            // A height of 0 stretches book2 from book1's top to book4's top, minus bottomMargin.
            Constraints.LayoutParams layoutParams3 = new Constraints.LayoutParams(0, 0);
            layoutParams3.horizontalWeight = 1;
            layoutParams3.leftToRight = IdRes.bookGroupBook1;
            layoutParams3.rightToLeft = IdRes.bookGroupBook3;
            layoutParams3.topToTop = IdRes.bookGroupBook1;
            layoutParams3.bottomToTop = IdRes.bookGroupBook4;
            layoutParams3.rightMargin = halfPadding;
            layoutParams3.leftMargin = halfPadding / 2;
            layoutParams3.bottomMargin = halfPadding;
            layoutParams3.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE;
            addView(bookView2, layoutParams3);
            // book3 matches book2: same top and the same bottom gap above book5, so the grid's top
            // row lines up.
            Constraints.LayoutParams layoutParams4 = new Constraints.LayoutParams(0, 0);
            layoutParams4.horizontalWeight = 1;
            layoutParams4.leftToRight = IdRes.bookGroupBook2;
            layoutParams4.rightToRight = IdRes.bookGroupRoot;
            layoutParams4.bottomToTop = IdRes.bookGroupBook5;
            layoutParams4.bottomMargin = halfPadding;
            layoutParams4.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE;
            layoutParams4.topToTop = IdRes.bookGroupBook1;
            addView(bookView3, layoutParams4);
        } else {
            layoutParams2.rightToRight = IdRes.bookGroupRoot;
            layoutParams2.topToBottom = IdRes.bookGroupTitle;
            layoutParams2.leftToRight = IdRes.bookGroupBook2;
            layoutParams2.leftMargin = halfPadding / 2;
            layoutParams2.horizontalWeight = 2;
            layoutParams2.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE;
            addView(bookView1, layoutParams2);
            Constraints.LayoutParams layoutParams3 = new Constraints.LayoutParams(0, 0);
            layoutParams3.horizontalWeight = 1;
            layoutParams3.rightToLeft = IdRes.bookGroupBook1;
            layoutParams3.leftToRight = IdRes.bookGroupBook3;
            layoutParams3.topToTop = IdRes.bookGroupBook1;
            layoutParams3.bottomToTop = IdRes.bookGroupBook4;
            layoutParams3.leftMargin = halfPadding;
            layoutParams3.rightMargin = halfPadding / 2;
            layoutParams3.bottomMargin = halfPadding;
            layoutParams3.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE;
            addView(bookView2, layoutParams3);
            Constraints.LayoutParams layoutParams4 = new Constraints.LayoutParams(0, 0);
            layoutParams4.horizontalWeight = 1;
            layoutParams4.rightToLeft = IdRes.bookGroupBook2;
            layoutParams4.bottomToTop = IdRes.bookGroupBook5;
            layoutParams4.leftToLeft = IdRes.bookGroupRoot;
            layoutParams4.bottomMargin = halfPadding;
            layoutParams4.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE;
            layoutParams4.topToTop = IdRes.bookGroupBook1;
            addView(bookView3, layoutParams4);
        }

        // book2 and book4 link each other top to bottom, forming a vertical chain that splits
        // book1's height; e.g. height 200 with bottomMargin 22 gives each 89 px.
        Constraints.LayoutParams layoutParams5 = new Constraints.LayoutParams(0, 0);
        layoutParams5.leftToLeft = IdRes.bookGroupBook2;
        layoutParams5.rightToRight = IdRes.bookGroupBook2;
        layoutParams5.bottomToBottom = IdRes.bookGroupBook1;
        layoutParams5.topToBottom = IdRes.bookGroupBook2;
        addView(bookView4, layoutParams5);

        // Same split under book3, so the grid's right or left column matches the other.
        Constraints.LayoutParams layoutParams6 = new Constraints.LayoutParams(0, 0);
        layoutParams6.topToBottom = IdRes.bookGroupBook3;
        layoutParams6.leftToLeft = IdRes.bookGroupBook3;
        layoutParams6.rightToRight = IdRes.bookGroupBook3;
        layoutParams6.bottomToBottom = IdRes.bookGroupBook1;
        addView(bookView5, layoutParams6);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.I("测试", "w=" + w + ",,h=" + h);
    }
}
