/*
 * Converts fixed dp paddings to pixels with the app context, and uses larger item and title
 * padding when the static largeScreen flag is set.
 */
package bookstore17;

import android.content.Context;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.Util;

public class DimensionUtil {

    public static boolean largeScreen;

    public static boolean isCompact() {
        return false;
    }


    public static int getItemPadding() {
        return Util.dipToPixel(PluginRely.getAppContext(), largeScreen ? 24 : 20);
    }
    public static int getTitlePadding() {
        return Util.dipToPixel(PluginRely.getAppContext(), largeScreen ? 24 : 20);
    }

    /**
     * isCompact returns false, so this resolves to 8 dp.
     */
    public static int getDividerPadding() {
        return Util.dipToPixel(PluginRely.getAppContext(), isCompact() ? 12 : 8);
    }
}
