/*
 * Watches the carousel list and, each time scrolling stops, updates the owner's centered position,
 * wraps it into the middle copies near either end, and rebinds the old and new positions and the
 * title.
 */
package com.selmero.reader.bookstore.ui.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class ScrollListener extends RecyclerView.OnScrollListener {
    final Item1R3CDView2 owner;

    ScrollListener(Item1R3CDView2 w) {
        owner = w;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the settle at idle matters; drags and flings in between are ignored.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int lastCurrentPosition = owner.currentPosition;
            owner.currentPosition = owner.getCurrentCenterPosition();
            // Moving forward; near the end it jumps to the same book in the first copy, so with
            // four books and 18 entries, index 15 maps to index 3.
            if (lastCurrentPosition < owner.currentPosition) {
                // 接近末尾时跳回前段，实现循环
                if (owner.currentPosition >= (owner.items.size() - 3)) {
                    owner.recyclerView.post(() -> {
                        int itemSize = owner.sourceItems.size();
                        owner.currentPosition = itemSize - 1;
                        owner.scrollToItem(owner.currentPosition);
                    });
                }
            } else {
                // Equal positions mean no move, so nothing is rebound.
                if (lastCurrentPosition <= owner.currentPosition) {
                    return;
                }
                // 接近开头时跳到后段，实现循环
                if (owner.currentPosition <= 2) {
                    owner.recyclerView.post(() -> {
                        int itemSize = owner.sourceItems.size();
                        owner.currentPosition = owner.items.size() - itemSize;
                        owner.scrollToItem(owner.currentPosition);
                    });
                }
            }
            // Posted after any jump above, so it runs afterwards and sees the jumped position as
            // current.
            owner.recyclerView.post(() -> {
                if (lastCurrentPosition >= 0) {
                    owner.adapter.notifyItemChanged(lastCurrentPosition);
                }
                if (owner.currentPosition >= 0) {
                    owner.adapter.notifyItemChanged(owner.currentPosition);
                }
                owner.bindTitle(owner.currentPosition);
            });
        }
    }
}
