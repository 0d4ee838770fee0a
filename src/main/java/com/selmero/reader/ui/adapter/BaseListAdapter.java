/*
 * Adapts a list of items to AdapterView rows built by subclass holders: getView finds or creates a
 * holder for the row view, then onBindHolder fills it for the item at that position. Holders are
 * remembered per row view, so a recycled convert view comes back with its old holder.
 */
package com.selmero.reader.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * AdapterView-style adapter over a data list. Each row view keeps its holder (by view, since row
 * views use their own tags), and a convert view's holder is reused unless isForceCreate is set.
 */
public abstract class BaseListAdapter<T, VH extends BaseListViewHolder> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData = new ArrayList<>();
    public boolean isForceCreate;
    /**
     * Weak keys let an entry go once its row view is no longer referenced; a convert view not
     * found here gets a fresh holder.
     */
    private final Map<View, VH> holders = new WeakHashMap<>();

    public BaseListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With isForceCreate set, the convert view is ignored and each call builds a new holder
        // and row.
        VH holder = convertView == null || isForceCreate ? null : holders.get(convertView);
        if (holder == null) {
            holder = onCreateViewHolder(mContext, getItemViewType(position));
            holders.put(holder.itemView, holder);
        }
        onBindHolder(holder, getItem(position), position);
        return holder.itemView;
    }

    public abstract VH onCreateViewHolder(Context context, int type);

    public abstract void onBindHolder(VH holder, T data, int position);
}
