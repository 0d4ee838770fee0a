/*
 * Draws a loading placeholder for a booklist item entirely in onDraw, using sizes read once from
 * dimension resources in the constructor. onMeasure fixes the height from those sizes and takes
 * the width straight from the parent's spec. onDraw positions every block relative to the cover
 * and the current width. One anti-aliased paint and one reused RectF serve all seven rounded
 * rectangles, so drawing allocates nothing, and the fill color is picked once from
 * PluginRely.isIReader().
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import bookstore2.ColorRes;
import bookstore2.DimenRes;

import com.selmero.reader.global.rely.PluginRely;

/**
 * Skeleton placeholder for a booklist item while it is loading: a cover block, three lines
 * beside it and three detail lines below, all drawn as rounded rectangles in one color.
 * The color depends on whether the platform is "IReader".
 */
public class BooklistDefView extends View {
    private Paint paint = new Paint();
    /**
     * Reused for every block; each set call overwrites all four edges before the next
     * drawRoundRect.
     */
    RectF rect = new RectF();

    private int coverWidth;
    private int coverHeight;
    private int titleHeight;
    private int authorHeight;
    private int tagHeight;
    private int lineHeight;
    private int topSpace;
    /**
     * lineSpace20 holds the card_radius dimension but is used as the height of each detail line
     * below the cover; lineRadius, half the line gap, is the corner radius for all seven blocks.
     */
    private int lineSpace20;
    private int lineRadius;

    public BooklistDefView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens();
    }

    /**
     * The cover height follows a fixed 0.74 width-to-height ratio. For example, a 74 px cover
     * width gives 74 / 0.74 = 100 px.
     */
    private void initDimens() {
        // 获取封面宽度资源
        coverWidth = getResources().getDimensionPixelSize(DimenRes.book_cover_width);
        // 按照宽高比例计算封面高度
        coverHeight = (int) (coverWidth / 0.74f);
        // 获取标题高度
        titleHeight = getResources().getDimensionPixelSize(DimenRes.booklist_title_height);
        // 获取作者高度
        authorHeight = getResources().getDimensionPixelSize(DimenRes.booklist_author_height);
        // 获取标签高度
        tagHeight = getResources().getDimensionPixelSize(DimenRes.booklist_tag_height);
        // 获取行间距
        lineHeight = getResources().getDimensionPixelSize(DimenRes.booklist_line_gap);
        // 获取顶部间距
        topSpace = getResources().getDimensionPixelSize(DimenRes.card_padding);
        // 获取详情行高度
        lineSpace20 = getResources().getDimensionPixelSize(DimenRes.card_radius);
        // 获取圆角半径
        lineRadius = lineHeight / 2;
        // 设置画笔抗锯齿
        paint.setAntiAlias(true);
        // 根据平台设置画笔颜色
        paint.setColor(ContextCompat.getColor(getContext(), PluginRely.isIReader() ? ColorRes.booklist_placeholder_ireader : ColorRes.booklist_placeholder));
    }

    // 绘制图书列表默认视图
    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制封面
        rect.set(0, 0, coverWidth, coverHeight);
        canvas.drawRoundRect(rect, lineRadius, lineRadius, paint);

        // 计算内容区域参数
        int contentWidth = getWidth() - coverWidth * 2;
        // The text blocks start one line gap to the right of the cover, and their width is the
        // view width minus twice the cover width.
        int contentLeft = coverWidth + lineHeight;
        int totalHeight = titleHeight + authorHeight + tagHeight + lineHeight * 2;
        // The title, author and tag blocks plus two gaps are centred vertically against the cover.
        // For example, cover 100, title 20, author 16, tag 14 and gap 8 give a total of 66 and a
        // start of 17. If the total exceeds the cover height, startY goes negative.
        int startY = (coverHeight - totalHeight) / 2;

        // 绘制标题
        int titleY = startY;
        rect.set(contentLeft, titleY, contentLeft + contentWidth, titleY + titleHeight);
        canvas.drawRoundRect(rect, lineRadius, lineRadius, paint);

        // 绘制作者信息
        int authorY = titleY + titleHeight + lineHeight;
        rect.set(contentLeft, authorY, contentLeft + contentWidth, authorY + authorHeight);
        canvas.drawRoundRect(rect, lineRadius, lineRadius, paint);

        // 绘制标签
        int tagY = authorY + authorHeight + lineHeight;
        // The tag block is drawn at 60% of the content width.
        rect.set(contentLeft, tagY, contentLeft + (int) (contentWidth * 0.6f), tagY + tagHeight);
        canvas.drawRoundRect(rect, lineRadius, lineRadius, paint);

        // 绘制第一行详情
        int line1Y = coverHeight + topSpace;
        // Detail lines start one padding below the cover, span the full width and are lineSpace20
        // tall with a line gap between them. The third line therefore ends at coverHeight +
        // topSpace + 3 × lineSpace20 + 2 × lineHeight, exactly the height onMeasure reports.
        rect.set(0, line1Y, getWidth(), line1Y + lineSpace20);
        canvas.drawRoundRect(rect, lineRadius, lineRadius, paint);

        // 绘制第二行详情
        int line2Y = line1Y + lineSpace20 + lineHeight;
        rect.set(0, line2Y, getWidth(), line2Y + lineSpace20);
        canvas.drawRoundRect(rect, lineRadius, lineRadius, paint);

        // 绘制第三行详情
        int line3Y = line2Y + lineSpace20 + lineHeight;
        // The last detail line is cut to 82.7% of the width.
        rect.set(0, line3Y, (int) (getWidth() * 0.827F) , line3Y + lineSpace20);
        canvas.drawRoundRect(rect, lineRadius, lineRadius, paint);
    }

    // 测量视图尺寸
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 计算总高度
        int totalHeight = coverHeight + topSpace +  lineSpace20 * 3 + lineHeight * 2;
        // 设置测量尺寸
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), totalHeight);
    }
}
