/*
 * Builds a bookstore channel row of navigation entries. The holder creates a PageCustomGridLayout
 * and, on bind, hands it the channel's data list. NavBarAdapter turns each entry into a
 * NavBarItemHolder, casting the holder and the data, then delegating through the overridable
 * createHolder and bindHolder hooks. Each item holder builds its layout in code: icon above label
 * on phones, icon beside label on pads. On bind it fills the label and icon and stores the entry's
 * fields as view tags next to the shared BillboardClickListener.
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

import bookstore11.ChannelItem;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.DrawableRes;
import bookstore2.IdRes;

import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemNavbar;
import com.selmero.reader.bookstore.ui.widget.PageCustomGridLayout;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.adapter.BaseListAdapter;
import com.selmero.reader.ui.adapter.BaseListViewHolder;

public class NewItemNavBarPageHolder extends ChannelItem<PageCustomGridLayout> {
    public NewItemNavBarPageHolder(Context context) {
        super(context);
    }

    /**
     * Passes the channel's whole data list to the grid in one call; no per-entry work happens in
     * this method.
     */
    @Override
    public void bind(ChannelData item) {
        itemView.setData(item.data);
    }

    @Override
    public PageCustomGridLayout createView() {
        return new PageCustomGridLayout(context);
    }

    @Override
    public boolean isHighlightStyle() {
        return false;
    }

    @Override
    public void onViewReady() {
    }

    /**
     * Bottom, left and right padding are all zero so the grid spans the row edge to edge; top
     * padding is not overridden here and keeps the inherited value.
     */
    @Override
    public int getBottomPadding() {
        return 0;
    }

    @Override
    public int getLeftPadding() {
        return 0;
    }

    @Override
    public int getRightPadding() {
        return 0;
    }


    /**
     * Returns true whatever view is passed in.
     */
    @Override
    public boolean isStylable(View view) {
        return true;
    }

    public static class NavBarAdapter extends BaseListAdapter {
        public NavBarAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseListViewHolder onCreateViewHolder(Context context, int type) {
            return createHolder(context, type);
        }

        /**
         * Both casts throw ClassCastException if this adapter is given a holder it did not create
         * or data that is not a ModuleItemNavbar.
         */
        @Override
        public void onBindHolder(BaseListViewHolder holder, Object data, int position) {
            NavBarItemHolder navBarItemHolder = (NavBarItemHolder) holder;
            ModuleItemNavbar item = (ModuleItemNavbar) data;
            bindHolder(navBarItemHolder, item, position);
        }

        /**
         * Public hooks: a subclass can override createHolder and bindHolder to swap the holder
         * type or the binding without touching the casts above.
         */
        public void bindHolder(NavBarItemHolder holder, ModuleItemNavbar item, int position) {
            holder.bindNavbar(item);
        }

        public NavBarItemHolder createHolder(Context context, int type) {
            return new NavBarItemHolder(context);
        }
    }


    /**
     * iconView and nameView are assigned while the layout is built, so bindNavbar only works after
     * getItemView has run.
     */
    static class NavBarItemHolder extends BaseListViewHolder<LinearLayout> {
        ImageView iconView;
        TextView nameView;

        public NavBarItemHolder(Context context) {
            super(context);
        }

        @Override
        public LinearLayout getItemView(Context context) {
            return createLayout(context);
        }

        @Override
        public void initView(LinearLayout view) {
            onLayoutCreated(view);
        }

        /**
         * Pads get the horizontal layout from createPadLayout; every other device falls through to
         * the vertical layout built below.
         */
        public LinearLayout createLayout(Context context) {
            if (PluginRely.isPad()) {
                return createPadLayout(context);
            }
            // iconSize sets both sides of the square icon and is also the lower bound for the item
            // width computed further down.
            int iconSize = context.getResources().getDimensionPixelSize(DimenRes.nav_icon_size);
            LinearLayout itemView = new LinearLayout(context);
            itemView.setOrientation(LinearLayout.VERTICAL);
            // 1.图标
            iconView = new ImageView(context);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.gravity = Gravity.CENTER;
            itemView.addView(iconView, iconParams);
            // 2.名称
            nameView = new TextView(context);
            nameView.setLines(1);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(DimenRes.nav_text_size));
            nameView.setTextColor(context.getResources().getColor(ColorRes.nav_text_color));
            nameView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = context.getResources().getDimensionPixelSize(DimenRes.nav_text_margin);
            params.gravity = Gravity.CENTER;
            itemView.addView(nameView, params);

            // Measure a six-character placeholder to get the minimum item width
            nameView.setText("\u56a3\u56a3\u56a3\u56a3\u56a3\u56a3");
            // A measure spec of 0 means UNSPECIFIED with size 0, so the TextView reports its
            // natural single-line width for the placeholder text.
            nameView.measure(0,0);
            int textWidth = nameView.getMeasuredWidth();
            // The item is as wide as the wider of the text and the icon. For example, text 180px
            // and icon 120px gives 180; text 90px gives 120. The width stays fixed after bind
            // replaces the placeholder, so longer names are cut off with an ellipsis at the end.
            int width = Math.max(textWidth, iconSize);
            // Plain ViewGroup.LayoutParams with a fixed width and wrapped height are set on the
            // root, so the containing layout receives the computed width.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

            return itemView;
        }

        /**
         * Empty hook called from initView with the built layout; subclasses can adjust views here.
         */
        public void onLayoutCreated(LinearLayout itemView) {
        }

        /**
         * The icon is half the phone size; for example, nav_icon_size 120 gives a 60x60 icon.
         * Unlike the phone layout, the computed width goes on the name view, not on the root, and
         * the text sits to the right after a left margin.
         */
        private LinearLayout createPadLayout(Context context) {
            int iconSize = context.getResources().getDimensionPixelSize(DimenRes.nav_icon_size);

            LinearLayout itemView = new LinearLayout(context);
            itemView.setOrientation(LinearLayout.HORIZONTAL);
            iconView = new ImageView(context);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize / 2, iconSize / 2);
            iconParams.gravity = Gravity.CENTER_VERTICAL;
            itemView.addView(iconView, iconParams);
            // 2.名称
            nameView = new TextView(context);
            nameView.setLines(1);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(DimenRes.nav_text_size));
            nameView.setTextColor(context.getResources().getColor(ColorRes.nav_text_color));
            nameView.setGravity(Gravity.CENTER);
            nameView.setText("\u56a3\u56a3\u56a3\u56a3\u56a3\u56a3");
            nameView.measure(0,0);
            int textWidth = nameView.getMeasuredWidth();
            int width = Math.max(textWidth, iconSize);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = context.getResources().getDimensionPixelSize(DimenRes.nav_text_margin);
            params.gravity = Gravity.CENTER_VERTICAL;
            itemView.addView(nameView, params);
            return itemView;
        }

        /**
         * The name is written into both tag_name and tag_item_key, and tag_item_type is always
         * "navbar". The same listener instance from getInstance is attached to every item, so
         * per-item details are carried on the view's tags.
         */
        public void bindNavbar(ModuleItemNavbar item) {
            nameView.setText(item.getName());
            // The placeholder drawable is passed along with the icon URL for the image request.
            GlideLoader.setCover(iconView, item.getIcon(), DrawableRes.icon_placeholder);

            itemView.setTag(IdRes.tag_name, item.getName());
            itemView.setTag(IdRes.tag_jump_type, item.getJumpType());
            itemView.setTag(IdRes.tag_href, item.getHref());
            itemView.setTag(IdRes.tag_item_key, item.getName());
            itemView.setTag(IdRes.tag_item_type, "navbar");
            itemView.setTag(IdRes.tag_data_id, item.getDataId());
            itemView.setOnClickListener(BillboardClickListener.getInstance());
        }
    }
}
