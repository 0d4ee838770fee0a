package com.selmero.reader.model.bean;

/**
 * A main tab of the app: {"id","channeled"}.
 */
public class MainTabBean {
    private long id;
    private boolean channeled;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isChanneled() {
        return channeled;
    }

    public void setChanneled(boolean channeled) {
        this.channeled = channeled;
    }
}
