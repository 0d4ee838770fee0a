// Stand-in for the app's analytics service (outside this module): events are only logged.
package com.selmero.reader.data.action;

import android.util.Log;

/**
 * Records user-behaviour events.
 */
public class BuryingPointAPI {
    private static final String TAG = "BuryingPoint";

    public static void trackClick(JsonObject event) {
        Log.i(TAG, "click " + event);
    }

    public static void trackShow(JsonObject event) {
        Log.i(TAG, "show " + event);
    }

    public static void pageShow(String page) {
        Log.i(TAG, "page " + page);
    }
}
