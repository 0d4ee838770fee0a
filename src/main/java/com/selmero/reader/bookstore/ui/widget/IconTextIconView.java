/*
 * Shows a horizontal, centered row of an icon, a single-line bold label and a second icon, all
 * built in code and optionally styled from XML attributes. Both constructors go through init,
 * which adds the three children in that order and reads attributes only when an AttributeSet is
 * given. After that, the public setters restyle the children directly. Labels set from XML or
 * through setText are cut to at most three characters.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import bookstore2.ColorRes;
import bookstore2.Styleables;

import com.selmero.reader.ui.widget.IconView;

public class IconTextIconView extends LinearLayout {
    private IconView leftIcon;
    private TextView textView;
    private IconView rightIcon;

    public IconTextIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IconTextIconView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Without attrs no size, color, padding or text is applied, so the children keep the defaults
     * of their own classes and the label stays empty.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        leftIcon = new IconView(context);
        addView(leftIcon);
        textView = new TextView(context);
        textView.setLines(1);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(textView);
        rightIcon = new IconView(context);
        addView(rightIcon);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.IconTextIconView, 0, 0);
            // getDimensionPixelSize returns pixels, so the fallbacks 13, 12 and 2 are raw pixel
            // counts, not dp. That is why the sizes are applied with COMPLEX_UNIT_PX below.
            int iconSize = typedArray.getDimensionPixelSize(Styleables.IconTextIconView_iconSize, 13);
            String leftIconText = typedArray.getString(Styleables.IconTextIconView_leftIcon);
            String rightIconText = typedArray.getString(Styleables.IconTextIconView_rightIcon);
            int textSize = typedArray.getDimensionPixelSize(Styleables.IconTextIconView_textSize, 12);
            int textPaddingLeft = typedArray.getDimensionPixelSize(Styleables.IconTextIconView_textPaddingLeft, 2);
            int textPaddingRight = typedArray.getDimensionPixelSize(Styleables.IconTextIconView_textPaddingRight, 2);
            String text = typedArray.getString(Styleables.IconTextIconView_text);
            // The icon color attribute also colors the label. When it is absent, the
            // iconTextDefault color resource is used.
            int color = typedArray.getColor(Styleables.IconTextIconView_iconColor, getResources().getColor(ColorRes.iconTextDefault));
            // Recycled only after every attribute has been read, because the TypedArray must not
            // be used after this call.
            typedArray.recycle();

            leftIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
            rightIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // A missing or empty attribute leaves that child's text as it was, so either icon can
            // stay blank.
            if (!TextUtils.isEmpty(leftIconText)) {
                leftIcon.setText(leftIconText);
            }
            if (!TextUtils.isEmpty(rightIconText)) {
                rightIcon.setText(rightIconText);
            }
            if (!TextUtils.isEmpty(text)) {
                textView.setText(truncateText(text));
            }

            leftIcon.setTextColor(color);
            rightIcon.setTextColor(color);
            textView.setTextColor(color);
            textView.setPadding(textPaddingLeft, 0, textPaddingRight, 0);
        }
    }

    /**
     * Keeps at most the first three characters: "Bookstore" becomes "Boo" and "AB" stays
     * unchanged. text must be non-null because length() is called on it.
     */
    private String truncateText(String text) {
        return text.length() > 3 ? text.substring(0, 3) : text;
    }

    public void setColor(@ColorInt int color) {
        leftIcon.setTextColor(color);
        rightIcon.setTextColor(color);
        textView.setTextColor(color);
    }

    public void setIconSize(int iconSize) {
        // The one-argument setTextSize reads the value as sp, unlike init, which applies pixel
        // sizes.
        leftIcon.setTextSize(iconSize);
        rightIcon.setTextSize(iconSize);
    }

    public void setLeftIcon(String text) {
        leftIcon.setText(text);
    }

    /**
     * Gap between the text and each icon.
     */
    public void setLeftRightMargin(int margin) {
        // Replaces both horizontal paddings read from the attributes and sets the top and bottom
        // padding to zero.
        textView.setPadding(margin, 0, margin, 0);
    }

    public void setRightIcon(String text) {
        rightIcon.setText(text);
    }

    public void setText(String text) {
        textView.setText(truncateText(text));
    }

    /**
     * A ColorStateList lets all three children change color with their view state, such as pressed
     * or selected.
     */
    public void setTextIconColor(ColorStateList color) {
        leftIcon.setTextColor(color);
        rightIcon.setTextColor(color);
        textView.setTextColor(color);
    }

    public void setTextSize(int textSize) {
        // Sizes the label only, in sp; the icons are sized separately through setIconSize.
        textView.setTextSize(textSize);
    }
}
