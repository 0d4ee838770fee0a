package com.selmero.reader.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Guards tasks against running twice: a task marks itself running on entry (addRunTask) and
 * unmarks itself when done (removeRunTask); runTask skips a task still marked. Tasks put off for
 * later wait in a FIFO queue.
 */
public class RunTaskUtil {

    private final List<Runnable> running = new ArrayList<>();
    private final LinkedList<Runnable> waiting = new LinkedList<>();

    public synchronized void addRunTask(Runnable task) {
        if (!running.contains(task)) {
            running.add(task);
        }
    }

    public synchronized void removeRunTask(Runnable task) {
        running.remove(task);
    }

    public void runTask(Runnable task) {
        synchronized (this) {
            if (running.contains(task)) {
                return;
            }
        }
        task.run();
    }

    public synchronized void addWaitTask(Runnable task) {
        waiting.add(task);
    }

    public synchronized boolean waitEmpty() {
        return waiting.isEmpty();
    }

    public synchronized Runnable removeWaitFirstTask() {
        return waiting.poll();
    }
}
