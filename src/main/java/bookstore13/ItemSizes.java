/*
 * Static helpers that convert fixed dip sizes to pixels through the app context. Tablets get
 * larger values: 24 versus 20 dip for height and width, and 12 versus 8 dip for spacing.
 */
package bookstore13;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Util;

public abstract class ItemSizes
{
  public ItemSizes()
  {
  }

  public static int getItemHeight()
  {
    return isTablet() ? Util.dipToPixel(PluginRely.getAppContext(), 24) : Util.dipToPixel(PluginRely.getAppContext(), 20);

  }

  public static int getItemSpacing()
  {
    return Util.dipToPixel(PluginRely.getAppContext(), isTablet() ? 12 : 8);
  }

  public static int getItemWidth()
  {
    return isTablet() ? Util.dipToPixel(PluginRely.getAppContext(), 24) : Util.dipToPixel(PluginRely.getAppContext(), 20);
  }

  public static boolean isTablet()
  {
    // Counts as a tablet only when PluginRely.isPhone() is true and Device reports a tablet.
    // Otherwise phone sizes apply.
    return PluginRely.isPhone() ? Device.isTabletDevice() : false;
  }
}
