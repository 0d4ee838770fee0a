/*
 * Holds one book-list topic or library cell as a plain bean whose accessors store and return
 * values unchanged with no checks.
 */
package com.selmero.reader.bookstore.model;

/**
 * A book-list topic or library cell: {"name","number","jumpType","href","icon"}.
 */
public class ModuleItemBookListClassifyTopic {
    private String name;
    /**
     * An int that stays 0 when never set, so a missing count reads the same as a real zero.
     */
    private int number;
    private int jumpType;
    private String href;
    /**
     * Kept as given; no URL check is made here.
     */
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
