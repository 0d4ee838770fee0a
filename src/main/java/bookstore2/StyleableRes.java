/*
 * Exposes the attribute array of a custom text view together with the index of each attribute in
 * it; a view passes attrs to obtainStyledAttributes and reads each value from the returned
 * TypedArray at these indices.
 */
package bookstore2;

import com.selmero.reader.bookstore.R;

/** Attribute set of ExpandCollpaseTextView (res/values/attrs.xml). */
public final class StyleableRes {
    public static final int[] attrs = R.styleable.ExpandCollpaseTextView;
    /**
     * Each int here is a position within attrs, not an attribute id, so it is only valid against a
     * TypedArray obtained from this very array; using it against another set, such as the one in
     * Styleables, reads the wrong entry.
     */
    public static final int clickMode = R.styleable.ExpandCollpaseTextView_clickMode;
    public static final int collapseText = R.styleable.ExpandCollpaseTextView_collapseText;
    public static final int collapsedLines = R.styleable.ExpandCollpaseTextView_collapsedLines;
    public static final int expandIcon = R.styleable.ExpandCollpaseTextView_expandIcon;
    public static final int expandText = R.styleable.ExpandCollpaseTextView_expandText;
    public static final int expandTextColor = R.styleable.ExpandCollpaseTextView_expandTextColor;
    public static final int expandTextSize = R.styleable.ExpandCollpaseTextView_expandTextSize;
    public static final int expanded = R.styleable.ExpandCollpaseTextView_expanded;
    public static final int iconHeight = R.styleable.ExpandCollpaseTextView_iconHeight;
    public static final int iconWidth = R.styleable.ExpandCollpaseTextView_iconWidth;
    public static final int lineSpacing = R.styleable.ExpandCollpaseTextView_lineSpacing;
    public static final int percent = R.styleable.ExpandCollpaseTextView_percent;
    public static final int prefixColor = R.styleable.ExpandCollpaseTextView_prefixColor;
    public static final int prefixText = R.styleable.ExpandCollpaseTextView_prefixText;
    public static final int suffixStyle = R.styleable.ExpandCollpaseTextView_suffixStyle;
    /**
     * text, textColor and textSize share their names with entries in Styleables but index a
     * different array, so a mix-up compiles without error.
     */
    public static final int text = R.styleable.ExpandCollpaseTextView_text;
    public static final int textColor = R.styleable.ExpandCollpaseTextView_textColor;
    public static final int textSize = R.styleable.ExpandCollpaseTextView_textSize;
    public static final int underlineSuffix = R.styleable.ExpandCollpaseTextView_underlineSuffix;
}
