package com.selmero.reader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selmero.reader.global.rely.PluginRely;

public class NetUtil {

    /**
     * True when there is no connected network (callers then fall back to bundled data).
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetInvalid() {
        ConnectivityManager manager = (ConnectivityManager) PluginRely.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }
}
