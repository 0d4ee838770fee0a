/*
 * Builds one billboard tab in code rather than from a layout: create wraps a new IconTextIconView,
 * the constructor gives it fixed sizes and icons, and bind recolors its text and background from a
 * BillboardInfo. Each holder owns one GradientDrawable that bind refills on every call. Selected
 * items get the stroke color as fill and all others a transparent fill. Clicks report the position
 * and info saved by the latest bind.
 */
package bookstore7;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.StringRes;

import com.selmero.reader.bookstore.model.BillboardInfo;
import com.selmero.reader.bookstore.ui.widget.IconTextIconView;
import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.util.ViewUtil;

public class BillboardHolder extends RecyclerView.ViewHolder {

    private final int strokeColor;//选中时互动颜色

    private final GradientDrawable background;

    private BillboardInfo info;
    private IconTextIconView iconView;
    private int position;

    private BillboardHolder(View itemView, OnItemClickListener listener) {
        super(itemView);
        // itemView must be an IconTextIconView; create guarantees this, and any other view type
        // fails this cast.
        iconView = (IconTextIconView) itemView;
        iconView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                itemView.getResources().getDimensionPixelSize(DimenRes.billboard_height)));
        iconView.setTextSize(12);
        iconView.setIconSize(13);
        iconView.setLeftIcon(itemView.getResources().getString(StringRes.icon_billboard_left));
        iconView.setRightIcon(itemView.getResources().getString(StringRes.icon_billboard_right));

        // 设置颜色
        strokeColor = ContextCompat.getColor(itemView.getContext(), ColorRes.billboard_selected_bg);
        background = (GradientDrawable) ViewUtil.normalDrawable(strokeColor);
        // position and info are read when the click happens, so the callback sees the values from
        // the last bind; before any bind it gets position 0 and a null info.
        iconView.setOnClickListener(v -> {
            if (listener != null)
                listener.onItemClick(v, position, info);
        });
        iconView.setSelected(true);
    }

    public static BillboardHolder create(Context context, OnItemClickListener listener) {
        return new BillboardHolder(new IconTextIconView(context), listener);
    }

    public void bind(int position, Object item) {
        // Items of any other type are ignored, and the view keeps showing whatever it was last
        // bound to.
        if (item instanceof BillboardInfo) {
            this.position = position;
            info = (BillboardInfo) item;
            if (info.isSelected()) {
                // 有返回颜色值就使用该颜色值，没有就使用默认颜色值
                int colorValue = (info.getColor() != null && !TextUtils.isEmpty(info.getColor())) ? Color.parseColor(info.getColor())
                        : ContextCompat.getColor(iconView.getContext(), ColorRes.billboard_selected_text);
                iconView.setColor(colorValue);
                background.setColor(strokeColor);
            } else {
                iconView.setColor(iconView.getResources().getColor(ColorRes.unselected_text));
                background.setColor(Color.TRANSPARENT);
            }
            iconView.setBackground(background);
            iconView.setText(info.getName());
        }
    }

}
