package bookstore2;

import com.selmero.reader.bookstore.R;

/** Placeholder images under the names the tree uses. */
public final class PlaceholderRes {
    public static final int default_cover = R.mipmap.default_cover;
}
