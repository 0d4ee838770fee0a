/*
 * Maps view id names to generated id resources, used to find views inside inflated layouts; a
 * lookup returns null when the inflated layout does not declare the id, so each field only works
 * with layouts that contain that view.
 */
package bookstore2;

import com.selmero.reader.bookstore.R;

/** View ids under the names the tree uses. */
public final class Ids {
    public static final int activityCover = R.id.a_activity_cover;
    public static final int activityDate = R.id.a_activity_date;
    public static final int activityName = R.id.a_activity_name;
    public static final int activityStatus = R.id.a_activity_status;
    public static final int activityType = R.id.a_activity_type;
    public static final int first_icon = R.id.first_icon;
    public static final int first_item = R.id.first_item;
    public static final int first_label = R.id.first_label;
    public static final int hexagonCount = R.id.a_hexagon_count;
    /**
     * The hexagon rows come as four numbered sets, each a row with its own icon and text id, so
     * row 2 pairs with hexagonRowIcon2 and hexagonRowText2; adding a fifth row needs three new ids
     * here and in the layout.
     */
    public static final int hexagonRow1 = R.id.a_hexagon_row1;
    public static final int hexagonRow2 = R.id.a_hexagon_row2;
    public static final int hexagonRow3 = R.id.a_hexagon_row3;
    public static final int hexagonRow4 = R.id.a_hexagon_row4;
    public static final int hexagonRowIcon1 = R.id.a_hexagon_row_icon1;
    public static final int hexagonRowIcon2 = R.id.a_hexagon_row_icon2;
    public static final int hexagonRowIcon3 = R.id.a_hexagon_row_icon3;
    public static final int hexagonRowIcon4 = R.id.a_hexagon_row_icon4;
    public static final int hexagonRowText1 = R.id.a_hexagon_row_text1;
    public static final int hexagonRowText2 = R.id.a_hexagon_row_text2;
    public static final int hexagonRowText3 = R.id.a_hexagon_row_text3;
    public static final int hexagonRowText4 = R.id.a_hexagon_row_text4;
    public static final int hexagonSubtitle = R.id.a_hexagon_subtitle;
    public static final int hexagonTitle = R.id.a_hexagon_title;
    public static final int horn_bg = R.id.horn_bg;
    public static final int second_icon = R.id.second_icon;
    public static final int second_item = R.id.second_item;
    public static final int second_label = R.id.second_label;
}
