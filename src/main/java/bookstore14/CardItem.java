/*
 * Base for bookstore cards: a subclass supplies the view, binds ChannelData into it and decides
 * whether the shared card background applies. The constructor runs createView, applyLayoutParams,
 * applyBackground and initViews in that order, then wraps itemView in a CardViewHolder for the
 * RecyclerView. applyBackground builds one of three rounded drawables, themed, highlighted or
 * plain, and caches it per card so refreshBackground and later calls reuse it.
 */
package bookstore14;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import bookstore16.BitmapBackgroundDrawable;
import bookstore16.HighlightDrawables;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.bookstore.R;
import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 书城卡片的公共基类，持有卡片视图及其 CardViewHolder
 */
public abstract class CardItem<VIEW extends View> {
    public int defaultMargin =Util.dipToPixel2(20);
    public VIEW itemView;
    public final Context context;
    protected boolean isCompact;
    /**
     * Backgrounds built by applyBackground, kept per card so that each kind is created once.
     */
    protected GradientDrawable bgPlain, bgHighlight, bgGradient;
    private final CardViewHolder holder;

    public CardItem(Context context) {
        this(context, false);
    }

    /**
     * createView and initViews run from this constructor, before any subclass field initializers.
     * createView also runs before isCompact is assigned, so overrides must not rely on those
     * values.
     */
    public CardItem(Context context, boolean isCompact) {
        this.context = context;
        this.itemView = createView();
        this.isCompact = isCompact;
        applyLayoutParams();
        if (shouldApplyBackground()) {
            applyBackground(itemView);
        }
        initViews();
        holder = new CardViewHolder(this, itemView);
    }

    public abstract VIEW createView();

    public Resources getResources2() {
        return context.getResources();
    }

    public CardViewHolder getHolder() {
        return holder;
    }

    public abstract void initViews();

    /**
     * Replaces any layout params set in createView with full-width, wrap-content RecyclerView
     * params whose left and right margins both equal getStartMargin.
     */
    protected void applyLayoutParams() {
        if (shouldApplyMargin()) {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = getStartMargin();
            layoutParams.rightMargin = getStartMargin();
            itemView.setLayoutParams(layoutParams);
        }
    }

    public abstract void bind(ChannelData data);

    public abstract boolean isApplicable(View itemView);

    public boolean shouldApplyBackground() {
        return true;
    }

    protected boolean shouldApplyMargin() {
        return true;
    }

    public boolean isThemed() {
        return false;
    }

    public boolean isHighlighted() {
        return false;
    }

    /**
     * All four paddings read the same dimension, so subclasses can override them one side at a
     * time.
     */
    public int getLeftPadding() {
        return getResources2().getDimensionPixelSize(R.dimen.bookstore_page_item_card_padding);
    }

    /**
     * 与屏幕两侧的距离
     */
    public int getStartMargin(){
        return getResources2().getDimensionPixelSize(R.dimen.bookstore_page_start_margin);
    }


    public int getCardPadding(){
        return getResources2().getDimensionPixelSize(R.dimen.bookstore_page_item_card_padding);
    }


    public int getRightPadding() {
        return getResources2().getDimensionPixelSize(R.dimen.bookstore_page_item_card_padding);
    }

    public int getBottomPadding() {
        return getResources2().getDimensionPixelSize(R.dimen.bookstore_page_item_card_padding);
    }

    public int getTopPadding() {
        return getResources2().getDimensionPixelSize(R.dimen.bookstore_page_item_card_padding);
    }

    /**
     * Three stops for the themed gradient: the highlight colour passed through ViewUtil.alphaColor
     * with 10, then the item background twice, so the tint fades out by the centre stop.
     */
    public int[] getGradientColors() {
        int color = ViewUtil.alphaColor(PluginRely.getHighlightColor(), 10);
        int bgColor = getResources2().getColor(R.color.item_bg_color);
        return new int[]{color, bgColor, bgColor};
    }

    public int getBackgroundRes() {
        return R.drawable.bg_item_theme;
    }

