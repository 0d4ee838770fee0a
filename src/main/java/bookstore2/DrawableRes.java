/*
 * Maps drawable names to generated drawable resource ids; the values are ids to load through a
 * Context or an image loader, not Drawable objects.
 */
package bookstore2;

import com.selmero.reader.bookstore.R;

/** Drawable resources under the names the tree uses. */
public final class DrawableRes {
    /**
     * card_background points at bg_item, the same resource the shelf item holder sets as its item
     * background.
     */
    public static final int card_background = R.drawable.bg_item;
    public static final int cover_placeholder = R.drawable.cover_placeholder;
    /**
     * gradientShape and gradient_shape hold the same id; repointing one field leaves the other on
     * the old resource.
     */
    public static final int gradientShape = R.drawable.gradient_shape;
    public static final int gradient_shape = R.drawable.gradient_shape;
    public static final int ic_list_category_30 = R.drawable.ic_list_category_30;
    public static final int ic_list_category_40 = R.drawable.ic_list_category_40;
    public static final int ic_list_category_50 = R.drawable.ic_list_category_50;
    public static final int icon_placeholder = R.drawable.icon_placeholder;
    public static final int item_background = R.drawable.item_background;
    public static final int module_main_bg = R.drawable.module_main_bg;
    public static final int placeholder = R.drawable.placeholder;
    public static final int rank_first = R.drawable.ic_rank_one;
    public static final int rank_second = R.drawable.ic_rank_two;
    public static final int rank_third = R.drawable.ic_rank_three;
    public static final int scan_cover_background = R.drawable.scan_cover_background;
}
