/*
 * Exposes the IconTextIconView attribute array and the index of each attribute in it, keeping the
 * generated names, for use with obtainStyledAttributes and the returned TypedArray.
 */
package bookstore2;

import com.selmero.reader.bookstore.R;

/** Attribute sets of the IconTextIconView widget (res/values/attrs.xml). */
public final class Styleables {
    public static final int[] IconTextIconView = R.styleable.IconTextIconView;
    /**
     * The int fields are indices into the array above, so they only read correct values from a
     * TypedArray built with IconTextIconView.
     */
    public static final int IconTextIconView_iconColor = R.styleable.IconTextIconView_iconColor;
    public static final int IconTextIconView_iconSize = R.styleable.IconTextIconView_iconSize;
    public static final int IconTextIconView_leftIcon = R.styleable.IconTextIconView_leftIcon;
    public static final int IconTextIconView_rightIcon = R.styleable.IconTextIconView_rightIcon;
    public static final int IconTextIconView_text = R.styleable.IconTextIconView_text;
    public static final int IconTextIconView_textPaddingLeft = R.styleable.IconTextIconView_textPaddingLeft;
    public static final int IconTextIconView_textPaddingRight = R.styleable.IconTextIconView_textPaddingRight;
    public static final int IconTextIconView_textSize = R.styleable.IconTextIconView_textSize;
}