    public int getGradientWidth() {
        return getResources2().getDimensionPixelOffset(R.dimen.dp_120);
    }

    /**
     * 重新应用卡片背景
     */
    public void refreshBackground() {
        applyBackground(itemView);
    }

    /**
     * Does nothing unless isApplicable accepts the view. Padding is set on every call, but a
     * background already cached for the current kind is reused and the method returns early, so a
     * cached drawable keeps the colours it was built with.
     */
    public void applyBackground(View view) {
        if (isApplicable(view)) {
            view.setPadding(getLeftPadding(), getTopPadding(), getRightPadding(), getBottomPadding());
            int bgColor = getResources2().getColor(R.color.item_bg_color);
            GradientDrawable newBgGradient;
            if (isThemed()) {
                if (bgGradient != null) {
                    view.setBackground(bgGradient);
                    return;
                }
                // The themed drawable takes its colours from getGradientColors and never gets the
                // flat bgColor set below.
                newBgGradient = new BitmapBackgroundDrawable.Builder(getResources2())
                        .setBottom(getGradientWidth())
                        .setResId(getBackgroundRes())
                        .build();
                newBgGradient.setCornerRadius(getResources2().getDimensionPixelSize(R.dimen.dp_6));
                newBgGradient.setColors(getGradientColors());
                bgGradient = newBgGradient;
            } else {
                if (isHighlighted()) {
                    if (bgHighlight != null) {
                        view.setBackground(bgHighlight);
                        return;
                    }
                    newBgGradient = new HighlightDrawables.HighlightBuilder()
                            .setColor(PluginRely.getHighlightColor())
                            .setSmallDimen(getResources2().getDimensionPixelSize(R.dimen.dp_8))
                            .setMediumDimen(getResources2().getDimensionPixelSize(R.dimen.dp_10))
                            .setLargeDimen(getResources2().getDimensionPixelSize(R.dimen.dp_18))
                            .build();
                    newBgGradient.setShape(GradientDrawable.RECTANGLE);
                    newBgGradient.setCornerRadius(getResources2().getDimensionPixelSize(R.dimen.dp_6));
                    bgHighlight = newBgGradient;
                } else {
                    if (bgPlain != null) {
                        view.setBackground(bgPlain);
                        return;
                    }
                    newBgGradient = new GradientDrawable();
                    newBgGradient.setShape(GradientDrawable.RECTANGLE);
                    newBgGradient.setCornerRadius(getResources2().getDimensionPixelSize(R.dimen.dp_6));
                    bgPlain = newBgGradient;
                }
                newBgGradient.setColor(bgColor);
            }
            // The stroke is added only when a drawable is first built, and cached drawables keep
            // it.
            if (PluginRely.isIReader()) {
                newBgGradient.setStroke(1, getResources2().getColor(R.color.item_bg_stroke_color));
            }
            view.setBackground(newBgGradient);
        }
    }

    /**
     * A 50-pixel spacer card: isApplicable returns false, so it gets no padding or background, and
     * bind does nothing.
     */
    public static CardItem<View> createPlaceholder(Context context) {
        return new CardItem<View>(context) {
            @Override
            public View createView() {
                View mView = new View(context);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        50
                );
                mView.setLayoutParams(layoutParams);
                return mView;
            }

            @Override
            protected void applyLayoutParams() {
                super.applyLayoutParams();
                itemView.getLayoutParams().height = 50;
            }

            @Override
            public void initViews() {

            }

            @Override
            public void bind(ChannelData item) {

            }

            @Override
            public boolean isApplicable(View view) {
                return false;
            }
        };
    }

    /**
     * 构建书籍信息json
     */
    public static String buildBookJson(String id, String versionId, String type) {
        // Keys are bookId, bookVersion and bookType, serialized with fastjson.
        Map<String, String> bookMap = new HashMap<>();
        bookMap.put("bookId", id);
        bookMap.put("bookVersion", versionId);
        bookMap.put("bookType", type);
        return JSONObject.toJSONString(bookMap);
    }
}
