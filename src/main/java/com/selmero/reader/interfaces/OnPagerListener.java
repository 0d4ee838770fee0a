package com.selmero.reader.interfaces;

/**
 * Told when the page holding a view goes to the background and comes back.
 */
public interface OnPagerListener {
    void pause();

    void resume();
}
