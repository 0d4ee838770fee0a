package bookstore2;

import com.selmero.reader.bookstore.R;

/** Layout resources under the names the tree uses. */
public final class Layouts {
    public static final int dialog_horn_menu = R.layout.dialog_horn_menu;
    public static final int itemAllActivity = R.layout.a_item_all_activity;
    public static final int itemHexagon = R.layout.a_item_hexagon;
}
