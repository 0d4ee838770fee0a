/*
 * Base for list adapters over a raw item list. The row count, item lookup and position-as-id all
 * come from items, and subclasses supply only getView. A null list shows no rows, and getItem
 * expects a position inside the list.
 */
package bookstore3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListAdapter extends BaseAdapter {

	protected List items;

	public String category;

	public Context context;

	public ListAdapter(Context context) {
		this.context = context;
	}

	public final void setItems(List items) { this.items = items; }

	@Override
	public final int getCount() {
		return this.items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	public void setCategory(String category) {
		this.category = category;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public abstract View getView(final int position, final View convertView, final ViewGroup parent);

}
