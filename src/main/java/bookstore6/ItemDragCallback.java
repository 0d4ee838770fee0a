/*
 * Lets a RecyclerView reorder its rows by long-press dragging up or down, with swiping turned off.
 * Each drag step is forwarded to an ItemMover as a pair of adapter positions. When a drag ends,
 * BooklistCardHolder cards get their elevation reset to 0.
 */
package bookstore6;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import bookstore3.ItemMover;

import bookstore9.BooklistCardHolder;

public class ItemDragCallback extends ItemTouchHelper.Callback {

    private final ItemMover adapter;

    public ItemDragCallback(ItemMover adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        // Drag is allowed only up and down; the swipe flags are 0.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {

        // Returning true tells ItemTouchHelper that the move was applied, so it keeps tracking the
        // drag from the new position.
        adapter.move(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // not used
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Only BooklistCardHolder cards have their elevation reset; other holders get only the
        // default cleanup from super.
        if(viewHolder instanceof BooklistCardHolder) {
            BooklistCardHolder holder = (BooklistCardHolder) viewHolder;
            holder.cardView.setCardElevation(0.0f);
        }
    }
}
