/*
 * Lays out a vertical block: a title strip, then an optional inflated header with a cover and
 * three text views (only when isOpen is true), then a CustomGridLayout for the books. The grid
 * takes its column count from the public columnNumber field, and setColumnNumber updates both the
 * field and the existing grid.
 */
package com.selmero.reader.bookstore.ui.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bookstore13.ItemSizes;

import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;

import com.selmero.reader.bookstore.ui.widget.TitleLayout;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.bookstore.ui.widget.CustomGridLayout;
import com.selmero.reader.ui.widget.XBookView;

/**
 * 多行书用的标题布局
 */

public class GridBookWithTitle<T> extends LinearLayout {
    public TitleLayout titleLayout;
    public CustomGridLayout gridLayout;
    public XBookView bookView;
    public TextView firstTextView;
    public TextView secondTextView;
    public TextView thirdTextView;
    /**
     * Static, so it is read once from the app context's resources when the class loads and then
     * shared by every instance.
     */
    private static int itemWidth = PluginRely.getAppContext().getResources().getDimensionPixelOffset(DimenRes.c);

    public View extraView;

    public GridBookWithTitle(Context context, boolean useStyle) {
        super(context, null);

        // With isOpen false, no header is inflated, and extraView, bookView and the three text
        // views stay null.
        initViews(context, useStyle, false);
    }

    public GridBookWithTitle(Context context, boolean useStyle, boolean isOpen) {
        super(context,null);

        initViews(context,useStyle,isOpen);
    }

    private void initViews(Context context,boolean useStyle,boolean isOpen){
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        Resources resources = context.getResources();
        int padding = resources.getDimensionPixelSize(DimenRes.X);

        titleLayout = new TitleLayout(getContext(), useStyle);
        titleLayout.setId(IdRes.z4);
        this.addView(titleLayout);

        if (isOpen) {
            // Inflated with attachToRoot false and then added explicitly, so it sits between the
            // title and the grid. The findViewById calls then search this whole layout, header
            // included.
            extraView = LayoutInflater.from(context).inflate(LayoutRes.b, this, false);
            addView(extraView);
            bookView = (XBookView) findViewById(IdRes.f);
            firstTextView = (TextView) findViewById(IdRes.s);
            secondTextView = (TextView) findViewById(IdRes.e);
            thirdTextView = (TextView) findViewById(IdRes.x);
        }

        gridLayout = new CustomGridLayout(context);
        // Java runs field initializers before the constructor body, so columnNumber is already 1
        // here even though it is declared below.
        gridLayout.setColumnNumber(columnNumber);
        gridLayout.setSuggestItemWidth(itemWidth);
        gridLayout.setHSpacingPX(ItemSizes.getItemWidth());
        gridLayout.setVerticalSpacing(ItemSizes.getItemHeight());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        this.addView(gridLayout, params);
    }
    public int columnNumber = 1;
    /**
     * After construction gridLayout is always set, so a new count reaches the grid at once.
     */
    public void setColumnNumber(int columnNumber){
        this.columnNumber = columnNumber;
        if (this.gridLayout != null){
            gridLayout.setColumnNumber(columnNumber);
        }
    }
}
