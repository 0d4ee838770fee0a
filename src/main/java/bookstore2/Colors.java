package bookstore2;

import com.selmero.reader.bookstore.R;

/** Colour resources under the names the tree uses. */
public final class Colors {
    public static final int deleteText = R.color.a_delete_text;
    public static final int groupTitle = R.color.a_group_title;
    public static final int indicator_normal = R.color.indicator_normal;
    public static final int indicator_selected = R.color.indicator_selected;
    public static final int inputBackground = R.color.a_input_background;
    public static final int inputBorder = R.color.a_input_border;
    public static final int inputHint = R.color.a_input_hint;
    public static final int inputText = R.color.a_input_text;
    public static final int labelText = R.color.a_label_text;
    public static final int panelBackground = R.color.a_panel_background;
    public static final int searchBoxFill = R.color.a_search_box_fill;
    public static final int statusEndedText = R.color.a_status_ended_text;
    public static final int statusOngoingText = R.color.a_status_ongoing_text;
    public static final int statusPendingText = R.color.a_status_pending_text;
    public static final int statusPlainBackground = R.color.a_status_plain_background;
}
