/*
 * Lays out collapsible text inside a FrameLayout: a child TextView at index 0 shows the content,
 * and an optional icon ImageView at index 1 sits at the bottom end. Attributes are read once in
 * the constructor, and refreshText then does all the work. It waits for the TextView to have a
 * width and measures the prefixed text character by character in layoutLines. It then shows the
 * text as is when it fits in collapsedLines, or a cut copy ending in the ellipsis plus expandText.
 * toggle and setText both go back through refreshText, which uses buildStyledText to style the
 * prefix and the suffix.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bookstore2.StyleableRes;

import java.util.ArrayList;

/**
 * Text view that collapses its text to a number of lines, cutting it by hand and appending
 * an ellipsis and the expand text, and shows the full text with the collapse text when expanded.
 * Click modes: 0 - a click on the whole view toggles the state; 1 - only the expand/collapse text is clickable.
 */
public class ExpandCollpaseTextView extends FrameLayout {

    /**
     * These are defaults and bounds; the text sizes are sp values that refreshText turns into
     * pixels through spToPx for measuring.
     */
    final int defaultLines = 2; // 默认显示行数
    final int minLines = 1; // 最小显示行数
    int collapsedLines = defaultLines; // 折叠时显示的行数
    final int maxLinesExpanded = Integer.MAX_VALUE; // 展开时的最大行数
    final int zeroValue = 0; // 零值常量

    final int oneValue = 1; // 一值常量
    final int defaultTextSize = 14; // 默认文本大小
    final int defaultTextColor = Color.parseColor("#333333"); // 默认文本颜色
    final int accentColor = Color.parseColor("#00C25F"); // 强调色
    /**
     * Content text view
     */
    TextView textView; // 文本视图
    /**
     * Content text
     */
    String text; // 文本内容
    /**
     * Content text size
     */
    float textSize = defaultTextSize; // 文本大小
    /**
     * Content text color
     */
    int textColor = defaultTextColor; // 文本颜色
    /**
     * Content line spacing
     */
    float lineSpacing = 0; // 行间距

    /**
     * Expand/Collapse text
     */
    String expandText = "  "; // 展开文本

    /**
     * collapseText is appended only in the expanded state, and expandText only when the collapsed
     * text had to be cut.
     */
    String collapseText = "  "; // 收起文本
    /**
     * Expand/Collapse Text size
     */
    int expandTextSize = defaultTextSize; // 展开/收起文本大小
    /**
     * Expand/Collapse Text color
     */
    int expandTextColor = accentColor; // 展开/收起文本颜色
    /**
     * Expand icon
     */
    Drawable iconDrawable; // 展开图标
    /**
     * Expand icon size
     */
    int iconHeight; // 图标高度
    /**
     * iconWidth doubles as the width reserved for the suffix on the cut line. When no iconWidth
     * attribute is given, refreshText sets it once to the measured width of expandText and never
     * remeasures it.
     */
    float iconWidth; // 图标宽度
    boolean underlineSuffix; // 后缀是否有下划线
    /**
     * Content state
     */
    boolean expanded; // 是否展开

    final float minPercent = 0.0F; // 最小百分比
    final float maxPercent = 100.0F; // 最大百分比
    final int defaultPercent = 20; // 默认百分比
    /**
     * This is the percentage of the view width kept free on the cut line, clamped to 0–100 in
     * initAttributes; the default of 20 keeps one fifth.
     */
    float percent = defaultPercent; // 百分比

    final int noneMode = 0; // 无点击模式
    final int singleMode = 1; // 单点击模式

    /**
     * Only noneMode and singleMode are tested. Any other value disables both the whole-view click
     * and the clickable suffix span.
     */
    int clickMode = noneMode; // 点击模式




