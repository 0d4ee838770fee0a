/*
 * Builds list rows with the same holder pattern as the base list adapter, but with ChannelItem as
 * the holder and no option to force a new row. A recycled row reuses the ChannelItem in its tag, a
 * new row gets one from createViewHolder, and bindView fills the holder on every call.
 */
package bookstore3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import bookstore11.ChannelItem;

public abstract class HolderListAdapter extends ListAdapter {

	public HolderListAdapter(Context context) {
		super(context);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ChannelItem viewHolder;
		View view;
		if (convertView == null) {
			viewHolder = createViewHolder(context, position);
			view = viewHolder.itemView;
			view.setTag(viewHolder);
		} else {
			viewHolder = (ChannelItem) convertView.getTag();
			view = convertView;
		}
		bindView(viewHolder, getItem(position), position);
		return view;
	}

	// 创建ViewHolder
	public abstract ChannelItem createViewHolder(Context context, int position);

	// 渲染视图
	public abstract void bindView(ChannelItem viewHolder, Object model, int position);

}
