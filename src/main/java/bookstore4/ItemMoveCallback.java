/*
 * Lets users reorder items by long-press dragging them up or down, with swiping turned off; each
 * move reports the adapter positions of the dragged holder and its target to the
 * OnItemChangedListener, which reorders its data.
 */
package bookstore4;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import bookstore3.OnItemChangedListener;

import bookstore7.BooklistThemeHolder;

public class ItemMoveCallback extends ItemTouchHelper.Callback {
    private final OnItemChangedListener mover;

    public ItemMoveCallback(OnItemChangedListener mover) {
        this.mover = mover;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        if (viewHolder instanceof BooklistThemeHolder) {
            BooklistThemeHolder holder=(BooklistThemeHolder) viewHolder;
            // When a drag ends, a BooklistThemeHolder card has its elevation reset to 0; other
            // holder types are left as they are.
            holder.card.setCardElevation(0);
        }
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
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        // Returning true tells ItemTouchHelper the move was accepted, so dragging continues from
        // the new position.
        mover.onItemChanged(viewHolder.getAdapterPosition(), viewHolder1.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }
}
