/*
 * Holds one video card entry, with its name and times kept as strings.
 */
package com.selmero.reader.model.bean;

/**
 * Video card entry: {"name","times"}.
 */
public class VideoInfo {
    private String name;
    private String times;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
