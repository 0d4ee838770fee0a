/*
 * Describes one navigation-bar entry with a label, an icon, an icon name, a jump type and a target
 * link. equals and hashCode use the same five fields and ignore dataId. Entries that differ only
 * in dataId are therefore treated as duplicates, for example in a HashSet.
 */
package com.selmero.reader.bookstore.model;

import java.util.Arrays;
import java.util.Objects;

public class ModuleItemNavbar {
    private String name;
    private String icon;
    private String iconName;
    /**
     * Held as text, unlike the Long dataId of ModuleItemColumn; excluded from equality and
     * hashing.
     */
    private String dataId;
    private int jumpType;
    private String href;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ModuleItemNavbar that = (ModuleItemNavbar) o;
        // jumpType is a primitive, so it is compared with == before the nullable strings go
        // through Objects.equals.
        return jumpType == that.jumpType && Objects.equals(name, that.name) && Objects.equals(icon, that.icon) && Objects.equals(iconName, that.iconName) && Objects.equals(href, that.href);
    }

    public String getDataId() {
        return dataId;
    }

    public String getHref() {
        return href;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconName() {
        return iconName;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode accepts null elements, so an entry with no icon or href still hashes.
        return Arrays.hashCode(new Object[]{this.name, this.icon, this.iconName, Integer.valueOf(this.jumpType), this.href});
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setName(String name) {
        this.name = name;
    }
}
