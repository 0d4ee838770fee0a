/*
 * Holds a category entry with id and name from the server and a client-side selection flag.
 */
package com.selmero.reader.model.bean;

/**
 * A category entry: {"id","name"}; selected is set on the client.
 */
public class ChannelPage2 {
    private String id;
    private String name;
    /**
     * Starts false and is only changed through setSelected.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
