/*
 * Places a wrapping adapter between RecyclerView and the caller's adapter that adds fixed header
 * and footer rows and shifts every position by the header count. Row changes flow one way: the
 * view's notify methods call the inner adapter, the inner adapter's observer callbacks reach
 * WrapAdapter, and WrapAdapter announces them again with the offset. Load-more is triggered from
 * onScrolled and gated by three flags. After each round, the caller must call notifyMoreFinish,
 * notifyMoreFinishAll or setLoadingMore(false) before the next round can start.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header and footer views and load-more at the end of the list. The adapter
 * given to setAdapter is wrapped; every position passed to the notify methods is a position of
 * that adapter, headers excluded.
 */
public class SuperRecycleView extends RecyclerView {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private WrapAdapter wrapAdapter;
    private LoadMoreListener loadMoreListener;
    private boolean autoLoadMoreEnable = true;
    /**
     * Set when a load-more round is posted; while it is set, no further round starts.
     */
    private boolean loadingMore;
    private boolean noMoreData;

    public SuperRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (wrapAdapter != null) {
            // The old wrapper stops observing its adapter, so that adapter's later notifications
            // no longer reach a wrapper that is off screen.
            wrapAdapter.release();
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            // The new header is the last one of the header block, at index size - 1.
            wrapAdapter.notifyItemInserted(headerViews.size() - 1);
        }
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        if (wrapAdapter != null) {
            // Footers are the last rows, so the new one sits at the current total minus one.
            wrapAdapter.notifyItemInserted(wrapAdapter.getItemCount() - 1);
        }
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        autoLoadMoreEnable = enable;
    }

    public void setLoadingMore(boolean loading) {
        loadingMore = loading;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setIsNoMoreData(boolean noMore) {
        noMoreData = noMore;
    }

    /**
     * Ends a load-more round: auto load-more stays on only if hasMore, and the list is refreshed.
     */
    public void notifyMoreFinish(boolean hasMore) {
        setAutoLoadMoreEnable(hasMore);
        loadingMore = false;
        notifyDataSetChanged();
    }

    /**
     * Like notifyMoreFinish, and also records whether everything has been loaded.
     */
    public void notifyMoreFinishAll(boolean hasMore) {
        noMoreData = !hasMore;
        notifyMoreFinish(hasMore);
    }

    public void notifyDataSetChanged() {
        if (wrapAdapter != null) {
            // The inner adapter's observer resets innerCount and passes a full refresh up to the
            // wrapper.
            wrapAdapter.inner.notifyDataSetChanged();
        }
    }

    public void notifyItemChanged(int position) {
        if (wrapAdapter != null) {
            wrapAdapter.inner.notifyItemChanged(position);
        }
    }

    /**
     * Refreshes count rows starting at position.
     */
    public void notifyItemChanged(int position, int count) {
        if (wrapAdapter != null) {
            // A range change keeps the count, so it is forwarded as is only while the inner count
            // still matches the last reported one; otherwise the whole list is refreshed.
            wrapAdapter.countChange(0, () -> wrapAdapter.inner.notifyItemRangeChanged(position, count));
        }
    }

    public void notifyItemInserted(int position) {
        if (wrapAdapter != null) {
            wrapAdapter.countChange(1, () -> wrapAdapter.inner.notifyItemInserted(position));
        }
    }

    public void notifyItemRemoved(int position) {
        if (wrapAdapter != null) {
            wrapAdapter.countChange(-1, () -> wrapAdapter.inner.notifyItemRemoved(position));
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (loadMoreListener == null || !autoLoadMoreEnable || loadingMore || noMoreData || wrapAdapter == null) {
            return;
        }
        // An empty inner list never triggers load-more, even when headers or footers reach the
        // end.
        if (wrapAdapter.inner.getItemCount() == 0) {
            return;
        }
        int count = wrapAdapter.getItemCount();
        int last = NO_POSITION;
        // Takes the highest adapter position among the laid-out children; a child without one
        // reports NO_POSITION (-1), which max ignores.
        for (int i = 0; i < getChildCount(); i++) {
            last = Math.max(last, getChildAdapterPosition(getChildAt(i)));
        }
        // Fires when the last row, footers included, is on screen: with 1 header, 20 rows and 1
        // footer the count is 22 and the trigger is position 21.
        if (last >= count - 1) {
            // Set before posting, so the scroll callbacks that follow before the round ends do not
            // queue more calls.
            loadingMore = true;
            // Posted, because this runs inside scrolling or layout, where the listener's adapter
            // updates are not allowed.
            post(() -> {
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            });
        }
    }

    /**
     * Headers and footers use separate blocks of very negative types, offset by the view's index,
     * so each fixed view has its own type and onCreateViewHolder can map a type back to its view.
     */
    private static final int HEADER_TYPE = Integer.MIN_VALUE;
    private static final int FOOTER_TYPE = Integer.MIN_VALUE / 2;

    /**
     * Headers, then the inner adapter's rows, then footers. The inner adapter's own notifications
     * are forwarded with the header offset.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;
        // Inner count as last reported through the observer; countChange compares it with the live
        // count.
        private int innerCount;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                innerCount = inner.getItemCount();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                innerCount += itemCount;
                // Positions are moved past the headers: with 2 headers, an insert at inner
                // position 0 is announced at 2.
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                innerCount -= itemCount;
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Each moved item is announced as its own single move, shifted past the headers.
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + headerViews.size() + i, toPosition + headerViews.size() + i);
                }
            }
        };

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            innerCount = inner.getItemCount();
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        /**
         * Runs a row notification that changes the inner count by delta; when the inner adapter's
         * count moved by something else, the whole list is refreshed instead.
         */
        void countChange(int delta, Runnable notification) {
            // Example: innerCount is 10, and the caller appends one item and calls
            // notifyItemInserted(10); 11 - 10 = 1 matches, so one insert is announced. Had three
            // items been appended, 13 - 10 = 3 would not match 1 and a full refresh would run,
            // whose onChanged resets innerCount to 13.
            if (inner.getItemCount() - innerCount == delta) {
                notification.run();
            } else {
                inner.notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount() + footerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            int headers = headerViews.size();
            if (position < headers) {
                return HEADER_TYPE + position;
            }
            int innerPosition = position - headers;
            if (innerPosition < inner.getItemCount()) {
                return inner.getItemViewType(innerPosition);
            }
            // What remains after the inner rows is the footer index.
            return FOOTER_TYPE + innerPosition - inner.getItemCount();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headerViews.size()) {
                return new FixedHolder(headerViews.get(viewType - HEADER_TYPE));
            }
            if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + footerViews.size()) {
                return new FixedHolder(footerViews.get(viewType - FOOTER_TYPE));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Fixed rows have nothing to bind; other rows get their inner position, so with 2
            // headers adapter position 5 binds inner row 3.
            if (!(holder instanceof FixedHolder)) {
                inner.onBindViewHolder(holder, position - headerViews.size());
            }
        }
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View view) {
            super(view);
            // A view without params gets full width and wrapped height as a list row.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Not recyclable, so this holder never enters the pool for another position; when the
            // row comes back, onCreateViewHolder wraps the same view again.
            setIsRecyclable(false);
        }
    }
}
