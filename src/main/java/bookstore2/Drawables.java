package bookstore2;

import com.selmero.reader.bookstore.R;

/** Drawable resources under the names the tree uses. */
public final class Drawables {
    public static final int imagesMore = R.drawable.a_images_more;
}
