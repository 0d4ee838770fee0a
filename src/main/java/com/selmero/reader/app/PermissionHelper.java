package com.selmero.reader.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import com.selmero.reader.global.rely.PluginRely;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. Results of a request reach the top page's onRequestPermissionsResult.
 */
public class PermissionHelper {

    /** True when every result is granted (and there is at least one). */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The permissions not granted yet. */
    public static String[] checkPermission(String[] permissions) {
        Context context = PluginRely.getAppContext();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    /**
     * Asks the Activity of the context for the permissions not granted yet, if any; the answer
     * reaches the top page with requestCode. type is not used here.
     */
    public static void requestPermissionIfNeed(Context context, String[] permissions, int requestCode, int type) {
        String[] missing = checkPermission(permissions);
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (missing.length > 0 && context instanceof Activity) {
            ((Activity) context).requestPermissions(missing, requestCode);
        }
    }
}
