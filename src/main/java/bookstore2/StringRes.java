/*
 * Maps string names to generated string resource ids, read through Context.getString or set
 * straight on a TextView; several entries are second names for one resource.
 */
package bookstore2;

import com.selmero.reader.bookstore.R;

/** String resources under the names the tree uses. */
public final class StringRes {
    public static final int add_books_all_selected = R.string.add_books_all_selected;
    public static final int add_books_none_selected = R.string.add_books_none_selected;
    public static final int add_books_some_selected = R.string.add_books_some_selected;
    /**
     * e, g, i and o hold the same ids as icon_chevron_right, icon_share, icon_global and
     * icon_lock, so repointing one of a pair in this file leaves its partner on the old resource.
     */
    public static final int e = R.string.icon_chevron_right;
    public static final int font2_ic_filter = R.string.font2_ic_filter;
    public static final int g = R.string.icon_share;
    public static final int i = R.string.icon_global;
    public static final int iconCheck = R.string.a_icon_check;
    public static final int iconDelete = R.string.a_icon_delete;
    /**
     * Several field names differ from their resources: the billboard pair maps to
     * ic_rank_title_left and ic_rank_title_right, checked and unchecked to icon_select2 and
     * icon_select_normal, and collapse and expand to icon_arrow_up and icon_arrow_down.
     */
    public static final int icon_billboard_left = R.string.ic_rank_title_left;
    public static final int icon_billboard_right = R.string.ic_rank_title_right;
    public static final int icon_checked = R.string.icon_select2;
    public static final int icon_chevron_right = R.string.icon_chevron_right;
    public static final int icon_collapse = R.string.icon_arrow_up;
    public static final int icon_expand = R.string.icon_arrow_down;
    public static final int icon_global = R.string.icon_global;
    public static final int icon_initiator = R.string.icon_initiator;
    public static final int icon_lead = R.string.icon_lead;
    public static final int icon_lock = R.string.icon_lock;
    public static final int icon_share = R.string.icon_share;
    public static final int icon_unchecked = R.string.icon_select_normal;
    public static final int label_checked = R.string.label_checked;
    public static final int label_unchecked = R.string.label_unchecked;
    public static final int o = R.string.icon_lock;
    public static final int titleIcon = R.string.a_title_icon;
}
