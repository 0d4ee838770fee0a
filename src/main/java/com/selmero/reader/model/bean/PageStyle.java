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

    public String getTwoTextColor() {
        return twoTextColor;
    }

    public float getSearchOpacity() {
        return searchOpacity;
    }
}
