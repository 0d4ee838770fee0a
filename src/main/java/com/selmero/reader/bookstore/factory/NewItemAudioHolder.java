/*
 * Builds a bookstore channel block with a title bar, a horizontally scrolling row of audio book
 * covers and an indicator that follows the scroll. The framework calls createView to build the
 * views, onViewReady to attach the layout manager, adapter, gap decoration and scroll tracking,
 * and then bind for each ChannelData. Item width, gap and visible count together give the scroll
 * range that the indicator is set to, and the accumulated scroll offset moves it. The static
 * BookViewHolder fills each cover cell and tags it for the shared click listener.
 */
package com.selmero.reader.bookstore.factory;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bookstore11.ChannelItem;

import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;
import bookstore2.DrawableRes;

import bookstore4.BillboardClickListener;
import bookstore6.MixedItemAdapter;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemColumnBook;
import com.selmero.reader.bookstore.ui.holder.NewItemLISTHolder;
import com.selmero.reader.bookstore.ui.widget.IndicatorView;
import com.selmero.reader.bookstore.ui.widget.TitleLayout;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

public class NewItemAudioHolder extends ChannelItem {
    private MixedItemAdapter adapter;
    private TitleLayout titleLayout;
    private NewItemLISTHolder.InterceptorRecycler recycler;
    private IndicatorView indicator;
    private int itemWidth;
    private int itemGap;
    /**
     * Total horizontal distance the row can scroll, in pixels, recomputed by bind from the item
     * count, item width and gap.
     */
    private int scrollRange;
    /**
     * Running sum of scroll dx since the last bind, which resets it to 0.
     */
    private int scrollOffset = 0;
    /**
     * Static, so it is shared by every instance, and each onViewReady call overwrites it for all
     * of them.
     */
    private static int visibleItemCount = 3;

    public NewItemAudioHolder(Context context) {
        super(context);
    }

    public static RecyclerView.ViewHolder createViewHolder(Context context) {
        // Inflated without a parent; the BookViewHolder constructor then replaces the item's
        // layout params with a fixed width.
        return new NewItemAudioHolder.BookViewHolder(LayoutInflater.from(context).inflate(LayoutRes.item_audio, null));
    }

