/*
 * Applies a holder pattern to BaseListAdapter2. Subclasses create a ViewHolder whose view is
 * tagged with it, and every getView call binds the current item into the holder.
 */
package bookstore3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclingViewAdapter<T, VH extends ViewHolder> extends BaseListAdapter2<T> {

    /**
     * When true, convertView is ignored and a new holder and view are built on every call.
     */
    public boolean recyclable = false;

    public abstract ViewHolder<?> createViewHolder(Context context, int position);

    public abstract void bindItem(VH viewHolder, T item, int position);

    public RecyclingViewAdapter(Context context) {
        super(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null || recyclable) {
            holder = createViewHolder(context, position);
            view = holder.view;
            view.setTag(holder);
        } else {
            // Recycled views carry their holder in the tag set when they were created.
            holder = (VH) convertView.getTag();
            view = convertView;
        }
        bindItem((VH) holder, getItem(position), position);
        return view;
    }
}
