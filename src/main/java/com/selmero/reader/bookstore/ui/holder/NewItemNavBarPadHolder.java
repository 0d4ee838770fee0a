/*
 * Shows a channel's navigation entries as a single horizontal row for pad layouts. It reuses
 * NewItemLISTHolder.InterceptorRecycler, so sideways drags are not taken by the scrolling parents.
 * onViewReady() installs a horizontal layout manager, a MixedItemAdapter, and a decoration that
 * puts itemSpacing between items. The static createViewHolder() builds each cell as a padded
 * FrameLayout holding an icon and title side by side. NavBarPadItemHolder locates those two views
 * by child position and binds a ModuleItemNavbar into them with click tags.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bookstore11.ChannelItem;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.DrawableRes;
import bookstore2.IdRes;

import bookstore4.BillboardClickListener;

import bookstore6.MixedItemAdapter;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemNavbar;
import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.util.ViewUtil;

public class NewItemNavBarPadHolder extends ChannelItem<RecyclerView> {

    private MixedItemAdapter adapter;

    public NewItemNavBarPadHolder(Context context) {
        super(context);
    }


    @Override
    public RecyclerView createView() {
        // Reusing InterceptorRecycler gives this row the same gesture rules: sideways moves block
        // the ancestors, and vertical moves hand the touch back to them.
        return new NewItemLISTHolder.InterceptorRecycler(context);
    }

    @Override
    public void bind(ChannelData data) {
        // The adapter gets the raw list. Entries that are not ModuleItemNavbar are left unbound by
        // NavBarPadItemHolder.bind().
        adapter.setItems(data.data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Bottom, left and right padding are all 0, so the row reaches both edges of its container.
     */
    @Override
    public int getBottomPadding() {
        return 0;
    }

    @Override
    public boolean isStylable(View view) {
        return false;
    }

    @Override
    public boolean isHighlightStyle() {
        return false;
    }

    @Override
    public int getLeftPadding() {
        return 0;
    }

    @Override
    public int getRightPadding() {
        return 0;
    }

    @Override
    public void onViewReady() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        itemView.setLayoutManager(layoutManager);
        adapter = new MixedItemAdapter(12);
        itemView.setAdapter(adapter);
        int itemSpacing = itemView.getResources().getDimensionPixelSize(DimenRes.itemSpacing);

        itemView.addItemDecoration(new RecyclerView.ItemDecoration() {


            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
               // Example: with spacing 8px, item 0 gets no left offset and every later item gets
               // 8px, so the gap appears only between items. No right offset is ever set.
               if(parent.getChildAdapterPosition(view)==0){
                   outRect.left =0;
               }else{
                   outRect.left = itemSpacing ;
               }
            }
        });
    }

    public static class NavBarPadItemHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView titleView;

        public NavBarPadItemHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            ViewGroup viewGroup = (ViewGroup) itemView;
            // Relies on the layout from createViewHolder(): the root's child 0 is the horizontal
            // LinearLayout, whose child 0 is the icon and child 1 is the title. Reordering those
            // views makes these casts fail.
            iconView = (ImageView) ((ViewGroup) viewGroup.getChildAt(0)).getChildAt(0);
            titleView = (TextView) ((ViewGroup) viewGroup.getChildAt(0)).getChildAt(1);
        }


        /**
         * The tags carry the type "navbar" and the entry's data id in addition to the name, jump
         * type and href. The shared BillboardClickListener instance reads its per-item values from
         * these tags.
         */
        public void bind(int viewType, Object item, int position) {
            if (item instanceof ModuleItemNavbar) {
                ModuleItemNavbar navBar = (ModuleItemNavbar) item;
                titleView.setText(navBar.getName());
                GlideLoader.setCover(iconView, navBar.getIcon(), DrawableRes.placeholder);
                super.itemView.setTag(IdRes.tagTitle, navBar.getName());
                super.itemView.setTag(IdRes.tagMoreType, navBar.getJumpType());
                super.itemView.setTag(IdRes.tagHref,  navBar.getHref());
                super.itemView.setTag(IdRes.tagName, navBar.getName());
                super.itemView.setTag(IdRes.tagType, "navbar");
                super.itemView.setTag(IdRes.tagDataId, navBar.getDataId());
                super.itemView.setOnClickListener(BillboardClickListener.getInstance());
            }
        }



    }

    /**
     * The icon is a square of iconSize pixels, vertically centered. The title sits smallMargin to
     * its right on a single ellipsized line. Sizes, padding and colors all come from dimension and
     * color resources.
     */
    public static RecyclerView.ViewHolder createViewHolder(Context context, OnItemClickListener listener) {
        int iconSize = context.getResources().getDimensionPixelSize(DimenRes.iconSize);

        int padding_X = context.getResources().getDimensionPixelSize(DimenRes.paddingX);
        int padding_Y = context.getResources().getDimensionPixelSize(DimenRes.paddingY);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        ImageView iconView = new ImageView(context);

        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        layout.addView(iconView, iconLayoutParams);
        TextView titleView = new TextView(context);
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(DimenRes.textSize));
        titleView.setTextColor(context.getResources().getColor(ColorRes.textColor));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams titleViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleViewLayoutParams.leftMargin = context.getResources().getDimensionPixelSize(DimenRes.smallMargin);
        titleViewLayoutParams.gravity=Gravity.CENTER_VERTICAL;
        layout.addView(titleView,titleViewLayoutParams);

        // The FrameLayout is the holder's root. Its paddingX and paddingY insets surround the
        // icon-and-title row, and its background comes from ViewUtil.normalDrawable with 50.0f and
        // the background color.
        FrameLayout parent = new FrameLayout(context);
        parent.addView(layout);
        parent.setPadding(padding_X,padding_Y,padding_X,padding_Y);

        parent.setBackground( ViewUtil.normalDrawable(50.0f, ContextCompat.getColor(context,ColorRes.backgroundColor)));

        return new NavBarPadItemHolder(parent,listener);
    }
}
