package com.selmero.reader.interfaces;

/**
 * A parent view that a child can allow (true) or forbid (false) to intercept touch events.
 */
public interface IParentInterceptListener {
    void intercept(boolean intercept);
}
