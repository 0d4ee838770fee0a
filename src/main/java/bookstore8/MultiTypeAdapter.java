/*
 * Generic adapter that maps a type code given at construction to one of several holder classes. It
 * also implements ItemMover so a drag callback can reorder its rows. getItemViewType returns that
 * code for every row, except code 9, which is decided per item. onCreateViewHolder and
 * onBindViewHolder then use the same code to create and to cast the holder. Only move notifies the
 * RecyclerView; the other list changes leave notifying to the caller.
 */
package bookstore8;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import bookstore3.ItemMover;

import bookstore9.BillboardViewHolder;
import bookstore9.BookListViewHolder;
import bookstore9.BookSelectViewHolder;
import bookstore9.BooklistCardHolder;
import bookstore9.BooklistExpandHolder;
import bookstore9.NewBookListViewHolder;
import bookstore9.RankViewHolder;

import com.selmero.reader.bookstore.factory.NewItemAudioHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemLISTHolder;
import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.model.bean.BookDetailsTwo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiTypeAdapter<DATA> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMover {
    /**
     * The configured code. 9 means a mixed list and is never itself returned as a row type.
     */
    private int viewType = 0;
    private List<DATA> items = new ArrayList<>();
    private OnItemClickListener<Object> clickListener;
    public MultiTypeAdapter(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public void move(int startPosition, int endPosition) {
        if (startPosition < endPosition) {
            for (int i = startPosition; i < endPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = startPosition; i > endPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(startPosition, endPosition);
    }

    public void addAll(List<DATA> items) {
        this.items.addAll(items);
    }

    /**
     * Returns the live list, so changes made through it change the adapter's data directly.
     */
    public List<DATA> getItems() {
        return items;
    }

    /**
     * Removes without notifying; the caller must notify the RecyclerView.
     */
    public void removeAt(int position) {
        this.items.remove(position);
    }

    public void setItems(List<DATA> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<Object> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Gives the same order as move in one remove-and-insert, but sends no notification.
     */
    public void relocate(int from, int to) {
        DATA item = this.items.remove(from);
        this.items.add(to, item);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // In a mixed list, BookDetailsTwo items use code 5 and all other items use code 10.
        if (viewType == 9) {
            if (items.get(position) instanceof BookDetailsTwo) {
                return 5;
            } else {
                return 10;
            }
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Each cast assumes the holder was created for the same code. Codes 7 and 8 share
        // BookListViewHolder, and codes with no branch are not bound.
        if (getItemViewType(i) == 1) {
            ((NewItemLISTHolder.ListItemHolder) holder).bind(i, items.get(i), items.size());
        } else if (getItemViewType(i) == 2) {
            ((BillboardViewHolder) holder).bind(i, items.get(i));
        } else if (getItemViewType(i) == 3) {
            ((RankViewHolder) holder).bind(i, items.get(i));
        } else if (getItemViewType(i) == 4) {
            ((NewItemAudioHolder.AudioItemViewHolder) holder).bindData(i, items.get(i), items.size());
        } else if (getItemViewType(i) == 5) {
            ((NewBookListViewHolder) holder).bind(i, items.get(i),items.size());
        } else if (getItemViewType(i) == 6) {
            ((BookSelectViewHolder) holder).bind(i, items.get(i),items.size());
        } else if (getItemViewType(i) == 7 || getItemViewType(i) == 8) {
            ((BookListViewHolder) holder).bind(i, items.get(i),items.size());
        } else if (getItemViewType(i) == 10) {
            ((BooklistExpandHolder) holder).bind(i, items.get(i),items.size());
        } else if (getItemViewType(i) == 11) {
            ((BooklistCardHolder) holder).bind(i, items.get(i),items.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            // The list holder receives the item count at the time it is created, which may differ
            // from later counts.
            return new NewItemLISTHolder.ListItemHolder(viewGroup,items.size());
        }
        if (viewType == 2) {
            return BillboardViewHolder.create(viewGroup.getContext(),clickListener);
        }
        if (viewType == 3) {
            return RankViewHolder.create(viewGroup.getContext());
        }
        if (viewType == 4) {
            return NewItemAudioHolder.createViewHolder(viewGroup.getContext());
        }
        if (viewType == 5) {
            // Passes the adapter's configured code, such as 9, rather than 5, so the holder can
            // tell whether it sits in a mixed list.
            return NewBookListViewHolder.create(viewGroup.getContext(),this.viewType,clickListener);
        }
        if (viewType == 6) {
            return BookSelectViewHolder.create(viewGroup.getContext(),clickListener);
        }
        if (viewType == 7) {
            // Codes 7 and 8 build the same holder and differ only in the boolean passed here:
            // false for 7, true for 8.
            return BookListViewHolder.create(viewGroup.getContext(),false);
        }
        if (viewType == 8) {
            return BookListViewHolder.create(viewGroup.getContext(),true);
        }
        if (viewType == 10) {
            return BooklistExpandHolder.create(viewGroup.getContext(),clickListener);
        }
        if (viewType == 11) {
            return BooklistCardHolder.create(viewGroup.getContext(),clickListener);
        }
        // Unknown codes get a holder around an empty View, so RecyclerView never receives null;
        // onBindViewHolder has no branch for them.
        return new RecyclerView.ViewHolder(new View(viewGroup.getContext())) {
        };
    }
}
