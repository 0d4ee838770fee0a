/*
 * Builds list rows through view holders. getView reuses a recycled row together with the
 * BaseListViewHolder stored in its tag, or asks the subclass for a new holder and tags the new row
 * with it. In both cases it then passes the holder and the item to the subclass's bindView.
 */
package bookstore3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selmero.reader.ui.adapter.BaseListViewHolder;

public abstract class BaseHolderListAdapter extends ListAdapter {

	public BaseHolderListAdapter(Context context) {
		super(context);
	}

	/**
	 * While true, every getView call ignores convertView and creates a new holder and row, so no
	 * row is reused.
	 */
	public boolean forceNewView = false;

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		BaseListViewHolder viewHolder;
		if (convertView == null || forceNewView) {
			viewHolder = createViewHolder(context, position);
			convertView = viewHolder.itemView;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BaseListViewHolder) convertView.getTag();
		}
		bindView(viewHolder, getItem(position), position);
		return convertView;
	}

	// 创建ViewHolder
	public abstract BaseListViewHolder createViewHolder(Context context, int position);

	// 渲染视图
	public abstract void bindView(BaseListViewHolder viewHolder, Object model, int position);

}
