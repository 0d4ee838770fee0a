/*
 * Base for ListView-style adapters backed by a replaceable list, plus a category string and a
 * context shared with subclasses, which only supply getView.
 */
package bookstore3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter2<T> extends BaseAdapter {

    protected List<T> items;

    public String category;

    public Context context;

    public BaseListAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Only the reference is stored, so the adapter keeps reading the caller's list.
     */
    public final void setItems(List<T> items) {
        this.items = items;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty; getItem expects a position below this count.
        return items == null ? 0 : items.size();
    }

    @Override
    public final T getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so an item's id changes when the list shifts.
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

}
