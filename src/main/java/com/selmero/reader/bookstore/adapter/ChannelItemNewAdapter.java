/*
 * Adapts a list of parsed ChannelData modules to a RecyclerView. parse builds the list from a JSON
 * array and setData copies it in. getItemViewType asks ChannelViewTypes for each row's offset
 * type, then onCreateViewHolder strips the offset and lets ChannelHolderFactory build the holder.
 * onBindViewHolder sets the staggered-grid span and binds the module. The spanCount and expanded
 * settings shape every created and bound row.
 */
package com.selmero.reader.bookstore.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import bookstore11.ChannelViewHolder;

import bookstore8.ChannelHolderFactory;
import bookstore8.ChannelViewTypes;

import com.selmero.reader.bookstore.fetcher.ChannelFetcher;
import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.adapter.IPluginAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelItemNewAdapter extends RecyclerView.Adapter<ChannelViewHolder> implements IPluginAdapter {

    private final ChannelHolderFactory  holderFactory;

    /**
     * Raw list of ChannelData. getItem, getItemViewType and onBindViewHolder cast each element, so
     * any other type passed to setData fails at those casts.
     */
    private List items;

    private int spanCount = 1;
    /**
     * Passed to the factory as its recycle flag; the one-argument constructor sets it to true.
     */
    private final boolean expanded;

    public ChannelItemNewAdapter(Context context) {
        this(context, true);
    }

    public ChannelItemNewAdapter(Context context, boolean expanded){
        this.holderFactory = new ChannelHolderFactory(context);
        this.items = new ArrayList();
        this.expanded = expanded;
    }

    private void setFullSpan(ChannelViewHolder holder, ChannelData data) {
        StaggeredGridLayoutManager.LayoutParams params = null;
        if(!(holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)){
            params  = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        }
        // With several columns outside iReader, only single modules take one column and all others
        // span the full width. With one column, every row spans fully.
        if(spanCount > 1 && !PluginRely.isIReader())
            params.setFullSpan(!"single".equals(data.value));
        else
            params.setFullSpan(true);
        holder.itemView.setLayoutParams(params);
    }

    @Override
    public RecyclerView.Adapter<?> getAdapter(){
        return this;
    }

    public ChannelData getItem(int position){
        if(position >= 0 && position < items.size()){
            return (ChannelData) items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= 0 && position < items.size()) {
            return ChannelViewTypes.getViewType((ChannelData) items.get(position));
        }
        // No factory case matches this value, so an out-of-range position ends as a placeholder.
        return -1; // Invalid 情况
    }

    /**
     * Gives the base layout number; for example, 8 for a single module on a real pad, where
     * getItemViewType reports 208.
     */
    public int getRealItemViewType(int position) {
        return ChannelViewTypes.toRealViewType(getItemViewType(position));
    }

    public List<?> parse(String json) {

        List<ChannelData> channels = null;

        try {
            JSONArray jsonArray = new JSONArray(json);
            // An empty array returns null rather than an empty list. On a JSONException, such as
            // an element that is not an object, the list built so far is returned, or null if the
            // text was not an array. Entries that parseChannel turns into null are skipped.
            if (jsonArray.length() == 0)
                return null;
            channels = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                if (item != null) {
                    ChannelData channel = ChannelFetcher.parseChannel(item);
                    if (channel != null)
                        channels.add(channel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return channels;
    }

    /**
     * Replaces the contents in place and calls no notify method. The argument must be non-null
     * because addAll is used on it.
     */
    public void setData(List<?> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        // Positions past the end are ignored. The span is set before bind so the holder is laid
        // out with its final params.
        if(position < items.size()) {
            ChannelData data = (ChannelData) items.get(position);
            setFullSpan(holder, data);
            holder.bind(data);
        }
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int realViewType = ChannelViewTypes.toRealViewType(viewType);
        return holderFactory.createViewHolder(realViewType, expanded);
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

}
