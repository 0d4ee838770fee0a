/*
 * Maps colour names used across the tree to generated colour resource ids; each value is an id, so
 * callers must resolve it through a Context or Resources before painting with it.
 */
package bookstore2;

import com.selmero.reader.bookstore.R;

/** Colour resources under the names the tree uses. */
public final class Colors {
    public static final int indicator_normal = R.color.indicator_normal;
    public static final int indicator_selected = R.color.indicator_selected;
    public static final int statusEndedText = R.color.a_status_ended_text;
    public static final int statusOngoingText = R.color.a_status_ongoing_text;
    public static final int statusPendingText = R.color.a_status_pending_text;
    public static final int statusPlainBackground = R.color.a_status_plain_background;
}
