/*
 * Reads screen size and screen class through the application context from PluginRely, so callers
 * pass no Context.
 */
package com.selmero.reader.util;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;

import com.selmero.reader.global.rely.PluginRely;

public class Device {

    /**
     * Comes from the app resources' metrics, which can leave out system bars, unlike
     * DisplayRealWidth.
     */
    public static int DisplayWidth() {
        return metrics().widthPixels;
    }

    public static int DisplayHeight() {
        return metrics().heightPixels;
    }

    /**
     * Full width of the display, system decorations included.
     */
    @SuppressWarnings("deprecation")
    public static int DisplayRealWidth() {
        DisplayManager manager = (DisplayManager) PluginRely.getAppContext().getSystemService(Context.DISPLAY_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDisplay(Display.DEFAULT_DISPLAY).getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 0 phone (smallest width below 600dp); tablets: 1 portrait, 2 large (720dp+) portrait,
     * 3 landscape, 5 large landscape.
     */
    public static int deviceScreenType() {
        // smallestScreenWidthDp does not change with rotation, so the phone or tablet result holds
        // in both orientations; orientation then picks the tablet code.
        Configuration config = PluginRely.getAppContext().getResources().getConfiguration();
        if (config.smallestScreenWidthDp < 600) {
            return 0;
        }
        // For example, 700 dp in landscape gives 3 and 800 dp in portrait gives 2; 4 is never
        // returned.
        boolean large = config.smallestScreenWidthDp >= 720;
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return large ? 5 : 3;
        }
        return large ? 2 : 1;
    }

    public static boolean isTabletDevice() {
        // Uses the same 600 dp bound as deviceScreenType, so this is true exactly when that
        // returns non-zero.
        return PluginRely.getAppContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    private static DisplayMetrics metrics() {
        return PluginRely.getAppContext().getResources().getDisplayMetrics();
    }
}
