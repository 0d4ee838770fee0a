package com.selmero.reader.model.bean;

/**
 * Colours of a page's top bar: {"oneTextColor","twoTextColor"} as "#RRGGBB", "searchOpacity" 0..1.
 */
public class PageStyle {
    private String oneTextColor;
    private String twoTextColor;
    private float searchOpacity;

    public String getOneTextColor() {
        return oneTextColor;
    }

    public void setOneTextColor(String oneTextColor) {
        this.oneTextColor = oneTextColor;
    }

    public String getTwoTextColor() {
        return twoTextColor;
    }

    public void setTwoTextColor(String twoTextColor) {
        this.twoTextColor = twoTextColor;
    }

    public float getSearchOpacity() {
        return searchOpacity;
    }

    public void setSearchOpacity(float searchOpacity) {
        this.searchOpacity = searchOpacity;
    }
}
