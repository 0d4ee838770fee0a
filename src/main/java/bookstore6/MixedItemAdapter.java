/*
 * Backs a RecyclerView whose rows use one of several holder types, chosen from the view type given
 * at construction; type 9 mixes book notes and expandable booklist themes per item. It also serves
 * as the OnItemChangedListener for drag reordering, moving the dragged entry through the list and
 * notifying the RecyclerView. The click listener is handed to holders only when they are created,
 * so setOnItemClickListener has to run before holders are built for them to get it.
 */
package bookstore6;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import bookstore3.OnItemChangedListener;

import bookstore7.BillboardHolder;
import bookstore7.BooklistThemeExpandHolder;
import bookstore7.BooklistThemeHolder;
import bookstore7.BookNoteHolder;
import bookstore7.RankBookHolder;
import bookstore7.ShelfBookHolder;
import bookstore7.ShelfItemHolder;

import com.selmero.reader.bookstore.factory.NewItemAudioHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemLISTHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemNavBarPadHolder;
import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.model.bean.BookDetailsTwo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 解决混合榜单等item
 */
public class MixedItemAdapter extends RecyclerView.Adapter implements OnItemChangedListener {
    private int viewType = 0;
    private List items;
    private OnItemClickListener clickListener;

    public MixedItemAdapter(int viewType) {
        items = new ArrayList();

        this.viewType = viewType;
    }

    @Override
    public void onItemChanged(int dragFrom, int dragTo) {
        // Moving one entry by adjacent swaps keeps the order of the others: dragging from 1 to 3
        // swaps 1 with 2, then 2 with 3, so the dragged entry lands at 3 and the two it passed
        // shift up by one.
        if (dragFrom < dragTo) {
            for (int i = dragFrom; i < dragTo; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = dragFrom; i > dragTo; i--) {
                Collections.swap(items, i, i - 1);
            }
        }

        notifyItemMoved(dragFrom, dragTo);
    }

    /**
     * addAll, removeAt, setItems and reposition only edit the list; unlike onItemChanged they
     * notify nothing, so the RecyclerView sees their changes only after a notify call.
     */
    public void addAll(List items) {
        this.items.addAll(items);
    }


    /**
     * Returns the adapter's own list rather than a copy, so changes made through it alter what the
     * adapter binds.
     */
    public List getItems() {
        return items;
    }


    public void removeAt(int position) {
        items.remove(position);
    }

    public void setItems(List items) {
        this.items.clear();

        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Reaches the same order as onItemChanged with one remove and one insert: moving from 0 to 2
     * in [a, b, c] yields [b, c, a].
     */
    public void reposition(int start, int end) {
        Object data = items.remove(start);
        items.add(end, data);
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // In mixed mode, type 9, a BookDetailsTwo item gets the book note type 5 and any other
        // item the expandable theme type 10; otherwise every position returns the constructor's
        // type.
        return this.viewType == 9 ? (items.get(position) instanceof BookDetailsTwo ? 5 : 10) : this.viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Binding dispatches on the row type and casts both holder and item, so each item must
        // match its holder; type 9 never arrives here because getItemViewType maps it, and
        // unlisted types are left unbound.
        if (getItemViewType(position) == 1) {
            ((NewItemLISTHolder.BillboardItemHolder) holder).bind(position, items.get(position), items.size());
        } else if (getItemViewType(position) == 2) {
            ((BillboardHolder) holder).bind(position, items.get(position));
        } else if (getItemViewType(position) == 3) {
            ((RankBookHolder) holder).bind(position, items.get(position));
        } else if (getItemViewType(position) == 4) {

            ((NewItemAudioHolder.BookViewHolder) holder).bindData(position, items.get(position), items.size());
        } else if (getItemViewType(position) == 5) {
            ((BookNoteHolder) holder).bind(position, items.get(position), items.size());
        } else if (getItemViewType(position) == 6) {
            ((ShelfBookHolder) holder).bind(position, items.get(position), items.size());
        } else if (getItemViewType(position) == 7 || getItemViewType(position) == 8) {

            ((ShelfItemHolder) holder).bind(position, items.get(position), items.size());
        } else if (getItemViewType(position) == 10) {

            ((BooklistThemeExpandHolder) holder).bind(position, items.get(position), items.size());
        } else if (getItemViewType(position) == 11) {

            ((BooklistThemeHolder) holder).bind(position, items.get(position), items.size());

        }
        else if (getItemViewType(position) == 12) {

            ((NewItemNavBarPadHolder.NavBarPadItemHolder) holder).bind(position, items.get(position), items.size());

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            // The value passed is the list size when the holder is built, not when it is later
            // bound.
            viewHolder = new NewItemLISTHolder.BillboardItemHolder(parent, items.size());
        } else if (viewType == 2) {
            viewHolder = BillboardHolder.create(parent.getContext(), clickListener);
        } else if (viewType == 3) {
            viewHolder = RankBookHolder.create(parent.getContext());
        } else if (viewType == 4) {
            viewHolder = NewItemAudioHolder.createViewHolder(parent.getContext());
        } else if (viewType == 5) {
            // BookNoteHolder gets the adapter's own type, so in mixed mode it receives 9, not the
            // row type 5.
            viewHolder = BookNoteHolder.create(parent.getContext(), this.viewType, clickListener);
        } else if (viewType == 6) {
            viewHolder = ShelfBookHolder.create(parent.getContext(), clickListener);
        } else if (viewType == 7) {
            viewHolder = ShelfItemHolder.create(parent.getContext(), false);
        } else if (viewType == 8) {
            viewHolder = ShelfItemHolder.create(parent.getContext(), true);
        } else if (viewType == 10) {
            viewHolder = BooklistThemeExpandHolder.create(parent.getContext(), clickListener);
        } else if (viewType == 11) {
            viewHolder = BooklistThemeHolder.create(parent.getContext(), clickListener);
        }

        else if (viewType == 12) {
            viewHolder = NewItemNavBarPadHolder.createViewHolder(parent.getContext(), clickListener);
        }

        else {
            // Unknown types get an empty plain View, and onBindViewHolder has no branch for them.
            View item = new View(parent.getContext());
            viewHolder = new RecyclerView.ViewHolder(item) {
            };
        }

        return viewHolder;
    }

}
