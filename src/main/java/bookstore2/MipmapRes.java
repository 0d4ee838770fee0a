package bookstore2;

import com.selmero.reader.bookstore.R;

/** Mipmap resources under the names the tree uses. */
public final class MipmapRes {
    public static final int default_cover = R.mipmap.default_cover;
}
