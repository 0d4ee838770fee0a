/*
 * Builds a vertical recommendation card by inflating its layout into itself and caching the child
 * views in the constructor. After that, bindBook can be called any number of times to refill those
 * views from a ModuleItemColumnBook. The card padding dimension is used as padding on all four
 * sides and, doubled, as the size argument of the badge's left-to-right theme gradient. The
 * background is chosen once at construction from PluginRely.isIReader(), so a platform change
 * needs a new view.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.DrawableRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;

import com.selmero.reader.bookstore.model.ModuleItemColumnBook;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.ViewUtil;

/**
 * Vertical card showing one recommended book: cover, name, authors, a badge and the summary.
 * The background is a themed drawable for "IReader" and a rounded, lightly tinted drawable otherwise.
 * {@link #bindBook(ModuleItemColumnBook)} fills the views from a book item.
 */
public class AiRecommendPagerView extends LinearLayout {
    /**
     * Parent layout container
     */
    private LinearLayout container;
    /**
     * Book cover
     */
    private XBookView cover;
    /**
     * Title
     */
    private TextView title;
    /**
     * Author
     */
    private TextView authors;

    private TextView badge;

    private TextView summary;

    /**
     * Only a Context constructor exists, so the card is created in code; inflating it from XML
     * would need a (Context, AttributeSet) constructor.
     */
    public AiRecommendPagerView(Context context) {
        super(context);
        initView(context);
    }

    // 初始化视图组件
    private void initView(Context context) {
        // 加载并设置图书推荐布局
        LayoutInflater.from(context).inflate(LayoutRes.ai_recommend_pager_view, this, true);

        // 设置方向为垂直方向
        setOrientation(LinearLayout.VERTICAL);

        // 获取间距尺寸
        int space20 = getResources().getDimensionPixelSize(DimenRes.card_padding);
        // 设置内边距
        setPadding(space20, space20, space20, space20);

        // 初始化各个视图组件
        container = (LinearLayout) findViewById(IdRes.container);
        // The casts are unchecked, so the inflated layout must hold views of exactly these types
        // under these ids.
        cover = (XBookView) findViewById(IdRes.book_cover);
        title = (TextView) findViewById(IdRes.book_name);
        authors = (TextView) findViewById(IdRes.book_authors);
        badge = (TextView) findViewById(IdRes.badge);
        summary = (TextView) findViewById(IdRes.summary);

        // 根据平台设置背景样式
        if (PluginRely.isIReader()) {
            // IReader平台使用主题背景图
            setBackground(ContextCompat.getDrawable(context, DrawableRes.card_background));
        } else {
            // 其他平台使用普通背景
            setBackground(ViewUtil.normalDrawable2(getResources().getDimensionPixelSize(DimenRes.card_radius), ViewUtil.percentageAlphaColor(ContextCompat.getColor(context, ColorRes.card_background_tint), 0.02f)));
        }

        // 设置标签背景为渐变主题色
        badge.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, space20 * 2));
    }

    // 绑定图书数据到视图
    public void bindBook(ModuleItemColumnBook book) {
        // 加载图书封面
        GlideLoader.setBookCover(cover, book.getBookCoverUrl());

        // 设置标题和作者
        title.setText(book.getBookName());
        authors.setText(book.getBookAuthors());

        // 设置音频图标（如果是MP3格式）
        cover.showAudio("mp3".equals(book.getBookType()), 1);

        // 处理简介内容
        String summary = book.getSummary();
        // TextUtils.isEmpty treats both null and "" as missing. INVISIBLE, unlike GONE, keeps the
        // view in layout, so the card still reserves the space the filler text takes.
        if (TextUtils.isEmpty(summary)) {
            // 如果简介为空，设置默认文本并隐藏
            this.summary.setVisibility(INVISIBLE);
            this.summary.setText("怒发冲冠，凭栏处、潇潇雨歇。抬望眼，仰天长啸，壮怀激烈。三十功名尘与土，八千里路云和月。莫等闲，白了少年头，空悲切！  \n" +
                    "靖康耻，犹未雪。臣子恨，何时灭！驾长车，踏破贺兰山缺。壮志饥餐胡虏肉，笑谈渴饮匈奴血。待从头、收拾旧山河，朝天阙。");

        } else {
            // 如果有简介，显示简介内容
            this.summary.setVisibility(VISIBLE);
            // Visibility is set in both branches because a card rebound after an empty summary
            // would otherwise stay invisible.
            this.summary.setText(summary);
        }
    }
}
