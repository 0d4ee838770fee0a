/*
 * Reuses list rows through CardItem holders. A holder is created only when convertView is null,
 * its itemView is tagged with the holder, and each getView call binds the current item into it.
 */
package bookstore3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import bookstore14.CardItem;

public abstract class ViewHolderAdapter<T, VH extends CardItem<?>> extends BaseListAdapter2<T> {

    public abstract CardItem<?> createViewHolder(Context context, int position);

    public abstract void bindItem(VH viewHolder, T item, int position);

    public ViewHolderAdapter(Context context) {
        super(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        VH holder;
        if (convertView != null) {
            view = convertView;
            // Any non-null convertView is assumed to carry a holder of type VH in its tag.
            holder = (VH) view.getTag();
        } else {
            holder = (VH) createViewHolder(context, position);
            view = holder.itemView;
            view.setTag(holder);
        }
        bindItem(holder, getItem(position), position);
        return view;
    }

}
