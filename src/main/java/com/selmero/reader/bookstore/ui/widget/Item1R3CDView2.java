/*
 * Shows a horizontal, looping carousel of book covers, with the centered book's name and two-line
 * summary below it. setData repeats the given books into a longer list and adds one wrap entry at
 * each end. The size listener makes each slot a 4.5th of the list width and pads the list so that
 * one slot sits in the middle. When a scroll stops, ScrollListener reads the centered index, jumps
 * back into the middle copies near either end, and rebinds the title. The adapter scales up the
 * cover at currentPosition. items, sourceItems, currentPosition, adapter and recyclerView are
 * package-visible because ScrollListener reads and writes them.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.PagerSnapHelper;

import bookstore11.ChannelItem;
import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ModuleItemColumnBook;
import com.selmero.reader.bookstore.ui.holder.NewItemLISTHolder;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.ui.widget.LinearLayoutManager;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class Item1R3CDView2  extends LinearLayout {
    /**
     * Looping list the adapter shows: at least two copies of sourceItems, plus the last source
     * book at index 0 and the first at the end, so from index 1 on, index i holds source book (i -
     * 1) mod n.
     */
    final List items = new ArrayList();
    /**
     * Books exactly as last passed to setData; they are compared with the next input to skip a
     * rebuild, and their count sets the wrap jump targets.
     */
    final List sourceItems = new ArrayList();
    /**
     * Index in items of the centered book, whose cover is bound at 1.5x scale and whose name and
     * summary are shown.
     */
    int currentPosition;
    CarouselAdapter adapter;
    /**
     * This is the nested RecyclerView class below, not the androidx one, so its height follows its
     * width.
     */
    RecyclerView recyclerView;
    /**
     * Slot width in pixels, a 4.5th of the list width; it stays zero until the first size change,
     * so bind falls back to 100 until then.
     */
    private int itemWidth;
    private int itemSpacing;
    private boolean autoScrollEnabled = true;
    private PagerSnapHelper snapHelper;
    private TextView titleView;
    private TextView summaryView;
    /**
     * Set while setData has hidden the view; savedWidth and savedHeight hold the layout size to
     * restore, captured only on the first collapse so a second empty call does not save the
     * zeroes.
     */
    private boolean collapsed;
    private int savedWidth;
    private int savedHeight;

    public Item1R3CDView2(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        recyclerView = new RecyclerView(context);
        // Blocks drags that would bring the wrap entries at either end into view.
        LinearLayoutManager layoutManager = new EdgeLockLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Lets covers draw into the side padding, so neighbours show left and right of the
        // centered slot.
        recyclerView.setClipToPadding(false);
        // Snaps each drag or fling to the centered slot; centerItem also uses it to measure the
        // distance to center.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        adapter = new CarouselAdapter();
        recyclerView.setAdapter(adapter);

        // 为RecyclerView设置布局参数
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(recyclerView, layoutParams);

        // 设置滚动监听
        recyclerView.addOnScrollListener(new ScrollListener(this));
        // The same margin is used on both sides of the title and the summary.
        itemSpacing = getResources().getDimensionPixelSize(DimenRes.content_margin);

        // 书名
        titleView = new TextView(context);
        titleView.setTextSize(22);
        titleView.setGravity(Gravity.CENTER);
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(ContextCompat.getColor(getContext(), ColorRes.title_color));
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.leftMargin = itemSpacing;
        titleLayoutParams.rightMargin = itemSpacing;
        titleLayoutParams.topMargin = itemSpacing;
        addView(titleView, titleLayoutParams);

        // 书简介
        summaryView = new TextView(context);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenRes.summary_text_size));
        summaryView.setGravity(Gravity.CENTER);
        summaryView.setLines(2);
        summaryView.setLineSpacing(getResources().getDimensionPixelSize(DimenRes.summary_line_spacing), 1);
        summaryView.setEllipsize(TextUtils.TruncateAt.END);
        summaryView.setTextColor(ContextCompat.getColor(getContext(), ColorRes.summary_color));
        LinearLayout.LayoutParams summaryLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        summaryLayoutParams.leftMargin = itemSpacing;
        summaryLayoutParams.topMargin = getResources().getDimensionPixelSize(DimenRes.summary_top_margin);
        summaryLayoutParams.rightMargin = itemSpacing;
        addView(summaryView, summaryLayoutParams);

        ((NewItemLISTHolder.InterceptorRecycler) recyclerView).setListener((w, h, ow, oh) -> {
            // Only a new, non-zero width resizes the slots; other size changes are ignored.
            if (w != ow && w > 0) {
                itemWidth = (int) (w / 4.5F);
                // For example, w = 1080 gives itemWidth 240 and padding (1080 - 240) / 2 = 420 per
                // side, so exactly one slot fits between the paddings.
                int padding = (w - itemWidth) / 2;
                recyclerView.setPadding(padding, 0, padding, 0);
                // Rebinds so every holder takes the new itemWidth.
                adapter.notifyDataSetChanged();
                // Centering waits for the layout pass after the rebind, and the refresh of the
                // current item waits one more post so its scale animation runs on the settled
                // view.
                recyclerView.post(() -> {
                    centerItem(currentPosition);
                    recyclerView.post(() -> {
                        refreshItem(currentPosition);
                    });
                });
            }
        });

    }

    private void refreshItem(int position) {
        // Skips negative positions such as RecyclerView.NO_POSITION.
        if (position >= 0) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * With the padding from the size listener, the area inside the padding is one slot wide, so
     * the first completely visible item is the centered one; if none fits fully inside, as
     * mid-scroll, the stored position is kept.
     */
    int getCurrentCenterPosition() {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The check is against the project's LinearLayoutManager, which EdgeLockLayoutManager
        // extends.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return currentPosition;
        }
        int center = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        Logger.I("测试当前显示item的位置", "findFirstCompletelyVisibleItemPosition=" + center);
        if(center != RecyclerView.NO_POSITION) {
            return center;
        } else {
            return currentPosition;
        }
    }

    void bindTitle(int pos) {
        // Out-of-range positions and non-book entries leave the previous text in place.
        if (!items.isEmpty() && pos >= 0 && pos < items.size()) {
            Object item = items.get(pos);
            if (item instanceof ModuleItemColumnBook) {
                ModuleItemColumnBook book = (ModuleItemColumnBook) item;
                titleView.setText(book.getBookName());
                summaryView.setText(book.getSummary());
            }
        }
    }

    /**
     * Moves without animation; offset 0 from the padded start lands the item in the centered slot,
     * because the start padding is what puts that slot in the middle.
     */
    void scrollToItem(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        recyclerView.scrollToPosition(position);
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Unlike scrollToItem, this corrects an already laid-out view by the snap helper's distance to
     * center; if the view is not laid out yet, findViewByPosition returns null and only the plain
     * scroll happens.
     */
    private void centerItem(int position) {
        if(recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }

        recyclerView.scrollToPosition(position);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        View targetView = layoutManager.findViewByPosition(position);
        if (targetView != null) {
            int[] scrollArray = snapHelper.calculateDistanceToFinalSnap(layoutManager, targetView);
            // A zero horizontal distance means the view is already centered.
            if (scrollArray != null && scrollArray[0] != 0) {
                recyclerView.scrollBy(scrollArray[0], scrollArray[1]);
            }
        }
    }

    public void setData(List<Object> newItems) {
        // Null, or fewer than four books, hides the view and shrinks it to 0 x 0.
        if (newItems != null && newItems.size() >= 4) {
            setVisibility(VISIBLE);
            final ViewGroup.LayoutParams restoreParams = this.getLayoutParams();
            // Restores the size saved on collapse before the view is shown again.
            if (collapsed && restoreParams != null) {
                restoreParams.width = savedWidth;
                restoreParams.height = savedHeight;
                this.setLayoutParams(restoreParams);
            }
            collapsed = false;
            // List equality is element by element, so passing the same books again keeps the
            // current position and scroll.
            if (!this.sourceItems.equals(newItems)) {
                sourceItems.clear();
                sourceItems.addAll(newItems);

                items.clear();
                items.addAll(newItems);
                // The loop body runs at least once, so items holds at least two copies; four books
                // give 8, then 12, then 16, and the loop stops at 16 because 16 is not below 14.
                do {
                    items.addAll(newItems);
                } while (items.size() < 14);
                // 首尾各补一项，用于循环滚动
                items.add(0, sourceItems.get(sourceItems.size() - 1));
                items.add(sourceItems.get(0));

                // Starts in the middle, index 9 for those 18 entries, far from both wrap jumps.
                currentPosition = items.size() / 2;

                adapter.notifyDataSetChanged();
                // The title is set at once; the scroll waits until the list has laid out the new
                // data, and the refresh waits one more frame so the centered cover scales up.
                bindTitle(currentPosition);

                recyclerView.post(() -> {
                    scrollToItem(currentPosition);
                    recyclerView.post(() -> {
                        refreshItem(currentPosition);
                    });
                });
            }
        } else {
            setVisibility(GONE);
            final ViewGroup.LayoutParams params = this.getLayoutParams();
            if (params != null) {
                if (!collapsed) {
                    savedWidth = params.width;
                    savedHeight = params.height;
                    collapsed = true;
                }
                params.width = 0;
                params.height = 0;
                this.setLayoutParams(params);
            }
        }
    }

    // 轮播适配器
    class CarouselAdapter extends RecyclerView.Adapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createCarouselViewHolder(parent, viewType);
        }

        public CarouselViewHolder createCarouselViewHolder(ViewGroup parent, int viewType) {
            // Each slot is a bare FrameLayout; CarouselViewHolder adds the cover to it.
            FrameLayout frameLayout = new FrameLayout(parent.getContext());
            return new CarouselViewHolder(frameLayout);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((CarouselViewHolder) holder, position);
        }

        public void bindItem(CarouselViewHolder holder, int position) {
            // Positions index straight into items; an entry that is not a book is left unbound.
            if (!items.isEmpty()) {
                Object item = items.get(position);
                if (item instanceof ModuleItemColumnBook) {
                    holder.bind((ModuleItemColumnBook) item, position);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Counts the expanded list, wrap entries included.
            return items.size();
        }
    }

    // 轮播项ViewHolder
    class CarouselViewHolder extends RecyclerView.ViewHolder {
        /**
         * The only child of the slot frame, created once per holder and reused across binds.
         */
        private final XBookView coverView;
        public CarouselViewHolder(View itemView) {
            super(itemView);
            FrameLayout frameLayout = (FrameLayout)itemView;

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            coverView = new XBookView(itemView.getContext());
            frameLayout.addView(coverView, layoutParams);
        }

        public void bind(ModuleItemColumnBook book, int pos) {
            // 设置条目与封面尺寸
            int itemWidth = Item1R3CDView2.this.itemWidth <= 0 ? 100 : Item1R3CDView2.this.itemWidth;
            // Slot height uses the same width-to-height ratio as the list's onMeasure, so a slot
            // fills the list's height.
            int itemHeight = (int)(itemWidth / XBookView.w_h);
            // The cover is two thirds of the slot; itemWidth 240 gives 160, and the 1.5x scale of
            // the centered cover brings it back to the full 240.
            int contentWidth = (int) (itemWidth / 1.5f);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if(layoutParams == null) {
                layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            itemView.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams)coverView.getLayoutParams();
            frameLayoutParams.width = contentWidth;
            frameLayoutParams.height = LayoutParams.WRAP_CONTENT;
            frameLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            coverView.setLayoutParams(frameLayoutParams);
            coverView.setPivotX(contentWidth / 2f);
            // The pivot is at bottom center, so scaling grows the cover upward and to both sides
            // while it stays on the slot's bottom edge; before the cover is measured, its height
            // is estimated from the width and the ratio.
            coverView.setPivotY(coverView.getHeight() > 0 ? coverView.getHeight() : (int) (contentWidth / XBookView.w_h));

            // Keyed tags describe the book for the shared click listener set below; jump type 3
            // and the "bookCover" name are passed as they stand.
            coverView.setTag(IdRes.tag_book_name, book.getBookName());
            coverView.setTag(IdRes.tag_jump_type, 3);
            coverView.setTag(IdRes.tag_book_json, ChannelItem.toBookJson(String.valueOf(book.getBookId()), book.getBookVersion(), book.getBookType()));
            coverView.setTag(IdRes.tag_book_id, book.getBookId());
            coverView.setTag(IdRes.tag_book_type, book.getBookType());
            coverView.setTag(IdRes.tag_click_view, "bookCover");
            coverView.setOnClickListener(BillboardClickListener.getInstance());

            GlideLoader.setBookCover(coverView, book.getBookCoverUrl());
            coverView.setTag(book.getBookName());
            // Only books of type "mp3" show the audio marker.
            if("mp3".equals(book.getBookType())) {
                coverView.showAudio(true, 1);
            } else {
                coverView.showAudio(false);
            }

            // 设置缩放
            coverView.animate().cancel();
            // Each bind animates over 200 ms to 1.5x for the centered position and back to 1 for
            // any other, so notifying the old and new centers moves the emphasis.
            coverView.animate().setDuration(200).scaleX(pos == currentPosition ? 1.5f : 1).scaleY(pos == currentPosition ? 1.5f : 1).start();
        }
    }

    static class EdgeLockLayoutManager extends LinearLayoutManager {

        public EdgeLockLayoutManager(Context context) {
            super(context);
        }
        @Override
        public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Returning 0 consumes none of the drag; the leftward stop fires when index 1 is the
            // first visible item or index 2 the first fully visible one, so the wrap entry at
            // index 0 never reaches the center by dragging.
            if (dx < 0) {
                int firstVisible = this.findFirstVisibleItemPosition();
                int firstCompletelyVisible = this.findFirstCompletelyVisibleItemPosition();
                if (firstVisible == 1 || firstCompletelyVisible == 2) {
                    return 0; //拖动到可以显示的第一个就禁止滑动
                }
            }
            if (dx > 0) {
                int lastVisible = this.findLastVisibleItemPosition();
                int lastCompletelyVisible = this.findLastCompletelyVisibleItemPosition();
                // With 18 entries, the rightward stop fires when index 16 is the last visible item
                // or index 15 the last fully visible one.
                if (lastVisible == this.getItemCount() - 2 || lastCompletelyVisible == this.getItemCount() - 3) {
                    return 0; //拖动到可以显示的最后一个就禁止滑动
                }
            }
            return super.scrollHorizontallyBy(dx, recycler, state);
        }
    }

    // RecyclerView封装（按宽度计算高度）
    static class RecyclerView extends NewItemLISTHolder.InterceptorRecycler {
        public RecyclerView(Context context) {
            super(context);
            // With no item animator, notifyItemChanged rebinds in place without a change
            // crossfade, and the cover scale comes only from bind.
            setItemAnimator(null);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            // Measures to 0 x 0 while this list or its parent is gone; the parent is cast to
            // ViewGroup.
            if (getVisibility() == GONE || ((ViewGroup)getParent()).getVisibility() == GONE) {
                setMeasuredDimension(0, 0);
                return;
            }
            int width = MeasureSpec.getSize(widthSpec);
            // The height is forced to exactly one slot height, a 4.5th of the width divided by
            // XBookView.w_h as in bind, whatever height the parent offers.
            int itemWidth = (int) (width / 4.5F);
            int itemHeight = (int) (itemWidth / XBookView.w_h);

            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
        }
    }
}
