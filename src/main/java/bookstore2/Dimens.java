/*
 * Maps dimension names to generated dimension resource ids, which callers turn into pixels through
 * Resources, for example with getDimensionPixelSize.
 */
package bookstore2;

import com.selmero.reader.bookstore.R;

/** Dimension resources under the names the tree uses. */
public final class Dimens {
    public static final int banner_indicator_padding_vertical = R.dimen.banner_indicator_padding_vertical;
    public static final int banner_page_margin = R.dimen.banner_page_margin;
    public static final int dialog_offset_x = R.dimen.dialog_offset_x;
    public static final int dialog_offset_y = R.dimen.dialog_offset_y;
    public static final int horizontal_padding = R.dimen.horizontal_padding;
    public static final int horn_arrow_offset = R.dimen.horn_arrow_offset;
    public static final int indicator_size = R.dimen.indicator_size;
    public static final int item_top_margin = R.dimen.item_top_margin;
    /**
     * The three status fields use camel case while their resources carry an a_ prefix and snake
     * case, so trace them in the XML by the resource name, such as a_status_corner_radius, not by
     * the field name.
     */
    public static final int statusCornerRadius = R.dimen.a_status_corner_radius;
    public static final int statusPaddingHorizontal = R.dimen.a_status_padding_horizontal;
    public static final int statusPaddingVertical = R.dimen.a_status_padding_vertical;
    public static final int vertical_text_size = R.dimen.vertical_text_size;
}
