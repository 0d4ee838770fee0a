package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for column module components.
 * It uses the FIT_XY scale type and measures its height from its width with a fixed
 * aspect ratio of 1.7118 (width / height).
 */
public class ColumnImageView extends AppCompatImageView {
    /**
     * Height always follows the width and ignores the height spec: a 1000 px wide view measures
     * 584 px tall (1000 / 1.7118, truncated).
     */
    public ColumnImageView(Context context) {
        super(context);
        setupScaleType(context);
    }

    // 设置缩放类型
    private void setupScaleType(Context context) {
        // 设置为填充类型，忽略图片原始比例
        setScaleType(ScaleType.FIT_XY);
    }

    // 测量视图尺寸
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取传入的宽度尺寸
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // 设置固定宽高比（宽/高 = 1.7118）
        setMeasuredDimension(size, (int) (size / 1.7118F));
    }
}