    int prefixColor; // 前缀颜色
    String ellipsis = "..."; // 省略号
    String prefixText = ""; // 前缀文本
    float suffixWidth; // 省略号宽度
    float availableWidth; // 按百分比预留的宽度
    /**
     * Set while a global layout listener is waiting, so repeated refreshText calls before the
     * first layout register only one listener.
     */
    boolean layoutPending; // 布局是否待处理
    /**
     * This is used as the StyleSpan style of the prefix text, not the suffix; a value of -1 skips
     * that span.
     */
    int suffixStyle; // 前缀文字样式
    /**
     * Created lazily in refreshText before layoutLines runs, because layoutLines measures with it.
     */
    Paint paint; // 画笔
    public ExpandCollpaseTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandCollpaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    /**
     * Order matters here: the TextView is added first so it is child 0 and the icon becomes child
     * 1, which setExpandIconVisible depends on. The TextView's own line spacing is read before the
     * attributes so that it serves as the fallback.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // 初始化文本视图
        textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(textView);

        // 获取文本视图的行间距
        lineSpacing = textView.getLineSpacingExtra();

        if (attrs != null) {
            // Each attribute overrides its field only when present; the TypedArray is recycled
            // once all are read.
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.attrs);
            // 根据attrs.xml文件中定义的属性值，从AttributeSet中获取相应的属性值
            if (ta.hasValue(StyleableRes.expandText)) {
                expandText = ta.getString(StyleableRes.expandText);
            }
            if (ta.hasValue(StyleableRes.expandIcon)) {
                iconDrawable = ta.getDrawable(StyleableRes.expandIcon);
            }
            if (ta.hasValue(StyleableRes.iconWidth)) {
                this.iconWidth = ta.getDimensionPixelOffset(StyleableRes.iconWidth, 0);
            }
            if (ta.hasValue(StyleableRes.iconHeight)) {
                this.iconHeight = ta.getDimensionPixelOffset(StyleableRes.iconHeight, 0);
            }
            if (ta.hasValue(StyleableRes.underlineSuffix)) {
                this.underlineSuffix = ta.getBoolean(StyleableRes.underlineSuffix, false);
            }
            if (ta.hasValue(StyleableRes.prefixText)) {
                this.prefixText = ta.getString(StyleableRes.prefixText);
            }
            if (ta.hasValue(StyleableRes.suffixStyle)) {
                this.suffixStyle = ta.getInteger(StyleableRes.suffixStyle, -1);
            }
            if (ta.hasValue(StyleableRes.prefixColor)) {
                this.prefixColor = ta.getColor(StyleableRes.prefixColor, defaultTextColor);
            }
            if (ta.hasValue(StyleableRes.collapseText)) {
                collapseText = ta.getString(StyleableRes.collapseText);
            }
            if (ta.hasValue(StyleableRes.expandTextSize)) {
                this.expandTextSize = ta.getInt(StyleableRes.expandTextSize, defaultTextSize);
            }
            if (ta.hasValue(StyleableRes.expandTextColor)) {
                expandTextColor = ta.getColor(StyleableRes.expandTextColor, accentColor);
            }
            if (ta.hasValue(StyleableRes.collapsedLines)) {
                this.collapsedLines = ta.getInt(StyleableRes.collapsedLines, defaultLines);
                // A collapsedLines value below 1 is raised to 1, because layoutLines indexes the
                // kept lines from it.
                if (this.collapsedLines < minLines) this.collapsedLines = 1;
            }
            if (ta.hasValue(StyleableRes.text)) {
                text = ta.getString(StyleableRes.text);
            }
            if (ta.hasValue(StyleableRes.lineSpacing)) {
                lineSpacing = ta.getDimension(StyleableRes.lineSpacing, textView.getLineSpacingExtra());
            }
            if (ta.hasValue(StyleableRes.textSize)) {
                // Stored as an integer and later passed to setTextSize, which interprets it as sp.
                textSize = ta.getInt(StyleableRes.textSize, defaultTextSize);
            }
            if (ta.hasValue(StyleableRes.textColor)) {
                textColor = ta.getColor(StyleableRes.textColor, defaultTextColor);
            }
            if (ta.hasValue(StyleableRes.expanded)) {
                // expanded starts true only when this attribute, read with getColor, yields 0;
                // without the attribute it stays false.
                expanded = ta.getColor(StyleableRes.expanded, oneValue) == zeroValue;
            }
            if (ta.hasValue(StyleableRes.percent)) {
                percent = ta.getInt(StyleableRes.percent, defaultPercent);
                // Out-of-range percents are clamped: 150 becomes 100 and -5 becomes 0.
                if (percent < minPercent) percent = minPercent;
                if (percent > maxPercent) percent = maxPercent;
            }
            if (ta.hasValue(StyleableRes.clickMode)) {
                clickMode = ta.getInt(StyleableRes.clickMode, noneMode);
            }
            ta.recycle();
        }

        if (iconDrawable != null) {
            ImageView iconView = new ImageView(getContext());

            // When a size attribute is missing, that dimension of the icon is 0.
            LayoutParams lp = new LayoutParams((int) iconWidth, iconHeight);
            iconView.setImageDrawable(iconDrawable);
            lp.gravity = Gravity.END | Gravity.BOTTOM;
            addView(iconView, lp);
        }

        // 无点击模式下点击整个视图切换状态
        setOnClickListener(v -> {
            // A click on the whole view toggles the state only in noneMode; singleMode relies on
            // the span set in applyClickSpan.
            if (clickMode != noneMode) return;
            toggle();
        });

        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        textView.setLineSpacing(lineSpacing, textView.getLineSpacingMultiplier());
        // At construction the TextView usually has no width yet, so this call normally defers
        // itself until the first layout.
        refreshText();
    }


    /**
     * Splits text into lines by summing per-character widths against the TextView width, recording
     * each line's first index in starts and last index in ends. It stops once more than
     * collapsedLines lines would be needed and marks the result ellipsized. It then builds text
     * from the whole lines before the last collapsed line, plus as many characters of that line as
     * fit before the ellipsis, then the ellipsis. When the text fits, text stays empty and only
     * starts and ends are filled.
     */
    private LayoutResult layoutLines(String text) {
        LayoutResult result = new LayoutResult();

        int length = text == null ? 0 : text.length();

        // Null or empty input returns an empty, non-ellipsized result.
        if (length < oneValue) return result;

        int availableWidth = textView.getWidth();
        int currentLineIndex = oneValue;
        float currentWidth = 0;
        // Get each line start/end position
        for (int i = 0; i < length; i++) {
            String charString = text.charAt(i) + "";
            // A zero running width marks the start of a new line, so this character's index opens
            // it.
            if (currentWidth == 0) {
                LayoutResult.getStarts(result).add(i);
            }

            currentWidth += paint.measureText(charString);
            // The comparison is ">", so a character that exactly fills the width stays on the
            // current line.
            if (currentWidth <= availableWidth) continue;

            // Current width already greater than container width, break and change to next line
            LayoutResult.getEnds(result).add(i - 1);

            currentLineIndex++;

            // Measuring stops at the first overflow past collapsedLines. For example, with
            // collapsedLines 2, the second overflow makes currentLineIndex 3 and ends the loop.
            if (currentLineIndex > collapsedLines) {
                // Ellipsis
                LayoutResult.setEllipsized(result, true);
                break;
            }

            currentWidth = 0;
        }

        if (LayoutResult.isEllipsized(result)) {// Append ellipsis to the end of maxlines later
            int maxLines = collapsedLines - 2;
            if (maxLines >= LayoutResult.getEnds(result).size()) {
                maxLines = LayoutResult.getEnds(result).size() - 1;
            }
            if (maxLines < 0) maxLines = 0;
            // Start append from here; with one collapsed line, that line itself is cut from 0
            int appendContentStart = collapsedLines > 1 ? (Integer) LayoutResult.getEnds(result).get(maxLines) + 1 : 0;

            if (collapsedLines > 1) {
                LayoutResult.getText(result).append(text.substring(0, appendContentStart));
            }

            // Append ellipsize
            float ellipsizeAvailableWidth = availableWidth - suffixWidth - iconWidth - this.availableWidth;

            currentWidth = 0;
            // The cut line's budget is the view width minus the ellipsis, the suffix width and the
            // percent reserve. For example, width 1000, ellipsis 30, suffix 60 and percent 20 give
            // 1000 − 30 − 60 − 200 = 710 px.
            if (ellipsizeAvailableWidth > 0 && appendContentStart < length) {
                for (int i = appendContentStart; i < length; i++) {
                    String charString = text.charAt(i) + "";
                    currentWidth += paint.measureText(charString);
                    // The test is strict "<", so a character that would reach the budget exactly
                    // is dropped.
                    if (currentWidth < ellipsizeAvailableWidth) {
                        LayoutResult.getText(result).append(charString);
                    } else {
                        break;
                    }
                }
            }

            // The ellipsis is appended even when no character of the last line fit.
            LayoutResult.getText(result).append(ellipsis);

        }

        return result;
    }

