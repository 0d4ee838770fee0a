/*
 * Shows a channel's navigation entries as a CustomGridLayout of icon-over-title cells.
 * onViewReady() sets the grid spacing and installs a NavBarAdapter. bind() sets the column count
 * from the section's showNum and converts the raw list to ModuleItemNavbar entries for that
 * adapter. Each cell is built by NavBarItemHolder and, when bound, carries its name, jump type and
 * href as view tags next to the shared BillboardClickListener instance.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bookstore11.ChannelItem;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.DrawableRes;
import bookstore2.IdRes;

import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemNavbar;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.adapter.BaseListAdapter;
import com.selmero.reader.ui.adapter.BaseListViewHolder;
import com.selmero.reader.bookstore.ui.widget.CustomGridLayout;
import com.selmero.reader.util.Util;

public class NewItemNavBarHolder extends ChannelItem<CustomGridLayout> {

    public NewItemNavBarHolder(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CustomGridLayout createView() {
        return new CustomGridLayout(context);
    }

    @Override
    public void bind(ChannelData data) {
        // The column count comes straight from the data's showNum rather than from the device
        // type.
        itemView.setColumnNumber(data.showNum);
        itemView.setData(Util.objToList(data.data, ModuleItemNavbar.class));
    }


    @Override
    public boolean isStylable(View view) {
        return !PluginRely.isIReader();
    }

    @Override
    public boolean isHighlightStyle() {
        return false;
    }

    @Override
    public void onViewReady() {
        // Turning off clipToPadding lets cells draw into the grid's padding area.
        itemView.setClipToPadding(false);
        itemView.setHSpacingPX(getResources2().getDimensionPixelSize(DimenRes.hSpacing));
        itemView.setVerticalSpacing(getResources2().getDimensionPixelSize(DimenRes.verticalSpacing));

        // The adapter is created once here, and each bind() only replaces its items.
        itemView.setAdapter(new NavBarAdapter(context));
    }


    static class NavBarItemHolder extends BaseListViewHolder<LinearLayout> {

        ImageView iconView;
        TextView titleView;


        public NavBarItemHolder(Context context) {
            super(context);
        }


        @NonNull
        @Override
        public LinearLayout getItemView(Context context) {
            return createLayout(context);
        }


        /**
         * Builds a vertical cell: a square icon of cellSize pixels centered on top, and below it a
         * centered one-line title that ends with an ellipsis. The icon and title fields are
         * assigned here, so bind() depends on this having run.
         */
        @NonNull
        public LinearLayout createLayout(Context context) {
            int iconSize = context.getResources().getDimensionPixelSize(DimenRes.cellSize);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            iconView = new ImageView(context);

            // These params start as MATCH_PARENT by WRAP_CONTENT, but both sides are then replaced
            // by iconSize, which makes the icon square.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.width = iconSize;
            params.height = iconSize;

            layout.addView(iconView, params);
            titleView = new TextView(context);
            titleView.setLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(DimenRes.textSize));
            titleView.setTextColor(context.getResources().getColor(ColorRes.textColor));
            titleView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.topMargin = context.getResources().getDimensionPixelSize(DimenRes.smallMargin);
            textParams.gravity = Gravity.CENTER;
            layout.addView(titleView,textParams);


            // The whole cell is as wide as the icon. The MATCH_PARENT title therefore gets the
            // same width and is cut off with an ellipsis when it runs longer.
            ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(iconSize, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params2);
            return layout;
        }

        @Override
        public void initView(LinearLayout itemView) {
            setupLayout(itemView);
        }


        /**
         * Receives the built layout from initView(). It makes no changes here.
         */
        public void setupLayout(LinearLayout view) {

        }

        /**
         * Per-item values go into view tags rather than into the listener, because the same
         * BillboardClickListener instance is attached to every cell.
         */
        public void bind(ModuleItemNavbar item) {
            titleView.setText(item.getName());
            GlideLoader.setCover(iconView, item.getIcon(), DrawableRes.placeholder);
            itemView.setTag(IdRes.tagTitle, item.getName());
            itemView.setTag(IdRes.tagMoreType, item.getJumpType());
            itemView.setTag(IdRes.tagHref, item.getHref());
            itemView.setOnClickListener(BillboardClickListener.getInstance());
        }
    }

    /**
     * Connects ModuleItemNavbar entries to NavBarItemHolder cells. Each new holder builds its own
     * layout, and binding passes the item to holder.bind().
     */
    public static class NavBarAdapter extends BaseListAdapter<ModuleItemNavbar, NavBarItemHolder> {

        public NavBarAdapter(Context context) {
            super(context);
        }


        @Override
        public NavBarItemHolder onCreateViewHolder(Context context, int viewType) {
            return new NavBarItemHolder(context);
        }

        @Override
        public void onBindHolder(NavBarItemHolder holder, ModuleItemNavbar item, int position) {
            holder.bind(item);
        }
    }
}
