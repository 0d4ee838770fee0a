/*
 * Shows a channel section as a horizontal RecyclerView driven by a MixedItemAdapter. bind() swaps
 * in the section's list and refreshes the whole adapter. An item decoration adds the horizontal
 * margin before every item and after the last one only. InterceptorRecycler is a RecyclerView that
 * keeps sideways drags for itself by walking up its ancestors and turning off their interception
 * and any SwipeRefreshLayout, then turning them back on when the gesture ends. BillboardItemHolder
 * wraps a LISTView2 and binds BillboardInfo entries into it.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bookstore11.ChannelItem;

import bookstore6.MixedItemAdapter;

import com.selmero.reader.bookstore.model.BillboardInfo;
import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.ui.widget.LISTView2;
import com.selmero.reader.callback.OnSizeChangedListener;
import com.selmero.reader.interfaces.IParentInterceptListener;
import com.selmero.reader.ui.widget.SwipeRefreshLayout;

public class NewItemLISTHolder extends ChannelItem<RecyclerView> {

    private MixedItemAdapter adapter;

    public NewItemLISTHolder(Context context) {
        super(context);
    }


    @Override
    public RecyclerView createView() {
        return new InterceptorRecycler(context);
    }

    @Override
    public void bind(ChannelData data) {
        // setItems() is followed by a full notifyDataSetChanged(), so every visible child is
        // rebound on each bind.
        adapter.setItems(data.data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isStylable(View view) {
        return false;
    }

    @Override
    public void onViewReady() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        itemView.setLayoutManager(layoutManager);
        adapter = new MixedItemAdapter(1);
        itemView.setAdapter(adapter);
        itemView.addItemDecoration(new RecyclerView.ItemDecoration(){

            // The margin is read once, when onViewReady() creates the decoration. Later changes to
            // getHorizontalMargin() do not reach it.
            int margin = getHorizontalMargin();

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Example: with 5 items, every item gets the left margin, and only the item at
                // position 4 also gets the right margin. The item count comes from this holder's
                // adapter through adapterOf().
                if(parent.getChildAdapterPosition(view)==adapterOf(NewItemLISTHolder.this).getItemCount()-1){
                    outRect.right=margin;
                }else{
                    outRect.right=0;
                }
                outRect.left=margin;
            }
        });
    }

    @Override
    protected boolean usesStaggeredLayout() {
        return false;
    }

    public static class BillboardItemHolder extends RecyclerView.ViewHolder {

        private final LISTView2 listView2;

        /**
         * The view passed in is used only for its Context. The holder's real item view is a new
         * LISTView2 built with the given viewType.
         */
        public BillboardItemHolder(View itemView, int viewType) {
            super(new LISTView2(itemView.getContext(), viewType));
            this.listView2 = (LISTView2) super.itemView;
        }

        /**
         * Entries that are not BillboardInfo are left unbound. index is passed through to
         * bindBillboard().
         */
        public void bind(int viewType, Object item, int index) {
            if (item instanceof BillboardInfo) {
                BillboardInfo info = (BillboardInfo) item;
                listView2.bindBillboard(info, index);
            }
        }
    }

    /**
     * Static accessor used by the anonymous decoration above to reach the holder's private
     * adapter.
     */
    static MixedItemAdapter adapterOf(NewItemLISTHolder holder) {
        return holder.adapter;
    }
    public static class InterceptorRecycler extends RecyclerView{

        /**
         * Touch-down coordinates that each move is measured against. horizontalScrolling stays
         * true from the first sideways move until the next touch-down.
         */
        private float downX,downY;
        private boolean horizontalScrolling=false;
        private OnSizeChangedListener sizeChangedListener;
        public InterceptorRecycler(@NonNull Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent e) {
            boolean result;
            switch (e.getAction()) {
                // Each new gesture starts by blocking the ancestors, so they cannot steal the
                // touch before the direction is known.
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    horizontalScrolling = false;
                    blockParentTouch();
                    result = super.dispatchTouchEvent(e);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = e.getX() - downX;
                    float y = e.getY() - downY;
                    boolean dispatched = super.dispatchTouchEvent(e);
                    // The event is always passed to RecyclerView first. Example: a down at
                    // (100,100) and a move to (130,110) give dx 30 and dy 10, so the gesture
                    // counts as horizontal and is consumed here. A mostly vertical move that never
                    // went sideways hands control back to the ancestors and returns RecyclerView's
                    // own result.
                    if (Math.abs(x) > Math.abs(y)) {
                        horizontalScrolling = true;
                        blockParentTouch();
                        result = true;
                    }else if (horizontalScrolling) {
                        blockParentTouch();
                        result = true;
                    }else{
                        allowParentTouch();
                        result = dispatched;
                    }
                    break;
                // Up, cancel and any other action give touch control back to the ancestors.
                default:
                    allowParentTouch();
                    result = super.dispatchTouchEvent(e);
            }
            return result;
        }

        private void blockParentTouch() {
            // Walks every ancestor up to the root, not just the direct parent. It disables each
            // SwipeRefreshLayout, tells each IParentInterceptListener not to intercept, and asks
            // each to stop intercepting the current gesture.
            ViewParent parent = this.getParent();
            while (parent != null) {
                if(parent instanceof SwipeRefreshLayout) {
                    ((SwipeRefreshLayout) parent).setEnabled(false);
                }
                if(parent instanceof IParentInterceptListener) {
                    ((IParentInterceptListener) parent).intercept(false);
                }
                parent.requestDisallowInterceptTouchEvent(true);
                parent = parent.getParent();
            }
        }

        private void allowParentTouch() {
            // Reverse of blockParentTouch(): it re-enables SwipeRefreshLayouts, lets
            // IParentInterceptListeners intercept again, and allows interception on every
            // ancestor.
            ViewParent parent = this.getParent();
            while (parent != null) {
                if(parent instanceof SwipeRefreshLayout) {
                    ((SwipeRefreshLayout) parent).setEnabled(true);
                }
                if(parent instanceof IParentInterceptListener) {
                    ((IParentInterceptListener) parent).intercept(true);
                }
                parent.requestDisallowInterceptTouchEvent(false);
                parent = parent.getParent();
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The size listener is optional. With none set, size changes only go to RecyclerView.
            if(sizeChangedListener!=null){
                sizeChangedListener.onSizeChanged(w,h,oldw,oldh);
            }
        }

        public void setListener(OnSizeChangedListener sizeChangedListener) {
            this.sizeChangedListener = sizeChangedListener;
        }
    }
}