    @Override
    public LinearLayout createView() {
        LinearLayout vLayout = new LinearLayout(super.context);
        vLayout.setOrientation(LinearLayout.VERTICAL);
        vLayout.addView(this.titleLayout = new TitleLayout(super.context, false),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.recycler = new NewItemLISTHolder.InterceptorRecycler(super.context);
        // Height 0 with weight 1 makes the recycler take whatever height is left after the title
        // and the indicator.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1.0f;
        vLayout.addView(this.recycler, layoutParams);
        this.indicator = new IndicatorView(super.context);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Centres the indicator under the row.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = super.context.getResources().getDimensionPixelSize(DimenRes.indicator_margin_top);
        vLayout.addView(this.indicator, layoutParams);
        return vLayout;
    }

    @Override
    public void bind(ChannelData channelData) {
        // Only a channel with a "more" link gets tags and the shared click listener on its title;
        // otherwise the listener is cleared and the title made unclickable, which matters when a
        // reused view last showed a linked channel.
        if (channelData.isMore) {
            this.titleLayout.setTag(IdRes.tag_name, channelData.name);
            this.titleLayout.setTag(IdRes.tag_jump_type, channelData.moreType);
            this.titleLayout.setTag(IdRes.tag_href, channelData.moreHref);
            this.titleLayout.setTag(IdRes.tag_track_name, channelData.name);
            this.titleLayout.setTag(IdRes.tag_track_type, "more");
            this.titleLayout.setOnClickListener(BillboardClickListener.getInstance());
        } else {
            this.titleLayout.setOnClickListener(null);
            this.titleLayout.setClickable(false);
        }

        // The more-title text is passed only when isMore is set, so a reused title doesn't keep an
        // old link label.
        this.titleLayout.bindTexts(channelData.name, channelData.isMore ? channelData.moreTitle : "", null);
        this.adapter.setItems(channelData.data);
        this.adapter.notifyDataSetChanged();
        // A null data list counts as 0 items. For example, 5 items with 3 visible, itemWidth 288
        // and itemGap 108 give scrollRange (5 - 3) * (288 + 108) = 792; 3 items or fewer give 0.
        int itemCount = channelData.data == null ? 0 : channelData.data.size();
        if (itemCount > visibleItemCount) {
            this.scrollRange = (itemCount - visibleItemCount) * (this.itemWidth + this.itemGap);
        } else {
            this.scrollRange = 0;
        }

        // The row's new contents start unscrolled, so the offset and the indicator position start
        // again from 0.
        this.scrollOffset = 0;
        this.indicator.setCountAndPosition(0, this.scrollRange);
    }

    @Override
    public void onViewReady() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(super.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.recycler.setLayoutManager(layoutManager);
        // The adapter only exists from here on, and bind dereferences it, so onViewReady must run
        // before bind.
        this.recycler.setAdapter(this.adapter = new MixedItemAdapter(4));
        // The count is 4 only when the device is neither a real phone nor the app SDK; otherwise
        // it is 3.
        visibleItemCount = !PluginRely.isRealPhone() && !PluginRely.isAppSdk() ? 4 : 3;
        // Spread the visible items evenly over the measured width.
        this.recycler.setListener((measuredWidth, measuredHeight, lastWidth, lastHeight) -> this.itemGap = (measuredWidth - this.itemWidth * visibleItemCount) / (visibleItemCount - 1));
        // itemWidth is set after the measure listener is registered, but the listener only reads
        // it once the recycler is measured. If itemWidth is 288 and the measured width is 1080
        // with 3 visible, the gap is (1080 - 864) / 2 = 108.
        if (PluginRely.isRealPad()) {
            this.itemWidth = this.recycler.getResources().getDimensionPixelSize(DimenRes.audio_item_width);
        } else {
            this.itemWidth = Util.dipToPixel2(96);
        }

        // Puts the computed gap to the left of every item but the first, so the first cover is
        // flush with the left edge and the visible covers fill the width.
        this.recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = NewItemAudioHolder.this.itemGap;
                }

            }
        });
        // dx is summed with no clamping; the indicator reads the offset against the scroll range
        // given to it in bind.
        this.recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                NewItemAudioHolder.this.scrollOffset += dx;
                if (NewItemAudioHolder.this.indicator != null) {
                    NewItemAudioHolder.this.indicator.moveIndicator(NewItemAudioHolder.this.scrollOffset);
                }

            }
        });
    }

    @Override
    public boolean isStylable(View view) {
        // Styling is refused when PluginRely.isIReader() is true, whatever view is passed.
        return !PluginRely.isIReader();
    }

    @Override
    public boolean isGradientStyle() {
        return true;
    }

    @Override
    public int[] getGradientColors() {
        // Both gradient stops get the same highlight colour after ViewUtil.alphaColor with 20, so
        // the block's background is a flat tint.
        int color = PluginRely.getHighlightColor();
        color = ViewUtil.alphaColor(color, 20);
        return new int[]{color, color};
    }

    @Override
    public int getGradientShape() {
        return DrawableRes.gradient_shape;
    }

    @Override
    public int getGradientOffset() {
        return 0;
    }

    /**
     * Cells are a fixed width, which matches the itemWidth used for the gap arithmetic in
     * onViewReady.
     */
    public static class BookViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private XBookView bookView;
        private TextView nameView;

        public BookViewHolder(View itemView) {
            super(itemView);
            this.coverView = itemView.findViewById(IdRes.iv_audio_icon);
            this.bookView = itemView.findViewById(IdRes.book_cover);
            this.nameView = itemView.findViewById(IdRes.tv_book_name);
            this.bookView.setW_h(1.0f);
            this.bookView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // On a pad the audio icon and the cover are resized from dimension resources, and the
            // icon is pinned to the end edge and centred vertically.
            if (PluginRely.isRealPad()) {
                FrameLayout.LayoutParams coverLayoutParams = (FrameLayout.LayoutParams)this.coverView.getLayoutParams();
                coverLayoutParams.width = itemView.getResources().getDimensionPixelSize(DimenRes.audio_icon_size);
                coverLayoutParams.height = itemView.getResources().getDimensionPixelSize(DimenRes.audio_icon_size);
                coverLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                this.coverView.setLayoutParams(coverLayoutParams);
                FrameLayout.LayoutParams bookLayoutParams = (FrameLayout.LayoutParams)this.bookView.getLayoutParams();
                bookLayoutParams.width = itemView.getResources().getDimensionPixelSize(DimenRes.audio_cover_size);
                bookLayoutParams.height = itemView.getResources().getDimensionPixelSize(DimenRes.audio_cover_size);
                this.bookView.setLayoutParams(bookLayoutParams);
                int itemWidth = itemView.getResources().getDimensionPixelSize(DimenRes.audio_item_width);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                // Same 96 dp width as the holder's itemWidth on non-pad devices, so the cells line
                // up with the computed gaps.
                int itemWidth = Util.dipToPixel2(96);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

        }

        public void bindData(int position, Object data, int channelDataType) {
            // Data of any other type leaves the cell as last bound: cover, name and tags are not
            // cleared.
            if (data instanceof ModuleItemColumnBook) {
                ModuleItemColumnBook book = (ModuleItemColumnBook)data;
                GlideLoader.setBookCover(this.bookView, book.getBookCoverUrl());
                this.nameView.setText(book.getBookName());
                // Set on every bind, so a recycled cover loses the badge of an earlier audio book.
                this.bookView.showAudio("mp3".equals(book.getBookType()), 0);

                // The tags are set before the shared click listener is attached, so the listener
                // sees this book's name, jump type, href, category and track values.
                super.itemView.setTag(IdRes.tag_name, book.getBookName());
                super.itemView.setTag(IdRes.tag_jump_type, book.getJumpType());
                super.itemView.setTag(IdRes.tag_href, book.getHref());
                super.itemView.setTag(IdRes.tag_category, book.getCategory());
                super.itemView.setTag(IdRes.tag_track_name, book.getBookName());
                super.itemView.setTag(IdRes.tag_track_type, "column");
                super.itemView.setOnClickListener(BillboardClickListener.getInstance());
            }

        }
    }
}
