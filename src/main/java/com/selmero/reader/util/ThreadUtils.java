/*
 * Holds one cached thread pool for the whole process, created when the class loads; it starts
 * threads as tasks arrive and reuses idle ones.
 */
package com.selmero.reader.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    private static final ExecutorService START_POOL = Executors.newCachedThreadPool();

    public static ExecutorService getStartThreadPool() {
        return START_POOL;
    }
}
