package com.selmero.reader.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.drawable.SizeDrawable;

/**
 * Colour and shape helpers. Sizes given as float (radius, stroke) are in dp; sizes given as int to
 * normalDrawable2, gradientThemeDrawable, ovalDrawable and the int forms of radiusThemeDrawable are
 * in pixels (their callers pass dimension pixel sizes). "Theme" means the highlight colour.
 */
public class ViewUtil {

    /** The colour with its alpha set to percent (0..100) of opaque. */
    public static int alphaColor(int color, int percent) {
        return withAlpha(color, Math.round(percent * 255 / 100f));
    }

    /** The colour with its alpha set to alpha (0..255). */
    public static int alphaThemeColor(int color, int alpha) {
        return withAlpha(color, alpha);
    }

    /** The colour with its alpha set to fraction (0..1) of opaque. */
    public static int percentageAlphaColor(int color, float fraction) {
        return withAlpha(color, Math.round(fraction * 255));
    }

    /** Rounded frame with a transparent fill. */
    public static Drawable frameDrawable(int stroke, int radius, int strokeColor) {
        return shape(dp(radius), strokePx(stroke), strokeColor, Color.TRANSPARENT);
    }

    /** Rounded frame with a fill. */
    public static Drawable frameDrawable2(float stroke, float radius, int strokeColor, int fillColor) {
        return shape(dp(radius), strokePx(stroke), strokeColor, fillColor);
    }

    /** Rounded frame with a transparent fill. */
    public static Drawable frameDrawable3(int stroke, float radius, int strokeColor) {
        return shape(dp(radius), strokePx(stroke), strokeColor, Color.TRANSPARENT);
    }

    /** Text colours: selected, otherwise normal. */
    public static ColorStateList frameSelectedColor(int selectedColor, int normalColor) {
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{selectedColor, normalColor});
    }

    /** Rounded frame whose stroke and fill follow the selected state. */
    public static Drawable frameSelectedDrawable(float stroke, float radius, int selectedStrokeColor,
                                                 int selectedFillColor, int normalStrokeColor, int normalFillColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected},
                shape(dp(radius), strokePx(stroke), selectedStrokeColor, selectedFillColor));
        drawable.addState(new int[]{},
                shape(dp(radius), strokePx(stroke), normalStrokeColor, normalFillColor));
        return drawable;
    }

    /** Theme gradient (highlight colour fading to 70%), corner radius in pixels. */
    public static Drawable gradientThemeDrawable(GradientDrawable.Orientation orientation, int radius) {
        int color = PluginRely.getHighlightColor();
        return gradientThemeDrawable(orientation, radius, color, percentageAlphaColor(color, 0.7f));
    }

    public static Drawable gradientThemeDrawable(GradientDrawable.Orientation orientation, int radius,
                                                 int startColor, int endColor) {
        return gradientThemeDrawable(orientation, radius, new int[]{startColor, endColor});
    }

    public static Drawable gradientThemeDrawable(GradientDrawable.Orientation orientation, int radius, int[] colors) {
        return gradientThemeDrawable(orientation, radius, colors, null);
    }

    /** positions: relative stop offsets for the colours, or null for even spacing. */
    public static Drawable gradientThemeDrawable(GradientDrawable.Orientation orientation, int radius,
                                                 int[] colors, float[] positions) {
        SizeDrawable drawable = new SizeDrawable(orientation, colors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        if (positions != null) {
            drawable.setColors(colors, positions);
        }
        return drawable;
    }

    /** Plain rectangle of the colour. */
    public static Drawable normalDrawable(int color) {
        return shape(0, 0, 0, color);
    }

    /** Rounded rectangle of the colour, radius in dp. */
    public static GradientDrawable normalDrawable(float radius, int color) {
        return shape(dp(radius), 0, 0, color);
    }

    /** Rounded rectangle of the colour, radius in pixels. */
    public static Drawable normalDrawable2(int radius, int color) {
        return shape(radius, 0, 0, color);
    }

    public static Drawable ovalDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    /** Oval of the given pixel size with a fill and a stroke (width in dp). */
    public static Drawable ovalDrawable(int size, int fillColor, int stroke, int strokeColor) {
        GradientDrawable drawable = (GradientDrawable) ovalDrawable(fillColor);
        drawable.setSize(size, size);
        drawable.setStroke(strokePx(stroke), strokeColor);
        return drawable;
    }

    /** Corners top-left, top-right, bottom-right, bottom-left in dp, filled with the colour. */
    public static Drawable radiusThemeDrawable(float topLeft, float topRight, float bottomRight, float bottomLeft, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii(dp(topLeft), dp(topRight), dp(bottomRight), dp(bottomLeft)));
        drawable.setColor(color);
        return drawable;
    }

    /** Corners in pixels, filled with the highlight colour. */
    public static Drawable radiusThemeDrawable(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii(topLeft, topRight, bottomRight, bottomLeft));
        drawable.setColor(PluginRely.getHighlightColor());
        return drawable;
    }

    /** Corners in pixels, stroke (width in dp) and fill. */
    public static Drawable radiusThemeDrawable(int topLeft, int topRight, int bottomRight, int bottomLeft,
                                               int strokeColor, int stroke, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii(topLeft, topRight, bottomRight, bottomLeft));
        drawable.setStroke(strokePx(stroke), strokeColor);
        drawable.setColor(fillColor);
        return drawable;
    }

    /** Corners in pixels, a gradient (positions may be null) and a stroke (width in dp). */
    public static Drawable radiusThemeDrawable(int topLeft, int topRight, int bottomRight, int bottomLeft,
                                               GradientDrawable.Orientation orientation, int[] colors, float[] positions,
                                               int stroke, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        if (positions != null) {
            drawable.setColors(colors, positions);
        }
        drawable.setCornerRadii(radii(topLeft, topRight, bottomRight, bottomLeft));
        drawable.setStroke(strokePx(stroke), strokeColor);
        return drawable;
    }

    private static GradientDrawable shape(float radiusPx, int strokePx, int strokeColor, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radiusPx);
        if (strokePx > 0) {
            drawable.setStroke(strokePx, strokeColor);
        }
        drawable.setColor(fillColor);
        return drawable;
    }

    private static float[] radii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    }

    private static int withAlpha(int color, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF);
    }

    private static float dp(float value) {
        return value * PluginRely.getAppContext().getResources().getDisplayMetrics().density;
    }

    /** A positive stroke in dp is at least one pixel wide. */
    private static int strokePx(float value) {
        return value <= 0 ? 0 : Math.max(1, Math.round(dp(value)));
    }
}
