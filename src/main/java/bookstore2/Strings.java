package bookstore2;

import com.selmero.reader.bookstore.R;

/** String resources under the names the tree uses. */
public final class Strings {
    public static final int iconCheck = R.string.a_icon_check;
    public static final int iconDelete = R.string.a_icon_delete;
}