    /**
     * Adds the toggle span only in singleMode, clamping the range to the builder.
     * LinkMovementMethod is needed for a ClickableSpan to receive clicks, and the transparent
     * highlight hides the pressed-state color. updateDrawState removes ClickableSpan's default
     * underline, so an underline appears only through the UnderlineSpan from buildStyledText.
     */
    private void applyClickSpan(SpannableStringBuilder ssb, int start, int end) {
        if (clickMode != singleMode || ssb == null) return;
        if (start < 0) start = 0;
        if (end > ssb.length()) end = ssb.length();
        if (start < end) {
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ExpandCollpaseTextView.this.toggle();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Assumes the icon is child 1, which holds only when an icon drawable was given; without one
     * this does nothing.
     */
    private void setExpandIconVisible(boolean visible) {
        if (iconDrawable == null) return;
        View icon = getChildAt(1);
        icon.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Rounds to the nearest pixel: with a scaledDensity of 3, 14 sp gives 42 + 0.5 = 42.5, which
     * truncates to 42.
     */
    public static int spToPx(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * An empty text returns target unchanged, or a new empty builder when target is null. A value
     * of -1 for size, color or style skips that span; since -1 is also opaque white (0xFFFFFFFF),
     * white is never applied as a color. An invalid range returns the builder unstyled, after the
     * append.
     */
    public static SpannableStringBuilder buildStyledText(boolean append, SpannableStringBuilder target, String text, int start, int end, int textSize, int textColor, boolean underline, int style) {
        if (TextUtils.isEmpty(text)) return target == null ? new SpannableStringBuilder() : target;

        if (target == null) {
            target = new SpannableStringBuilder(text);
        } else {
            // With append false and an existing target, text is not added; the range then styles
            // content already in target, which is how the prefix inside source gets styled.
            if (append) target.append(text);
        }

        SpannableStringBuilder ssb = target;
        int length = ssb.length();
        if (start < 0 || start >= end) return ssb;
        if (end < 0 || end > length) return ssb;

        // The true flag makes AbsoluteSizeSpan read the size as dp rather than px.
        if (textSize != -1) {//AbsoluteSizeSpan has boolean param
            ssb.setSpan(new AbsoluteSizeSpan(textSize, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (textColor != -1) {
            ssb.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (underline) {
            ssb.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (style != -1) {
            ssb.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * Flipping the state and rebuilding immediately works because the width is already known once
     * the view is on screen.
     */
    private void toggle() {
        expanded = !expanded;
        refreshText();
    }

    /**
     * Rebuilds the displayed text from text, prefixText, the current width and the expanded state;
     * the icon and max lines are set to match.
     */
    private void refreshText() {
        final int finalWidth = textView.getWidth();
        // A zero width cannot be laid out, so the work waits for the next global layout. The
        // listener clears layoutPending before retrying, so a retry that still finds zero width
        // registers a fresh listener, and it removes itself so it runs only once.
        if (finalWidth <= 0) {
            if (layoutPending) return;

            layoutPending = true;

            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    layoutPending = false;
                    refreshText();
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            return;
        }

        String source = text;
        // The prefix is part of the measured source, so it counts toward line breaks and the cut.
        if (!TextUtils.isEmpty(prefixText)) source = prefixText + source;

        int length = source == null ? 0 : source.length();
        if (length < oneValue) {
            textView.setText(source);
            return;
        }

        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }

        final Context context = getContext();
        // The paint is first set to the expand text size to measure the suffix, then switched to
        // the content size. The order matters because layoutLines measures with whatever size the
        // paint ends with.
        paint.setTextSize(spToPx(context, expandTextSize));
        if (iconWidth == 0) iconWidth = paint.measureText(expandText);
        paint.setTextSize(spToPx(context, textSize));
        suffixWidth = paint.measureText(ellipsis);
        // The percent reserve in pixels: width 1000 with percent 20 gives 200.
        availableWidth = finalWidth * (percent / 100);

        LayoutResult lines = layoutLines(source);
        if (expanded) {
            // When the text already fits, no collapse text is added and only the prefix is styled.
            if (!LayoutResult.isEllipsized(lines)) {
                if (!TextUtils.isEmpty(prefixText)) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(source);
                    ssb = buildStyledText(false, ssb, prefixText, 0, prefixText.length(), -1, prefixColor, false, suffixStyle);
                    textView.setText(ssb);
                    return;
                }
                textView.setText(source);

                setExpandIconVisible(false);
                return;
            }

            // When expanded, all lines are allowed, and the collapse text follows the full source.
            textView.setMaxLines(maxLinesExpanded);

            SpannableStringBuilder ssb = new SpannableStringBuilder(source);

            if (!TextUtils.isEmpty(prefixText)) {
                ssb = buildStyledText(false, ssb, prefixText, 0, prefixText.length(), -1, prefixColor, false, suffixStyle);
            }
            // prefixLength is the length of the whole built content, so the appended suffix
            // occupies [prefixLength, suffixLength).
            int prefixLength = ssb.length();
            int suffixLength = prefixLength + (collapseText == null ? 0 : collapseText.length());
            ssb = buildStyledText(true, ssb, collapseText, prefixLength, suffixLength, expandTextSize, expandTextColor, underlineSuffix, -1);
            applyClickSpan(ssb, prefixLength, suffixLength);

            textView.setText(ssb);

            setExpandIconVisible(false);
        } else {
            // Collapsed text is capped at collapsedLines even when it fits, and the cut copy is
            // built to fit the same number of lines.
            textView.setMaxLines(collapsedLines);

            if (!LayoutResult.isEllipsized(lines)) {
                if (!TextUtils.isEmpty(prefixText)) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(source);
                    ssb = buildStyledText(false, ssb, prefixText, 0, prefixText.length(), -1, prefixColor, false, suffixStyle);
                    textView.setText(ssb);
                    setExpandIconVisible(false);
                    return;
                }
                textView.setText(source);
                setExpandIconVisible(false);
                return;
            }

            // Built from the cut text from layoutLines; its prefix, if any, is still at index 0
            // because source starts with it.
            SpannableStringBuilder ssb = new SpannableStringBuilder(LayoutResult.getText(lines).toString());
            if (!TextUtils.isEmpty(prefixText)) {
                ssb = buildStyledText(false, ssb, prefixText, 0, prefixText.length(), -1, prefixColor, false, suffixStyle);
            }

            int prefixLength = ssb.length();
            int suffixLength = prefixLength + (expandText == null ? 0 : expandText.length());
            ssb = buildStyledText(true, ssb, expandText, prefixLength, suffixLength, expandTextSize, expandTextColor, underlineSuffix, -1);

            // applyClickSpan checks the mode as well; this guard only skips the call.
            if (clickMode == singleMode) applyClickSpan(ssb, prefixLength, suffixLength);

            textView.setText(ssb);

            // The icon is shown only in this state: collapsed and cut.
            setExpandIconVisible(true);
        }
    }

    /**
     * Returns this for chaining; the new text is laid out immediately, or deferred if the view has
     * no width yet.
     */
    public ExpandCollpaseTextView setText(final String newVal) {
        text = newVal;
        refreshText();
        return this;
    }

    /**
     * Text set directly on the returned view is replaced on the next refreshText.
     */
    public TextView getTextView() {
        return textView;
    }


    /**
     * Holds one layoutLines pass. starts and ends hold Integer indexes into the measured source,
     * and text is filled only when ellipsized.
     */
    private static class LayoutResult {
        private ArrayList starts = new ArrayList();//content start position, relative to text, like 0

        private ArrayList ends = new ArrayList();// content end position, relative to text , like 38

        /**
         * True only when the text needed more than collapsedLines lines.
         */
        private boolean ellipsized;
        private StringBuilder text = new StringBuilder(); //content need shown text

        static StringBuilder getText(LayoutResult me) {
            return me.text;
        }

        static boolean isEllipsized(LayoutResult me) {
            return me.ellipsized;
        }


        static ArrayList getEnds(LayoutResult me) {
            return me.ends;
        }

        static ArrayList getStarts(LayoutResult me) {
            return me.starts;
        }


        static void setEllipsized(LayoutResult me, boolean val) {
            me.ellipsized = val;
        }
    }
}
