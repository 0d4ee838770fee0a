/*
 * Shows a small two-item popup menu on a HornBg background with an arrow, placed at the top end of
 * the window. The layout is inflated once in the constructor, and tapping the first or second row
 * reports index 0 or 1, together with this dialog and the tapped view, to the
 * OnDialogClickListener2. The base dialog's gravity, width and offset hooks fix the position: the
 * vertical offset follows an anchor rectangle when one is set, and a dimension value otherwise.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bookstore2.Dimens;
import bookstore2.Ids;
import bookstore2.Layouts;

import com.selmero.reader.callback.OnDialogClickListener2;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.Util;

/**
 * 带两个选项的弹出菜单
 */
public class HornMenuDialog extends BaseDialog implements View.OnClickListener {
    private final OnDialogClickListener2 listener;

    private HornBg hornBg;
    private IconView firstIcon;
    private TextView firstLabel;
    private IconView secondIcon;
    private TextView secondLabel;
    private Rect anchorRect;
    private RelativeLayout firstItem;
    private RelativeLayout secondItem;

    public HornMenuDialog(Context context, OnDialogClickListener2 listener) {
        super(context);
        this.listener = listener;
        initViews(context);
    }

    /**
     * Only the two row containers get click listeners, and onClick tells them apart by their ids.
     */
    private void initViews(Context context) {
        View v = LayoutInflater.from(context).inflate(Layouts.dialog_horn_menu, null);
        setContentView(v);
        setCanceledOnTouchOutside(true);
        hornBg = v.findViewById(Ids.horn_bg);
        firstItem = v.findViewById(Ids.first_item);
        firstIcon = v.findViewById(Ids.first_icon);
        firstLabel = v.findViewById(Ids.first_label);
        secondItem = v.findViewById(Ids.second_item);
        secondIcon = v.findViewById(Ids.second_icon);
        secondLabel = v.findViewById(Ids.second_label);
        firstItem.setOnClickListener(this);
        secondItem.setOnClickListener(this);
        // The arrow sits at the horizontal padding in x and at the negated arrow offset in y.
        int arrowX = context.getResources().getDimensionPixelSize(Dimens.horizontal_padding);
        int arrowY = -context.getResources().getDimensionPixelSize(Dimens.horn_arrow_offset);
        hornBg.setArrow(arrowX, arrowY);
    }

    /**
     * Returns this for chaining; getOffsetY uses the rect's bottom edge whenever a rect is set at
     * the time it is called.
     */
    public HornMenuDialog setAnchorRect(Rect anchorRect) {
        this.anchorRect = anchorRect;
        return this;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.TOP | Gravity.END;
    }

    @Override
    protected int getDialogWidth() {
        // Fixed 80 dp width, converted with the application context.
        return Util.dipToPixel(PluginRely.getAppContext(), 80);
    }


    @Override
    protected int getOffsetX() {
        return getContext().getResources().getDimensionPixelOffset(Dimens.dialog_offset_x);
    }

    @Override
    protected int getOffsetY() {
        // Without an anchor the offset is the dialog dimension, plus the status bar height except
        // when PluginRely.isIReader() is true.
        if (anchorRect != null) {
            return anchorRect.bottom;
        } else {
            if (PluginRely.isIReader()) {
                return getContext().getResources().getDimensionPixelOffset(Dimens.dialog_offset_y);
            }
            return getContext().getResources().getDimensionPixelOffset(Dimens.dialog_offset_y) + Util.getStatusBarHeight();

        }
    }

    @Override
    public void onClick(View v) {
        // With a null listener both rows do nothing; the dialog itself is not dismissed here.
        if (v.getId() == Ids.first_item) {
            if (listener != null) {
                listener.onClick(this,0, v);
            }
        }
        if (v.getId() == Ids.second_item) {
            if (listener != null) {
                listener.onClick(this,1, v);
            }
        }
    }
}
