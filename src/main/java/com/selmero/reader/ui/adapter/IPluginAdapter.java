package com.selmero.reader.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter that can hand out the RecyclerView adapter behind it.
 */
public interface IPluginAdapter {
    RecyclerView.Adapter<?> getAdapter();
}
